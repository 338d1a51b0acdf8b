package jp.co.telvezo.android.sdk.base.service.device.wipe;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;

/**
 * ストレージワイプ処理に特化した本SDKのServiceが提供する {@link StorageWipeExecutorService} APIからの
 * イベント通知を受けるHandlerです。
 * app が {@link StorageWipeExecutorService} APIを使う場合は {@link #onComplete} の実装は必須になります。
 */
public interface StorageWipeExecutorEventHandler {
  /**
   * ワイプ処理完了時にコールバックされる関数
   * @param res ワイプ処理の結果を表したStorageWipeResultオブジェクト
   * <ul>
   * <li>DONE: 成功(format実行成功)</li>
   * <li>FAILURE: 失敗(unmount, format実行失敗)</li>
   * </ul>
   * @param path 処理の対象となったストレージのパス
   */
  void onComplete(StorageWipeResult res, StoragePath path);

}
