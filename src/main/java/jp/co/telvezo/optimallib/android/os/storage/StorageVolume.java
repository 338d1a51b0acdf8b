package jp.co.telvezo.optimallib.android.os.storage;

/**
 * システムリソースのStorageList定義のstorage要素1件分を保持するクラス。
 * 
 * @see StorageListReader
 */
public class StorageVolume {

	/** マウントポイント */
	private final String mPath;
	/** 説明 */
	private final String mDescription;
	/** 取り外し可能か */
	private final boolean mRemovable;
	/** エミュレートされたストレージか */
	private final boolean mEmulated;
	/** MTPの予約領域(MB) */
	private final int mMtpReserve;
	/** USBマスストレージとして公開可能か */
	private final boolean mAllowMassStorage;
	/** 最大ファイルサイズ(バイト) */
	private final long mMaxFileSize;
	/** ストレージID */
	private int mStorageId;

	/**
	 * コンストラクタ。
	 */
	public StorageVolume(String path, String description, boolean removable,
			boolean emulated, int mtpReserve, boolean allowMassStorage, long maxFileSize) {
		mPath = path;
		mDescription = description;
		mRemovable = removable;
		mEmulated = emulated;
		mMtpReserve = mtpReserve;
		mAllowMassStorage = allowMassStorage;
		mMaxFileSize = maxFileSize;
	}

	/**
	 * マウントポイントを返します。
	 * @return マウントポイント
	 */
	public String getPath() {
		return mPath;
	}

	/**
	 * 説明を返します。
	 * @return 説明
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * 取り外し可能かを返します。
	 * @return 取り外し可能な場合<code>true</code>
	 */
	public boolean isRemovable() {
		return mRemovable;
	}

	/**
	 * ストレージIDを設定します。
	 * @param storageId StorageListでの順番
	 */
	public void setStorageId(int storageId) {
		mStorageId = storageId;
	}
}
