/*
 * Stores file-distribution policy outcomes as rows of the agent log provider and later turns them
 * into upload events. The public methods forward to the private TableQuery class, and the create
 * variants fix which schedule state and reason are written. getFileDistributionPolicyLog reads
 * every returned row and converts it through convertEventProperty. It sends each result to a
 * content or server event sequence by distribution type, then marks the read rows with the upload
 * state. That state links the calls: hasUploadStateLog and deleteUploadedLog match marked rows,
 * and resetUploadState returns them to the none state.
 */
package jp.co.telvezo.bizagent.entity.event.filedist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.event.filedist.FileDistributionPolicyEvent;
import jp.co.telvezo.bizagent.webapi.event.filedist.FileDistributionPolicyEventProperty;
import jp.co.telvezo.bizagent.webapi.event.filedist.FileDistributionPolicyEventSequence;
import jp.co.telvezo.bizagent.webapi.event.filedist.external.FileDistributionServerPolicyEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

public class FileDistributionPolicyLogTable {
    public static AgentProperty[] getFileDistributionPolicyLog(Context context) {
        return TableQuery.getFileDistributionPolicyLog(context);
    }

    public static boolean hasUploadStateLog(Context context) {
        return TableQuery.hasUploadStateLog(context);
    }

    public static void deleteUploadedLog(Context context) {
        TableQuery.deleteUploadedLog(context);
    }

    public static void resetUploadState(Context context) {
        TableQuery.resetUploadState(context);
    }

    /**
     * Full form of the insert. The skip reason is stored only with SKIP and the error reason only
     * with ERROR; a reason passed with any other state is dropped.
     */
    public static Uri createFileDistributionPolicyLog(Context context, int distributionType, String policyIdentifier, String policyUuid, String saveFolderPath, String saveFileName, AbstractFileContentEntity.ExecModeEntity execModeEntity, ScheduleStateEntity scheduleStateEntity, SkipReasonEntity skipReasonEntity, ErrorReasonEntity errorReasonEntity) {
        return TableQuery.createFileDistributionPolicyLog(context, distributionType, policyIdentifier, policyUuid, saveFolderPath, saveFileName, execModeEntity, scheduleStateEntity, skipReasonEntity, errorReasonEntity);
    }

    /**
     * Stores no reason at all, even when the given state is SKIP or ERROR.
     */
    public static Uri createFileDistributionPolicyLogSimple(Context context, int distributionType, String policyIdentifier, String policyUuid, String saveFolderPath, String saveFileName, AbstractFileContentEntity.ExecModeEntity execModeEntity, ScheduleStateEntity scheduleStateEntity) {
        return TableQuery.createFileDistributionPolicyLog(context, distributionType, policyIdentifier, policyUuid, saveFolderPath, saveFileName, execModeEntity, scheduleStateEntity, null, null);
    }

    /**
     * Fixes the state to SKIP, so the skip reason is written whenever it is non-null.
     */
    public static Uri createFileDistributionPolicyLogSkip(Context context, int distributionType, String policyIdentifier, String policyUuid, String saveFolderPath, String saveFileName, AbstractFileContentEntity.ExecModeEntity execModeEntity, SkipReasonEntity skipReasonEntity) {
        return TableQuery.createFileDistributionPolicyLog(context, distributionType, policyIdentifier, policyUuid, saveFolderPath, saveFileName, execModeEntity, ScheduleStateEntity.SKIP, skipReasonEntity, null);
    }

    /**
     * Fixes the state to ERROR, so the error reason is written whenever it is non-null.
     */
    public static Uri createFileDistributionPolicyLogFailed(Context context, int distributionType, String policyIdentifier, String policyUuid, String saveFolderPath, String saveFileName, AbstractFileContentEntity.ExecModeEntity execModeEntity, ErrorReasonEntity errorReasonEntity) {
        return TableQuery.createFileDistributionPolicyLog(context, distributionType, policyIdentifier, policyUuid, saveFolderPath, saveFileName, execModeEntity, ScheduleStateEntity.ERROR, null, errorReasonEntity);
    }

