/*
 * Two scan scope options, one limited to APKs and one covering all files.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

public enum TmmsScanOption {
    TMMS_SCAN_ONLY_APKS,
    TMMS_SCAN_ALL_FILES,
}
