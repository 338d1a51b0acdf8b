/*
 * Origin of an update; TmmsUtil maps unmatched source types to TMMS_UPDATE_TYPE_UNKNOWN.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

public enum TmmsUpdateType {
    TMMS_UPDATE_MANUAL,
    TMMS_UPDATE_ADMIN,
    TMMS_UPDATE_SCUEDULED,
    TMMS_UPDATE_TYPE_UNKNOWN,
}
