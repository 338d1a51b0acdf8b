/*
 * Holds one brand identifier string as a shared constant.
 */
package jp.co.telvezo.bizagent.util;

public class Brands {
    public static final String HTC_WWE = "htc_wwe";
}
