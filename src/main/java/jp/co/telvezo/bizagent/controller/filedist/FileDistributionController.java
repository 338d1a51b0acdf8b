/*
 * Coordinates file-distribution policies on the device by keeping their state in
 * DistributionPolicyTable, writing log rows for each change and driving one shared
 * FileDistributionScheduler. The scheduler, CachedFileTask and MergingFileTask report progress
 * through a single PolicyEventListener. Each state-changing callback updates the stored row and
 * the in-memory entity, writes a log row and broadcasts a status-changed intent, all while holding
 * one static lock. apply() compares a received setting with the stored policies of the same type
 * and deletes, modifies or creates entries while the scheduler is stopped, then restarts it. A
 * partial wake lock is taken around scheduling work and released whenever checkSchedule returns
 * false.
 */
package jp.co.telvezo.bizagent.controller.filedist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.app.Intents;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.entity.event.filedist.ErrorReasonEntity;
import jp.co.telvezo.bizagent.entity.event.filedist.FileDistributionPolicyLogTable;
import jp.co.telvezo.bizagent.entity.event.filedist.FileDistributionSettingLogTable;
import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;
import jp.co.telvezo.bizagent.entity.event.filedist.SkipReasonEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.AbstractFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.FileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ZipFileContentEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.AbstractDistributionScheduleEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns;
import jp.co.telvezo.bizagent.storage.filedist.CachedFileTask;
import jp.co.telvezo.bizagent.storage.filedist.FileDistributionScheduler;
import jp.co.telvezo.bizagent.storage.filedist.FileDistributionUtils;
import jp.co.telvezo.bizagent.storage.filedist.MergingFileTask;
import jp.co.telvezo.bizagent.storage.filedist.PolicyFileParts;
import jp.co.telvezo.bizagent.util.WakeLocks;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.filedist.compat.FileDistPolicyCompat;
import jp.co.telvezo.bizagent.webapi.setting.filedist.compat.FileDistSettingCompat;
import jp.co.telvezo.optimallib.android.os.FileUtils;
import jp.co.telvezo.optimallib.common.base.Function;
import jp.co.telvezo.optimallib.common.collect.Maps;

public class FileDistributionController {
	private static final String TAG = FileDistributionController.class.getSimpleName();

	/**
	 * Every wake-lock start and stop in this class passes this tag together with
	 * PARTIAL_WAKE_LOCK.
	 */
	private static final String WAKE_LOCK_TAG = FileDistributionController.class.getSimpleName();

	/**
	 * Key extractor for Maps.uniqueIndex in apply(), so stored and incoming policies are matched
	 * by identifier.
	 */
	private static final Function<DistributionPolicyEntity, String> FUNCTION_GET_ENTITY_INDEX = new Function<DistributionPolicyEntity, String>() {
		@Override
		public String apply(final DistributionPolicyEntity entity) {
			return entity.getIdentifier();
		}
	};

	/**
	 * Static and reassigned by every constructor, so all instances use the scheduler obtained in
	 * the most recent construction.
	 */
	private static FileDistributionScheduler sScheduler;
	/**
	 * Zero-length array used only as a monitor; being static, it serializes listener callbacks and
	 * apply() across all controller instances.
	 */
	private static final Object[] sScheduleLocker = new Object[0];

	/**
	 * Runs the execute step for a cached file from onExecute and reports back through mListener.
	 */
	private final CachedFileTask mCachedTask;

	/**
	 * Joins downloaded parts in onMerging; apply() cancels it before changing policies and
	 * initializes it again afterwards.
	 */
	private final MergingFileTask mMergingTask;

