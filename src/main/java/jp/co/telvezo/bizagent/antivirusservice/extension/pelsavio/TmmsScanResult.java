/*
 * Outcome of a finished scan; TmmsUtil maps any unrecognised source result to UNKNOWN.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

public enum TmmsScanResult {
    DONE,
    CANCELLED,
    UNKNOWN,
}
