/*
 * Holds one file-distribution policy in the agent: identity (identifier plus UUID), download
 * details, decryption key and IV, the current ScheduleStateEntity, file content, schedule and
 * retry parameters. There are two ways to fill it. The FileDistPolicyCompat constructor starts a
 * freshly received policy in WAITING with no cache file and a retry count of zero. The empty
 * constructor plus setters is used by DistributionPolicyEntityFetcher to rebuild a stored policy.
 * Three methods turn the fields into decisions: isAvailable requires file content and a non-empty
 * date or weekday list, isCompleted treats SUCCESS, ERROR and SKIP as finished, and canRetry
 * limits only EXTERNAL_SERVER policies by retry count.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist;

import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.AbstractDistributionScheduleEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DatePolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DayOfWeekPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleAssignDateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleEveryWeekEntity;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.DistributionType;
import jp.co.telvezo.bizagent.webapi.setting.filedist.SeparatedFileSize;
import jp.co.telvezo.bizagent.webapi.setting.filedist.compat.FileDistPolicyCompat;

/**
 * ポリシーエンティティ.
 * <p>
 * エージェントで扱うポリシー情報.
 * </p>
 */
public class DistributionPolicyEntity {

    //==============================================================================================
    // データメンバ
    //==============================================================================================

    /** ポリシー識別子. */
    private String mPolicyIdentifier;

    /** ポリシー世代. */
    private String mPolicyUuid;

    /** ポリシー受信時デバイス通知. */
    private boolean mDeviceNotification;

    /** ファイルダウンロード先URL. */
    private String mFileUrl;

    /** ファイル分割数. */
    private int mFilePartitionNum;

    /** 復号に使用する共通鍵. */
    private byte[] mDecryptionKey;

    /** 復号に使用する初期ベクトル. */
    private byte[] mInitializationVector;

    /** ファイルサイズ. */
    private int mFileSize;

    /** ファイルMD5.  */
    private String mFileMd5;

    /** 配布開始リクエストのRangeヘッダで指定するファイルの取得サイズ. */
    private int mRangeRequestSize;

    /** 現在のポリシーのステータス. */
    private ScheduleStateEntity mState;

    /** キャッシュファイルのパス. */
    private String mCacheFilePath;

    /** ファイルコンテント情報. */
    private AbstractFileContentEntity mFileContent;

    /** 配布スケジュール情報. */
    private AbstractDistributionScheduleEntity mSchedule;

    /** ダウンロード開始時間遅延. */
    private int mStartTimeDelay;

    /** 再配布日時. */
    private Date mRedistributedAt;

    /** バイナリ分割リスト. */
    private SeparatedFileSize[] mSeparatedFileSizeList;

    /** ポリシーの種類. */
    private int mType = DistributionType.FILE_DIST;

    /** 最大リトライ回数 */
    private int mMaxRetryCount;

    /** 現在のリトライ回数 */
    private int mCurrentRetryCount;

    /** リトライ間隔上限値 */
    private int mRetryIntervalCap;

    /** リトライ間隔基準値 */
    private int mRetryIntervalBase;

    /** リトライ間隔分散係数 */
    private int mRetryIntervalDispersionCoefficient;

    //==============================================================================================
    // 構築
    //==============================================================================================

    /** Default Constructor. */
    public DistributionPolicyEntity() {
        // nop.
    }