	/**
	 * Passed to the scheduler and to both tasks. Every callback holds sScheduleLocker, and most
	 * first drop the event when checkPolicyEntity reports that the stored policy now has another
	 * UUID.
	 */
	private FileDistributionScheduler.PolicyEventListener mListener = new FileDistributionScheduler.PolicyEventListener() {

		// Returns true when the stored policy has a different UUID, i.e. the event belongs to a replaced policy
		private boolean checkPolicyEntity(DistributionPolicyEntity entity) {
			// A null entity or a policy with no stored row yields false, so the event is
			// processed. Example: stored UUID "b", event UUID "a" gives true and the event is
			// ignored.
			if (entity != null) {
				DistributionPolicyEntity originalEntity = DistributionPolicyTable.getByPolicyId
						(mContext, entity.getIdentifier());
				if (originalEntity != null) {
					if (!TextUtils.equals(entity.getUuid(), originalEntity.getUuid())) {
						return true;
					}
				}
			}
			return false;
		}

		@Override
public void onWaiting(DistributionPolicyEntity entity) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onWaiting()");
				// The state is written to the table and then to the entity; the entity must be
				// updated before logging because the log helper reads entity.getState().
				DistributionPolicyTable.updateState(mContext, entity.getIdentifier(), ScheduleStateEntity.WAITING);
				entity.setState(ScheduleStateEntity.WAITING);
				createDistributionPolicyLogSimple(entity);
				sendFileDistributionStatusChanged();
			}
		}

		@Override
public void onStartedDownload(DistributionPolicyEntity entity, File file) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onStartedDownload()");
				// A repeated start for a policy already DOWNLOADING returns here, so no duplicate
				// log row or broadcast is produced.
				if (ScheduleStateEntity.DOWNLOADING.equals(entity.getState())) {
					return;
				}
				String identifier = entity.getIdentifier();
				String cacheFilePath = file.getAbsolutePath();
				// Both the cache file path and the new state are persisted and mirrored on the
				// entity before the log is written from it.
				DistributionPolicyTable.updateCachePath(mContext, identifier, cacheFilePath);
				DistributionPolicyTable.updateState(mContext, identifier, ScheduleStateEntity.DOWNLOADING);
				entity.setCacheFilePath(cacheFilePath);
				entity.setState(ScheduleStateEntity.DOWNLOADING);
				createDistributionPolicyLogSimple(entity);
				sendFileDistributionStatusChanged();
			}
		}

		@Override
public void onInterrupted(DistributionPolicyEntity entity) {
			synchronized (sScheduleLocker) {
				// Only a policy that was DOWNLOADING is recorded as INTERRUPTING; for any other
				// state only the wake-lock check below runs.
				if (ScheduleStateEntity.DOWNLOADING.equals(entity.getState())) {
					final long time = System.currentTimeMillis();
					final AbstractDistributionScheduleEntity schedule = entity.getSchedule();
					// The expiry test comes before the UUID check; onExpiration performs its own
					// UUID check, so a replaced policy is still ignored there.
					if (schedule != null && schedule.isExpired(time)) {
						onExpiration(entity);
						return;
					}
					if (checkPolicyEntity(entity)) {
						return;
					}
					Log.d(TAG, "onInterrupted()");
					String identifier = entity.getIdentifier();
					// The retry count held by the entity is persisted together with the
					// INTERRUPTING state.
					DistributionPolicyTable.updateCurrentRetryCount(mContext, identifier, entity.getCurrentRetryCount());
					DistributionPolicyTable.updateState(mContext, identifier, ScheduleStateEntity.INTERRUPTING);
					entity.setState(ScheduleStateEntity.INTERRUPTING);
					createDistributionPolicyLogSimple(entity);
					sendFileDistributionStatusChanged();
				}
				// Rechecks the policies that have not started downloading; when checkSchedule
				// returns false nothing keeps the device awake any longer, so the wake lock is
				// released.
				if (!sScheduler.checkSchedule(DistributionPolicyTable.getBeforeDownloadingPolicies(mContext), false)) {
					WakeLocks.stopWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
				}
			}
		}

		@Override
public void onSuspended(DistributionPolicyEntity entity) {
			synchronized (sScheduleLocker) {
				Log.d(TAG, "onSuspended()");
				// Suspension is recorded exactly like an interruption; re-entering sScheduleLocker
				// inside onInterrupted works because Java monitors are reentrant.
				onInterrupted(entity);
			}
		}

		@Override
