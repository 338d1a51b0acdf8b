package jp.co.telvezo.bizagent.securesetting.data;

/**
 * アプリケーション情報のデータクラス.
 * 
 */
public class ApplicationData {

    /** ラベル名 */
    private final String mLabelName;
    /** パッケージ名 */
    private final String mPackageName;
    /** アプリサイズ */
    private final long mAppSize;

    /** 使用停止フラグ */
    private final boolean mIsDisabled;
    /** ダウンロードフラグ */
    private final boolean mIsDownload;

    /**
     * コンストラクタ.
     * 
     * @param packageName パッケージ名
     * @param labelName ラベル名
     * @param appSize アプリサイズ
     * @param isDisabled 使用停止フラグ
     * @param isDownload ダウンロードフラグ
     */
    public ApplicationData(final String packageName, final String labelName, final long appSize, final boolean isDisabled, final boolean isDownload) {
        // The constructor takes the package name before the label name, the reverse of the field
        // order. Both are String, so swapping them at a call site still compiles.
        mLabelName = labelName;
        mPackageName = packageName;
        mAppSize = appSize;

        mIsDisabled = isDisabled;
        mIsDownload = isDownload;
    }

    /**
     * パッケージ名を取得する.
     * @return パッケージ名
     */
    public final String getPackageName() {
        return mPackageName;
    }

    /**
     * ラベル名を取得する.
     * @return ラベル名
     */
    public final String getLabelName() {
        return mLabelName;
    }

    /**
     * アプリサイズを取得する.
     * @return アプリサイズ
     */
    public final long getAppSize() {
        // SIZE_COMPARAROR in ApplicationDataManager orders apps by this value, smallest first.
        return mAppSize;
    }

    /**
     * 使用停止フラグを取得する.
     * @return 使用停止中ならtrue, それ以外ならfalse
     */
    public final boolean isDisabled() {
        return mIsDisabled;
    }

    /**
     * ダウンロードフラグを取得する.
     * @return ダウンロード済ならtrue, ダウンロード済以外ならfalse
     */
    public final boolean isDownload() {
        return mIsDownload;
    }

}