    /**
     * Constructor.
     *
     * @param distributionPolicy ポリシー
     */
    public DistributionPolicyEntity(FileDistPolicyCompat distributionPolicy) {
        // A null policy leaves the default values: null references, zero numbers, type FILE_DIST
        // and a null state. isCompleted switches on the state, so it must only be called once a
        // state has been set.
        if (distributionPolicy != null) {
            String identifier = distributionPolicy.getPolicyIdentifier();
            String uuid = distributionPolicy.getPolicyUuid();
            // Both the identifier and the UUID are required. If either is missing, every field
            // keeps its default, and isAvailable then returns false because the file content is
            // null.
            if (identifier != null && uuid != null) {
                // The received distribution type replaces the FILE_DIST default. This decides
                // whether canRetry enforces the retry limit.
                mType = distributionPolicy.getDistributionType();
                mPolicyIdentifier = identifier;
                mPolicyUuid = uuid;
                mDeviceNotification = distributionPolicy.isDeviceNotification();
                mFileUrl = distributionPolicy.getFileUrl();
                mFilePartitionNum = distributionPolicy.getFilePartitionNum();
                mDecryptionKey = distributionPolicy.getDecryptionKey();
                mInitializationVector = distributionPolicy.getInitializationVector();
                mFileSize = distributionPolicy.getFileSize();
                mFileMd5 = distributionPolicy.getFileMd5();
                mRangeRequestSize = distributionPolicy.getRangeRequestSize();
                // A newly received policy always starts as WAITING with no cache file, whatever
                // state an earlier generation of the same identifier had reached.
                mState = ScheduleStateEntity.WAITING;
                mCacheFilePath = null;
                // The identifier is passed on together with both the file content and the APK
                // content. fromWebApi decides which of the two is used.
                mFileContent = AbstractFileContentEntity.fromWebApi(
                        identifier,
                        distributionPolicy.getFileContent(),
                        distributionPolicy.getApkContent()
                );
                // The schedule is built from the same identifier. A null result is allowed and
                // still passes isAvailable.
                mSchedule = AbstractDistributionScheduleEntity.fromWebApi(
                        identifier,
                        distributionPolicy.getDistributionSchedule()
                );
                // The start delay comes from the schedule object. If the policy has no schedule,
                // the delay is 0, so the download is not postponed.
                mStartTimeDelay = distributionPolicy.getDistributionSchedule() != null ? distributionPolicy.getDistributionSchedule().getStartTimeDelay() : 0;
                // The Date reference is stored as it is. The setter instead takes epoch
                // milliseconds and wraps them in a new Date.
                mRedistributedAt = distributionPolicy.getRedistributedAt();
                mMaxRetryCount = distributionPolicy.getMaxRetryCount();
                // Retries restart from 0 for each received policy. For an EXTERNAL_SERVER policy
                // with a maximum of 3, canRetry then allows retries at counts 0, 1 and 2 and
                // refuses at 3.
                mCurrentRetryCount = 0;
                // The three retry interval values are stored as received. canRetry compares only
                // the maximum and current counts and does not read these values.
                mRetryIntervalCap = distributionPolicy.getRetryIntervalCap();
                mRetryIntervalBase = distributionPolicy.getRetryIntervalBase();
                mRetryIntervalDispersionCoefficient = distributionPolicy.getRetryIntervalDispersionCoefficient();
                // The array reference is stored without copying, so it stays shared with the
                // compat object.
                mSeparatedFileSizeList = distributionPolicy.getSeparatedFileSizeList();
            }
        }
    }

    //==============================================================================================
    // アクセサ
    //==============================================================================================

    /** @return ポリシー識別子 */
    public String getIdentifier() { return mPolicyIdentifier; }

    /** @param value ポリシー識別子 */
    public void setIdentifier(String value) { mPolicyIdentifier = value; }

    /** @return ポリシー世代 */
    public String getUuid() { return mPolicyUuid; }

    /** @param value ポリシー世代 */
    public void setUuid(String value) { mPolicyUuid = value; }

    /** @return ポリシー受信時デバイス通知 */
    public boolean isDeviceNotification() { return mDeviceNotification; }

    /** @param value ポリシー受信時デバイス通知 */
    public void setDeviceNotification(boolean value) { mDeviceNotification = value; }

    /** @return ファイルダウンロード先URL */
    public String getFileUrl() { return mFileUrl; }

