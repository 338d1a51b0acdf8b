/*
 * Subclass of AntivirusProxySetting that declares no members of its own.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature.mock;

import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusProxySetting;

public class AntivirusProxyMockSetting extends AntivirusProxySetting {}
