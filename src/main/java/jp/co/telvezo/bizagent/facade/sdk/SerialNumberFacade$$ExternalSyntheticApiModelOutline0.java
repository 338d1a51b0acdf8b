/*
 * Declares an empty final class with no members or behavior.
 */
package jp.co.telvezo.bizagent.facade.sdk;

public final class SerialNumberFacade$$ExternalSyntheticApiModelOutline0 {
}
