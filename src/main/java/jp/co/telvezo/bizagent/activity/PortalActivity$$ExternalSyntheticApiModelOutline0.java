/*
 * Declares an empty public final class with no fields or methods in this package.
 */
package jp.co.telvezo.bizagent.activity;

public final class PortalActivity$$ExternalSyntheticApiModelOutline0 {}
