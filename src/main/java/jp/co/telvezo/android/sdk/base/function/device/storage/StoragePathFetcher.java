package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.List;

/**
* ストレージ（内部、外部）のパスを取得するためのインターフェース.<br>
* 
*
*/
public interface StoragePathFetcher {

   /**
    * 準備完了状態なストレージを取得する.<br>
    * 内部ストレージがある端末は内部ストレージ.<br>
    * 内部ストレージがない端末は外部ストレージ.<br>
    * @return {@link StoragePath}.
    */
   public StoragePath fetch();
   /**
    * 端末に存在するストレージ（内部、外部）一覧を取得する.<br>
    * ストレージのマウントを行っていない(実際に未挿入の場合も含む)場合でも,取得する.<br>
    * @return {@link StoragePath}のリスト
    */
   public List<StoragePath> fetchAll();
}
