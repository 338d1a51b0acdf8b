package jp.co.telvezo.android.sdk.base.function.device.storageinfo;

/**
 * <H3>ストレージ情報取得に関するAPI提供</H3>
 *<br>
 *【説明】<br>
 * OSから提供されるAPIを使用し、<br>
 * ストレージ情報の取得を行う<br>
 *【用語・略語】<br>
 * <br>
 *【呼び出し元】<br>
 *各プロジェクト　及び　各コンポーネント<br>
 *【設計の補足】<br>
 *　<br>
 *<br>
 * <br>
 *
 */
public interface StorageInfoBase {
    /**
     * <p>内部ストレージ（メモリ全体）のtotal容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・Environment.getDataDirectory() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 内部ストレージ（メモリ全体）のtotal容量を、Fileオブジェクトを使わずに取得する
     */
    public long getInternalMemoryTotal();
    /**
     * <p>内部ストレージ（メモリ全体）のusage容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・Environment.getDataDirectory() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 内部ストレージ（メモリ全体）のusage容量を、Fileオブジェクトを使わずに取得する
     */
    public long getInternalMemoryUsage();
    /**
     * <p>内部ストレージ（メモリ全体）のavail容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・Environment.getDataDirectory() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 内部ストレージ（メモリ全体）のavail容量を、Fileオブジェクトを使わずに取得する
     */
    public long getInternalMemoryAvail();
    /**
     * <p>物理内部ストレージのtotal容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・getInternalStoragePath() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 物理内部ストレージのtotal容量を、Fileオブジェクトを使わずに取得する
     */
    public long getInternalTotal();
    /**
     * <p>物理内部ストレージのusage容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・getInternalStoragePath() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 物理内部ストレージのusage容量を、Fileオブジェクトを使わずに取得する
     */
    public long getInternalUsage();
    /**
     * <p>物理内部ストレージのavail容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・getInternalStoragePath() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 物理内部ストレージのavail容量を、Fileオブジェクトを使わずに取得する
     */
    public long getInternalAvail();
    /**
     * <p>外部ストレージのtotal容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・getExternalStoragePath() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 外部ストレージのtotal容量を、Fileオブジェクトを使わずに取得する
     */
    public long getExternalTotal();
    /**
     * <p>外部ストレージのusage容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・getExternalStoragePath() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 外部ストレージのusage容量を、Fileオブジェクトを使わずに取得する
     */
    public long getExternalUsage();
    /**
     * <p>外部ストレージのavail容量を、Fileオブジェクトを使わずに取得する</p><br>
     *
     * <b>【内部仕様】</b><br>
     * 本メソッドでは次のパラメータを取得する<br>
     * ・getExternalStoragePath() <br>
     * <br>
     * <b>【パラメータ】</b><br>
     * <br>
     * <b>【戻り値】</b><br>
     * long .. ストレージ情報　バイト<br>
     * @return 外部ストレージのavail容量を、Fileオブジェクトを使わずに取得する
     */
    public long getExternalAvail();
}
