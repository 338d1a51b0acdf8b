package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.util.Date;

/**
 * スキャン実行イベント通知ハンドラ<br>
 * <br>
 */
public interface TmmsScanEventHandler {

    /**
     * スキャン開始時に呼ばれる。
     *
     * @param type
     *            スキャン実行タイプ
     * @param date
     *            スキャン開始日時
     */
    void onScanInvoked(TmmsScanType type, Date date);

    /**
     * スキャン完了時に呼ばれる。
     *
     * @param result
     *            スキャン結果
     * @param type
     *            スキャン実行タイプ
     * @param date
     *            スキャン完了日時
     */
    void onScanCompleted(TmmsScanResult result, TmmsScanType type, Date date);

    /**
     * 脅威検知時に呼ばれる。
     *
     * @param info
     *            脅威情報（検知日時,スキャン実行タイプ,脅威名,ファイルパス）
     */
    void onThreatDetected(TmmsThreatInfo info);
}
