/*
 * Declares an empty final class that holds no state and defines no behavior.
 */
package jp.co.telvezo.bizagent.activity;

public final class UnsuspendOrShowAppActivity$$ExternalSyntheticApiModelOutline0 {}