    /**
     * Turns one stored row, given as raw column values, into an event property. The date and path
     * strings are copied, and each integer code is decoded through the matching enum's valueOf and
     * set as one boolean flag. The state branches are exclusive, so a property carries at most one
     * state, skip or error item. Codes with no matching constant leave the flag unset rather than
     * throwing.
     */
    public static EventProperty convertEventProperty(long date, String policyIdentifier, String policyUuid, String saveFolderPath, String saveFileName, int execMode, int scheduleState, int skipReason, int errorReason) {
        FileDistributionPolicyEventProperty property = new FileDistributionPolicyEventProperty();
        property.setDate(new Date(date));
        property.setPolicyIdentifier(policyIdentifier);
        property.setPolicyUuid(policyUuid);
        property.setSaveFolderPath(saveFolderPath);
        property.setSaveFileName(saveFileName);

        FileDistributionPolicyEvent.ExecMode execModeItem = new FileDistributionPolicyEvent.ExecMode();
        // A code matching none of FILE, ZIP or APK leaves the exec-mode item with no flag set, but
        // the item is still attached.
        AbstractFileContentEntity.ExecModeEntity execModeEntity = AbstractFileContentEntity.ExecModeEntity.valueOf(execMode);
        if (AbstractFileContentEntity.ExecModeEntity.FILE.equals(execModeEntity)) {
            execModeItem.setFile(true);
        } else if (AbstractFileContentEntity.ExecModeEntity.ZIP.equals(execModeEntity)) {
            execModeItem.setZip(true);
        } else if (AbstractFileContentEntity.ExecModeEntity.APK.equals(execModeEntity)) {
            execModeItem.setApk(true);
        }
        property.setExecMode(execModeItem);

        // INSTALLING, UNKNOWN and unmatched codes fall through every branch, so for schedule_state
        // 8 the property carries no state at all.
        ScheduleStateEntity scheduleStateEntity = ScheduleStateEntity.valueOf(scheduleState);
        if (ScheduleStateEntity.WAITING.equals(scheduleStateEntity)) {
            property.setWaiting(true);
        } else if (ScheduleStateEntity.DOWNLOADING.equals(scheduleStateEntity)) {
            property.setDownloading(true);
        } else if (ScheduleStateEntity.INTERRUPTING.equals(scheduleStateEntity)) {
            property.setInterrupting(true);
        } else if (ScheduleStateEntity.EXPIRATION.equals(scheduleStateEntity)) {
            property.setExpiration(true);
        } else if (ScheduleStateEntity.CACHED.equals(scheduleStateEntity)) {
            property.setCached(true);
        } else if (ScheduleStateEntity.SUCCESS.equals(scheduleStateEntity)) {
            property.setSuccess(true);
        } else if (ScheduleStateEntity.SKIP.equals(scheduleStateEntity)) {
            FileDistributionPolicyEvent.SkipReason skipReasonItem = new FileDistributionPolicyEvent.SkipReason();
            // The SkipReason item is attached even when skip_reason matches neither code, in which
            // case it has no flag set.
            SkipReasonEntity skipReasonEntity = SkipReasonEntity.valueOf(skipReason);
            if (SkipReasonEntity.INSTALL_UPDATE.equals(skipReasonEntity)) {
                skipReasonItem.setInstallUpdate(true);
            } else if (SkipReasonEntity.FILE_UPDATE.equals(skipReasonEntity)) {
                skipReasonItem.setFileUpdate(true);
            }
            property.setSkip(skipReasonItem);
        } else if (ScheduleStateEntity.ERROR.equals(scheduleStateEntity)) {
            FileDistributionPolicyEvent.ErrorReason errorReasonItem = new FileDistributionPolicyEvent.ErrorReason();
            // Unlike the skip reason, any unmatched error code ends in the unknown flag. For
            // example, error_reason 5 gives UNKNOWN and 0 gives null, and both reach the final
            // else because the enum's equals returns false for null.
            ErrorReasonEntity errorReasonEntity = ErrorReasonEntity.valueOf(errorReason);
            if (ErrorReasonEntity.FAILED_SAVING.equals(errorReasonEntity)) {
                errorReasonItem.setFailedSaving(true);
            } else if (ErrorReasonEntity.FAILED_UNZIPPING.equals(errorReasonEntity)) {
                errorReasonItem.setFailedUnzipping(true);
            } else if (ErrorReasonEntity.FAILED_INSTALLING.equals(errorReasonEntity)) {
                errorReasonItem.setFailedInstalling(true);
            } else if (ErrorReasonEntity.OUT_OF_DISK_SPACE.equals(errorReasonEntity)) {
                errorReasonItem.setOutOfDiskSpace(true);
            } else if (ErrorReasonEntity.PERMISSION_DENIED.equals(errorReasonEntity)) {
                errorReasonItem.setPermissionDenied(true);
            } else {
                errorReasonItem.setUnknown(true);
            }
            property.setError(errorReasonItem);
        }
        return property;
    }

