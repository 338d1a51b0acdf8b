package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.util.Date;

/**
 * 更新実行イベント通知ハンドラ<br>
 *
 * @see TmmsUpdateEventHandler#onUpdateInvoked(TmmsUpdateType, Date)
 * @see TmmsUpdateEventHandler#onUpdateCompleted(TmmsUpdateResult, TmmsUpdateType, TmmsSignatureInfo)
 */
public interface TmmsUpdateEventHandler {

    /**
     * シグネチャ更新開始時に呼ばれる。
     *
     * @param type
     *            更新実行タイプ
     * @param date
     *            更新開始日時
     */
    public void onUpdateInvoked(TmmsUpdateType type, Date date);

    /**
     * シグネチャ更新完了時に呼ばれる。
     *
     * @param result
     *            更新結果
     * @param type
     *            更新実行タイプ
     * @param info
     *            シグネチャ情報(更新がある場合のみ)
     */
    public void onUpdateCompleted(TmmsUpdateResult result, TmmsUpdateType type, TmmsSignatureInfo info);

}
