/*
 * Builds and keeps the ordered list of Executive objects the agent works with, and wires some of
 * them as observers onto shared SequentialObservable instances. The first constructor chooses
 * between the full set built by create and a five-entry set built by createOnlyRemoteWipe. The
 * second constructor adopts a list supplied by the caller. create reads every observable from an
 * Observables holder, so that holder must be filled through its setters before construction. The
 * private add helper appends each executive and registers it on whichever observables follow it,
 * and the entries present depend on the Android API level and on configuration flags read during
 * construction.
 */
package jp.co.telvezo.bizagent.main;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.executive.AccountAuthRetryExecutive;
import jp.co.telvezo.bizagent.executive.AgentFeatureSettingExecutive;
import jp.co.telvezo.bizagent.executive.AgentLogUploadExecutive;
import jp.co.telvezo.bizagent.executive.AgentSettingExecutive;
import jp.co.telvezo.bizagent.executive.AgentStatusExecutive;
import jp.co.telvezo.bizagent.executive.AndroidDeviceStatusExecutive;
import jp.co.telvezo.bizagent.executive.ApplicationFilteringExecutive;
import jp.co.telvezo.bizagent.executive.ApplicationPermissionSettingExecutive;
import jp.co.telvezo.bizagent.executive.BatteryStatusExecutive;
import jp.co.telvezo.bizagent.executive.BluetoothSettingExecutive;
import jp.co.telvezo.bizagent.executive.BluetoothStatusExecutive;
import jp.co.telvezo.bizagent.executive.BookmarksExecutive;
import jp.co.telvezo.bizagent.executive.CacheClearExecutive;
import jp.co.telvezo.bizagent.executive.CallFilteringExecutive;
import jp.co.telvezo.bizagent.executive.CameraExecutive;
import jp.co.telvezo.bizagent.executive.CommandSettingExecutive;
import jp.co.telvezo.bizagent.executive.ContactsExecutive;
import jp.co.telvezo.bizagent.executive.DefaultRuntimePermissionSettingExecutive;
import jp.co.telvezo.bizagent.executive.DelegationScopesExecutive;
import jp.co.telvezo.bizagent.executive.DeviceLockExecutive;
import jp.co.telvezo.bizagent.executive.DeviceLockStatusExecutive;
import jp.co.telvezo.bizagent.executive.DeviceOwnerStatusExecutive;
import jp.co.telvezo.bizagent.executive.DownloadExecutive;
import jp.co.telvezo.bizagent.executive.EmmGuestApplicationExecutive;
import jp.co.telvezo.bizagent.executive.EncryptionSettingExecutive;
import jp.co.telvezo.bizagent.executive.EncryptionStatusExecutive;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.executive.FactoryResetProtectionStatusExecutive;
import jp.co.telvezo.bizagent.executive.GuestApplicationExecutive;
import jp.co.telvezo.bizagent.executive.HookChannelSettingExecutive;
import jp.co.telvezo.bizagent.executive.HookChannelStatusExecutive;
import jp.co.telvezo.bizagent.executive.InitializedExecutive;
import jp.co.telvezo.bizagent.executive.InstallFilteringExecutive;
import jp.co.telvezo.bizagent.executive.LocalLockPasswordResetSettingExecutive;
import jp.co.telvezo.bizagent.executive.LocalLockPasswordResetTokenSettingExecutive;
import jp.co.telvezo.bizagent.executive.LocalLockSettingExecutive;
import jp.co.telvezo.bizagent.executive.LocalLockStatusExecutive;
import jp.co.telvezo.bizagent.executive.LocationInformationSettingExecutive;
import jp.co.telvezo.bizagent.executive.LocationInformationStatusExecutive;
import jp.co.telvezo.bizagent.executive.LocationStatusExecutive;
import jp.co.telvezo.bizagent.executive.LoginAccountSendExecutive;
import jp.co.telvezo.bizagent.executive.MessageDeliverySettingExecutive;
import jp.co.telvezo.bizagent.executive.MessageDeliveryStatusExecutive;
import jp.co.telvezo.bizagent.executive.NetworkMapVisualStatusExecutive;
import jp.co.telvezo.bizagent.executive.NetworkStatusExecutive;
import jp.co.telvezo.bizagent.executive.NotifyBackgroundLocationAccessExecutive;
import jp.co.telvezo.bizagent.executive.PackageAccessBlackListExecutive;
import jp.co.telvezo.bizagent.executive.PackageDifferenceStatusExecutive;
import jp.co.telvezo.bizagent.executive.PackageStatusExecutive;
import jp.co.telvezo.bizagent.executive.PackageStatusSettingExecutive;
import jp.co.telvezo.bizagent.executive.PrivacyPolicyExecutive;
import jp.co.telvezo.bizagent.executive.RootingDetectionSettingExecutive;
import jp.co.telvezo.bizagent.executive.RootingDetectionStatusExecutive;
import jp.co.telvezo.bizagent.executive.SdCardDriveExecutive;
import jp.co.telvezo.bizagent.executive.SecureSettingSettingExecutive;
import jp.co.telvezo.bizagent.executive.SmartBackupExecutive;
import jp.co.telvezo.bizagent.executive.SystemUpdatePolicyExecutive;
import jp.co.telvezo.bizagent.executive.TimeSyncSettingExecutive;
import jp.co.telvezo.bizagent.executive.UploadExecutive;
import jp.co.telvezo.bizagent.executive.VirusBusterSettingExecutive;
import jp.co.telvezo.bizagent.executive.VirusBusterSetupSettingExecutive;
import jp.co.telvezo.bizagent.executive.VirusBusterStatusExecutive;
import jp.co.telvezo.bizagent.executive.VpnAlwaysOnExecutive;
import jp.co.telvezo.bizagent.executive.VpnStatusExecutive;
import jp.co.telvezo.bizagent.executive.WebBrowsingHistorySettingExecutive;
import jp.co.telvezo.bizagent.executive.WebFilteringExecutive;
import jp.co.telvezo.bizagent.executive.WifiFilteringExecutive;
import jp.co.telvezo.bizagent.executive.WifiSettingExecutive;
import jp.co.telvezo.bizagent.executive.WipeExecutive;
import jp.co.telvezo.bizagent.executive.event.ApplicationFilteringEventExecutive;
import jp.co.telvezo.bizagent.executive.event.ApplicationPermissionEventExecutive;
import jp.co.telvezo.bizagent.executive.event.BluetoothEventExecutive;
import jp.co.telvezo.bizagent.executive.event.BookmarksEventExecutive;
import jp.co.telvezo.bizagent.executive.event.CacheClearEventExecutive;
import jp.co.telvezo.bizagent.executive.event.CallFilteringEventExecutive;
import jp.co.telvezo.bizagent.executive.event.CameraEventExecutive;
import jp.co.telvezo.bizagent.executive.event.CommandEventExecutive;
import jp.co.telvezo.bizagent.executive.event.ContactsEventExecutive;
import jp.co.telvezo.bizagent.executive.event.DefaultRuntimePermissionEventExecutive;
import jp.co.telvezo.bizagent.executive.event.DeviceLockEventExecutive;
import jp.co.telvezo.bizagent.executive.event.EncryptionEventExecutive;
import jp.co.telvezo.bizagent.executive.event.IndividualAgentEventExecutive;
import jp.co.telvezo.bizagent.executive.event.LocalLockEventExecutive;
import jp.co.telvezo.bizagent.executive.event.LocalLockPasswordResetEventExecutive;
import jp.co.telvezo.bizagent.executive.event.LocalLockPasswordResetTokenEventExecutive;
import jp.co.telvezo.bizagent.executive.event.LocationInformationEventExecutive;
import jp.co.telvezo.bizagent.executive.event.PackageAccessBlackListEventExecutive;
import jp.co.telvezo.bizagent.executive.event.SdcardDriveEventExecutive;
import jp.co.telvezo.bizagent.executive.event.SecureSettingSettingEventExecutive;
import jp.co.telvezo.bizagent.executive.event.SmartBackupEventExecutive;
import jp.co.telvezo.bizagent.executive.event.SystemUpdatePolicyEventExecutive;
import jp.co.telvezo.bizagent.executive.event.TransferOwnershipEventExecutive;
import jp.co.telvezo.bizagent.executive.event.VirusBusterEventExecutive;
import jp.co.telvezo.bizagent.executive.event.VpnAlwaysOnEventExecutive;
import jp.co.telvezo.bizagent.executive.event.WebBrowsingHistoryEventExecutive;
import jp.co.telvezo.bizagent.executive.event.WebFilteringEventExecutive;
import jp.co.telvezo.bizagent.executive.event.WifiEventExecutive;
import jp.co.telvezo.bizagent.executive.event.WifiFilteringEventExecutive;
import jp.co.telvezo.bizagent.executive.event.WipeEventExecutive;
import jp.co.telvezo.bizagent.executive.event.advancedCert.PreGrantCertEventExecutive;
import jp.co.telvezo.bizagent.executive.event.advancedCert.RemoveCaCertEventExecutive;
import jp.co.telvezo.bizagent.executive.event.advancedCert.RemoveClientCertEventExecutive;
import jp.co.telvezo.bizagent.executive.event.advancedCert.SilentGrantCertEventExecutive;
import jp.co.telvezo.bizagent.executive.event.cert.CaCertificateEventExecutive;
import jp.co.telvezo.bizagent.executive.event.cert.ClientCertificateEventExecutive;
import jp.co.telvezo.bizagent.executive.event.delegation.DelegationScopesEventExecutive;
import jp.co.telvezo.bizagent.executive.event.emm.AndroidDoSecurityEventExecutive;
import jp.co.telvezo.bizagent.executive.event.emm.EmmDeviceEventExecutive;
import jp.co.telvezo.bizagent.executive.event.factoryresetprotection.FactoryResetProtectionEventExecutive;
import jp.co.telvezo.bizagent.executive.event.filedist.FileDistributionPolicyEventExecutive;
import jp.co.telvezo.bizagent.executive.event.filedist.FileDistributionSettingEventExecutive;
import jp.co.telvezo.bizagent.executive.event.filedist.external.FileDistributionServerSettingEventExecutive;
import jp.co.telvezo.bizagent.executive.event.migration.SwitchingEventExecutive;
import jp.co.telvezo.bizagent.executive.event.scope.DeviceActionLogEventExecutive;
import jp.co.telvezo.bizagent.executive.event.zone.ZoneManagementEventExecutive;
import jp.co.telvezo.bizagent.executive.setting.advancedCert.GrantCertExecutive;
import jp.co.telvezo.bizagent.executive.setting.cert.CaCertificateSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.cert.ClientCertificateSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.emm.AndroidDoSecuritySettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.emm.EmmAppManagerSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.emm.EmmUserSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.factoryresetprotection.FactoryResetProtectionExecutive;
import jp.co.telvezo.bizagent.executive.setting.filedist.FileDistributionExecutive;
import jp.co.telvezo.bizagent.executive.setting.filedist.FileDistributionServerSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.filedist.FileDistributionSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.mam.BizAppClientSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.mam.MamSdkSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.scope.DeviceActionLogSettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.zone.ZoneManagementPolicySettingExecutive;
import jp.co.telvezo.bizagent.executive.setting.zone.ZoneManagementSettingExecutive;
import jp.co.telvezo.bizagent.executive.status.zone.ZoneManagementStatusExecutive;
import jp.co.telvezo.bizagent.observer.ContentDistributionObservable;
import jp.co.telvezo.bizagent.observer.DeviceAdminStateObservable;
import jp.co.telvezo.bizagent.observer.ForceLogUploadObservable;
import jp.co.telvezo.bizagent.observer.GuestApplicationSyncObservable;
import jp.co.telvezo.bizagent.observer.VirusBusterObservable;
import jp.co.telvezo.bizagent.observer.cert.InstallCertStateObservable;
import jp.co.telvezo.bizagent.observer.emm.InitializeStateObservable;
import jp.co.telvezo.bizagent.observer.remotewipe.RemoteWipeObservable;
import jp.co.telvezo.bizagent.observer.zone.PolicyObservable;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.propertyapi.AttachedPropertyPushApi;
import jp.co.telvezo.optimallib.android.wifi.WifiStateObservable;
import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

