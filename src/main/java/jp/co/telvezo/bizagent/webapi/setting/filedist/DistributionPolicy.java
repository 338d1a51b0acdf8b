/*
 * Bundles what is needed to hand out one distributed file. This covers policy identifiers, the
 * download URL, the partition count and per-partition sizes, and the decryption key and IV. It
 * also holds the encrypted size and the MD5 of the decrypted file, an expected range-request size,
 * a file or APK content description, a schedule and a redistribution time. setFromDataMap reads
 * each field by its public key constant, passing nested maps to DataMapUtil with FileContent,
 * ApkContent, DistributionSchedule or SeparatedFileSize as the target class. toDataMap writes the
 * same keys back in the same order. The getters and setters work directly on the stored
 * references, including the byte arrays, the Date and the nested objects.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 配信ポリシー.
 */
public class DistributionPolicy implements IDataMapper  {

    /** マップキー：ポリシー識別子. */
    public static final String MAP_KEY_POLICY_IDENTIFIER = "policy_identifier";

    /** マップキー：ポリシーUUID. */
    public static final String MAP_KEY_POLICY_UUID = "policy_uuid";

    /** マップキー：配信通知. */
    public static final String MAP_KEY_DEVICE_NOTIFICATION = "device_notification";

    /** マップキー：ファイル取得URL. */
    public static final String MAP_KEY_FILE_URL= "file_url";

    /** マップキー: ファイル分割数. */
    public static final String MAP_KEY_FILE_PARTITION_NUM = "file_partition_num";

    /** マップキー：復号鍵. */
    public static final String MAP_KEY_DECRYPTION_KEY = "decryption_key";

    /** マップキー：暗号IV. */
    public static final String MAP_KEY_INITIALIZATION_VECTOR = "initialization_vector";

    /** マップキー：暗号化後ファイルサイズ */
    public static final String MAP_KEY_ENCRYPTED_FILE_SIZE = "encrypted_file_size";

    /** マップキー：復号後ファイルmd5 */
    public static final String MAP_KEY_UNENCRYPTED_FILE_MD5 = "unencrypted_file_md5";

    /** マップキー：Rangeリクエスト想定サイズ. */
    public static final String MAP_KEY_RANGE_REQUEST_SIZE = "range_request_size";

    /** マップキー：ファイルコンテンツ情報. */
    public static final String MAP_KEY_FILE_CONTENT = "file_content";

    /** マップキー：Apkコンテンツ情報. */
    public static final String MAP_KEY_APK_CONTENT = "apk_content";

    /** マップキー：配信スケジュール. */
    public static final String MAP_KEY_DISTRIBUTION_SCHEDULE = "distribution_schedule";

    /** マップキー：再配信日時. */
    public static final String MAP_KEY_REDISTRIBUTED_AT = "redistributed_at";

    /** マップキー: 分割ファイルサイズ. */
    public static final String MAP_KEY_SEPARATED_FILE_SIZE = "separated_file_size";

    /** 分割しない場合の設定値. */
    private static final int ONE_PARTITION = 1;

    /** ポリシー識別子. */
    private String mPolicyIdentifier;

    /** ポリシーUUID. */
    private String mPolicyUuid;

    /** 配信通知. */
    private boolean mDeviceNotification;

    /** ファイル取得URL. */
    private String mFileUrl;

    /** ファイル分割数. */
    private int mFilePartitionNum = ONE_PARTITION;

    /** 復号鍵. */
    private byte[] mDecryptionKey;

    /** 暗号IV. */
    private byte[] mInitializationVector;

    /** 暗号化された状態のファイルサイズ. */
    private int mFileSize;

    /** 復号後ファイルのmd5. */
    private String mFileMd5;

    /** Rangeリクエスト想定サイズ(分割サイズ). */
    private int mRangeRequestSize;

    /** ファイルコンテンツ情報(通常ファイル配信のみ利用). */
    private FileContent mFileContent;

    /** Apkコンテンツ情報(Apk配信のみ利用). */
    private ApkContent mApkContent;

