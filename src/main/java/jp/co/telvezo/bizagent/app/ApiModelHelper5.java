/*
 * Empty final class that declares no fields, methods or constructors.
 */
package jp.co.telvezo.bizagent.app;

public final class ApiModelHelper5 {

}