/**
 * Within this class the list is filled once by a constructor and afterwards is only emptied by
 * clear. Nothing here adds or removes single entries, and clear and getAll both synchronize on
 * mListLock.
 */
public class Executives {

    /**
     * {@link Executive} のリスト
     *
     * <p>
     *     <b>注: 排他制御について</b>
     *     <br>
     *     本リストに対して、アクセスする場合は{@link Executives#mListLock}に対して
     *     同期をとることで排他制御を実現している。
     *     但し、<b>リストに紐づく各インスタンスに対する排他制御は行われていない</b>。
     * </p>
     *
     */
    public List<Executive> mExecutiveList = null;

    /**
     * {@link Executives#mExecutiveList}に対する同期をとるためのロックオブジェクト
     */
    private final Object[] mListLock = new Object[0];

    /**
     * With isPartialExecutive true, attachedPropertyPushApi and observables are never read, so
     * either may be null in that mode. With it false, observables is dereferenced by create. Each
     * observable that create hands to add must already be set, because add calls add on every
     * element it receives.
     */
    public Executives(Context context, Handler bluetoothAnswerHandler, AttachedPropertyPushApi attachedPropertyPushApi, Observables observables, boolean isPartialExecutive){
        if(isPartialExecutive){
            // Partial mode yields exactly five executives, and none of them is registered on any
            // observable.
            mExecutiveList = createOnlyRemoteWipe(context, bluetoothAnswerHandler);
        }else{
            // Full mode keeps the order produced by create unchanged, so the order of the add
            // calls there is the order getAll exposes.
            mExecutiveList = create(context, bluetoothAnswerHandler, attachedPropertyPushApi,observables);
        }
    }

