/*
 * Declares an empty final class in this package with no fields, methods or constructors.
 */
package jp.co.telvezo.bizagent.facade.sdk;

public final class WifiProfileFacade$$ExternalSyntheticApiModelOutline0 {}