    /**
     * Holds the provider calls; every query here targets the file-distribution policy log URI.
     */
    private static final class TableQuery {
        /**
         * Selection shared by hasUploadStateLog, deleteUploadedLog and resetUploadState, matching
         * rows whose state column equals the upload state.
         */
        private static final String SELECTION_STATE = "state = ?";
        private static final String[] SELECTION_ARGS_STATE_UPLOAD = {String.valueOf(AgentLogColumns.State.STATE_UPLOAD)};

        public static final AgentProperty[] getFileDistributionPolicyLog(Context context) {
            List<AgentProperty> results = new ArrayList<>();
            EventSequence contentEventSequence = new FileDistributionPolicyEventSequence();
            EventSequence serverEventSequence = new FileDistributionServerPolicyEventSequence();
            // A null cursor skips everything and yields an empty array, and no row is marked.
            Cursor cursor = AgentLogProvider.getAgentLog(
                    context,
                    AgentLogProvider.FILE_DISTRIBUTION_POLICY_LOG_URI(context),
                    null,
                    3000L);
            if (cursor != null) {
                try {
                    int size = cursor.getCount();
                    // Column indexes are looked up once before the loop, while the other columns
                    // are read by name through CursorHelper on each row.
                    int agentIdIndex = cursor.getColumnIndex("_id");
                    int distributionTypeIndex = cursor.getColumnIndex("distribution_type");
                    List<String> uploadedAgentIds = new ArrayList<>(size);
                    // Walks row positions 0 to getCount() - 1 in cursor order; each row becomes at
                    // most one event.
                    for (int column = 0; column < size; column++) {
                        cursor.moveToPosition(column);
                        String agentId = cursor.getString(agentIdIndex);
                        EventProperty property = convertEventProperty(
                                CursorHelper.getLong(cursor, "date"),
                                CursorHelper.getString(cursor, "policy_identifier"),
                                CursorHelper.getString(cursor, "policy_uuid"),
                                CursorHelper.getString(cursor, "save_folder_path"),
                                CursorHelper.getString(cursor, "save_file_name"),
                                CursorHelper.getInt(cursor, "exec_mode"),
                                CursorHelper.getInt(cursor, "schedule_state"),
                                CursorHelper.getInt(cursor, "skip_reason"),
                                CursorHelper.getInt(cursor, "error_reason"));
                        if (property != null) {
                            int distributionType = cursor.getInt(distributionTypeIndex);
                            // FILE_DIST goes to the content sequence; every other value goes to
                            // the server sequence.
                            if (distributionType == FileDistributionPolicyColumns.Consts.DistributionType.FILE_DIST) {
                                contentEventSequence.addEventProperty(property);
                            } else {
                                serverEventSequence.addEventProperty(property);
                            }
                            // Only rows that produced a property are marked, so the id list
                            // matches the events added to the sequences.
                            uploadedAgentIds.add(agentId);
                        }
                    }

                    // The update runs inside try, before the cursor is closed. It is skipped when
                    // nothing was read, so no empty id list reaches the provider.
                    if (!uploadedAgentIds.isEmpty()) {
                        AgentLogProvider.updateAgentLogState(
                                context,
                                AgentLogProvider.FILE_DISTRIBUTION_POLICY_LOG_URI(context),
                                uploadedAgentIds,
                                AgentLogColumns.State.STATE_UPLOAD);
                    }

                } finally {
                    // Closing in finally releases the cursor even if a row conversion or the state
                    // update throws.
                    cursor.close();
                }
                // Content events always precede server events in the result, whatever the order of
                // rows in the cursor.
                results.addAll(contentEventSequence.getAgentProperty());
                results.addAll(serverEventSequence.getAgentProperty());
            }
            return results.toArray(new AgentProperty[results.size()]);
        }