    /**
     * 新規生成をせず外部リストを受け取る場合
     *
     * @param executives 利用する{@link Executive}のリスト
     */
    public Executives(List<Executive> executives){
        // Stores the given list object itself, not a copy. clear therefore empties the caller's
        // list too, and changes the caller makes later show through getAll. A null list makes
        // clear throw a NullPointerException.
        mExecutiveList = executives;
    }

    /**
     * リストの全てのExecutiveをクリアする
     */
    public void clear(){
        // Only empties the list. Executives that add registered as observers stay registered on
        // their observables, because nothing in this class removes them.
        synchronized (mListLock){
            mExecutiveList.clear();
        }
    }
    /**
     * 全ての{@link Executive}のリストを返却する。<br/>
     *
     * @return 全ての{@link Executive}のリスト
     */
    public List<Executive> getAll(){
        // Hands back the same list object held in mExecutiveList, not a snapshot. A later clear
        // empties the list the caller already received.
        synchronized (mListLock){
            return mExecutiveList;
        }
    }

    /**
     * 全ての{@link Executive}のインスタンスを生成する。<br/>
     */
    private List<Executive> create(Context customApplication, Handler bluetoothAnswerHandler, AttachedPropertyPushApi attachedPropertyPushApi, Observables observables){
        // The order of the add calls below is the order of the returned list. It runs:
        // connection-time settings, settings and policy application, status executives,
        // permissions, log upload, account steps, event executives, and finally
        // InitializedExecutive.
        List<Executive> executives = new ArrayList<>();

        // 接続時の設定系
        add(executives, new NotifyBackgroundLocationAccessExecutive(customApplication));
        // DownloadExecutive sits ahead of every setting executive here, and it is also the first
        // entry in createOnlyRemoteWipe.
        add(executives, new DownloadExecutive(customApplication));
        add(executives, new TimeSyncSettingExecutive(customApplication));
        add(executives, new AgentSettingExecutive(customApplication));
        add(executives, new AgentFeatureSettingExecutive(customApplication));
        add(executives, new ZoneManagementPolicySettingExecutive(customApplication));
        // ZoneManagementSettingExecutive receives PolicyObservable through its constructor rather
        // than being registered on it. The executives further down that take getPolicyObservable()
        // as a trailing argument are the ones add registers as its observers.
        add(executives, new ZoneManagementSettingExecutive(customApplication, observables.getPolicyObservable()));
        add(executives, new HookChannelSettingExecutive(customApplication, attachedPropertyPushApi));
        // WipeExecutive likewise receives RemoteWipeObservable through its constructor.
        // FactoryResetProtectionExecutive, further down, is the executive that add registers on
        // that observable.
        add(executives, new WipeExecutive(customApplication, bluetoothAnswerHandler, observables.getRemoteWipeObservable()));

        // DeviceLockExecutive is registered on two observables, PolicyObservable first and then
        // InitializeStateObservable. add casts the executive to Observer, so this class, and every
        // executive given a trailing observable, must implement that interface.
        add(executives, new DeviceLockExecutive(customApplication),
                observables.getPolicyObservable(), observables.getInitializeObservable());
        // LocalLockSettingExecutive is the only other executive registered on
        // InitializeStateObservable in this method.
        add(executives, new LocalLockSettingExecutive(customApplication),
                observables.getInitializeObservable());

        // This token setting executive is version-gated, while
        // LocalLockPasswordResetSettingExecutive on the next line is added on every version.
        if (BuildInfomation.isSupportedOreoApi()) {
            add(executives, new LocalLockPasswordResetTokenSettingExecutive(customApplication));
        }
        add(executives, new LocalLockPasswordResetSettingExecutive(customApplication));
        add(executives, new PackageAccessBlackListExecutive(customApplication));
        add(executives, new FileDistributionSettingExecutive(customApplication));
        add(executives, new FileDistributionServerSettingExecutive(customApplication));
        // FileDistributionExecutive observes both the Wi-Fi state and
        // ContentDistributionObservable. It is the only observer this method registers on the
        // latter.
        add(executives, new FileDistributionExecutive(customApplication),
                observables.getWifiObservable(), observables.getContentDistributionObservable());

        add(executives, new CaCertificateSettingExecutive(customApplication));
        // InstallCertStateObservable reaches the client certificate setting through its
        // constructor. GrantCertExecutive, two lines down, is the executive registered as an
        // observer of it.
        add(executives, new ClientCertificateSettingExecutive(customApplication, observables.getInstallCertStateObservable()));

        // Build.VERSION_CODES.M is API 23. Below that level GrantCertExecutive is absent, and
        // nothing in this method registers on InstallCertStateObservable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            add(executives, new GrantCertExecutive(customApplication), observables.getInstallCertStateObservable());
        }

