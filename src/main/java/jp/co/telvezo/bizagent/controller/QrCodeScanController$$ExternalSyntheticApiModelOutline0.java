/*
 * Declares an empty final class with no members in the controller package.
 */
package jp.co.telvezo.bizagent.controller;

public final /* synthetic */ class QrCodeScanController$$ExternalSyntheticApiModelOutline0 {
}