    /** @param value ファイルダウンロード先URL */
    public void setFileUrl(String value) { mFileUrl = value; }

    /** @return ファイル分割数 */
    public int getFilePartitionNum() { return mFilePartitionNum; }

    /** @param value ファイル分割数 */
    public void setFilePartitionNum(int value) { mFilePartitionNum = value; }

    /** @return 復号に使用する共通鍵 */
    public byte[] getDecryptionKey() { return mDecryptionKey; }

    /** @param value 復号に使用する共通鍵 */
    public void setDecryptionKey(byte[] value) { mDecryptionKey = value; }

    /** @return 復号に使用する初期ベクトル */
    public byte[] getInitializationVector() { return mInitializationVector; }

    /** @param value 復号に使用する初期ベクトル */
    public void setInitializationVector(byte[] value) { mInitializationVector = value; }

    /** @return ファイルサイズ */
    public int getFileSize() { return mFileSize; }

    /** @param value ファイルサイズ */
    public void setFileSize(int value) { mFileSize = value; }

    /** @return ファイルMD5 */
    public String getFileMd5() { return mFileMd5; }

    /** @param value ファイルMD5 */
    public void setFileMd5(String value) { mFileMd5 = value; }

    /** @return 配布開始リクエストのRangeヘッダで指定するファイルの取得サイズ */
    public int getRangeRequestSize() { return mRangeRequestSize; }

    /** @param value　配布開始リクエストのRangeヘッダで指定するファイルの取得サイズ */
    public void setRangeRequestSize(int value) { mRangeRequestSize = value; }

    /** @return 現在のポリシーのステータス */
    public ScheduleStateEntity getState() { return mState; }

    /** @param value 現在のポリシーのステータス */
    public void setState(ScheduleStateEntity value) { mState = value; }

    /** @return キャッシュファイルのパス */
    public String getCacheFilePath() { return mCacheFilePath; }

    /** @param value キャッシュファイルのパス */
    public void setCacheFilePath(String value) { mCacheFilePath = value; }

    /** @return 実行コンテント情報 */
    public AbstractFileContentEntity getFileContent() { return mFileContent; }

    /** @param value  実行コンテント情報 */
    public void setFileContent(AbstractFileContentEntity value) { mFileContent = value; }

    /** @return アプリ起動パラメータ{@link AbstractFileContentEntity.ExecModeEntity} */
    public AbstractFileContentEntity.ExecModeEntity getExecMode() {
        // Without file content this returns UNKNOWN instead of null, so a caller can switch on the
        // exec mode of an entity that has no content without a null check.
        return mFileContent != null ? mFileContent.getExecMode() : AbstractFileContentEntity.ExecModeEntity.UNKNOWN;
    }

    /** @return 配布スケジュール情報 */
    public AbstractDistributionScheduleEntity getSchedule() { return mSchedule; }

    /** @param value 配布スケジュール情報 */
    public void setSchedule(AbstractDistributionScheduleEntity value) { mSchedule = value; }

    /** @return ダウンロード開始時間遅延 */
    public int getStartTimeDelay() { return mStartTimeDelay; }

    /** @param value ダウンロード開始時間遅延 */
    public void setStartTimeDelay(int value) { mStartTimeDelay = value; }

    /** @return 再配布日時 */
    public Date getRedistributedAt() { return mRedistributedAt; }

    /** @param value 再配布日時 */
    public void setRedistributedAt(long value) { mRedistributedAt = new Date(value); }

    /** @return リトライ回数 */
    public int getMaxRetryCount() { return mMaxRetryCount; }

    /** @param value リトライ回数 */
    public void setMaxRetryCount(int value) { mMaxRetryCount = value; }

    /** @return 現在のリトライ回数 */
    public int getCurrentRetryCount() { return mCurrentRetryCount; }

    /** @param value 現在のリトライ回数 */
    public void setCurrentRetryCount(int value) { mCurrentRetryCount = value; }

