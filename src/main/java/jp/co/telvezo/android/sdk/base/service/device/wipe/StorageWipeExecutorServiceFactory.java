/*
 * Builds the storage wipe service for the Context given at construction; each create call returns
 * a new StorageWipeExecutorServiceImpl.
 */
package jp.co.telvezo.android.sdk.base.service.device.wipe;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.browser.ContentProviderSavableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class StorageWipeExecutorServiceFactory {

  private static final String TAG = ContentProviderSavableMediaFactory.class.getName();

  /** Context */
  private Context mContext;

  public StorageWipeExecutorServiceFactory(Context context) {
    mContext = context;
  }

  /**
   * ストレージワイプ処理を行うStorageWipeExecutorService実装するインスタンスを生成する
   * */
  public StorageWipeExecutorService create() {

    SdkLog.i(TAG, "ENTER create");

    // The Context is checked only here, not in the constructor, so a null Context fails when
    // create is called and not when the factory is built.
    if (mContext == null) {
      SdkLog.w(TAG, "Context is null.");
      throw new IllegalArgumentException("Context is null.");
    }
    return new StorageWipeExecutorServiceImpl(mContext);
  }

}
