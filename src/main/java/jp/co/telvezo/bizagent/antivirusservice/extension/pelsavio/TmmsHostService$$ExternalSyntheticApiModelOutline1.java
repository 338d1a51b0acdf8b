/*
 * Declares an empty final class with no fields or methods.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

public final class TmmsHostService$$ExternalSyntheticApiModelOutline1 {
}