        /**
         * A null context answers false instead of querying.
         */
        public static boolean hasUploadStateLog(Context context) {
            if (context == null) {
                return false;
            }
            return ProviderCommonQuery.contains(
                    context,
                    AgentLogProvider.FILE_DISTRIBUTION_POLICY_LOG_URI(context),
                    SELECTION_STATE,
                    SELECTION_ARGS_STATE_UPLOAD);
        }

        /**
         * Removes only rows in the upload state; a null context makes this a no-op.
         */
        public static void deleteUploadedLog(Context context) {
            if (context != null) {
                ProviderCommonQuery.delete(context,
                        AgentLogProvider.FILE_DISTRIBUTION_POLICY_LOG_URI(context),
                        SELECTION_STATE,
                        SELECTION_ARGS_STATE_UPLOAD);
            }
        }

        /**
         * Sets the state back to none on every upload-state row, so those rows no longer match
         * hasUploadStateLog or deleteUploadedLog. A null context does nothing.
         */
        public static void resetUploadState(Context context) {
            if (context != null) {
                ContentValues values = new ContentValues();
                values.put("state", AgentLogColumns.State.STATE_NONE);
                ProviderCommonQuery.update(
                        context,
                        AgentLogProvider.FILE_DISTRIBUTION_POLICY_LOG_URI(context),
                        values,
                        SELECTION_STATE,
                        new String[]{String.valueOf(AgentLogColumns.State.STATE_UPLOAD)});
            }
        }

        /**
         * Builds one row with the current time as its date. execModeEntity and scheduleStateEntity
         * are dereferenced, so neither may be null.
         */
        public static final Uri createFileDistributionPolicyLog(Context context, int distributionType, String policyIdentifier, String policyUuid, String saveFolderPath, String saveFileName, AbstractFileContentEntity.ExecModeEntity execModeEntity, ScheduleStateEntity scheduleStateEntity, SkipReasonEntity skipReasonEntity, ErrorReasonEntity errorReasonEntity) {
            ContentValues values = new ContentValues();
            values.put("distribution_type", distributionType);
            values.put("date", System.currentTimeMillis());
            values.put("policy_identifier", policyIdentifier);
            values.put("policy_uuid", policyUuid);
            values.put("save_folder_path", saveFolderPath);
            values.put("save_file_name", saveFileName);
            values.put("exec_mode", execModeEntity.getDatabaseKind());
            values.put("schedule_state", scheduleStateEntity.getDatabaseKind());
            // At most one reason column is written. For example, a Simple call with ERROR writes
            // no error_reason, and a Failed call with a null reason also omits it.
            if (ScheduleStateEntity.SKIP.equals(scheduleStateEntity) && skipReasonEntity != null) {
                values.put("skip_reason", skipReasonEntity.getDatabaseKind());
            } else if (ScheduleStateEntity.ERROR.equals(scheduleStateEntity) && errorReasonEntity != null) {
                values.put("error_reason", errorReasonEntity.getDatabaseKind());
            }
            // Returns whatever URI the provider's insert yields for the new row.
            return AgentLogProvider.insertAgentLog(
                    context,
                    AgentLogProvider.FILE_DISTRIBUTION_POLICY_LOG_URI(context),
                    values);
        }
    }
}
