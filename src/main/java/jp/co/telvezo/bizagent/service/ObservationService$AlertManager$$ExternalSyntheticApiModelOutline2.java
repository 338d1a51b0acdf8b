/*
 * Empty final class with no fields, methods or state of its own.
 */
package jp.co.telvezo.bizagent.service;

public final /* synthetic */ class ObservationService$AlertManager$$ExternalSyntheticApiModelOutline2 {
}
