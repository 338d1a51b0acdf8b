/*
 * Rebuilds DistributionPolicyEntity objects from the file-distribution policy provider. getResult
 * reads the policy columns one by one. The file content and the schedule are not in the same row:
 * they are loaded from separate content and schedule tables by the policy identifier, with the
 * stored type codes choosing which table to use. The decryption key and initialization vector are
 * stored as Base64 text and decoded back to bytes. Finally, each rebuilt entity is checked with
 * isAvailable, and a row that fails the check yields null instead of a partly usable policy.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist;

import android.content.Context;

import jp.co.telvezo.bizagent.api.auth.Base64;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ApkContentPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.FileContentPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ZipFileContentPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.AbstractDistributionScheduleEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DatePolicyEntityTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DayOfWeekPolicyEntityTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleAlwaysEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleAssignDateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleEveryWeekEntity;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.DeviceNotification;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.DistributionSchedule;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.ExecMode;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

/**
 * ポリシーエンティティフェッチャー.
 */
public class DistributionPolicyEntityFetcher extends CursorFetcher<DistributionPolicyEntity> {

	/**
	 * コンストラクタ.
	 * <p>
	 * コンテキストを設定します.
	 * </p>
	 * @param context コンテキスト
	 */
	public DistributionPolicyEntityFetcher(Context context) {
		// The provider URI is resolved from the context given to the base CursorFetcher.
		super(context, FileDistributionPolicyProvider.DISTRIBUTION_POLICY_URI(context));
	}

	@Override
	protected DistributionPolicyEntity getResult() {
		// A fresh entity is filled only through setters, so fields that are not set keep the
		// default-constructor values.
		DistributionPolicyEntity entity =  new DistributionPolicyEntity();
		// The identifier is read first because getFileContent and getSchedule below use it as the
		// key into their own tables.
		String identifier = getString("policy_identifier");
		entity.setIdentifier(identifier);
		entity.setUuid(getString("policy_uuid"));
		// Only NOTIFY maps to true. SILENT or any other stored value means false.
		entity.setDeviceNotification(getInt("device_notification") == DeviceNotification.NOTIFY ? true : false);
		entity.setFileUrl(getString("file_url"));
		entity.setFilePartitionNum(getInt("file_partition_num"));
		// The key column holds Base64 text. A null column gives a null array, and a non-null value
		// is decoded into a new byte array.
		entity.setDecryptionKey(fromBase64ToRawData(getString("decryption_key")));
		entity.setInitializationVector(fromBase64ToRawData(getString("initialization_vector")));
		entity.setFileSize(getInt("file_size"));
		entity.setFileMd5(getString("file_md5"));
		entity.setRangeRequestSize(getInt("range_request_size"));
		// The stored integer is converted back into the enum by ScheduleStateEntity.valueOf. That
		// mapping decides what isCompleted will later report.
		entity.setState(ScheduleStateEntity.valueOf(getInt("state")));
		entity.setCacheFilePath(getString("file_cache_path"));
		// The stored content type code chooses which content table is queried for this identifier.
		entity.setFileContent(getFileContent(getInt("file_content_type"), identifier));
		// The stored schedule type code chooses which schedule object is built and which table is
		// read to fill it.
		entity.setSchedule(getSchedule(getInt("schedule_type"), identifier));
		entity.setStartTimeDelay(getInt("start_time_delay"));
		// The long value is always wrapped in a new Date, so a stored 0 becomes the epoch date and
		// not null.
		entity.setRedistributedAt(getLong("redistributed_at"));
		// The stored distribution type overwrites the FILE_DIST default, which decides whether
		// canRetry limits retries.
		entity.setType(getInt("distribution_type"));
		entity.setMaxRetryCount(getInt("max_retry_count"));
		// The retry count is restored from the row instead of starting at 0, so retries already
		// used before the reload are still counted against the maximum.
		entity.setCurrentRetryCount(getInt("current_retry_count"));
		entity.setRetryIntervalCap(getInt("retry_interval_cap"));
		entity.setRetryIntervalBase(getInt("retry_interval_base"));
		entity.setRetryIntervalDispersionCoefficient(getInt("retry_interval_dispersion_coefficient"));
		// The availability check runs only after the content and the schedule have been loaded,
		// because it inspects both.
		if (entity.isAvailable()) {
			return entity;
		}
		// A row without usable content, or with an empty date or weekday list, yields null instead
		// of an entity.
		return null;
	}

	/**
     * ファイル種類.
     * <p>ポリシーとなる対象のファイル種類.</p>
     * @param fileType ファイル種類
     * @return ファイル情報
     */
    private AbstractFileContentEntity getFileContent(int fileType, String identifier) {
    	// The content is loaded from the table that matches the exec mode, keyed by the policy
    	// identifier.
    	AbstractFileContentEntity fileContent;
    	// A code other than FILE, ZIP or APK gives null content, which makes isAvailable reject
    	// the row.
    	switch (fileType) {
	    	case ExecMode.FILE:
				// A FILE policy reads its content from FileContentPolicyTable by identifier. The
				// ZIP and APK cases below do the same with their own tables.
				fileContent = FileContentPolicyTable.get(mContext, identifier);
	    		break;
	    	case ExecMode.ZIP:
				fileContent = ZipFileContentPolicyTable.get(mContext, identifier);
	    		break;
	    	case ExecMode.APK:
				fileContent = ApkContentPolicyTable.get(mContext, identifier);
	    		break;
    		default:
    			fileContent = null;
	    		break;
    	}
		return fileContent;
    }

    /**
     * スケジュール種類.
     * <p>ポリシーとなる対象のスケジュール種類.</p>
     * @param scheduleType スケジュール種類
     * @return 配布スケジュール情報
     */
    private AbstractDistributionScheduleEntity getSchedule(int scheduleType, String identifier) {
    	AbstractDistributionScheduleEntity schedule;
    	// An unknown code gives a null schedule, which isAvailable still accepts.
    	switch (scheduleType) {
	    	case DistributionSchedule.Type.ASSIGN_DATE: {
				// A date-based schedule gets every stored date row for this identifier. If there
				// are none, isAvailable rejects the policy.
				DistributionScheduleAssignDateEntity scheduleEntity = new DistributionScheduleAssignDateEntity(identifier);
				scheduleEntity.setAssignDate(DatePolicyEntityTable.getAll(mContext, identifier));
				schedule = scheduleEntity;
	    		break;
	    	}
	    	case DistributionSchedule.Type.EVERY_WEEK: {
				DistributionScheduleEveryWeekEntity scheduleEntity = new DistributionScheduleEveryWeekEntity(identifier);
				// A weekly schedule gets every stored weekday row for this identifier. An empty
				// result again makes isAvailable return false.
				scheduleEntity.setEveryWeek(DayOfWeekPolicyEntityTable.getAll(mContext, identifier));
				schedule = scheduleEntity;
	    		break;
	    	}
	    	case DistributionSchedule.Type.ALWAYS:
				// An ALWAYS schedule needs no further rows; only the identifier is kept.
				schedule = new DistributionScheduleAlwaysEntity(identifier);
	    		break;
    		default:
    			schedule = null;
	    		break;
    	}
		return schedule;
    }

    /**
     * Base64形式の文字列を生データ(byte型)に変換する.
     * @param data Base64形式の文字列
     * @return byteデータ
     */
    private byte[] fromBase64ToRawData(String data) {
    	// The NO_WRAP flag from android.util.Base64 is passed to the project's own Base64.decode
    	// for data stored on a single line.
    	return data != null ? Base64.decode(data, android.util.Base64.NO_WRAP) : null;
    }
}
