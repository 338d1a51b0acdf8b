package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
* ストレージ（内部、外部）に関する情報を格納するクラス.<br>
* 
*
*/
public class StoragePath {

    /**
     * ストレージの種類.<br>
     * 内部ストレージと外部ストレージ（SDカード）がある.<br>
     * 
     *
     */
    public enum StorageType {
        /** 内部ストレージ. */
        INTERNAL,
        /** 外部ストレージ. */
        EXTERNAL;
    }

    /** ストレージタイプ. */
    private StorageType mStorageType;
    /** パス. */
    private String mStoragePath;
    /** アンマウント可否. */
    private boolean mAvailableUnmount;
    /** フォーマット可否. */
    private boolean mAvailableFormat;

    /**
     * コンストラクタ.<br>
     * アンマウント可否、フォーマット可否はともに可となる.<br>
     * @param storageType ストレージの種類.
     * @param storagePath ストレージのパス.
     */
    StoragePath(StorageType storageType, String storagePath) {
        // Delegates with both flags true, so callers that omit the flags get a storage reporting
        // that it can be unmounted and formatted.
        this(storageType, storagePath, true, true);
    }

    /**
     * コンストラクタ.<br>
     * @param storageType ストレージの種類.
     * @param storagePath ストレージのパス.
     * @param availableUnmount アンマウント可否.
     * @param availableFormat フォーマット可否.
     */
    StoragePath(StorageType storageType, String storagePath, boolean availableUnmount, boolean availableFormat) {
        // Values are stored as given with no null check. The fields are set only here and have no
        // setters, so an instance keeps these values for its whole life.
        this.mStorageType = storageType;
        this.mStoragePath = storagePath;
        this.mAvailableUnmount = availableUnmount;
        this.mAvailableFormat = availableFormat;
    }

    /**
     * ストレージの種類を取得.<br>
     * @return ストレージタイプが設定された値.
     */
    public StorageType getStorageType() {
        return mStorageType;
    }

    /**
     * ストレージのパスを取得.<br>
     * @return ストレージのパスが設定された値.
     */
    public String getStoragePath() {
        return mStoragePath;
    }

    /**
     * アンマウント可否を取得.<br>
     * @return アンマウント可否が設定された値（true=可、false=不可）
     */
    public boolean isAvailableUnmount() {
        return mAvailableUnmount;
    }

    /**
     * フォーマット可否を取得.<br>
     * @return フォーマット可否が設定された値（true=可、false=不可）
     */
    public boolean isAvailableFormat() {
        return mAvailableFormat;
    }
}