    /** 配信スケジュール. */
    private DistributionSchedule mDistributionSchedule;

    /** 再配信日時. */
    private Date mRedistributedAt;

    /** 分割ファイルサイズ. */
    private SeparatedFileSize[] mSeparatedFileSizeList;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Null is the fallback passed for both identifiers.
        this.mPolicyIdentifier = DataMapUtil.getString(map, MAP_KEY_POLICY_IDENTIFIER, null);
        this.mPolicyUuid = DataMapUtil.getString(map, MAP_KEY_POLICY_UUID, null);
        // Device notification uses the getEmptyToBoolean/putEmptyFromBoolean pair rather than the
        // primitive boolean helpers. The write in toDataMap must stay on the same pair.
        this.mDeviceNotification = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_DEVICE_NOTIFICATION);
        this.mFileUrl = DataMapUtil.getString(map, MAP_KEY_FILE_URL, null);
        // ONE_PARTITION is both the field initializer and the fallback here. So a new object and a
        // map without file_partition_num both give 1, the value for an unsplit file.
        this.mFilePartitionNum = DataMapUtil.getPrimitiveInt(map, MAP_KEY_FILE_PARTITION_NUM, ONE_PARTITION);
        // The key and IV must be held in the map as byte[] or null; the cast throws
        // ClassCastException for any other type, such as an encoded string.
        this.mDecryptionKey = (byte[]) DataMapUtil.getObject(map, MAP_KEY_DECRYPTION_KEY, null);
        this.mInitializationVector = (byte[]) DataMapUtil.getObject(map, MAP_KEY_INITIALIZATION_VECTOR, null);
        // The encrypted_file_size key fills mFileSize, the size of the encrypted file. As an int
        // it cannot hold more than Integer.MAX_VALUE, 2147483647.
        this.mFileSize = DataMapUtil.getPrimitiveInt(map, MAP_KEY_ENCRYPTED_FILE_SIZE, 0);
        // The unencrypted_file_md5 key holds the MD5 of the decrypted file, while the size read
        // above is of the encrypted one, so the two describe different byte streams.
        this.mFileMd5 = DataMapUtil.getString(map, MAP_KEY_UNENCRYPTED_FILE_MD5, null);
        this.mRangeRequestSize = DataMapUtil.getPrimitiveInt(map, MAP_KEY_RANGE_REQUEST_SIZE, 0);
        // Null is the fallback for both content descriptions. A policy may carry either one, and
        // readers must check each for null.
        this.mFileContent = DataMapUtil.getDataMap(map, MAP_KEY_FILE_CONTENT, null, FileContent.class);
        this.mApkContent = DataMapUtil.getDataMap(map, MAP_KEY_APK_CONTENT, null, ApkContent.class);
        this.mDistributionSchedule = DataMapUtil.getDataMap(map, MAP_KEY_DISTRIBUTION_SCHEDULE, null, DistributionSchedule.class);
        // The redistribution time must be a Date or null in the map, or the cast throws
        // ClassCastException.
        this.mRedistributedAt = (Date) DataMapUtil.getObject(map, MAP_KEY_REDISTRIBUTED_AT, null);
        // Separated file sizes are read as an array with a null fallback. Nothing here ties the
        // array length to mFilePartitionNum.
        this.mSeparatedFileSizeList = DataMapUtil.getDataMapArray(map, MAP_KEY_SEPARATED_FILE_SIZE, null, SeparatedFileSize.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> toDataMap() {
        // Every key read in setFromDataMap is written here with the matching put helper, so the
        // map a policy produces can be read back into an equal set of fields.
        HashMap<String, Object> map = new HashMap<>();

        DataMapUtil.putString(map, MAP_KEY_POLICY_IDENTIFIER, this.mPolicyIdentifier);
        DataMapUtil.putString(map, MAP_KEY_POLICY_UUID, this.mPolicyUuid);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_DEVICE_NOTIFICATION, this.mDeviceNotification);
        DataMapUtil.putString(map, MAP_KEY_FILE_URL, this.mFileUrl);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_FILE_PARTITION_NUM, this.mFilePartitionNum);
        // The key and IV arrays are put as objects, so the map holds the same array references as
        // this policy.
        DataMapUtil.putObject(map, MAP_KEY_DECRYPTION_KEY, this.mDecryptionKey);
        DataMapUtil.putObject(map, MAP_KEY_INITIALIZATION_VECTOR, this.mInitializationVector);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_ENCRYPTED_FILE_SIZE, this.mFileSize);
        DataMapUtil.putString(map, MAP_KEY_UNENCRYPTED_FILE_MD5, this.mFileMd5);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_RANGE_REQUEST_SIZE, this.mRangeRequestSize);
        DataMapUtil.putDataMap(map, MAP_KEY_FILE_CONTENT, this.mFileContent);
        DataMapUtil.putDataMap(map, MAP_KEY_APK_CONTENT, this.mApkContent);
        DataMapUtil.putDataMap(map, MAP_KEY_DISTRIBUTION_SCHEDULE, this.mDistributionSchedule);
        DataMapUtil.putObject(map, MAP_KEY_REDISTRIBUTED_AT, this.mRedistributedAt);
        // The array goes through putDataMapArray, mirroring getDataMapArray on read.
        DataMapUtil.putDataMapArray(map, MAP_KEY_SEPARATED_FILE_SIZE, this.mSeparatedFileSizeList);

        return map;
    }

    /**
     * ポリシー識別子の取得.
     *
     * @return ポリシー識別子
     */
    public String getPolicyIdentifier() {
        return this.mPolicyIdentifier;
    }

    /**
     * ポリシー識別子の設定.
     *
     * @param policyIdentifier ポリシー識別子
     */
    public void setPolicyIdentifier(String policyIdentifier) {
        this.mPolicyIdentifier = policyIdentifier;
    }

    /**
     * ポリシーUUIDの取得.
     *
     * @return ポリシーUUID
     */
    public String getPolicyUuid() {
        return this.mPolicyUuid;
    }

    /**
     * ポリシーUUIDの設定.
     *
     * @param policyUuid ポリシーUUID
     */
    public void setPolicyUuid(String policyUuid) {
        this.mPolicyUuid = policyUuid;
    }

    /**
     * 配信通知の取得.
     *
     * @return 配信通知
     */
    public boolean isDeviceNotification() {
        return this.mDeviceNotification;
    }

    /**
     * 配信通知の設定.
     *
     * @param deviceNotification 配信通知
     */
    public void setDeviceNotification(boolean deviceNotification) {
        this.mDeviceNotification = deviceNotification;
    }

    /**
     * ファイルURLを取得する.
     *
     * @return ファイルURL
     */
    public String getFileUrl() {
        return this.mFileUrl;
    }

    /**
     * ファイルURLを設定する.
     *
     * @param url ファイルURL
     */
    public void setFileUrl(String url) {
        this.mFileUrl = url;
    }

    /**
     * ファイル分割数の取得.
     *
     * @return ファイル分割数
     */
    public int getFilePartitionNum() {
        return this.mFilePartitionNum;
    }

    /**
     * ファイル分割数の設定.
     *
     * @param filePartitionNum ファイル分割数
     */
    public void setFilePartitionNum(int filePartitionNum) {
        this.mFilePartitionNum = filePartitionNum;
    }

    /**
     * 復号鍵を取得する.
     *
     * @return 復号鍵
     */
    public byte[] getDecryptionKey() {
        // Returns the stored array itself; changing its bytes changes this policy's key, and the
        // same holds for the IV getter.
        return this.mDecryptionKey;
    }

    /**
     * 復号鍵を設定する.
     *
     * @param key 復号鍵
     */
    public void setDecryptionKey(byte[] key) {
        this.mDecryptionKey = key;
    }

    /**
     * 暗号ivを取得する.
     *
     * @return 暗号iv
     */
    public byte[] getInitializationVector() {
        return this.mInitializationVector;
    }

    /**
     * 暗号ivを設定する.
     *
     * @param iv 暗号iv
     */
    public void setInitializationVector(byte[] iv) {
        this.mInitializationVector = iv;
    }

    /**
     * 暗号化されたファイルサイズを取得する.
     *
     * @return ファイルサイズ
     */
    public int getFileSize() {
        return this.mFileSize;
    }

    /**
     * 暗号化されたファイルサイズを設定する.
     *
     * @param fileSize ファイルサイズ
     */
    public void setFileSize(int fileSize) {
        // Stored as given; nothing keeps it consistent with the partition count or separated
        // sizes.
        this.mFileSize = fileSize;
    }

    /**
     * ファイルのMD5を取得する.
     *
     * @return ファイルMD5
     */
    public String getFileMd5() {
        return this.mFileMd5;
    }

    /**
     * ファイルのMD5を設定する.
     *
     * @param md5 ファイルMD5
     */
    public void setFileMd5(String md5) {
        this.mFileMd5 = md5;
    }

    /**
     * Rangeリクエスト想定サイズの設定.
     *
     * @param rangeRequestSize Rangeリクエスト想定サイズ
     */
    public void setRangeRequestSize(int rangeRequestSize) {
        // Any int is accepted, including 0, which is also the fallback on read.
        this.mRangeRequestSize = rangeRequestSize;
    }

    /**
     * Rangeリクエスト想定サイズの取得.
     *
     * @return rangeサイズ
     */
    public int getRangeRequestSize() {
        return this.mRangeRequestSize;
    }

    /**
     * ファイルコンテンツ情報の取得.
     *
     * @return ファイルコンテンツ情報
     */
    public FileContent getFileContent() {
        return this.mFileContent;
    }

    /**
     * ファイルコンテンツ情報の設定.
     *
     * @param fileContent ファイルコンテンツ情報
     */
    public void setFileContent(FileContent fileContent) {
        this.mFileContent = fileContent;
    }

    /**
     * Apkコンテンツ情報の取得.
     *
     * @return Apkコンテンツ情報
     */
    public ApkContent getApkContent() {
        return this.mApkContent;
    }

    /**
     * Apkコンテンツ情報の設定.
     *
     * @param apkContent Apkコンテンツ情報
     */
    public void setApkContent(ApkContent apkContent) {
        this.mApkContent = apkContent;
    }

    /**
     * 配信スケジュールの取得.
     *
     * @return 配信スケジュール
     */
    public DistributionSchedule getDistributionSchedule() {
        return this.mDistributionSchedule;
    }

    /**
     * 配信スケジュールの設定.
     *
     * @param distributionSchedule 配信スケジュール
     */
    public void setDistributionSchedule(
            DistributionSchedule distributionSchedule) {
        this.mDistributionSchedule = distributionSchedule;
    }

    /**
     * 再配信日時の取得.
     *
     * @return 再配信日時
     */
    public Date getRedistributedAt() {
        return this.mRedistributedAt;
    }

    /**
     * 再配信日時の設定.
     *
     * @param redistributedAt 再配信日時
     */
    public void setRedistributedAt(Date redistributedAt) {
        this.mRedistributedAt = redistributedAt;
    }

    /**
     * 分割ファイルサイズの取得.
     *
     * @return 分割ファイルサイズ
     */
    public SeparatedFileSize[] getSeparatedFileSizeList() {
        return this.mSeparatedFileSizeList;
    }

    /**
     * 分割ファイルサイズの設定.
     *
     * @param separatedFileSizeList 分割ファイルサイズ
     */
    public void setMapKeySeparatedFileSizeList(SeparatedFileSize[] separatedFileSizeList) {
        // setMapKeySeparatedFileSizeList is the setter paired with getSeparatedFileSizeList; it
        // stores the array reference as given.
        this.mSeparatedFileSizeList = separatedFileSizeList;
    }

}