        // 設定 & ポリシー適用系
        add(executives, new ContactsExecutive(customApplication));
        // Counted over the whole of create, ten executives register on PolicyObservable
        // unconditionally, and CallFilteringExecutive registers only when call redirection is
        // requested. Each is added to the observable in the order of these calls.
        add(executives, new WifiFilteringExecutive(customApplication),
                observables.getPolicyObservable());
        add(executives, new WifiSettingExecutive(customApplication));
        add(executives, new SdCardDriveExecutive(customApplication),
                observables.getPolicyObservable());
        add(executives, new CameraExecutive(customApplication),
                observables.getPolicyObservable());
        // WebFilteringExecutive and BookmarksExecutive are registered on the
        // GuestApplicationSyncObservable in every configuration. EmmGuestApplicationExecutive, or
        // GuestApplicationExecutive when isEmmApp() is false, is handed that observable.
        add(executives, new WebFilteringExecutive(customApplication),
                observables.getPolicyObservable(), observables.getGuestApplicationSyncObservable());
        add(executives, new BookmarksExecutive(customApplication),
                observables.getGuestApplicationSyncObservable());
        add(executives, new ApplicationFilteringExecutive(customApplication), observables.getPolicyObservable());
        add(executives, new InstallFilteringExecutive(customApplication));
        add(executives, new AndroidDoSecuritySettingExecutive(customApplication));
        // The same AgentUtil.isRequestingCallRedirection test guards CallFilteringEventExecutive
        // among the events. The setting executive and its event executive are therefore present
        // together whenever the test gives the same answer both times.
        if(AgentUtil.isRequestingCallRedirection(customApplication)){
            add(executives, new CallFilteringExecutive(customApplication), observables.getPolicyObservable());
        }
        add(executives, new DeviceActionLogSettingExecutive(customApplication));
        add(executives, new SystemUpdatePolicyExecutive(customApplication));