public void onExpiration(DistributionPolicyEntity entity) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onExpiration()");
				// Expiry is final for this run, so after logging it the same wake-lock release
				// check as onInterrupted follows.
				DistributionPolicyTable.updateState(mContext, entity.getIdentifier(), ScheduleStateEntity.EXPIRATION);
				entity.setState(ScheduleStateEntity.EXPIRATION);
				createDistributionPolicyLogSimple(entity);
				sendFileDistributionStatusChanged();
				if (!sScheduler.checkSchedule(DistributionPolicyTable.getBeforeDownloadingPolicies(mContext), false)) {
					WakeLocks.stopWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
				}
			}
		}

		@Override
public void onMerging(DistributionPolicyEntity entity, PolicyFileParts partFiles) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onMerging()");
				// No state changes here; the merging task reports the result later through this
				// listener, for example onCached or onError.
				mMergingTask.execute(entity, partFiles);
			}
		}

		@Override
public void onCached(DistributionPolicyEntity entity, File file) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onCached()");
				String identifier = entity.getIdentifier();
				String cacheFilePath = file.getAbsolutePath();
				// Stores the finished file's path, replacing the path saved by onStartedDownload,
				// and marks the policy CACHED.
				DistributionPolicyTable.updateCachePath(mContext, identifier, cacheFilePath);
				DistributionPolicyTable.updateState(mContext, identifier, ScheduleStateEntity.CACHED);
				entity.setCacheFilePath(cacheFilePath);
				entity.setState(ScheduleStateEntity.CACHED);
				createDistributionPolicyLogSimple(entity);
				sendFileDistributionStatusChanged();
				// A cached policy no longer needs the download to stay awake, so the release check
				// runs again.
				if (!sScheduler.checkSchedule(DistributionPolicyTable.getBeforeDownloadingPolicies(mContext), false)) {
					WakeLocks.stopWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
				}
			}
		}

		@Override
public void onExecute(DistributionPolicyEntity entity) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onExecute()");
				// Only CACHED or INSTALLING policies are executed from their cache file; events
				// for any other state are ignored.
				if (ScheduleStateEntity.CACHED.equals(entity.getState())
						|| ScheduleStateEntity.INSTALLING.equals(entity.getState())) {
					mCachedTask.execute(entity, new File(entity.getCacheFilePath()));
				}
			}
		}

		@Override
public void onSuccess(DistributionPolicyEntity entity) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onSuccess()");
				DistributionPolicyTable.updateState(mContext, entity.getIdentifier(), ScheduleStateEntity.SUCCESS);
				entity.setState(ScheduleStateEntity.SUCCESS);
				createDistributionPolicyLogSimple(entity);
				// The notification points at the saved target, not the cache, so the cache file
				// can be deleted right after it.
				showNotification(entity);
				FileUtils.delete(entity.getCacheFilePath());
				sendFileDistributionStatusChanged();
			}
		}

		@Override
public void onSkipped(DistributionPolicyEntity entity, SkipReasonEntity skipReason) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onSkipped()");
				// Unlike the other callbacks, the log row carries the skip reason and the entity's
				// state is set only after logging.
				DistributionPolicyTable.updateState(mContext, entity.getIdentifier(), ScheduleStateEntity.SKIP);
				createFileDistributionPolicyLogSkip(entity, skipReason);
				FileUtils.delete(entity.getCacheFilePath());
				entity.setState(ScheduleStateEntity.SKIP);
				sendFileDistributionStatusChanged();
			}
		}

		@Override
