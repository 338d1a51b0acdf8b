/*
 * Declares an empty final class; it has no members, state or behavior.
 */
package jp.co.telvezo.bizagent.activity;

public final class AuthCompleteActivity$$ExternalSyntheticApiModelOutline0 {}
