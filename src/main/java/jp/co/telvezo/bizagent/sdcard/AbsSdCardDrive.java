package jp.co.telvezo.bizagent.sdcard;

import jp.co.telvezo.optimallib.android.os.ServiceManager;

/**
 * SDカードドライブ操作の基底クラス
 */
public abstract class AbsSdCardDrive {

	/** マウントサービス(IMountService)。取得できない場合はnull */
	protected Object mMount = null;

	public AbsSdCardDrive()
	{
		// The mount service is looked up by name through reflection, as FileAutoRemover does.
		mMount = ServiceManager.getService("mount", "android.os.storage.IMountService$Stub");
	}

	/**
	 * フォーマット
	 *
	 * @param mountPath マウントパス
	 * @return 結果コード
	 */
	public abstract int format(String mountPath);

	/**
	 * マウント
	 *
	 * @param mountPath マウントパス
	 * @return 結果コード
	 */
	public abstract int mount(String mountPath);

	/**
	 * アンマウント
	 *
	 * @param mountPath マウントパス
	 * @param force 強制
	 */
	public abstract void unmount(String mountPath, boolean force);

	/**
	 * 状態取得
	 *
	 * @param mountPath マウントパス
	 * @return 状態(Environment.MEDIA_*)
	 */
	public abstract String getState(String mountPath);
}