public void onError(DistributionPolicyEntity entity, ErrorReasonEntity errorReason) {
			synchronized (sScheduleLocker) {
				if (checkPolicyEntity(entity)) {
					return;
				}
				Log.d(TAG, "onError()");
				// The failure log receives the error reason; the cache file is removed and the
				// entity is marked ERROR afterwards.
				DistributionPolicyTable.updateState(mContext, entity.getIdentifier(), ScheduleStateEntity.ERROR);
				createFileDistributionPolicyLogFailed(entity, errorReason);
				FileUtils.delete(entity.getCacheFilePath());
				entity.setState(ScheduleStateEntity.ERROR);
				sendFileDistributionStatusChanged();
			}
		}

		private void showNotification(DistributionPolicyEntity policy) {
			// Nothing is shown unless the policy asks for a device notification.
			if (policy == null || !policy.isDeviceNotification()) {
				return;
			}
			Intent intent = null;
			String fileName = null;
			final AbstractFileContentEntity.ExecModeEntity execMode = policy.getExecMode();
			// FILE mode opens the saved file and ZIP mode opens the extraction directory; the
			// casts rely on the content type matching the exec mode. For other modes intent and
			// fileName stay null and the notification is still sent with them.
			if (AbstractFileContentEntity.ExecModeEntity.FILE.equals(execMode)) {
				FileContentEntity content = (FileContentEntity) policy.getFileContent();
				File targetFile = FileDistributionUtils.getNewFile(policy.getFileUrl(), content.getSavePath(), content.getInternalStorageEnabled());
				intent = Intents.getIntentMimeTypeView(mContext, targetFile);
				fileName = targetFile.getName();
			} else if (AbstractFileContentEntity.ExecModeEntity.ZIP.equals(execMode)) {
				ZipFileContentEntity content = (ZipFileContentEntity) policy.getFileContent();
				File targetFile = FileDistributionUtils.getZipExtractDir(policy.getFileUrl(), content.getSavePath(),
						content.getInternalStorageEnabled());
				intent = Intents.getIntentMimeTypeView(mContext, targetFile);
				fileName = targetFile.getName();
			}
			AgentNotifications.notifyFileDistribution(mContext, intent,
					execMode, policy.getIdentifier(), fileName);
		}
	};

	/**
	 * Action of the broadcast sent by sendFileDistributionStatusChanged after each state change.
	 */
	public static final String INTENT_ACTION_FILE_DISTRIBUTION_STATUS_CHANGED = "jp.co.telvezo.bizagent.FILE_DISTRIBUTION_STATUS_CHANGED";

	private final Context mContext;

	public FileDistributionController(final Context context) {
		// mListener is a field initializer, so it already exists when it is handed to the
		// scheduler and the tasks below.
		mContext = context;
		sScheduler = FileDistributionScheduler.getInstance(context, mListener);
		mCachedTask = new CachedFileTask(context, mListener);
		mMergingTask = new MergingFileTask(context, mListener);
	}

	public void setWifiProxy(final WifiProxySettingStatus.WifiProxy wifiProxy) {
		sScheduler.setWifiProxy(wifiProxy);
	}

	public void startSchedule() {
		// Stale states are repaired and unavailable policies removed before the scheduler sees the
		// list.
		resetDistributionState();
		WakeLocks.startWakeLock(mContext, PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
		final List<DistributionPolicyEntity> policies = DistributionPolicyTable.get(mContext, FileDistributionPolicyColumns.Consts.DistributionType.NONE, null);
		// The scheduler starts with the policies loaded here; checkSchedule is then called with
		// true, unlike every other call in this class, which passes false.
		sScheduler.start(policies);

		if (!sScheduler.checkSchedule(policies, true)) {
			WakeLocks.stopWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
		}
	}

	public void stopSchedule() {
		sScheduler.stop();
		// The wake lock is released unconditionally, whatever checkSchedule would report.
		WakeLocks.stopWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
	}

	private void resetDistributionState() {
		// Any policy stored as INSTALLING is put back to CACHED, a state that onExecute accepts,
		// so its cached file can be executed again.
		final List<DistributionPolicyEntity> installingPolicies = DistributionPolicyTable.getInstallingApks(mContext);
		if (installingPolicies != null) {
			for (final DistributionPolicyEntity policy : installingPolicies) {
				DistributionPolicyTable.updateState(mContext, policy.getIdentifier(), ScheduleStateEntity.CACHED);
			}
		}
		final List<DistributionPolicyEntity> policies = DistributionPolicyTable.get(mContext, FileDistributionPolicyColumns.Consts.DistributionType.NONE, null);
		for (final DistributionPolicyEntity policy : policies) {
			// Policies that report themselves unavailable are removed from the table before
			// scheduling starts.
			if (!policy.isAvailable()) {
				DistributionPolicyTable.deleteByPolicyId(mContext, policy.getIdentifier());
			}
		}
	}

	public boolean apply(final FileDistSettingCompat compat) {
		boolean result = true;
		try {
			// The scheduler is stopped and any pending merge cancelled before stored policies
			// change; the finally block restores both even if an exception is thrown.
			WakeLocks.startWakeLock(mContext, PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
			sScheduler.stop();
			mMergingTask.cancel();
			synchronized (sScheduleLocker) {
				if (compat.getType() == FileDistributionPolicyColumns.Consts.DistributionType.FILE_DIST) {
					// The congestion delay is saved only for FILE_DIST settings.
					result = saveCongestionDelay(compat.getCongestionDelay());
				}
				final List<FileDistPolicyCompat> compatPolicies = compat.getDistributionPolicy();
				if (compatPolicies != null) {
					// Two maps come from the same query: originalEntitiesMap stays intact for
					// lookups, while deleteEntitiesMap is pruned as incoming identifiers are seen,
					// leaving only policies absent from the setting.
					final Map<String, DistributionPolicyEntity> originalEntitiesMap = Maps.uniqueIndex(DistributionPolicyTable
							.get(mContext, compat.getType(), null), FUNCTION_GET_ENTITY_INDEX);
					final Map<String, DistributionPolicyEntity> deleteEntitiesMap = Maps.uniqueIndex(DistributionPolicyTable
							.get(mContext, compat.getType(), null), FUNCTION_GET_ENTITY_INDEX);
					final Map<String, DistributionPolicyEntity> createEntitiesMap = new LinkedHashMap<String, DistributionPolicyEntity>();
					final Map<String, DistributionPolicyEntity> modifyEntitiesMap = new LinkedHashMap<String, DistributionPolicyEntity>();
					// Example: stored {A, B}, incoming {B, C} gives delete A, modify B, create C,
					// processed in that order. A duplicate incoming identifier overwrites the
					// earlier entry in its map.
					for (final FileDistPolicyCompat compatPolicy : compatPolicies) {
						if (compatPolicy == null) {
							continue;
						}
						final DistributionPolicyEntity entity = new DistributionPolicyEntity(compatPolicy);
						final String identifier = entity.getIdentifier();
						final DistributionPolicyEntity originalEntity = originalEntitiesMap.get(identifier);
						if (originalEntity == null) {
							createEntitiesMap.put(identifier, entity);
						} else {
							modifyEntitiesMap.put(identifier, entity);
						}
						deleteEntitiesMap.remove(identifier);
					}
					for (final DistributionPolicyEntity entity : deleteEntitiesMap.values()) {
						// Using &= keeps processing after a failure while making the overall
						// result false.
						result &= deleteEntity(entity);
					}
					for (final DistributionPolicyEntity entity : modifyEntitiesMap.values()) {
						result &= modifyEntity(originalEntitiesMap.get(entity.getIdentifier()), entity);
					}
					for (final DistributionPolicyEntity entity : createEntitiesMap.values()) {
						result &= createEntity(entity);
					}
				} else {
					// No policies in the setting: delete every stored policy of this type
					final List<DistributionPolicyEntity> originalEntities = DistributionPolicyTable.get(mContext, compat.getType(), null);
					final Map<String, DistributionPolicyEntity> deleteEntitiesMap = Maps.uniqueIndex(originalEntities, FUNCTION_GET_ENTITY_INDEX);
					for (final DistributionPolicyEntity entity : deleteEntitiesMap.values()) {
						result &= deleteEntity(entity);
					}
				}
			}
		} finally {
			// Runs on every path, so the merging task and scheduler are always resumed and the
			// wake lock is released when checkSchedule returns false.
			mMergingTask.initialize();
			sScheduler.restart();
			if (!sScheduler.checkSchedule(DistributionPolicyTable.getBeforeDownloadingPolicies(mContext), false)) {
				WakeLocks.stopWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
			}
		}
		return result;
	}

	public void reloadScheduleState() {
		try {
			WakeLocks.startWakeLock(mContext, PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);

			// The reload runs under the wake lock, and the finally block decides whether to
			// release it.
			sScheduler.reloadPolicy();
		} finally {
			if (!sScheduler.checkSchedule(DistributionPolicyTable.getBeforeDownloadingPolicies(mContext), false)) {
				WakeLocks.stopWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
			}
		}
	}

	public static EventSequence getContentDistributionSettingLog(final Context context) {
		return FileDistributionSettingLogTable.getContentDistributionSettingLog(context);
	}

	public static EventSequence getFileDistributionServerSettingLog(final Context context) {
		return FileDistributionSettingLogTable.getFileDistributionServerSettingLog(context);
	}

	/**
	 * Returns null while hasUploadStateLog is true; this method and the two below are synchronized
	 * on the class, so reading, deleting and resetting log rows do not interleave.
	 */
	public synchronized static AgentProperty[] getFileDistributionPolicyLog(final Context context) {
		if (!FileDistributionPolicyLogTable.hasUploadStateLog(context)) {
			return FileDistributionPolicyLogTable.getFileDistributionPolicyLog(context);
		} else {
			return null;
		}
	}

	public synchronized static void deleteUploadedLog(final Context context) {
		FileDistributionPolicyLogTable.deleteUploadedLog(context);
	}

	public synchronized static void resetUploadState(final Context context) {
		FileDistributionPolicyLogTable.resetUploadState(context);
	}

	public void sendFileDistributionStatusChanged() {
		Intent intent = new Intent();
		// setPackage limits delivery of the broadcast to receivers in this application's package.
		intent.setPackage(OptimalAgentApplication.PACKAGE_NAME());
		intent.setAction(INTENT_ACTION_FILE_DISTRIBUTION_STATUS_CHANGED);
		mContext.sendBroadcast(intent);
	}

	private boolean createEntity(final DistributionPolicyEntity entity) {
		// A policy without an identifier is rejected before anything is written.
		if (entity.getIdentifier() == null) {
			return false;
		}
		// The log row and the scheduler update happen even if setValue returns false; only the
		// return value reflects the table write.
		boolean result = DistributionPolicyTable.setValue(mContext, entity);
		createDistributionPolicyLogSimple(entity);
		sScheduler.setPolicy(entity);
		return result;
	}

	private boolean modifyEntity(final DistributionPolicyEntity originalEntity, final DistributionPolicyEntity newEntity) {
		boolean result = false;
		// Missing entities yield false without touching the table.
		if (originalEntity == null || newEntity == null) {
			return result;
		}
		// Example: same redistribution date and same UUID carries over the cache and progress; a
		// different UUID on an unfinished policy logs the old one as failed; a newer date deletes
		// the cache and starts over.
		if (!isRedistributed(originalEntity.getRedistributedAt(), newEntity.getRedistributedAt())) {
			if (TextUtils.equals(originalEntity.getUuid(), newEntity.getUuid())) {
				// Same UUID: nothing to do once completed, otherwise carry over the progress
				if (originalEntity.isCompleted()) {
					return true;
				}
				newEntity.setCacheFilePath(originalEntity.getCacheFilePath());
				// INSTALLING is downgraded to CACHED, as in resetDistributionState, so execution
				// can run again.
				if (ScheduleStateEntity.INSTALLING.equals(originalEntity.getState())) {
					newEntity.setState(ScheduleStateEntity.CACHED);
				} else {
					newEntity.setState(originalEntity.getState());
				}
			} else {
				if (originalEntity.isCompleted()) {
					// Completed policy with a new UUID: only the log is written, the stored policy stays
					newEntity.setCacheFilePath(originalEntity.getCacheFilePath());
					newEntity.setState(originalEntity.getState());
					SkipReasonEntity skipReason = null;
					ErrorReasonEntity errorReason = null;
					final ScheduleStateEntity state = originalEntity.getState();
					final AbstractFileContentEntity.ExecModeEntity execMode = originalEntity.getExecMode();
					// Each case writes one log row using the new UUID but the original policy's
					// save paths and state, then returns without storing the row or telling the
					// scheduler. Any other state also returns true without a log row.
					switch (state) {
					case SKIP: {
						// The skip reason depends on the exec mode: APK policies get
						// INSTALL_UPDATE and all others get FILE_UPDATE.
						skipReason = AbstractFileContentEntity.ExecModeEntity.APK.equals(execMode) ? SkipReasonEntity.INSTALL_UPDATE : SkipReasonEntity.FILE_UPDATE;
						errorReason = ErrorReasonEntity.UNKNOWN;
						FileDistributionPolicyLogTable.createFileDistributionPolicyLog(mContext, newEntity.getType(),
								newEntity.getIdentifier(), newEntity.getUuid(), FileDistributionUtils.getSaveFolderPath(originalEntity),
								FileDistributionUtils.getSaveFileName(originalEntity), execMode, state, skipReason, errorReason);
						return true;
					}
					case ERROR: {
						skipReason = null;
						errorReason = ErrorReasonEntity.UNKNOWN;
						FileDistributionPolicyLogTable.createFileDistributionPolicyLog(mContext, newEntity.getType(),
								newEntity.getIdentifier(), newEntity.getUuid(), FileDistributionUtils.getSaveFolderPath(originalEntity),
								FileDistributionUtils.getSaveFileName(originalEntity), execMode, state, skipReason, errorReason);
						return true;
					}
					case SUCCESS: {
						skipReason = null;
						errorReason = null;
						FileDistributionPolicyLogTable.createFileDistributionPolicyLog(mContext, newEntity.getType(),
								newEntity.getIdentifier(), newEntity.getUuid(), FileDistributionUtils.getSaveFolderPath(originalEntity),
								FileDistributionUtils.getSaveFileName(originalEntity), execMode, state, skipReason, errorReason);
						return true;
					}
					}
					return true;
				} else {
					// Unfinished policy replaced by a new UUID: log the old one as failed
					createFileDistributionPolicyLogFailed(originalEntity, ErrorReasonEntity.UNKNOWN);
					// With an identical MD5 the cached data stays valid; otherwise the old cache
					// is deleted and the new entity is logged in its own state.
					if (TextUtils.equals(originalEntity.getFileMd5(), newEntity.getFileMd5())) {
						// Same file: keep the cached data
						newEntity.setCacheFilePath(originalEntity.getCacheFilePath());
						if (ScheduleStateEntity.INSTALLING.equals(originalEntity.getState())) {
							newEntity.setState(ScheduleStateEntity.CACHED);
						} else {
							newEntity.setState(originalEntity.getState());
						}
					} else {
						FileUtils.delete(originalEntity.getCacheFilePath());
						createDistributionPolicyLogSimple(newEntity);
					}
				}
			}
		} else {
			// Redistributed: drop the cached file and start over
			final AbstractDistributionScheduleEntity schedule = newEntity.getSchedule();
			// The old cache is always removed; EXPIRATION is kept only when the policy had expired
			// and the new schedule is already past, otherwise the incoming entity keeps its own
			// state.
			FileUtils.delete(originalEntity.getCacheFilePath());
			if (ScheduleStateEntity.EXPIRATION.equals(originalEntity.getState())
					&& schedule != null && schedule.isExpired(System.currentTimeMillis())) {
				newEntity.setState(ScheduleStateEntity.EXPIRATION);
			}
			createDistributionPolicyLogSimple(newEntity);
		}
		// Every path without an early return ends here, storing the new entity and handing it to
		// the scheduler.
		result = DistributionPolicyTable.setValue(mContext, newEntity);
		sScheduler.setPolicy(newEntity);
		return result;
	}

	private boolean deleteEntity(final DistributionPolicyEntity originalEntity) {
		final String identifier = originalEntity.getIdentifier();
		if (identifier == null) {
			return false;
		}
		// The row is removed first; the failure log is then written from the in-memory entity,
		// which still holds the path and state it needs.
		DistributionPolicyTable.deleteByPolicyId(mContext, identifier);
		// Finished policies (SKIP, ERROR, SUCCESS) leave no extra log; any other state is logged
		// as failed with UNKNOWN.
		switch (originalEntity.getState()) {
		case SKIP:
		case ERROR:
		case SUCCESS: {
			break;
		}
		default: {
			createFileDistributionPolicyLogFailed(originalEntity, ErrorReasonEntity.UNKNOWN);
			break;
		}
		}
		sScheduler.removePolicy(originalEntity);
		FileUtils.delete(originalEntity.getCacheFilePath());
		return true;
	}

	private boolean saveCongestionDelay(final Integer value) {
		// A null delay removes the preference instead of storing a value.
		if (value == null) {
			return AgentUtil.removePreferences(mContext, "content_distribution_congestion_delay");
		}
		// Writes only when the value changes, with -1 as the default when nothing is stored.
		// Example: stored 30 and incoming 30 returns true without writing; incoming 45 writes 45.
		if (!value.equals(AgentUtil.readPreferencesInt(mContext, "content_distribution_congestion_delay", -1))) {
			return AgentUtil.writePreferencesInt(mContext, "content_distribution_congestion_delay", value);
		}
		return true;
	}

	private boolean isRedistributed(final Date oldAt, final Date newAt) {
		// Example: new null gives false; old null and new set gives true; both set with different
		// milliseconds gives true.
		if (newAt == null) {
			return false;
		}
		if (oldAt == null) {
			return true;
		}
		if (oldAt.getTime() != newAt.getTime()) {
			return true;
		}
		return false;
	}

	private Uri createDistributionPolicyLogSimple(final DistributionPolicyEntity entity) {
		// No log row is written for INSTALLING, so callers get null in that case.
		if (ScheduleStateEntity.INSTALLING.equals(entity.getState())) {
			// No log is written while installing
			return null;
		}
		return FileDistributionPolicyLogTable.createFileDistributionPolicyLogSimple(mContext, entity.getType(), entity.getIdentifier(),
				entity.getUuid(), FileDistributionUtils.getSaveFolderPath(entity), FileDistributionUtils.getSaveFileName(entity),
				entity.getExecMode(), entity.getState());
	}

	private void createFileDistributionPolicyLogSkip(final DistributionPolicyEntity entity, final SkipReasonEntity skipReason) {
		// Unlike the simple log, the row carries the skip reason instead of the entity's state.
		FileDistributionPolicyLogTable.createFileDistributionPolicyLogSkip(mContext, entity.getType(), entity.getIdentifier(),
				entity.getUuid(), FileDistributionUtils.getSaveFolderPath(entity), FileDistributionUtils.getSaveFileName(entity),
				entity.getExecMode(), skipReason);
	}

	private void createFileDistributionPolicyLogFailed(final DistributionPolicyEntity entity, final ErrorReasonEntity errorReason) {
		// Writes a failure row with the given reason, using the entity's own UUID and save paths.
		FileDistributionPolicyLogTable.createFileDistributionPolicyLogFailed(mContext, entity.getType(), entity.getIdentifier(),
				entity.getUuid(), FileDistributionUtils.getSaveFolderPath(entity), FileDistributionUtils.getSaveFileName(entity),
				entity.getExecMode(), errorReason);
	}
}