        // AndroidのVersionAPI24(Nougat)以降のみ実行されるExecutive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 is also the gate for VpnStatusExecutive and VpnAlwaysOnEventExecutive, so all
            // three VPN executives appear or are left out together.
            add(executives, new VpnAlwaysOnExecutive(customApplication));
        }
        // AndroidのVersionAPI28(Pie)以降のみ実行されるExecutive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Paired with CacheClearEventExecutive, which has the same API 28 gate in the event
            // block.
            add(executives, new CacheClearExecutive(customApplication));
        }
        // AndroidのVersionAPI26(Oreo)以降のみ実行されるExecutive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            add(executives, new DelegationScopesExecutive(customApplication));
        }
        // This is the only executive registered on RemoteWipeObservable. In partial mode
        // WipeExecutive gets null for that observable, and nothing is registered on it.
        add(executives, new FactoryResetProtectionExecutive(customApplication), observables.getRemoteWipeObservable());

        // getConfigulations is called again for each flag test. isEmmApp is tested three times in
        // create, selecting EmmAppManagerSettingExecutive and EmmGuestApplicationExecutive here,
        // EmmUserSettingExecutive after the status executives, and EmmDeviceEventExecutive among
        // the events.
        if (CustomConfigurations.getConfigulations(customApplication).isEmmApp()){
            add(executives, new EmmAppManagerSettingExecutive(customApplication));
            // Both branches add exactly one guest-application executive. Each branch passes it
            // GuestApplicationSyncObservable through the constructor and registers it on the Wi-Fi
            // observable.
            add(executives, new EmmGuestApplicationExecutive(customApplication, observables.getGuestApplicationSyncObservable()),
                    observables.getWifiObservable());
        } else {
            // The Virus Buster setup (TMMS package, licence, key) comes with the EMM app manager
            // setting above; otherwise from its own property, before the setting that reads it.
            add(executives, new VirusBusterSetupSettingExecutive(customApplication));
            // The guest applications of the AppManagerSetting downloaded in non-EMM builds.
            add(executives, new GuestApplicationExecutive(customApplication, observables.getGuestApplicationSyncObservable()),
                    observables.getWifiObservable());
        }
        // VirusBusterSettingExecutive comes after both branches, so it always follows the setup
        // executive in a non-EMM list. It is the third Wi-Fi observer, alongside
        // FileDistributionExecutive and the guest-application executive.
        add(executives, new VirusBusterSettingExecutive(customApplication), observables.getWifiObservable());
        add(executives, new SmartBackupExecutive(customApplication));
        add(executives, new EncryptionSettingExecutive(customApplication));
        // The same bluetoothAnswerHandler is shared by six executives in create: WipeExecutive,
        // this one, RootingDetectionSettingExecutive, WebBrowsingHistorySettingExecutive,
        // BluetoothStatusExecutive and BluetoothEventExecutive.
        add(executives, new BluetoothSettingExecutive(customApplication, bluetoothAnswerHandler), observables.getPolicyObservable());
        add(executives, new RootingDetectionSettingExecutive(customApplication, bluetoothAnswerHandler));
        add(executives, new WebBrowsingHistorySettingExecutive(customApplication, bluetoothAnswerHandler), observables.getPolicyObservable());
        add(executives, new MessageDeliverySettingExecutive(customApplication));
        add(executives, new PackageStatusSettingExecutive(customApplication));
        add(executives, new LocationInformationSettingExecutive(customApplication), observables.getPolicyObservable());

        // 有効な場合は強制プライバシーポリシー設定を実行する
        if(CustomConfigurations.getConfigulations(customApplication).isRequiredForcePrivacyPolicy()) {
            // Left out whenever isRequiredForcePrivacyPolicy returns false. No other privacy
            // policy executive appears in either list.
            add(executives, new PrivacyPolicyExecutive(customApplication));
        }

        add(executives, new MamSdkSettingExecutive(customApplication));
        add(executives, new BizAppClientSettingExecutive(customApplication));
        add(executives, new SecureSettingSettingExecutive(customApplication), observables.getPolicyObservable());

        // Status系
        add(executives, new AgentStatusExecutive(customApplication), observables.getDeviceAdminObservable());
        add(executives, new HookChannelStatusExecutive(customApplication));
        add(executives, new AndroidDeviceStatusExecutive(customApplication));
        add(executives, new NetworkStatusExecutive(customApplication));
        add(executives, new NetworkMapVisualStatusExecutive(customApplication));
        add(executives, new BatteryStatusExecutive(customApplication));

        if(AgentUtil.isRequestingLocationPermission(customApplication, AgentUtil.PERMIT_LOCATION_ANY)){
            // The same permission test guards LocationInformationStatusExecutive below.
            // LocationInformationSettingExecutive and LocationInformationEventExecutive are added
            // regardless of it.
            add(executives, new LocationStatusExecutive(customApplication));
        }

        add(executives, new CommandSettingExecutive(customApplication));
        // VirusBusterStatusExecutive is the only observer registered on VirusBusterObservable.
        add(executives, new VirusBusterStatusExecutive(customApplication), observables.getVirusBusterObservable());
        add(executives, new PackageStatusExecutive(customApplication));
        add(executives, new PackageDifferenceStatusExecutive(customApplication));
        add(executives, new DeviceLockStatusExecutive(customApplication));
        add(executives, new LocalLockStatusExecutive(customApplication));
        add(executives, new EncryptionStatusExecutive(customApplication));
        add(executives, new BluetoothStatusExecutive(customApplication, bluetoothAnswerHandler));
        add(executives, new RootingDetectionStatusExecutive(customApplication));
        add(executives, new MessageDeliveryStatusExecutive(customApplication));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            add(executives, new VpnStatusExecutive(customApplication));
        }

        if(AgentUtil.isRequestingLocationPermission(customApplication, AgentUtil.PERMIT_LOCATION_ANY)){
            add(executives, new LocationInformationStatusExecutive(customApplication));
        }
        add(executives, new ZoneManagementStatusExecutive(customApplication));
        add(executives, new DeviceOwnerStatusExecutive(customApplication));
        add(executives, new FactoryResetProtectionStatusExecutive(customApplication));

        // In EMM builds the user setting executive comes after all the status executives and
        // before the runtime permission executives.
        if (CustomConfigurations.getConfigulations(customApplication).isEmmApp()){
            add(executives, new EmmUserSettingExecutive(customApplication));
        }

        // 権限設定
        add(executives, new DefaultRuntimePermissionSettingExecutive(customApplication));
        add(executives, new ApplicationPermissionSettingExecutive(customApplication));

        // ログ収集
        add(executives, new UploadExecutive(customApplication));

        //アカウント認証リトライ
        add(executives, new AccountAuthRetryExecutive(customApplication));

        //ログイン用アカウント送信
        add(executives, new LoginAccountSendExecutive(customApplication));

        /*
         * イベント
         */
        //リモートワイプ
        add(executives, new WipeEventExecutive(customApplication));
        //デバイスロック
        add(executives, new DeviceLockEventExecutive(customApplication));
        //ローカルロック
        add(executives, new LocalLockEventExecutive(customApplication));
        //ローカルロックパスワードリセットトークン
        add(executives, new LocalLockPasswordResetTokenEventExecutive(customApplication));
        //ローカルロックパスワードリセット
        add(executives, new LocalLockPasswordResetEventExecutive(customApplication));
        //WEBブラウジング履歴
        add(executives, new WebBrowsingHistoryEventExecutive(customApplication));
        //Bluetooth
        add(executives, new BluetoothEventExecutive(customApplication, bluetoothAnswerHandler));
        //データ持ち出し制御
        add(executives, new SdcardDriveEventExecutive(customApplication));
        //カメラ
        add(executives, new CameraEventExecutive(customApplication));
        //アプリフィルタリング
        add(executives, new ApplicationFilteringEventExecutive(customApplication));
        //WEBフィルタリング
        add(executives, new WebFilteringEventExecutive(customApplication));
        //WIFIフィルタリング
        add(executives, new WifiFilteringEventExecutive(customApplication));
        //暗号化設定
        add(executives, new EncryptionEventExecutive(customApplication));

        if(AgentUtil.isRequestingCallRedirection(customApplication)){
            //着信フィルタリング
            add(executives, new CallFilteringEventExecutive(customApplication));
        }
        //セキュア設定設定
        add(executives, new SecureSettingSettingEventExecutive(customApplication));
        //ウィルスバスター設定
        add(executives, new VirusBusterEventExecutive(customApplication));
        //ブックマーク
        add(executives, new BookmarksEventExecutive(customApplication));
        //Wifi
        add(executives, new WifiEventExecutive(customApplication));
        //連絡先
        add(executives, new ContactsEventExecutive(customApplication));
        //SMARTバックアップ設定
        add(executives, new SmartBackupEventExecutive(customApplication));
        //個別設定
        add(executives, new IndividualAgentEventExecutive(customApplication));
        //測位情報設定
        add(executives, new LocationInformationEventExecutive(customApplication));
        // ファイル配布設定
        add(executives, new FileDistributionSettingEventExecutive(customApplication));
        // ファイル配布対象サーバ設定
        add(executives, new FileDistributionServerSettingEventExecutive(customApplication));
        // ファイル配布ポリシー設定
        add(executives, new FileDistributionPolicyEventExecutive(customApplication));
        // 1. 旧CA証明書を削除
        add(executives, new RemoveCaCertEventExecutive(customApplication));
        //CA証明書配布
        add(executives, new CaCertificateEventExecutive(customApplication));
        // 2. 旧クライアント証明書を削除(全ユーザ)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Build.VERSION_CODES.N is API 24. Below it, step 2 is left out, and step 3 follows
            // directly after CA certificate distribution.
            add(executives, new RemoveClientCertEventExecutive(customApplication));
        }
        // 3. クライアント証明書配布
        add(executives, new ClientCertificateEventExecutive(customApplication));
        // 4. クライアント証明書登録
        //Android6以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 is the same gate used for GrantCertExecutive in the setting block.
            add(executives, new SilentGrantCertEventExecutive(customApplication));
        }
        // 5. クライアント許可付与(証明書選択⇒権限付与)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Build.VERSION_CODES.R is API 30. On API 23 to 29 step 4 is present without step 5,
            // and below API 23 neither is present.
            add(executives, new PreGrantCertEventExecutive(customApplication));
        }

        //EMM
        if (CustomConfigurations.getConfigulations(customApplication).isEmmApp()){
            add(executives, new EmmDeviceEventExecutive(customApplication));
        }

        //デフォルトランタイム許可
        add(executives, new DefaultRuntimePermissionEventExecutive(customApplication));

        // アプリ個別ランタイム許可設定
        add(executives, new ApplicationPermissionEventExecutive(customApplication));

        //管理者移管Executive
        add(executives, new TransferOwnershipEventExecutive(customApplication));

        //コマンドテーブル変更Executive
        add(executives, new CommandEventExecutive(customApplication));

        //ゾーン管理設定
        add(executives, new ZoneManagementEventExecutive(customApplication));

        //EMMセキュア設定
        add(executives, new AndroidDoSecurityEventExecutive(customApplication));

        //パッケージブラックリスト
        add(executives, new PackageAccessBlackListEventExecutive(customApplication));

        //操作ログ(デバイス)
        add(executives, new DeviceActionLogEventExecutive(customApplication));

        // SDスイッチイベント
        add(executives, new SwitchingEventExecutive(customApplication));

        // システムアップデートポリシー
        add(executives, new SystemUpdatePolicyEventExecutive(customApplication));

        // AndroidのVersionAPI24(Nougat)以降のみ実行されるExecutive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Always-on VPN
            add(executives, new VpnAlwaysOnEventExecutive(customApplication));
        }

        // AndroidのVersionAPI28(Pie)以降のみ実行されるExecutive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            add(executives, new CacheClearEventExecutive(customApplication));
        }

        //工場出荷リセット保護
        add(executives, new FactoryResetProtectionEventExecutive(customApplication));

        //委譲スコープManager
        add(executives, new DelegationScopesEventExecutive(customApplication));

        //AgentLog収集
        add(executives, new AgentLogUploadExecutive(customApplication),
                observables.getForceLogUploadObservable());

        //初期化状態リセットExecutive
        add(executives, new InitializedExecutive());

        // The ArrayList goes back to the constructor unwrapped, so getAll exposes a modifiable
        // list. AgentLogUploadExecutive, near the end, is the only observer of
        // ForceLogUploadObservable, and InitializedExecutive is always the last entry.
        return executives;
    }

    /**
     * リモートワイプのみ
     */
    private List<Executive> createOnlyRemoteWipe(Context customApplication, Handler bluetoothAnswerHandler) {
        // Unlike create, this method reads no configuration flag or API level and registers
        // nothing on an observable. Every device in partial mode therefore gets the same five
        // entries in the same order.
        List<Executive> executives = new ArrayList<>();

        // ダウンロード処理
        add(executives, new DownloadExecutive(customApplication));
        // 接続時の設定系
        add(executives, new AgentSettingExecutive(customApplication, true));

        // リモートワイプ
        add(executives, new WipeExecutive(customApplication, bluetoothAnswerHandler, null));

        // WipeEventExecutive follows WipeExecutive here as it does in create, where the two sit in
        // different blocks.
        add(executives, new WipeEventExecutive(customApplication));

        // ログ収集
        add(executives, new AgentLogUploadExecutive(customApplication,true));

        // The list is returned unwrapped, in the same way as in create.
        return executives;
    }

    /**
     * 指定のExecutiveをリストに追加する
     * 引数のObservableがnullでない場合に実行され、
     * ObserverとしてObservableに登録する
     * @param executiveList
     * @param executive
     * @param executives
     */
    @SuppressWarnings("rawtypes")
    private void add(List<Executive> executiveList, Executive executive,
                     SequentialObservable ... executives){
        // The executive is appended before any registration, so it is already in the list if a
        // registration below throws.
        executiveList.add(executive);
        // A varargs call with no trailing observables passes an empty array, not null, so this
        // guard applies only to an explicitly passed null array. A null element inside the array
        // is not skipped, and calling add on it throws a NullPointerException.
        if(executives != null ){
            for(SequentialObservable observable: executives){
                // The raw cast needs the executive to implement Observer. Otherwise a
                // ClassCastException is thrown after the executive has already been appended.
                observable.add((Observer) executive);
            }
        }
    }

    /**
     * 利用するObservableを記録しておくクラス
     * <p>
     *    必要十分なObservableのみを記録する
     * </p>
     */
    public static class Observables{
        /**
         * リモートワイプ通知用オブザーバ
         */
        private RemoteWipeObservable mRemoteWipeObservable;
        /**
         * 定期コンテントダウンロード開始通知用オブザーバ
         */
        private ContentDistributionObservable mContentDistributionObserble;
        /**
         * 強制ログ送信要求
         */
        private ForceLogUploadObservable mForceLogUploadObservable;
        /**
         * Wi-Fiの状態変化通知用オブジェクト
         */
        private WifiStateObservable mWifiObservable;
        /**
         * ゾーン設定情報の変更通知
         */
        private PolicyObservable mPolicyObservable;
        /**
         * ウィルスバスター状態変化通知用オブジェクト
         */
        private VirusBusterObservable mVirusBusterObservable;
        /**
         * ゲストアプリインストール開始通知用オブザーバ
         */
        private GuestApplicationSyncObservable mGuestApplicationSyncObservable;
        /**
         * 初期化状態変化通知用オブジェクト
         */
        private InitializeStateObservable mInitializeObservable;
        /**
         * デバイス管理者状態変化を通知する
         */
        private DeviceAdminStateObservable mDeviceAdminObservable;

        /**
         * 証明書インストール状態を通知する
         */
        private InstallCertStateObservable mInstallCertStateObservable;

        /**
         * The synchronized accessors lock the Observables instance itself, a monitor separate from
         * Executives.mListLock.
         */
        public synchronized WifiStateObservable getWifiObservable() {
            return mWifiObservable;
        }
        /**
         * create reads each getter while building the list. Replacing an observable through a
         * setter afterwards does not move executives already registered on, or constructed with,
         * the previous instance.
         */
        public synchronized void setWifiObservable(WifiStateObservable wifiObservable) {
            this.mWifiObservable = wifiObservable;
        }
        /**
         * Read once by create, for the registration of AgentLogUploadExecutive near the end of the
         * list.
         */
        public synchronized ForceLogUploadObservable getForceLogUploadObservable() {
            return mForceLogUploadObservable;
        }
        public void setForceLogUploadObservable(ForceLogUploadObservable forceLogUploadObservable) {
            this.mForceLogUploadObservable = forceLogUploadObservable;
        }

        /**
         * Read once by create, for the registration of FileDistributionExecutive.
         */
        public synchronized ContentDistributionObservable getContentDistributionObservable() {
            return mContentDistributionObserble;
        }

        public synchronized void setContentDistributionObservable(ContentDistributionObservable contentDistributionObserble) {
            this.mContentDistributionObserble = contentDistributionObserble;
        }

        /**
         * create calls this eleven times unconditionally, once for
         * ZoneManagementSettingExecutive's constructor and ten times for registrations, and once
         * more when call redirection is requested.
         */
        public synchronized PolicyObservable getPolicyObservable() {
            return mPolicyObservable;
        }

        public synchronized void setPolicyObservable(PolicyObservable policyObservable) {
            this.mPolicyObservable = policyObservable;
        }

        /**
         * Read once by create, for the registration of VirusBusterStatusExecutive.
         */
        public synchronized VirusBusterObservable getVirusBusterObservable() {
            return mVirusBusterObservable;
        }

        public synchronized void setVirusBusterObservable(VirusBusterObservable virusBusterObservable) {
            this.mVirusBusterObservable = virusBusterObservable;
        }

        /**
         * Read four times by create: as a registration target for WebFilteringExecutive and
         * BookmarksExecutive, and as a constructor argument in each branch of the EMM test, of
         * which only one runs.
         */
        public GuestApplicationSyncObservable getGuestApplicationSyncObservable() {
            return mGuestApplicationSyncObservable;
        }

        public void setGuestApplicationSyncObservable(GuestApplicationSyncObservable guestApplicationSyncObservable) {
            this.mGuestApplicationSyncObservable = guestApplicationSyncObservable;
        }

        /**
         * Read twice by create, for DeviceLockExecutive and LocalLockSettingExecutive.
         */
        public synchronized InitializeStateObservable getInitializeObservable() {
            return mInitializeObservable;
        }

        public synchronized void setInitializeObservable(InitializeStateObservable mInitializeObservable) {
            this.mInitializeObservable = mInitializeObservable;
        }

        /**
         * Read once by create, for AgentStatusExecutive.
         */
        public DeviceAdminStateObservable getDeviceAdminObservable() {
            return mDeviceAdminObservable;
        }

        public void setDeviceAdminObservable(DeviceAdminStateObservable mDeviceAdminObservable) {
            this.mDeviceAdminObservable = mDeviceAdminObservable;
        }

        /**
         * Read twice by create, once for the client certificate setting's constructor and once for
         * GrantCertExecutive's registration on API 23 and later.
         */
        public synchronized InstallCertStateObservable getInstallCertStateObservable() {
            return mInstallCertStateObservable;
        }

        public synchronized void setInstallCertStateObservable(InstallCertStateObservable mInstallCertStateObservable) {
            this.mInstallCertStateObservable = mInstallCertStateObservable;
        }

        /**
         * Read twice by create, for WipeExecutive's constructor and
         * FactoryResetProtectionExecutive's registration. createOnlyRemoteWipe never reads this
         * holder.
         */
        public RemoteWipeObservable getRemoteWipeObservable() {
            return mRemoteWipeObservable;
        }

        public void setRemoteWipeObservable(RemoteWipeObservable mRemoteWipeObservable) {
            this.mRemoteWipeObservable = mRemoteWipeObservable;
        }
    }
}
