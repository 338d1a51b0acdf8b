/*
 * An empty final class in the service package, with no fields and no methods.
 */
package jp.co.telvezo.bizagent.service;

public final class RestrictService$$ExternalSyntheticApiModelOutline2 {
}
