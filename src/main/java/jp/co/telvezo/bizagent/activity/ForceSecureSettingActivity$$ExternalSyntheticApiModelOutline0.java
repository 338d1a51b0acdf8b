/*
 * Declares an empty final class with no fields or methods.
 */
package jp.co.telvezo.bizagent.activity;

public final class ForceSecureSettingActivity$$ExternalSyntheticApiModelOutline0 {}
