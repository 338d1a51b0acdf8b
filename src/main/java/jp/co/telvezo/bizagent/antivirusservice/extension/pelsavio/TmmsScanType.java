/*
 * Origin of a scan; TmmsUtil.toTmmsScanType maps any unmatched source type, null included, to
 * TMMS_SCAN_TYPE_UNKNOWN.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

public enum TmmsScanType {
    TMMS_SCAN_MANUAL,
    TMMS_SCAN_ADMIN,
    TMMS_SCAN_AUTO,
    TMMS_SCAN_REALTIME,
    TMMS_SCAN_SCHEDULED,
    TMMS_SCAN_TYPE_UNKNOWN,
}
