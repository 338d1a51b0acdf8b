package jp.co.telvezo.android.sdk.extension.antivirus.securebrain;

/**
 * セキュアブレインのスキャンイベントハンドラ.
 */
public interface SecureBrainScanEventHandler {

    /**
     * スキャン中に脅威が検出されたことを通知します.
     *
     */
    void onThreatDetected();

}