    /** @return リトライ間隔上限値 */
    public int getRetryIntervalCap() { return mRetryIntervalCap; }

    /** @param value リトライ間隔上限値 */
    public void setRetryIntervalCap(int value) { mRetryIntervalCap = value; }

    /** @return リトライ間隔基準値 */
    public int getRetryIntervalBase() { return mRetryIntervalBase; }

    /** @param value リトライ間隔基準値 */
    public void setRetryIntervalBase(int value) { mRetryIntervalBase = value; }

    /** @return リトライ間隔分散係数 */
    public int getRetryIntervalDispersionCoefficient() { return mRetryIntervalDispersionCoefficient; }

    /** @param value リトライ間隔分散係数 */
    public void setRetryIntervalDispersionCoefficient(int value) { mRetryIntervalDispersionCoefficient = value; }

    /** @return ポリシーの種類 */
    public int getType() { return mType; }

    /** @param value ポリシーの種類 */
    public void setType(int value) { mType = value; }

    //==============================================================================================
    // メソッド
    //==============================================================================================

    /**
     * このポリシーが有効かどうか.
     *
     * @return 有効とみなす場合はTrue
     */
    public boolean isAvailable() {
        // A policy with nothing to distribute is unusable. For example, a stored row with an
        // unrecognised file_content_type reaches this check with null content and is rejected.
        if (mFileContent == null) {
            return false;
        }

        // The field is read into a local once, so both instanceof tests and casts work on the same
        // object.
        AbstractDistributionScheduleEntity schedule = mSchedule;
        // A weekly schedule needs at least one weekday. For example, if no weekday rows are stored
        // for the identifier, the list is empty and the policy is rejected.
        if (schedule instanceof DistributionScheduleEveryWeekEntity) {
            List<DayOfWeekPolicyEntity> everyWeek = ((DistributionScheduleEveryWeekEntity) schedule).getEveryWeek();
            if (everyWeek == null || everyWeek.isEmpty()) {
                return false;
            }
        }
        // A date-based schedule needs at least one assigned date. A null list and an empty list
        // are treated the same way.
        if (schedule instanceof DistributionScheduleAssignDateEntity) {
            List<DatePolicyEntity> assignDate = ((DistributionScheduleAssignDateEntity) schedule).getAssignDate();
            if (assignDate == null || assignDate.isEmpty()) {
                return false;
            }
        }
        // An ALWAYS schedule, a null schedule and any other schedule subclass pass, as long as
        // content is present.
        return true;
    }

    /**
     * 配布ステータスからポリシーの実行完了を判定した結果.
     *
     * @return true = 実行済み, false = 未実行
     */
    public boolean isCompleted() {
        // SUCCESS, ERROR and SKIP count as finished, so a failed or skipped policy is not run
        // again through this check. WAITING and every other state count as not finished.
        switch (mState) {
            case SUCCESS:
            case ERROR:     // 配布失敗
            case SKIP:      // 実行対象外
                return true;
            default:
                return false;
        }
    }

    /**
     * ポリシーがリトライ可能か判定する.
     *
     * @return true:リトライ可能, false:リトライ不可能
     */
    public boolean canRetry() {
        // EXTERNAL_SERVER のポリシーのみリトライ回数の上限がある
        return getType() == DistributionType.EXTERNAL_SERVER ? mMaxRetryCount > mCurrentRetryCount : true;
    }

    /* ファイル分割用サイズ. */
    public SeparatedFileSize[] getSeparatedFileSizeList() {
        // The stored array itself is returned, not a copy, so changes to its elements affect this
        // entity.
        return mSeparatedFileSizeList;
    }

    /* ファイル分割用サイズ. */
    public void setSeparatedFileSizeList(SeparatedFileSize[] separatedFileSizeList) {
        // The caller's array is stored by reference without copying.
        mSeparatedFileSizeList = separatedFileSizeList;
    }
}
