/*
 * Declares an empty final class; it has no fields or methods.
 */
package jp.co.telvezo.bizagent.service;

public final class CallRestrictionService$$ExternalSyntheticApiModelOutline0 {}
