/*
 * Turns a distribution policy entity into content-provider rows: the policy's own columns plus
 * child rows for its file content and schedule, all keyed by the policy identifier. The
 * constructor registers one child putter per content kind and per schedule kind under string keys.
 * relativeInsert deletes every stored row for the identifier, then writes the content child, then
 * the schedule children, then the policy row built by createValues. If any step fails, it deletes
 * that identifier's rows again.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.api.auth.Base64;
import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ApkContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ApkContentEntityPutter;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.FileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.FileContentEntityPutter;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ZipFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ZipFileContentEntityPutter;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.AbstractDistributionScheduleEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DatePolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DatePolicyEntityPutter;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DayOfWeekPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DayOfWeekPolicyEntityPutter;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleAssignDateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DistributionScheduleEveryWeekEntity;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class DistributionPolicyEntityPutter extends ContentValuesPutter<DistributionPolicyEntity> {

    /**
     * Keys under which the constructor registers each child putter and the insert helpers fetch it
     * back, so both uses must spell a key the same way.
     */
    private static final String RELATION_FILE_CONTENT = "FileContent";
    private static final String RELATION_ZIP_CONTENT = "ZipContent";
    private static final String RELATION_APK_CONTENT = "ApkContent";
    private static final String RELATION_SCHEDULE_EVERY_WEEK = "ScheduleEveryWeekEntity";
    private static final String RELATION_SCHEDULE_ASSIGN_DATE = "ScheduleAssignDateEntity";

    /**
     * Writes to the policy URI for this context, and registers all five child putters here, before
     * any relativeInsert can ask for them.
     */
    public DistributionPolicyEntityPutter(Context context) {
        super(context, FileDistributionPolicyProvider.DISTRIBUTION_POLICY_URI(context));
        setRelativeNode(RELATION_FILE_CONTENT, new FileContentEntityPutter(context));
        setRelativeNode(RELATION_ZIP_CONTENT, new ZipFileContentEntityPutter(context));
        setRelativeNode(RELATION_APK_CONTENT, new ApkContentEntityPutter(context));
        setRelativeNode(RELATION_SCHEDULE_EVERY_WEEK, new DayOfWeekPolicyEntityPutter(context));
        setRelativeNode(RELATION_SCHEDULE_ASSIGN_DATE, new DatePolicyEntityPutter(context));
    }

    /**
     * A null item yields empty values. Byte arrays are stored as Base64 text, and the state,
     * content exec mode and schedule type are stored as their database kinds.
     */
    @Override
    protected ContentValues createValues(DistributionPolicyEntity item, Object... modelInfo) {
        final ContentValues values = new ContentValues();
        if (item != null) {
            values.put("policy_identifier", item.getIdentifier());
            values.put("policy_uuid", item.getUuid());
            values.put("device_notification", item.isDeviceNotification());
            values.put("file_url", item.getFileUrl());
            values.put("file_partition_num", item.getFilePartitionNum());
            values.put("decryption_key", toBase64(item.getDecryptionKey()));
            values.put("initialization_vector", toBase64(item.getInitializationVector()));
            values.put("file_size", item.getFileSize());
            values.put("file_md5", item.getFileMd5());
            values.put("range_request_size", item.getRangeRequestSize());
            values.put("distribution_type", item.getType());
            values.put("max_retry_count", item.getMaxRetryCount());
            values.put("current_retry_count", item.getCurrentRetryCount());
            values.put("retry_interval_cap", item.getRetryIntervalCap());
            values.put("retry_interval_base", item.getRetryIntervalBase());
            values.put("retry_interval_dispersion_coefficient", item.getRetryIntervalDispersionCoefficient());

            // These four columns are put only when present and are otherwise left out of the
            // values, whereas the getters above are put exactly as returned.
            final ScheduleStateEntity state = item.getState();
            if (state != null) {
                values.put("state", state.getDatabaseKind());
            }
            values.put("file_cache_path", item.getCacheFilePath());
            final AbstractFileContentEntity fileContent = item.getFileContent();
            if (fileContent != null) {
                values.put("file_content_type", fileContent.getExecMode().getDatabaseKind());
            }
            final AbstractDistributionScheduleEntity schedule = item.getSchedule();
            if (schedule != null) {
                values.put("schedule_type", schedule.getScheduleType().getDatabaseKind());
            }
            values.put("start_time_delay", item.getStartTimeDelay());
            final Date redistributedAt = item.getRedistributedAt();
            if (redistributedAt != null) {
                // Stored as epoch milliseconds, e.g. a Date one second past the epoch becomes
                // 1000.
                values.put("redistributed_at", redistributedAt.getTime());
            }
        }
        return values;
    }

    /**
     * With a null identifier nothing is written and true is returned, since every row is keyed by
     * it. Otherwise the old rows are cleared first so a re-sent policy replaces its children: a
     * weekly schedule cut from three days to one leaves one day row, not four.
     */
    @Override
    public boolean relativeInsert(DistributionPolicyEntity item, Object... model) {

        final String policyId = item.getIdentifier();
        if (policyId == null) {
            return true;
        }

        DistributionPolicyTable.deleteByPolicyId(mContext, policyId);

        // &= lets every step run even after a failure, and the result stays true only if the
        // content insert, every schedule insert and the policy row write all succeed.
        boolean result = true;
        result &= relativeInsertContent(policyId, item.getFileContent());

        result &= relativeInsertSchedule(policyId, item.getSchedule());

        // The policy row goes last, through the inherited setValue, with the identifier as the
        // selection argument.
        result &= setValue("policy_identifier = ?"
                , new String[]{policyId}, item, model);
        // A failure clears the policy row and child rows for this identifier, including any that
        // were just written.
        if (!result) {
            DistributionPolicyTable.deleteByPolicyId(mContext, policyId);
        }

        return result;
    }

    /**
     * Picks the child putter for the content's exec mode and passes policyId as its model info.
     * The cast relies on the concrete class matching that mode. A null content, or a mode with no
     * case here, writes nothing and returns true.
     */
    private boolean relativeInsertContent(String policyId, AbstractFileContentEntity content) {

        boolean result = true;
        if (content != null) {
            switch (content.getExecMode()) {
                case FILE:
                    result &= getRelativeNode(RELATION_FILE_CONTENT, FileContentEntity.class)
                            .relativeInsert((FileContentEntity) content, policyId);
                    break;

                case ZIP:
                    result &= getRelativeNode(RELATION_ZIP_CONTENT, ZipFileContentEntity.class)
                            .relativeInsert((ZipFileContentEntity) content, policyId);
                    break;

                case APK:
                    result &= getRelativeNode(RELATION_APK_CONTENT, ApkContentEntity.class)
                            .relativeInsert((ApkContentEntity) content, policyId);
                    break;
            }
        }

        return result;
    }

    /**
     * Writes one child row per list entry, each keyed by policyId. A null or empty list writes
     * nothing and returns true. If the second of three weekly entries fails, the third is still
     * attempted and the result is false.
     */
    private boolean relativeInsertSchedule(String policyId, AbstractDistributionScheduleEntity schedule) {

        boolean result = true;
        if (schedule != null) {
            switch (schedule.getScheduleType()) {
                case EVERY_WEEK:
                    List<DayOfWeekPolicyEntity> everyWeek =
                            ((DistributionScheduleEveryWeekEntity)schedule).getEveryWeek();
                    if (everyWeek != null) {
                        for (DayOfWeekPolicyEntity dayOfWeekPolicyEntity : everyWeek) {
                            result &= getRelativeNode(RELATION_SCHEDULE_EVERY_WEEK
                                    , DayOfWeekPolicyEntity.class)
                                    .relativeInsert(dayOfWeekPolicyEntity, policyId);
                        }
                    }
                    break;
                case ASSIGN_DATE:
                    List<DatePolicyEntity> assignDate =
                            ((DistributionScheduleAssignDateEntity)schedule).getAssignDate();
                    if (assignDate != null) {
                        for (DatePolicyEntity datePolicyEntity : assignDate) {
                        result &= getRelativeNode(RELATION_SCHEDULE_ASSIGN_DATE
                                , DatePolicyEntity.class)
                                    .relativeInsert(datePolicyEntity, policyId);
                        }
                    }
                    break;
            }
        }

        return result;
    }

    /**
     * This Base64 class takes android.util.Base64 flags and passes them on as they stand.
     */
    private String toBase64(byte[] decryptionKey) {

        // NO_WRAP keeps the text on one line. The same helper encodes both the key and the
        // initialization vector, and a null array gives null.
        if (decryptionKey != null) {
            return Base64.encodeToString(decryptionKey, android.util.Base64.NO_WRAP);
        }
        return null;

    }
}
