/*
 * Holds the display version string and the latest API version number.
 */
package jp.co.telvezo.bizagent.mam.api;

final class _ReleaseConsts {
    public static final String DISPLAY_VERSION = "0.0.0.3";
    public static final int LATEST_API_VERSION = 1;
}
