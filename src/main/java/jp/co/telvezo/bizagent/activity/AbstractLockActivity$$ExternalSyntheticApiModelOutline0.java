/*
 * Declares an empty final class that holds no fields or methods.
 */
package jp.co.telvezo.bizagent.activity;

public final class AbstractLockActivity$$ExternalSyntheticApiModelOutline0 {}
