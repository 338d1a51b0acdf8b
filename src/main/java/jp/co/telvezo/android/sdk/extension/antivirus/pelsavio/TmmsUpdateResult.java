package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

/**
 * 更新結果
 *
 * @see TmmsUpdateEventHandler#onUpdateCompleted(TmmsUpdateResult, TmmsUpdateType, TmmsSignatureInfo)
 * @see TmmsUpdateResult
 */
public enum TmmsUpdateResult {
    /**
     * 正常完了
     */
    DONE,
    /**
     * キャンセルされた場合。<br>
     * <pre>
     * 下記以外の場合による中止も含まれる。
     * </pre>
     */
    CANCELLED,
    /**
     * 最新の状態
     */
    UPTODATE,
    /**
     * 一般的なエラー。<br>
     * 以下のような場合に発生する。
     * <ul>
     * <li>機能を動作させるにあたり、事前に必要な操作が行われていない。</li>
     * <li>サーバ側が起因となる問題により、更新できなかった場合。</li>
     * <li>証明書に関する問題で更新できなかった場合</li>
     * </ul>
     */
    GENERIC_ERROR,
    /**
     * ネットワークに関するエラー
     */
    NETWORK_ERROR,
    /**
     * SDカードが一杯になった場合
     */
    NOMEM_ERROR,
    /**
     * 不明
     */
    UNKNOWN;
}
