/*
 * Declares an empty final class with no members or behavior.
 */
package jp.co.telvezo.bizagent.controller;

public final class WipeCommand$$ExternalSyntheticApiModelOutline0 {}
