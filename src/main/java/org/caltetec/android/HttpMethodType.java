/*
 * Maps HTTP method names to fixed numeric codes and back. Its lookups go by enum value, by number
 * or by exact name, and each returns null when nothing matches.
 */
package org.caltetec.android;

import android.text.TextUtils;

public enum HttpMethodType {
    GET(0, "GET"),
    POST(1, "POST"),
    PUT(2, "PUT"),
    DELETE(3, "DELETE"),
    HEAD(4, "HEAD");

    private int methodTypeNum;
    private String methodType;

    public int getMethodTypeNum() {
        return methodTypeNum;
    }

    public String getMethodType() {
        return methodType;
    }

    HttpMethodType(int noOfRequests, String methodType) {
        this.methodTypeNum = noOfRequests;
        this.methodType = methodType;
    }

    /**
     * Enum constants are singletons, so this returns the same constant it was given. A null
     * argument yields null.
     */
    public static HttpMethodType getMethodType(HttpMethodType httpMethodType) {
        if (httpMethodType != null) {
            for (HttpMethodType httpMethod : HttpMethodType.values()) {
                if (httpMethod.equals(httpMethodType)) {
                    return httpMethod;
                }
            }
        }
        return null;
    }

    /**
     * Scans values() in declaration order, so 2 yields PUT, while an unused code such as 7 yields
     * null.
     */
    public static HttpMethodType getMethodTypeByInt(int httpMethodNum) {
        for (HttpMethodType httpMethod : HttpMethodType.values()) {
            if (httpMethod.getMethodTypeNum() == httpMethodNum) {
                return httpMethod;
            }
        }
        return null;
    }

    public static HttpMethodType getMethodTypeByString(String method) {
        if (!TextUtils.isEmpty(method)) {
            for (HttpMethodType httpMethod : HttpMethodType.values()) {
                // The match is case-sensitive on the constant name, so "get" returns null; a null
                // or empty string returns null without scanning.
                if (httpMethod.toString().equals(method)) {
                    return httpMethod;
                }
            }
        }
        return null;
    }
}
