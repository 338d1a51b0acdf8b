package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

/**
 *  更新実行タイプ
 *
 * @see TmmsUpdateEventHandler#onUpdateInvoked(TmmsUpdateType, Date)
 * @see TmmsUpdateEventHandler#onUpdateCompleted(TmmsUpdateResult, TmmsUpdateType, TmmsSignatureInfo)
 */
public enum TmmsUpdateType {
    /**
     * ユーザの操作によるシグネチャアップデート
     */
    TMMS_UPDATE_MANUAL,
    /**
     * モバイルウィルスバスター for SMからの指示によるシグネチャアップデート
     */
    TMMS_UPDATE_ADMIN,
    /**
     * スケジュールによるシグネチャアップデート
     */
    TMMS_UPDATE_SCUEDULED,
    /**
     * 上記以外
     */
    TMMS_UPDATE_TYPE_UNKNOWN;
}
