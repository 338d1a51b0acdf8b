/*
 * Update outcome; TmmsUtil maps the source FAILED result to GENERIC_ERROR and NO_NEED to UPTODATE.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

public enum TmmsUpdateResult {
    DONE,
    CANCELLED,
    UPTODATE,
    GENERIC_ERROR,
    NETWORK_ERROR,
    NOMEM_ERROR,
    UNKNOWN,
}
