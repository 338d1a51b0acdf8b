/*
 * Base class for the agent's periodic tasks, each identified by the string from getKey(). All
 * instances share static state: one AgentPropertyStorage, a last-run time per key, optional
 * per-key polling intervals, a value cache and the last download result. A scheduler calls
 * periodicExecute, which subclasses route to periodicReceive or periodicPush. Both run execute
 * only when isExpired says the key's interval has passed, and both stamp the time first. Helpers
 * read and write properties in the shared storage, perform download, upload and log upload through
 * an AttachedPropertyApi, and record connection times in preferences.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.RootingDetectionController;
import jp.co.telvezo.bizagent.entity.DeviceLockLogTable;
import jp.co.telvezo.bizagent.entity.command.CommandSettingCommandQueueTable;
import jp.co.telvezo.bizagent.entity.command.DeviceLockCommandQueueTable;
import jp.co.telvezo.bizagent.entity.command.LocalLockPasswordResetCommandQueueTable;
import jp.co.telvezo.bizagent.entity.event.CommandSettingLogTable;
import jp.co.telvezo.bizagent.entity.event.LocalLockPasswordResetLogTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.AntivirusLogManager;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentLogProvider;
import jp.co.telvezo.bizagent.util.AgentPropertyRequests;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentPropertyStorage;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEvent;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEventProperty;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public abstract class Executive {

    private static final String TAG = "Executive";
    /**
     * Shared by every executive. initPropertyStorage and initPropertyStorageForDirectBoot replace
     * it with a fresh instance.
     */
    private static AgentPropertyStorage storage = new AgentPropertyStorage();
    /**
     * Key is getKey(); value is when that executive last started a periodic run. isExpired reads
     * it.
     */
    private static Map<String, Date> expirationMap = new HashMap<String, Date>();
    /**
     * Per-key overrides of the common polling interval, in seconds.
     */
    private static Map<String, Integer> pollingIntervalMap = new HashMap<String, Integer>();
    private static Map<String, Map<String, Object>> propertyValueCache = new HashMap<String, Map<String, Object>>();
    /**
     * Result of the most recent download by any executive, returned by getDownloadStatus.
     */
    private static AgentPropertyStorage.DownloadResult downloadStatus = AgentPropertyStorage.DownloadResult.NONE;

    public enum PreconditionResult {
        /**
         * 実行可能
         */
        READY,

        /**
         * 次回に持ち越し
         */
        NEED_SKIP,

        /**
         * リトライ
         */
        NEED_RETRY,
    }

    public Executive() {
    }

    public Executive(Context context) {
        this();
        // getContext reads ContextInitializer.getInstance() rather than an instance field.
        ContextInitializer.createInstance(context);
    }

    public static void initPropertyStorage(Context context, AgentSetting setting) {
        // A new storage instance drops whatever the previous one held before the settings are
        // applied.
        storage = new AgentPropertyStorage();
        updateAgentSettingCommon(context, setting);
    }

    public static void initPropertyStorageForDirectBoot(Context context, AgentSetting setting) {
        storage = new AgentPropertyStorage();
        updateAgentSettingCommonForDirectBoot(context, setting);
    }

    public static boolean asynchronousUpload(Context context, AgentProperty... propertys) {
        // True when AgentPropertyRequests.put returns non-null.
        return (new AgentPropertyRequests(context).put(propertys) != null);
    }

    /**
     * 全てのキャッシュを削除する
     */
    public static void clearAllCache() {
        AgentPropertyStorage.clearAllCache();
        // Emptying expirationMap makes isExpired true for every key, so each executive runs on its
        // next periodic call. The storage instance and downloadStatus are kept.
        expirationMap.clear();
        pollingIntervalMap.clear();
        propertyValueCache.clear();
    }

    public abstract void initialize();

    public abstract void periodicExecute();

    public abstract void execute();

    public abstract String getKey();

    public void cancel() {
    }

    public void shutdown() {
    }

    public void skipExecute() {
    }

    public PreconditionResult checkPrecondition(boolean checkInterval) {
        // デフォルトは実行可能
        return PreconditionResult.READY;
    }

    /**
     * 現在の同期処理で同期済みであるかを判断する
     *
     * @return 同期済みならtrue、未完了・失敗の場合はfalseが返る
     */
    public boolean isSynced() {
        // Base default; subclasses that track a sync result override it.
        return true;
    }

    /**
     * プロパティ値を定期的に受信するExecutiveはこのメソッドを使う。
     */
    protected void periodicReceive() {
        if (isExpired()) {
            String key = getKey();
            // The return value is not used.
            storage.isExistGetResult(key);
            // The time is stamped before execute, so the next interval counts from the start of
            // this run, including a run that throws.
            setExpiration();
            execute();
        }
    }

    /**
     * プロパティ値を定期的に送信するExecutiveはこのメソッドを使う。
     */
    protected void periodicPush() {
        if (isExpired()) {
            setExpiration();
            execute();
        }
    }

    /**
     * プロパティ値をダウンロードする。
     *
     * @param api WebApi
     * @return 対象のAgentPropertyをストレージに正しく同期出来た場合は<b>true</b><br>同期に失敗した場合は<b>false</b>
     */
    protected final boolean download(AttachedPropertyApi api) {
        Context context = getContext();
        // Taken before the download; lastConnectTime is taken after it.
        long lastTryTime = System.currentTimeMillis();
        downloadStatus = storage.download(context, api);
        long lastConnectTime = System.currentTimeMillis();
        // Only FAILURE_CONNECT counts as failure; every other DownloadResult is treated as
        // success.
        boolean result = downloadStatus != AgentPropertyStorage.DownloadResult.FAILURE_CONNECT;
        if (result) {
            updateConnectTimeBySuccess(context, lastConnectTime);
        } else {
            updateConnectTimeByFailure(context, lastTryTime, lastConnectTime);
        }

        return result;
    }

    protected final void updateConnectTimeBySuccess(Context context, long lastConnectTime) {
        Log.d(TAG, "updateConnectTimeBySuccess()");
        // On success both the last-try and last-success times get the finish time.
        AgentUtil.writePreferencesLong(context, "last_try_connect_time", lastConnectTime);
        AgentUtil.writePreferencesLong(context, "last_success_connect_time", lastConnectTime);
    }

    protected final void updateConnectTimeByFailure(Context context, long lastTryTime, long lastConnectTime) {
        Log.d(TAG, "updateConnectTimeByFailure()");
        AgentUtil.writePreferencesLong(context, "last_try_connect_time", lastConnectTime);

        // Overwritten only when the stored success time is later than this attempt's start.
        // Example: success 5000, try started 4000, finished 6000 gives a success time of 6000. A
        // success time of 3000 stays unchanged.
        long successLastTryTime = AgentUtil.readPreferencesLong(context, "last_success_connect_time", 0L);
        if (successLastTryTime > lastTryTime) {
            AgentUtil.writePreferencesLong(context, "last_success_connect_time", lastConnectTime);
        }
    }

    protected final void updateConnectTimeBySkip(Context context, long lastTryTime) {
        Log.d(TAG, "updateConnectTimeBySkip()");
        updateConnectTimeByFailure(context, lastTryTime, lastTryTime);
    }

    /**
     * プロパティ値をアップロードする。
     *
     * @param api WebApi
     * @return 対象のAgentPropertyをクラウドに正しく同期出来た場合は<b>true</b><br>同期に失敗した場合は<b>false</b>
     */
    protected final boolean upload(AttachedPropertyApi api) {
        // As with download, only FAILURE_CONNECT is a failure. Success clears the stored rooting
        // check result.
        boolean result = storage.upload(api) != AgentPropertyStorage.UploadResult.FAILURE_CONNECT;
        if (result) {
            RootingDetectionController.clearRootingCheckResut();
        }
        return result;
    }

    /**
     * Agentログをアップロードする。
     * <br>
     * 成功時はアップロード済みログと、それに対応するコマンドを削除する。<br>
     *
     * @param api WebApi
     * @param isDirectBootSystem DirectBoot中フラグ
     * @return アップロードに成功した場合は<b>true</b><br>同期に失敗した場合は<b>false</b>
     */
    protected final synchronized boolean agentLogUpload(AttachedPropertyApi api, boolean isDirectBootSystem) {
        // Synchronized on this executive, so two log uploads through the same instance do not
        // overlap.
        Context context = getContext();
        boolean result = storage.agentLogUpload(api) != AgentPropertyStorage.UploadResult.FAILURE_CONNECT;
        if (result) {
            if (!isDirectBootSystem) {
                // Command queue cleanup runs first and reads the upload-state entries of the log
                // tables. It is skipped during direct boot.
                deleteLogUploadedCommand(context);
            }

            deleteUploadedLog(context, isDirectBootSystem);
        } else {
            if (!isDirectBootSystem) {
                // On failure the upload state is reset: the regular log provider only outside
                // direct boot, the direct-boot provider always.
                AgentLogProvider.resetUploadState(context);
            }
            DirectBootAgentLogProvider.resetUploadState(context);
        }

        return result;
    }

    protected final synchronized boolean forceAgentLogUpload(AgentProperty... propertys) {
        Context context = getContext();
        // A null or empty argument returns false without sending a request.
        if (propertys != null && propertys.length > 0) {
            return asynchronousUpload(context, propertys);
        }

        return false;
    }

    private void deleteLogUploadedCommand(Context context) {
        // コマンドの削除対象
        List<DeviceLockEventProperty> deviceLockList = DeviceLockLogTable.getUploadStateProperties(context);
        if (deviceLockList != null) {
            for (DeviceLockEventProperty prop : deviceLockList) {
                DeviceLockCommandQueueTable.deleteByCommandId(context, prop.getIdentifier());
            }
        }

        List<LocalLockPasswordResetEventProperty> localLockList = LocalLockPasswordResetLogTable.getUploadStateProperties(context);
        if (null != localLockList) {
            for (LocalLockPasswordResetEventProperty prop : localLockList) {
                LocalLockPasswordResetCommandQueueTable.deleteByCommandId(context, prop.getIdentifier());
            }
        }

        List<CommandEventProperty> commandSettingEventProperties = CommandSettingLogTable.getUploadStateProperties(context);
        if (null != commandSettingEventProperties) {
            for (CommandEventProperty prop : commandSettingEventProperties) {
                final CommandEvent.CommandResult commandResult = prop.getCommandResult();
                // A command-setting log without a CommandResult has no identifier, so its queued
                // command is kept.
                if (null != commandResult) {
                    CommandSettingCommandQueueTable.deleteByCommandId(context, commandResult.getIdentifier());
                }
            }
        }
    }

    private void deleteUploadedLog(Context context, boolean isDirectBootSystem) {
        // ログの削除対象
        if (!isDirectBootSystem) {
            // Regular and antivirus logs are only deleted outside direct boot. Direct-boot logs
            // are deleted in both cases.
            AgentLogProvider.deleteAllUploadLog(context);
            AntivirusLogManager.removeFetchedThreatLogs(context);
        }

        DirectBootAgentLogProvider.deleteAllUploadLog(context);
    }

    /**
     * 一定時間以内にプロパティ値が更新されていたかを確認する。
     *
     * @return {@code true}：指定時間以上更新されていない<br>{@code false}：時間内に更新されている。
     */
    public final boolean isExpired() {
        Log.d("Executive", "isExpired");
        boolean expired = true;
        String key = getKey();
        // With no stamp yet the key counts as expired, so the first periodic call always runs.
        if (expirationMap.containsKey(key)) {
            Log.d("Executive", "expirationMap.containsKey : " + key);
            // The interval is in seconds and is multiplied by a long literal, so large values do
            // not overflow int. Example: a 300 s interval stamped at 1,000,000 ms expires after
            // 1,300,000 ms.
            expired = (System.currentTimeMillis() > expirationMap.get(getKey()).getTime() + (getPollingInterval() * 1000l));
        }
        return expired;
    }

    /**
     * このExecutiveがプロパティ値を更新した時刻を設定する。
     */
    public final void setExpiration() {
        expirationMap.put(getKey(), new Date(System.currentTimeMillis()));
    }

    /**
     * Contextを取得する
     *
     * @return Context
     */
    protected final Context getContext() {
        return ContextInitializer.getInstance();
    }

    /**
     * ストレージからこのExecutiveが管理するキーに該当するプロパティ値を取得する。<br>
     *
     * @return 存在しない場合は、<b>null</b>
     */
    protected final AgentProperty getProperty() {
        // Null when the storage holds nothing for this key.
        return storage.getProperty(getKey());
    }

    /**
     * ストレージからこのExecutiveが管理するキーに該当するプロパティ値を取得する。<br>
     * 存在しない場合や値が空の場合は<b>空のマップ</b>を返す。
     *
     * @return 存在しない場合は、<b>空のマップ</b>
     */
    protected final Map<String, Object> getPropertyValue() {
        AgentProperty property = storage.getProperty(getKey());
        if (property != null) {
            Map<String, Object> value = property.getValue();
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        // Callers cannot tell a missing property from an empty one here;
        // getPropertyValuePossibleNull keeps the two apart.
        return Collections.emptyMap();
    }

    /**
     * ストレージからこのExecutiveが管理するキーに該当するプロパティ値を取得する。<br>
     * プロパティが存在しない場合は<b>null</b>、値が空の場合は<b>空のマップ</b>を返す。
     *
     * @return 存在しない場合は、<b>null</b>or<b>空のマップ</b>
     */
    protected final Map<String, Object> getPropertyValuePossibleNull() {
        return getPropertyValuePossibleNull(getKey());
    }

    /**
     * ストレージから指定したキーに該当するプロパティ値を取得する。<br>
     * プロパティが存在しない場合は<b>null</b>、値が空の場合は<b>空のマップ</b>を返す。
     *
     * @return 存在しない場合は、<b>null</b>or<b>空のマップ</b>
     */
    protected final Map<String, Object> getPropertyValuePossibleNull(String key) {
        AgentProperty property = storage.getProperty(key);
        if (property != null) {
            Map<String, Object> value = property.getValue();
            if (value != null && !value.isEmpty()) {
                return value;
            }
            // A property that exists but has a null or empty value gives an empty map; only a
            // missing property gives null.
            return Collections.emptyMap();
        }
        return null;
    }

    /**
     * 引数のプロパティをこのExecutiveが管理するキーで保存する。<br>
     *
     * @param property 登録するプロパティ
     */
    protected final void putProperty(IDataMapper property) {
        if (property != null) {
            // A null property is ignored and nothing stored is changed.
            storage.putProperty(getKey(), property.toDataMap());
        }
    }

    /**
     * 引数のプロパティをこのExecutiveが管理するキーとオブジェクトIDで保存する。<br>
     *
     * @param property 登録するプロパティ
     * @param objectId オブジェクトID
     */
    protected final void putProperty(IDataMapper property, String objectId) {
        if (property != null) {
            storage.putProperty(getKey(), property.toDataMap(), objectId);
        }
    }

    protected final void putProperties(Map<String, IDataMapper> items, String key) {
        if (items != null) {
            // Each map key is passed as the storage key and the key argument goes in the objectId
            // position.
            for (String objectGuid : items.keySet()) {
                IDataMapper item = items.get(objectGuid);
                storage.putProperty(objectGuid, item.toDataMap(), key);
            }
        }
    }

    protected final void putLogProperty(EventSequence eventSequence) {
        if (eventSequence != null) {
            List<AgentProperty> propertyList = eventSequence.getAgentProperty();
            // The sequence's property list is handed over as a whole; a null sequence is ignored.
            storage.putLogProperties(propertyList);
        }
    }

    protected final void putLogProperty(AgentProperty... properties) {
        if (properties != null) {
            for (AgentProperty property : properties) {
                storage.putLogProperty(property);
            }
        }
    }


    protected final Map<String, Object> getPropertyValueCache(String objectId) {
        // Missing entries give an empty map, never null.
        if (propertyValueCache.containsKey(objectId)) {
            return propertyValueCache.get(objectId);
        } else {
            return Collections.emptyMap();
        }
    }

    protected final void putPropertyValueCache(Map<String, Object> property) {
        if (property != null) {
            // Stored under getKey(), replacing any earlier map for that key; null is ignored.
            propertyValueCache.put(getKey(), property);
        }
    }


    protected final AgentPropertyStorage.DownloadResult getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * このExecutiveが起動する間隔を取得する。<br>
     *
     * @return 起動する間隔（秒）
     */
    protected final int getPollingInterval() {
        String key = getKey();
        if (pollingIntervalMap.containsKey(key)) {
            return pollingIntervalMap.get(key);
        }

        // Without a per-key override, the common interval held by the storage is used.
        return storage.getPollingIntervalCommon();
    }

    /**
     * このExecutionが起動する間隔を設定する。<br>
     *
     * @param pollingInterval 起動する間隔（秒）
     */
    protected final void setPollingInterval(int pollingInterval) {
        pollingIntervalMap.put(getKey(), pollingInterval);
    }

    /**
     * エージェント全体で使用する設定の反映を行う。
     *
     * @param setting 設定内容
     */
    protected final static void updateAgentSettingCommon(Context context, AgentSetting setting) {
        // RPC先URL、CompanyGuid、AgentGuidは更新する
        if (setting != null) {
            String url = setting.getRpcUrl();
            // Each of the URL, company GUID and agent GUID goes to storage and preferences unless
            // it is exactly the empty string.
            if (!"".equals(url)) {
                storage.setUrlCommon(url);
                AgentUtil.writePreferencesString(context, "rpc_url", url);
            }
            String buid = setting.getCompanyGuid();
            if (!"".equals(buid)) {
                storage.setCompanyGuid(buid);
                AgentUtil.writePreferencesString(context, "company_guid", buid);
            }
            String auid = setting.getAgentGuid();
            if (!"".equals(auid)) {
                storage.setAgentGuid(auid);
                AgentUtil.writePreferencesString(context, "agent_guid", auid);
            }

            Integer pollingInterval = 0;
            pollingInterval = setting.getPollingInterval();
            // A missing interval is treated as 0. Only positive values replace the common default,
            // so 0 or -5 keeps the previous interval.
            if (pollingInterval == null)
                pollingInterval = 0;
            if (pollingInterval > 0) {
                storage.setPollingIntervalCommon(pollingInterval);
                AgentUtil.writePreferencesInt(context, "default_polling_interval", pollingInterval);
            }

            Map<String, Object> prefs = new HashMap<String, Object>();

            String agentPassword = setting.getAgentPassword();
            // An empty value removes the preference directly, while a non-empty value is sent in
            // the batch intent below.
            if (!TextUtils.isEmpty(agentPassword)) {
                prefs.put("agent_password", agentPassword);
            } else {
                AgentUtil.removePreferences(context, "agent_password");
            }

            String unlockCode = setting.getUnlockCode();
            if (!TextUtils.isEmpty(unlockCode)) {
                prefs.put("unlock_code", unlockCode);
            } else {
                AgentUtil.removePreferences(context, "unlock_code");
            }

           // The portal flag is always added, so the intent is sent on every call with a non-null
           // setting.
           prefs.put("portal_enabled", setting.isPortalEnabled());

            if (!prefs.isEmpty()) {
                AgentUtil.sendWriteSharedPreferencesIntent(context, prefs);
            }
        }
    }

    /**
     * エージェント全体で使用する設定の反映を行う。 (DirectBoot用)
     *
     * @param setting 設定内容
     */
    protected final static void updateAgentSettingCommonForDirectBoot(Context context, AgentSetting setting) {
        // RPC先URL、CompanyGuid、AgentGuidは更新する
        if (setting != null) {
            // Same steps as updateAgentSettingCommon for the URL, GUIDs and interval. Password,
            // unlock code and portal preferences are not touched here.
            String url = setting.getRpcUrl();
            if (!"".equals(url)) {
                storage.setUrlCommon(url);
                AgentUtil.writePreferencesString(context, "rpc_url", url);
            }
            String buid = setting.getCompanyGuid();
            if (!"".equals(buid)) {
                storage.setCompanyGuid(buid);
                AgentUtil.writePreferencesString(context, "company_guid", buid);
            }
            String auid = setting.getAgentGuid();
            if (!"".equals(auid)) {
                storage.setAgentGuid(auid);
                AgentUtil.writePreferencesString(context, "agent_guid", auid);
            }

            Integer pollingInterval = 0;
            pollingInterval = setting.getPollingInterval();
            if (pollingInterval == null)
                pollingInterval = 0;
            if (pollingInterval > 0) {
                storage.setPollingIntervalCommon(pollingInterval);
                AgentUtil.writePreferencesInt(context, "default_polling_interval", pollingInterval);
            }
        }
    }
}
