/*
 * Subclass of TmmsScheduleScanSetting that declares no members of its own.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature.mock;

import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsScheduleScanSetting;

public class TmmsScheduleScanMockSetting extends TmmsScheduleScanSetting {}
