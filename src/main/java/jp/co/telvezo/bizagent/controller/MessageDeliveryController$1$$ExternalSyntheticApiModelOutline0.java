/*
 * Declares an empty final class that has no fields or methods.
 */
package jp.co.telvezo.bizagent.controller;

public final /* synthetic */ class MessageDeliveryController$1$$ExternalSyntheticApiModelOutline0 {
}
