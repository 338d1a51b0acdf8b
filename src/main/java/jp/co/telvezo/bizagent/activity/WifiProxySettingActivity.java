/*
 * Shows the Wi-Fi proxy settings read through WifiProxySettingController in a list and lets the
 * user add, edit and delete them. A grid menu switches between an add adapter and a delete
 * adapter, and the atomic status field records whether the screen is adding, editing or deleting;
 * the click listeners, dialog buttons and the Wi-Fi receiver read it to pick their path. Before
 * each add or edit dialog, deleteDialog then createDialog rebuild every dialog.
 * ProxySettingDialogWatcher follows the setting dialog's fields and enables its OK button only
 * when WifiProxy.checkWifiProxy accepts them. When no network can take a proxy, the redirect
 * dialogs offer the system Wi-Fi settings, unless isWifiSettingBlocked or the secure-setting
 * preferences say otherwise.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.ApiRestrictController;
import jp.co.telvezo.bizagent.controller.OptimalSecureSettingController;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.facade.sdk.WifiProfileFacade;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;
import jp.co.telvezo.bizagent.securesetting.data.setting.WifiSettingData;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingProviderUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.ApplicationFilteringSetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus.WifiProxy;

/**
 * A class for showing WiFi proxy setting page.
 */
public class WifiProxySettingActivity extends AppCompatActivity {

    /**
     * 追加処理中状態.
     */
    private static final int STATE_ADD = 1;

    /**
     * 編集処理中状態.
     */
    private static final int STATE_EDIT = 2;

    /**
     * 削除処理中状態.
     */
    private static final int STATE_DELETE = 3;

    /**
     * addMenuAdapter.
     */
    private MenuAdapter addMenuAdapter;

    /**
     * deleteMenuAdapter.
     */
    private MenuAdapter deleteMenuAdapter;

    /**
     * mWifiProxyAdapter.
     */
    private ProxySettingAdapter mWifiProxyAdapter;

    /**
     * mWifiSelectAdapter.
     */
    private WifiSettingAdapter mWifiSelectAdapter;

    /**
     * mWifiSelectDialog.
     */
    private AlertDialog mWifiSelectDialog = null;
    /**
     * mSettingDialog.
     */
    private AlertDialog mSettingDialog = null;
    /**
     * mSettingDialogLayout.
     */
    private View mSettingDialogLayout = null;
    /**
     * mWifiRedirectNoNetworkFoundDialog.
     */
    private AlertDialog mWifiRedirectNoNetworkFoundDialog = null;
    /**
     * mWifiRedirectNetworkSavedByOthersDialog.
     */
    private AlertDialog mWifiRedirectNetworkSavedByOthersDialog = null;

    /**
     * mDeleteDialog.
     */
    private AlertDialog mDeleteDialog = null;

    /**
     * 画面の処理状態.
     */
    private AtomicInteger status = new AtomicInteger(STATE_ADD);

    /**
     * WiFiセキュリティタイプ.
     */
    private WifiSecurityTypes wifiSecurityTypes = null;

    /**
     * Created in onCreate from the application context and cleaned up in onDestroy. The screen
     * shows its result, failure and warning messages through it.
     */
    private ToastWrapper mToast = null;
    /**
     * ProxySettingDialogWatcher.
     */
    private ProxySettingDialogWatcher dialogWatcher;

    /**
     * 編集処理時の変更前WiFi接続プロキシ設定情報.
     */
    private WifiProxySettingStatus.WifiProxy beforeSetting;

    /**
     * ApplicationFilteringSetting.
     */
    private ApplicationFilteringSetting mSetting = null;

    /**
     * mWifiReceiver.
     */
    public WifiReceiver mWifiReceiver = null;

    /**
     * 画面初期化.
     *
     * @param savedInstanceState Bundle
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creation order matters: the layout sets up wifiSecurityTypes and mWifiProxyAdapter, and
        // the dialogs, list and menu built after it depend on both.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifi_proxy_setting);
        // Draws edge to edge. The insets listener below pads the decor view by the system bar
        // insets so the content is not laid out under the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            v.setPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()).left, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
        Toolbar toolbar = findViewById(R.id.wifi_proxy_toolbar);
        setSupportActionBar(toolbar);

        // Made before anything below can show a message. onDestroy calls cleanUp on it without a
        // null check.
        this.mToast = new ToastWrapper(getApplicationContext());
        // initializeLayout has to come before createDialog, because createWifiSelectDialog hands
        // wifiSecurityTypes to its adapter and would pass null otherwise.
        initializeLayout();
        createDialog();

        // The list is filled before showAddMenu, so the select item's enabled state reflects
        // whether any proxy exists.
        showProxyList();

        showAddMenu();
        // Reloads the list whenever Wi-Fi turns on. It is unregistered and cleared in onDestroy.
        mWifiReceiver = new WifiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        ContextCompat.registerReceiver(this, mWifiReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        // Covers Marshmallow up to, but not including, S. From S on, initializeLayout shows the
        // same message in the description text instead of a toast.
        if (BuildInfomation.isSupportedMarshmallowApi() && !BuildInfomation.isSupportedSApi()) {
            mToast.showLongLengthToast(
                    getString(
                            R.string.proxy_message_for_supported_networks_only,
                            getString(R.string.app_name)
                    )
            );
        }
    }

    /**
     * 画面が表示されなくなった時に呼ばれる（onPause,onStopが呼ばれる直前）.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the screen by user action ends the activity, so open dialogs, selections and
        // edit state are not kept for a later return.
        finish();
    }

    /**
     * 画面が完全に破棄される直前に呼ばれる.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Dismisses every open dialog and removes the watcher's text listeners while the
        // activity's window still exists, and before the receiver is unregistered.
        deleteDialog();
        mToast.cleanUp();
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
            // Cleared so a second pass through onDestroy cannot unregister the same receiver
            // twice.
            mWifiReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * レイアウトの初期化を行う.
     */
    private void initializeLayout() {
        initializeMenu();
        // From S on, the notice about which networks are supported stays visible in the
        // description view. onCreate shows it as a toast only on the earlier versions.
        if (BuildInfomation.isSupportedSApi()) {
            TextView view = findViewById(R.id.description);
            if (view != null) {
                view.setText(
                        getString(
                                R.string.proxy_message_for_supported_networks_only,
                                getString(R.string.app_name)
                        )
                );
                view.setVisibility(View.VISIBLE);
            }
        }

        // Maps security type keys to localized display names, in insertion order. Dialog fields
        // show the display names, and getWifiProxyFromDialog and the watcher turn them back into
        // keys, so each display name has to be distinct.
        wifiSecurityTypes = new WifiSecurityTypes();
        wifiSecurityTypes.add(
                "NONE",
                getString(R.string.wifi_security_none)
        );
        wifiSecurityTypes.add(
                "WEP",
                getString(R.string.wifi_security_wep)
        );
        wifiSecurityTypes.add(
                "WPA/WPA2_PSK",
                getString(R.string.wifi_security_wpa_wpa2_psk)
        );
        wifiSecurityTypes.add(
                "EEE8021X",
                getString(R.string.wifi_security_802_1_eap)
        );

        // Starts with an empty list. showProxyList fills it from the controller.
        mWifiProxyAdapter = new ProxySettingAdapter(
                this,
                wifiSecurityTypes,
                new ArrayList<WifiProxySettingStatus.WifiProxy>(0)
        );

        ListView listView = findViewById(R.id.ProxySettingListView);
        // In delete mode a tap toggles the row's selection; otherwise it opens the edit dialog for
        // that proxy.
        listView.setOnItemClickListener(mProxyListClickListener);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(mWifiProxyAdapter);
    }

    /**
     * メニューの初期化.
     */
    private void initializeMenu() {
        GridView grid = findViewById(R.id.ProxySettingMenuGrid);
        // AUTO_FIT lets the grid work out its column count from its width.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setOnItemClickListener(menuItemClickListener);

        // Both adapters are swapped into the same grid. menuItemClickListener picks which one to
        // ask for the item type by checking status.
        addMenuAdapter = new MenuAdapter(this, MenuAdapter.MENU_TYPE_ADD);
        deleteMenuAdapter = new MenuAdapter(this, MenuAdapter.MENU_TYPE_DELETE);
        // The select and delete items start disabled. showAddMenu and the proxy list clicks enable
        // them once proxies exist or rows are selected.
        addMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_SELECT, false);
        deleteMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_DELETE, false);
    }

    /**
     * メニューを追加表示に切替.
     */
    private void showAddMenu() {
        // Setting STATE_ADD here also ends any edit mode. The Wi-Fi receiver puts STATE_EDIT back
        // after calling this when an edit was in progress.
        status.set(STATE_ADD);
        GridView grid = findViewById(R.id.ProxySettingMenuGrid);
        grid.setAdapter(addMenuAdapter);
        // Returning to the add menu drops every delete selection. The select item is enabled only
        // when proxies exist.
        mWifiProxyAdapter.cancelSelected();
        addMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_SELECT, !mWifiProxyAdapter.isEmpty());
        deleteMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_DELETE, false);

        // Redraws the grid's item views so the enabled flags changed above take effect on screen.
        invalidateManuField();
    }

    /**
     * メニューを削除表示に切替.
     */
    private void showDeleteMenu() {
        status.set(STATE_DELETE);
        GridView grid = findViewById(R.id.ProxySettingMenuGrid);
        grid.setAdapter(deleteMenuAdapter);
        // Entering from the add menu, the selections were just cleared, so this starts disabled.
        // When the Wi-Fi receiver calls it again, any existing selection keeps the item enabled.
        deleteMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_DELETE, mWifiProxyAdapter.countSelected() > 0);

        invalidateManuField();
    }

    /**
     * プロキシ新規追加ダイアログ表示.
     */
    private void showProxyAddDialog() {
        // Each add dialog is built fresh. deleteDialog dismisses and drops every dialog and
        // detaches the old watcher, then createDialog inflates a new layout with a new watcher.
        deleteDialog();
        createDialog();
        status.set(STATE_ADD);

        mSettingDialog.setTitle(R.string.proxy_setting_dialog_title_add);
        // The dialog is shown before its fields are filled, because the watcher ignores text
        // changes while the dialog is not showing. Filling the fields after show lets the watcher
        // record them and set the OK button.
        mSettingDialog.show();

        // Replaces the watcher's collected values with an empty WifiProxy, so the OK check starts
        // from the fields filled below.
        dialogWatcher.initialize();
        initializeProxySettingDialog(null);
    }

    /**
     * プロキシ編集ダイアログ表示.
     *
     * @param selectItem WifiProxy
     */
    private void showProxyEditDialog(WifiProxy selectItem) {
        deleteDialog();
        createDialog();
        // STATE_EDIT makes the OK listener update beforeSetting instead of adding a new setting.
        status.set(STATE_EDIT);

        mSettingDialog.setTitle(R.string.proxy_setting_dialog_title_edit);
        mSettingDialog.show();

        dialogWatcher.initialize();
        initializeProxySettingDialog(selectItem);
    }

    /**
     * Wi-Fi設定の操作禁止状態の取得.
     *
     * @return 取得結果
     */
    private boolean isWifiSettingBlocked() {
        Context context = getApplicationContext();
        // Blocks only when the polling preference is set. A device with the enforced optimal
        // secure setting is blocked when its settings contain no WifiSettingData, or when the
        // first one found is restricted. Otherwise the application filtering lists are checked
        // against the activity that handles the Wi-Fi settings intent.
        if (AgentUtil.readPreferencesBoolean(context, "polling", false)) {
            if (SecureSettingProviderUtil.getPrefsDataBoolean(context,
                    "optimal_secure_setting_supported_device", false)) {
                if (SecureSettingProviderUtil.getPrefsDataBoolean(getApplicationContext(),
                        "optimal_setting_setting_enforce", false)) {
                    // Wi-Fi設定が存在しない、または制限されている場合は操作禁止
                    boolean wifiRestricted = true;
                    // wifiRestricted starts true, so a settings list with no WifiSettingData entry
                    // also counts as blocked.
                    for (SettingData data
                            : new OptimalSecureSettingController(getApplicationContext()).getSettings()) {
                        if (data instanceof WifiSettingData) {
                            wifiRestricted = data.isRestricted();
                            break;
                        }
                    }
                    if (wifiRestricted) {
                        return true;
                    }
                }
            }
            ApiRestrictController restrictController = new ApiRestrictController(this);
            // Refreshes mSetting, which the three restrict methods below read, each time this
            // check runs.
            mSetting = restrictController.getApplicationFilteringSetting();
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Finds the activity the system would open for the Wi-Fi settings intent. Its package
            // name and activity name are what the filter lists are compared against.
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
            ActivityInfo activityInfo = resolveInfo.activityInfo;

            String agentClassName = activityInfo.packageName;
            String agentActivityName = activityInfo.name;
            // The checks run in order and the first match decides: package filter, then the
            // any-activity blacklist, then the common-activity blacklist.
            if (restrictProgram(agentClassName)) {
                return true;
            } else if (restrictAnyActivity(agentClassName, agentActivityName)) {
                return true;
            } else if (restrictCommonActivity(agentClassName, agentActivityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * プログラムの制限状態.
     * @param agentClassName T.B.D.
     * @return boolean
     */
    private boolean restrictProgram(String agentClassName) {
        if (mSetting == null) {
            return false;
        }
        if (mSetting.existFilter() == false) {
            return false;
        }
        boolean restrict = false;
        List<String> whiteNamespaces = ApplicationFilteringSetting.pickPackageNames(
                mSetting.getWhiteList()
        );
        List<String> blackNamespaces = ApplicationFilteringSetting.pickPackageNames(
                mSetting.getBlackList()
        );
        // A whitelist, when present, takes priority and the blacklist is then ignored. For
        // example, with whitelist ["com.android"] the package "com.android.settings" passes; with
        // any non-null whitelist that lists no matching prefix, including an empty one, the
        // package is restricted.
        if (whiteNamespaces == null) {
            if (blackNamespaces == null) {
                return restrict;
            }
            // Blacklist entries match by prefix: any namespace that agentClassName starts with
            // restricts it.
            for (String namespace : blackNamespaces) {
                if (agentClassName.startsWith(namespace)) {
                    restrict = true;
                    break;
                }
            }
        } else {
            restrict = true;
            for (String whiteNamespace : whiteNamespaces) {
                if (agentClassName.startsWith(whiteNamespace)) {
                    restrict = false;
                    break;
                }
            }
        }
        return restrict;
    }

    /**
     * アクティビティ（共通）の制限状態.
     * @param agentClassName T.B.D.
     * @param agentActivityName T.B.D.
     * @return boolean
     */
    private boolean restrictCommonActivity(String agentClassName, String agentActivityName) {
        if (mSetting == null) {
            return false;
        }
        if (mSetting.existCommonActivityBlackList() == false) {
            return false;
        }
        boolean restrict = false;
        List<Map<String, Object>> blacklist = mSetting.getCommonActivityBlackList();
        if (blacklist == null) {
            return restrict;
        }
        // Narrows the common blacklist to entries for the settings activity. The loop below still
        // requires both the "activity" and the "package" values to match exactly.
        List<Map<String, Object>> targetBlacklist = ApplicationFilteringSetting.pickActivityMapList(
                blacklist,
                agentActivityName
        );
        if (targetBlacklist == null) {
            return restrict;
        }
        for (Map<String, Object>  map : targetBlacklist) {
            if (map == null) {
                continue;
            }
            // The loop does not break, but any single entry matching both activity and package is
            // enough to leave restrict true.
            if (!agentActivityName.equals(map.get("activity"))) {
                continue;
            }
            if (agentClassName.equals(map.get("package"))) {
                restrict = true;
            }
        }
        return restrict;
    }

    /**
     * アクティビティ（任意）の制限状態.
     * @param agentClassName T.B.D.
     * @param agentActivityName T.B.D.
     * @return boolean
     */
    private boolean restrictAnyActivity(String agentClassName, String agentActivityName) {
        if (mSetting == null) {
            return false;
        }
        if (mSetting.existActivityBlackList() == false) {
            return false;
        }
        boolean restrict = false;
        List<Map<String, Object>> blacklist = mSetting.getActivityBlackList();
        if (blacklist == null) {
            return restrict;
        }
        // Narrows the blacklist by activity name. Unlike the common list, the loop below compares
        // only the "package" key and relies on the entries pickActivityMapList returned for the
        // activity.
        List<Map<String, Object>> targetBlacklist = ApplicationFilteringSetting.pickActivityMapList(
                blacklist,
                agentActivityName
        );
        if (targetBlacklist == null) {
            return restrict;
        }
        for (Map<String, Object> map :targetBlacklist) {
            if (map == null) {
                continue;
            }
            if (agentClassName.equals(map.get("package"))) {
                restrict = true;
                break;
            }
        }
        return restrict;
    }

    /**
     * プロキシ設定ダイアログの初期化を行う.
     *
     * @param selectItem WifiProxy
     */
    private void initializeProxySettingDialog(WifiProxy selectItem) {
        TextView ssid = mSettingDialogLayout.findViewById(R.id.proxy_setting_dialog_ssid_value);
        TextView security = mSettingDialogLayout.findViewById(R.id.proxy_setting_dialog_security_value);
        EditText host = mSettingDialogLayout.findViewById(R.id.proxy_setting_dialog_host_value);
        EditText port = mSettingDialogLayout.findViewById(R.id.proxy_setting_dialog_port_value);

        // When a field view is missing from the layout, the dialog and its watcher are only
        // rebuilt, and the fields are left unfilled.
        if (ssid == null || security == null || host == null || port == null) {
            createProxySettingDialog();
            return;
        }

        String ssidValue = null;
        String securityValue = null;
        String hostValue = null;
        Integer portValue = null;
        // Cleared for the add case, so an add never carries the original values of an earlier edit
        // into the OK listener.
        beforeSetting = null;
        if (selectItem != null) {
            ssidValue = selectItem.getSsid();
            // The stored security is a type key. A key not registered in wifiSecurityTypes becomes
            // null and shows as the not-selected text.
            securityValue = wifiSecurityTypes.getDisplayNameByType(selectItem.getSecurity());
            hostValue = selectItem.getHostName();
            portValue = selectItem.getPortNumber();
            // 編集時に使用するプロキシ設定情報保持
            beforeSetting = selectItem;
        }
        // The not-selected placeholder is ignored by the SSID and security watchers, so an add
        // dialog starts with those values unset in the watcher's WifiProxy.
        ssid.setText((ssidValue == null)
                ? getString(R.string.proxy_setting_dialog_not_select) : ssidValue);
        security.setText((securityValue == null)
                ? getString(R.string.proxy_setting_dialog_not_select) : securityValue);
        host.setText(hostValue);
        // An empty port makes the port watcher store null.
        port.setText((portValue == null) ? "" : portValue.toString());
    }

    /**
     * WiFi接続プロキシ設定情報一覧を表示する.
     */
    private void showProxyList() {
        // プロキシ設定情報一覧取得
        List<WifiProxy> list = createProxyListResource();
        // アダプターに設定
        mWifiProxyAdapter.setObjects(list);
        // リストビューに設定
        ListView listView = (ListView) findViewById(R.id.ProxySettingListView);
        // Setting the adapter again makes the list view rebuild its rows from the newly loaded
        // objects.
        listView.setAdapter(mWifiProxyAdapter);
    }

    /**
     * Invalidate field of menu.
     */
    private void invalidateManuField() {
        GridView grid = findViewById(R.id.ProxySettingMenuGrid);
        // invalidateViews rebuilds the grid's child views, which is how the menu adapters' changed
        // enabled flags reach the screen.
        grid.invalidateViews();
    }

    /**
     * リソース生成（プロキシ情報一覧）.
     *
     * @return リソース
     */
    private List<WifiProxySettingStatus.WifiProxy> createProxyListResource() {
        // A new controller is made for each load, and the returned list is handed to the adapter
        // as is.
        final WifiProxySettingController controller = new WifiProxySettingController(this);
        return controller.getWifiProxySettingStatus().getProxies();

    }

    /**
     * リソース生成（WiFi情報一覧）.
     *
     * @return リソース
     */
    private ArrayList<WifiSetting> createWifiListResource() {
        ArrayList<WifiSetting> resource = null;
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Returns null when Wi-Fi is off and an empty list when no network qualifies. Callers tell
        // the two apart: null gives the Wi-Fi-disabled message, empty gives the redirect or
        // all-configured message.
        if (manager.isWifiEnabled()) {
            resource = new ArrayList<WifiSetting>();
            List<WifiConfiguration> list = manager.getConfiguredNetworks();
            if (list != null && (list.isEmpty() == false)) {
                WifiProxySettingController controller
                        = new WifiProxySettingController(this);
                for (WifiConfiguration wifi : list) {
                    // From Marshmallow on, a network whose creator uid, as the controller reads
                    // it, differs from this process's uid is skipped. Example: of three saved
                    // networks, one saved by another app, one already with a proxy, and one of
                    // this app's own without a proxy, only the last is listed.
                    if (BuildInfomation.isSupportedMarshmallowApi()) {
                        int creatorUid = controller.getCreatorUid(wifi);
                        int uid = android.os.Process.myUid();
                        if (creatorUid != uid) {
                            continue;
                        }
                    }
                    // ネットワーク設定情報を取得
                    WifiProxySettingStatus.WifiProxy proxy = controller.getWifiProxySetting(wifi);
                    // A non-null proxy setting means the network already has one, so it is not
                    // offered again for adding.
                    if (proxy != null) {
                        // 設定済みネットワークの場合は次へ
                        continue;
                    }
                    // セキュリティ設定を取得
                    String security = WifiProfileFacade.getSecuritySettings(wifi);
                    // WiFiのSSIDを取得
                    String ssid = WifiProfileFacade.getSsid(wifi);
                    // A network is offered only when both its security type and its SSID could be
                    // read.
                    if (security != null && ssid != null) {
                        WifiSetting item = new WifiSetting();
                        item.setSsid(ssid);
                        item.setSecurity(security);
                        resource.add(item);
                    }
                }
            }
        }
        return resource;
    }

    /**
     * ダイアログの生成.
     */
    private void createDialog() {
        // The two redirect dialogs exist only from Marshmallow on. Every place that shows them
        // checks the same version condition first.
        createProxySettingDialog();
        createWifiSelectDialog();
        createProxyDeleteDialog();
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            createWifiRedirectNoNetworkFoundDialog();
            createWifiRedirectNetworkSavedByOthersDialog();
        }
    }

    /**
     * ダイアログの削除.
     */
    private void deleteDialog() {
        // WiFi設定選択ダイアログ
        if (mWifiSelectDialog != null) {
            mWifiSelectDialog.dismiss();
            mWifiSelectDialog = null;
        }

        // ダイアログレイアウト
        mSettingDialogLayout = null;
        // プロキシ設定ダイアログ
        if (mSettingDialog != null) {
            mSettingDialog.dismiss();
            mSettingDialog = null;
        }
        if (dialogWatcher != null) {
            // Removes the watcher's text listeners from the old layout before a new watcher is
            // attached to a new one.
            dialogWatcher.cleanUp();
            dialogWatcher = null;
        }

        // WiFi設定なし確認ダイアログ
        if (mWifiRedirectNoNetworkFoundDialog != null) {
            mWifiRedirectNoNetworkFoundDialog.dismiss();
            mWifiRedirectNoNetworkFoundDialog = null;
        }

        // 他アプリで保存されたWiFi設定操作確認ダイアログ
        if (mWifiRedirectNetworkSavedByOthersDialog != null) {
            mWifiRedirectNetworkSavedByOthersDialog.dismiss();
            mWifiRedirectNetworkSavedByOthersDialog = null;
        }
        // プロキシ設定の削除ダイアログ
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
    }

    /**
     * プロキシ設定ダイアログを生成.
     */
    @SuppressLint("InflateParams")
    private void createProxySettingDialog() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because AlertDialog.Builder.setView attaches it to the dialog.
        mSettingDialogLayout = inflater.inflate(R.layout.wifi_proxy_setting_dialog, null);
        Button wSelectBtn = mSettingDialogLayout.findViewById(R.id.proxy_setting_dialog_wifi_select_button);
        wSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The candidate list is built again on each press, so it reflects Wi-Fi's current
                // state and any proxies saved since the dialog opened.
                List<WifiSetting> list = createWifiListResource();
                if (list == null) {
                    // WiFiが無効の場合
                    String titleString;
                    String messageString = getString(R.string.wifi_not_enabled_message);
                    // The message title follows status, so a Wi-Fi-disabled notice in an edit
                    // dialog carries the edit title.
                    if (status.get() == STATE_EDIT) {
                        titleString = getString(R.string.proxy_setting_dialog_title_edit);
                    } else {
                        titleString = getString(R.string.proxy_setting_dialog_title_add);
                    }
                    ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(
                            WifiProxySettingActivity.this, messageString,
                            titleString);
                    mToast.showLongLengthToast(messageString, null, param);
                } else if (!list.isEmpty()) {
                    // WiFi設定があり、設定できるネットワークが存在する場合
                    mWifiSelectAdapter.setObjects(list);
                    mWifiSelectDialog.show();
                } else {
                    // WiFi設定があるが、設定できるネットワークが存在しない場合
                    if (BuildInfomation.isSupportedMarshmallowApi()) {
                        // Android6以降では他アプリが設定したネットワークを設定できない旨を伝え、
                        // WiFi設定画面への遷移を促す
                        mWifiRedirectNoNetworkFoundDialog.show();
                    } else {
                        mToast.showLongLengthToast(
                                getString(R.string.proxy_settings_all_configured_message)
                        );
                    }
                }
            }
        });

        String title = getString(R.string.proxy_setting_dialog_title_add);
        // The positive button runs the add-or-update listener. The dialog is rebuilt by
        // createDialog each time it is opened.
        mSettingDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(mSettingDialogLayout)
                .setPositiveButton(R.string.ok, mProxySettingDialogClickListener)
                .setNegativeButton(R.string.cancel, mProxySettingDialogCancelListener)
                .create();
        // Only the buttons close the dialog; touching outside it does not.
        mSettingDialog.setCanceledOnTouchOutside(false);

        // Attaches text watchers to this layout's four fields. deleteDialog calls cleanUp to
        // detach them.
        dialogWatcher = new ProxySettingDialogWatcher(mSettingDialog, mSettingDialogLayout);
    }

    /**
     * WiFi設定選択ダイアログを生成.
     */
    @SuppressLint("InflateParams")
    private void createWifiSelectDialog() {
        // A new adapter is made with each rebuild. mWifiListClickListener reads the field, so it
        // always uses the current adapter.
        mWifiSelectAdapter = new WifiSettingAdapter(
                this,
                wifiSecurityTypes,
                new ArrayList<>(0)
        );

        ListView listView = new ListView(this);
        listView.setOnItemClickListener(mWifiListClickListener);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(mWifiSelectAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.proxy_wifi_select_title);
        builder.setView(listView);
        builder.setNegativeButton(R.string.cancel, mWifiSelectDialogCancelListener);
        // The other-networks button is added only from Marshmallow on, matching the version
        // condition its listener and the redirect dialog also depend on.
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            builder.setPositiveButton(R.string.proxy_wifi_other_networks,
                    mWifiSelectDialogAddListener);
        }

        mWifiSelectDialog = builder.create();
        mWifiSelectDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 設定できるWi-Fi設定が存在しない場合のリダイレクトダイアログを生成.
     */
    private void createWifiRedirectNoNetworkFoundDialog() {
        String message = getString(R.string.proxy_settings_all_configured_message);
        // The all-configured message is formatted into the general redirect message, so the dialog
        // explains why the Wi-Fi settings are offered.
        message = getString(R.string.proxy_redirect_dialog_message, message);
        mWifiRedirectNoNetworkFoundDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.proxy_redirect_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.proxy_redirect_dialog_yes, mWifiRedirectDialogOkListener)
                .setNegativeButton(R.string.proxy_redirect_dialog_no, null)
                .create();
        mWifiRedirectNoNetworkFoundDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 他社製アプリ作成のWi-Fi設定操作確認ダイアログを生成.
     */
    private void createWifiRedirectNetworkSavedByOthersDialog() {
        // Formats the app-name notice into the instruction text, then the instruction into the
        // redirect message.
        String message = getString(R.string.proxy_redirect_dialog_message,
                getString(R.string.proxy_redirect_message_instruction,
                        getString(R.string.proxy_message_for_supported_networks_only,
                                getString(R.string.app_name))));
        mWifiRedirectNetworkSavedByOthersDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.proxy_redirect_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.proxy_redirect_dialog_yes, mWifiRedirectDialogOkListener)
                .setNegativeButton(R.string.proxy_redirect_dialog_no, null)
                .create();
        mWifiRedirectNetworkSavedByOthersDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * プロキシの削除ダイアログを生成.
     */
    private void createProxyDeleteDialog() {
        // No message is set here. menuItemClickListener sets it with the selected count just
        // before showing the dialog.
        mDeleteDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.proxy_delete_dialog_title)
                .setPositiveButton(R.string.ok, mProxyDeleteDialogClickListener)
                .setNegativeButton(R.string.cancel, mProxyDeleteDialogCancelListener)
                .create();
        mDeleteDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * WiFiの設定画面へ遷移する.
     */
    private void startWifiSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        // From Vanilla Ice Cream on, the settings screen is started with NEW_TASK and CLEAR_TOP;
        // on earlier versions it is started without flags.
        if (BuildInfomation.isSupportedVanillaIceCreamApi()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    /**
     * 画面項目値を元にWifiProxyを生成して返す.
     *
     * @param dialogView 画面レイアウト
     * @return WifiProxy
     */
    private WifiProxy getWifiProxyFromDialog(View dialogView) {
        if (dialogView == null) {
            return null;
        }
        TextView ssid = dialogView.findViewById(R.id.proxy_setting_dialog_ssid_value);
        TextView security = dialogView.findViewById(R.id.proxy_setting_dialog_security_value);
        EditText host = dialogView.findViewById(R.id.proxy_setting_dialog_host_value);
        EditText port = dialogView.findViewById(R.id.proxy_setting_dialog_port_value);

        // Reads the values back from the visible fields, not from the watcher's collected
        // WifiProxy.
        WifiProxy proxy = new WifiProxy();
        proxy.setSsid(ssid.getText().toString());
        // The display name is mapped back to its type key. The not-selected placeholder, or any
        // unregistered name, becomes null.
        proxy.setSecurity(wifiSecurityTypes.getTypeByDisplayName(security.getText().toString()));
        proxy.setHostName(host.getText().toString());
        proxy.setPortNumber(Integer.parseInt(port.getText().toString()));
        return proxy;
    }

    /**
     * OnItemClickListener MenuItem.
     */
    private OnItemClickListener menuItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any status other than STATE_DELETE, including STATE_EDIT, reads the item type from
            // the add adapter.
            MenuAdapter adapter = (status.get() == STATE_DELETE)
                    ? deleteMenuAdapter
                    : addMenuAdapter;

            // The item type, not the position, decides the action, so the two adapters can order
            // their items differently.
            int itemType = adapter.getItemType(position);
            // In the add menu the select item enters delete mode; in the delete menu the delete
            // item asks for confirmation and the cancel item returns to the add menu.
            switch (itemType) {
                case MenuAdapter.ITEM_TYPE_ADD:
                    // From Marshmallow on, when no network can take a proxy, the redirect dialog
                    // is shown instead of an add dialog that would have nothing to select.
                    if (BuildInfomation.isSupportedMarshmallowApi()) {
                        // Android6以降は他アプリが設定したネットワークを設定できないため、
                        // 設定できるWi-Fi情報がなければWi-Fi設定画面への遷移を促す
                        List<WifiSetting> list = createWifiListResource();
                        if (list == null || list.isEmpty()) {
                            mWifiRedirectNoNetworkFoundDialog.show();
                            break;
                        }
                    }
                    showProxyAddDialog();
                    break;
                case MenuAdapter.ITEM_TYPE_SELECT:
                    showDeleteMenu();
                    break;
                case MenuAdapter.ITEM_TYPE_DELETE:
                    // Example: with two rows selected, the confirmation message is formatted with
                    // the count 2. With none selected, nothing is shown.
                    int count = mWifiProxyAdapter.countSelected();
                    if (count > 0) {
                        mDeleteDialog.setMessage(String.format(
                                getString(R.string.proxy_delete_dialog_message),
                                count));
                        mDeleteDialog.show();
                    }
                    break;
                case MenuAdapter.ITEM_TYPE_CANCEL:
                    showAddMenu();
                    break;
                default:
            }
        }
    };

    /**
     * DialogInterface.OnClickListener ProxySetting Dialog.
     */
    private DialogInterface.OnClickListener mProxySettingDialogClickListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String message;
            String title;
            // Built from the dialog's fields; beforeSetting still holds the original values when
            // editing.
            WifiProxy proxy = getWifiProxyFromDialog(mSettingDialogLayout);
            WifiProxySettingController controller = new WifiProxySettingController(
                    WifiProxySettingActivity.this);
            boolean result;

            if (status.get() == STATE_EDIT) {
                // 編集の場合
                if (proxy.equals(beforeSetting)) {
                    // 値の変更がない場合は何もしない
                    result = true;
                } else {
                    result = controller.updateWifiProxySetting(beforeSetting, proxy);
                }

                if (result) {
                    // 編集処理で変更した場合
                    message = String.format(getString(R.string.proxy_setting_modify_message),
                            proxy.getSsid());
                } else {
                    // 編集処理に失敗した場合
                    message = getString(R.string.proxy_setting_failure_message);
                }
                title = getString(R.string.proxy_setting_dialog_title_edit);

                // Ends edit mode here, so a later add dialog or Wi-Fi event does not treat the
                // screen as editing.
                beforeSetting = null;
                status.set(STATE_ADD);
            } else {
                // 追加の場合
                result = controller.addWifiProxySetting(proxy);

                if (result) {
                    message = String.format(getString(R.string.proxy_setting_add_message),
                            proxy.getSsid());
                } else {
                    message = getString(R.string.proxy_setting_failure_message);
                }
                title = getString(R.string.proxy_setting_dialog_title_add);
            }

            // Both branches above assign message, so the result dialog is always shown.
            if (message != null) {
                ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(
                        WifiProxySettingActivity.this, message, title
                );
                mToast.showLongLengthToast(message, null, param);
            }

            // Reloads from the controller so the list shows the stored state, success or not, and
            // enables the select item once a proxy exists.
            showProxyList();
            addMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_SELECT, !mWifiProxyAdapter.isEmpty());
            invalidateManuField();
        }
    };

    /**
     * DialogInterface.OnClickListener ProxyDelete Dialog.
     */
    private DialogInterface.OnClickListener mProxyDeleteDialogClickListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The selection is read before removeSelected changes the adapter, so failed rows can
            // be reported by comparing the two lists.
            List<WifiProxy> selected = mWifiProxyAdapter.getSelected();
            List<WifiProxy> deleteResult = mWifiProxyAdapter.removeSelected();
            int selectedSize = selected.size();
            int resultSize = deleteResult.size();
            StringBuffer message = new StringBuffer();
            // Equal sizes mean every selected setting was removed. Example: 3 selected and 2
            // removed gives the removed-count line, then the failure text, then the SSID of the
            // one proxy missing from deleteResult.
            if (selectedSize == resultSize) {
                // 全て削除に成功した場合
                message.append(String.format(
                        getString(R.string.proxy_setting_delete_message, resultSize)
                ));
                // Returns to the add menu only when the list became empty. Otherwise the screen
                // stays in delete mode with the delete item disabled until new rows are selected.
                if (mWifiProxyAdapter.getCount() == 0) {
                    showAddMenu();
                }
            } else {
                if (resultSize > 0) {
                    // 一部削除失敗した場合
                    message.append(String.format(
                            getString(R.string.proxy_setting_delete_message, resultSize)
                    ));
                    message.append("\n");
                }
                message.append(getString(R.string.proxy_setting_delete_failure_message));

                Iterator<WifiProxy> ite = selected.iterator();
                while (ite.hasNext()) {
                    WifiProxy proxy = ite.next();
                    // contains uses WifiProxy.equals to find which selected settings were not
                    // removed.
                    if (!deleteResult.contains(proxy)) {
                        message.append("\n");
                        message.append("\t");
                        message.append(proxy.getSsid());
                    }
                }
            }
            if (message.length() > 0) {
                String title = getString(R.string.proxy_delete_dialog_title);
                ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(
                        WifiProxySettingActivity.this, message.toString(), title
                );
                mToast.showLongLengthToast(message.toString(), null, param);
            }
            // Disabled after any delete attempt, because the rows that were removed no longer
            // count as selected.
            deleteMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_DELETE, false);
            invalidateManuField();
        }
    };

    /**
     * DialogInterface.OnClickListener ProxySetting Dialog Cancel.
     */
    private DialogInterface.OnClickListener mProxySettingDialogCancelListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the cancel button resets status to STATE_ADD; the OK listener resets it itself.
            status.set(STATE_ADD);
            dialog.cancel();
        }
    };

    /**
     * DialogInterface.OnClickListener ProxyDelete Dialog Cancel.
     */
    private DialogInterface.OnClickListener mProxyDeleteDialogCancelListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * DialogInterface.OnClickListener WiFi Select Dialog Cancel.
     */
    private DialogInterface.OnClickListener mWifiSelectDialogCancelListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * DialogInterface.OnClickListener AlertDialog.
     * Wi-Fi設定画面への遷移を促す問い合わせダイアログにて用いる.
     * 「はい」ボタン押下時の処理.
     */
    private DialogInterface.OnClickListener mWifiRedirectDialogOkListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both setting dialogs are closed before leaving for the system screen. mSettingDialog
            // exists because createDialog already ran in onCreate.
            mSettingDialog.dismiss();
            if (mWifiSelectDialog.isShowing()) {
                mWifiSelectDialog.dismiss();
            }
            // When Wi-Fi settings are blocked, an explanatory message is shown instead of opening
            // the settings screen.
            if (isWifiSettingBlocked()) {
                String messageString = getString(
                        R.string.toast_message_restrict_settings,
                        getString(R.string.settings_item_wifi));
                String titleString = getString(R.string.proxy_redirect_dialog_title);
                ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(
                        WifiProxySettingActivity.this, messageString,
                        titleString);
                mToast.showLongLengthToast(messageString, null, param);
            } else {
                Context context = getApplicationContext();
                // With the optimal secure setting supported and enforced, the settings screen
                // opens only after the user presses next in the message dialog. Otherwise it opens
                // at once.
                if (SecureSettingProviderUtil.getPrefsDataBoolean(context,
                        "optimal_secure_setting_supported_device", false)) {
                    if (SecureSettingProviderUtil.getPrefsDataBoolean(context,
                            "optimal_setting_setting_enforce", false)) {
                        String messageString = getString(R.string.proxy_redirect_secure_shield_message);
                        String dialogMessageString = getMessageProxyRedirectSecureShieldAndroid12Plus();
                        String titleString = getString(R.string.proxy_redirect_dialog_title);
                        ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(
                                WifiProxySettingActivity.this, dialogMessageString,
                                titleString, false, getString(R.string.provisioning_next_button_label));
                        // Runs only when next is pressed in the message dialog, so the settings
                        // screen does not open behind the message.
                        ToastWrapper.NextActionListener listener = new ToastWrapper.NextActionListener() {
                            @Override
                            public void onNextAction() {
                                // Wi-Fi設定画面へ遷移
                                startWifiSetting();
                            }
                        };
                        mToast.showLongLengthToast(messageString, listener, param);
                    } else {
                        // Wi-Fi設定画面へ遷移
                        startWifiSetting();
                    }
                } else {
                    // Wi-Fi設定画面へ遷移
                    startWifiSetting();
                }
            }
        }

        /**
         * プロキシ設定追加操作をOptimal SecureSettingにより制限されている際にOptimalBizAgentに
         * 案内するメッセージ（Android12以降対応）のテキストを取得する.
         * @return メッセージテキスト
         */
        @SuppressLint("StringFormatInvalid")
        private String getMessageProxyRedirectSecureShieldAndroid12Plus() {
            // Formats the secure setting title into the Android 12-and-later guidance message.
            return getString(R.string.proxy_redirect_secure_shield_android12plus_message,
                    getString(R.string.secure_setting_title));
        }
    };

    /**
     * DialogInterface.OnClickListener AlertDialog.
     * 「その他のネットワーク」ボタン押下時の処理.
     */
    private DialogInterface.OnClickListener mWifiSelectDialogAddListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Shows the redirect dialog for networks saved by other apps, then closes the select
            // dialog.
            if (BuildInfomation.isSupportedMarshmallowApi()) {
                // 他社製アプリが作成したWi-Fi設定のネットワークへの設定を促す問い合わせダイアログを表示
                mWifiRedirectNetworkSavedByOthersDialog.show();
            }
            dialog.dismiss();
        }
    };

    /**
     * OnItemClickListener ProxyList Item.
     */
    private OnItemClickListener mProxyListClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (status.get() == STATE_DELETE) {
                // 削除状態の場合
                mWifiProxyAdapter.setSelected(position, (!mWifiProxyAdapter.isSelected(position)));
                deleteMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_DELETE, (mWifiProxyAdapter.countSelected() > 0));
                invalidateManuField();
            } else {
                // 編集状態の場合
                WifiProxySettingStatus.WifiProxy item = mWifiProxyAdapter.getObject(position);
                // Opens the edit dialog with the tapped proxy as its original values.
                // showProxyEditDialog sets STATE_EDIT.
                showProxyEditDialog(item);
                // 編集状態のメニューのEnabled、選択解除
                addMenuAdapter.setEnabled(MenuAdapter.ITEM_TYPE_SELECT, (mWifiProxyAdapter.getCount() > 0));
                invalidateManuField();
            }
        }
    };

    /**
     * OnItemClickListener WiFi List Item.
     */
    private OnItemClickListener mWifiListClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WifiSetting item = mWifiSelectAdapter.getObject(position);

            String ssidValue = null;
            String securityValue = null;
            if (item != null) {
                ssidValue = item.getSsid();
                securityValue = item.getSecurity();
            }
            // The fields change only when the chosen network has both an SSID and a security type.
            // Setting the texts fires the watchers, which store them for the OK check.
            if (!TextUtils.isEmpty(ssidValue) && !TextUtils.isEmpty(securityValue)) {
                TextView ssidText = (TextView) mSettingDialogLayout.findViewById(R.id.proxy_setting_dialog_ssid_value);
                TextView securityText = (TextView) mSettingDialogLayout.findViewById(R.id.proxy_setting_dialog_security_value);
                ssidText.setText(ssidValue);
                // The network's security key is shown as its display name. An unregistered key
                // gives null text.
                securityText.setText(wifiSecurityTypes.getDisplayNameByType(securityValue));
            }
            // The select dialog closes whether or not the fields were filled.
            mWifiSelectDialog.cancel();
        }
    };

    /**
     * WiFiセキュリティを列挙するためのクラス.
     */
    class WifiSecurityTypes {
        /**
         * WiFiセキュリティ種別と表示用セキュリティの対応.
         */
        private Map<String, String> map;

        /**
         * WiFiSecurityTypesを生成する.
         */
        public WifiSecurityTypes() {
            // LinkedHashMap keeps the order in which types were added, so the display names come
            // back in that order.
            map = new LinkedHashMap<String, String>();
        }

        /**
         * WiFiセキュリティの種別と表示用セキュリティの文字列を設定する.
         *
         * @param type        セキュリティ種別
         * @param displayName 表示用セキュリティ
         */
        public void add(String type, String displayName) {
            // Adding an existing type again replaces its display name.
            map.put(type, displayName);
        }

        /**
         * 表示用セキュリティのコレクションを返す.
         *
         * @return コレクション
         */
        public Collection<String> getDisplayNames() {
            return map.values();
        }

        /**
         * セキュリティ種別を表示用セキュリティ文字列に変換する.
         *
         * @param type セキュリティ種別
         * @return 表示用セキュリティ
         */
        public String getDisplayNameByType(String type) {
            return map.get(type);
        }

        /**
         * セキュリティ種別に変換する.
         *
         * @param displayName 表示用セキュリティ
         * @return セキュリティ種別
         */
        public String getTypeByDisplayName(String displayName) {
            String result = null;
            // Scans entries in insertion order for the first key with this display name. Example:
            // the name registered for "WEP" returns "WEP"; the not-selected text or any unknown
            // name returns null.
            if (map.containsValue(displayName)) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (displayName.equals(entry.getValue())) {
                        result = entry.getKey();
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * プロキシ設定ダイアログのパラメータ項目の変更をチェック.
     */
    private class ProxySettingDialogWatcher {
        /**
         * ダイアログ.
         */
        private AlertDialog mDialog;

        /**
         * ダイアログのView.
         */
        private View mView;

        /**
         * ダイアログが持つWiFi接続プロキシ設定情報.
         */
        private WifiProxy mProxy;

        /**
         * The dialog and layout passed here are the ones the listeners work on. mProxy collects
         * the current field values for the OK button check.
         */
        public ProxySettingDialogWatcher(AlertDialog dialog, View view) {
            mDialog = dialog;
            mView = view;

            mProxy = new WifiProxy();

            TextView ssidView = mView.findViewById(R.id.proxy_setting_dialog_ssid_value);
            TextView securityView = mView.findViewById(R.id.proxy_setting_dialog_security_value);
            TextView hostView = mView.findViewById(R.id.proxy_setting_dialog_host_value);
            TextView portView = mView.findViewById(R.id.proxy_setting_dialog_port_value);

            // One watcher per field, each writing only its own value into mProxy.
            ssidView.addTextChangedListener(ssidWatcher);
            securityView.addTextChangedListener(securityWatcher);
            hostView.addTextChangedListener(hostWatcher);
            portView.addTextChangedListener(portWatcher);
        }

        /**
         * 初期化を行う.
         */
        public void initialize() {
            // A new WifiProxy each time the dialog opens, so the previous dialog's values do not
            // count toward the OK check.
            mProxy = new WifiProxy();
        }

        /**
         * 利用していた内部変数を破棄する.
         */
        public void cleanUp() {
            // Removes the same watcher instances that the constructor added, then drops the
            // references to the dialog, layout and values.
            TextView ssidView = mView.findViewById(R.id.proxy_setting_dialog_ssid_value);
            TextView securityView = mView.findViewById(R.id.proxy_setting_dialog_security_value);
            TextView hostView = mView.findViewById(R.id.proxy_setting_dialog_host_value);
            TextView portView = mView.findViewById(R.id.proxy_setting_dialog_port_value);

            ssidView.removeTextChangedListener(ssidWatcher);
            securityView.removeTextChangedListener(securityWatcher);
            hostView.removeTextChangedListener(hostWatcher);
            portView.removeTextChangedListener(portWatcher);

            mDialog = null;
            mView = null;
            mProxy = null;
        }

        /**
         * TextWatcherの共通化.
         */
        private abstract class AbstractTextWatcher implements TextWatcher {
            @Override
            public void afterTextChanged(Editable s) {
                // Text changes made while the dialog is not showing are ignored, which is why the
                // show methods fill the fields only after show.
                if (mDialog.isShowing()) {
                    actAfterTextChanged(s);

                    // 必須項目が未入力の場合はOKボタン活性化しない
                    // 必須項目が未選択の場合はOKボタン活性化しない
                    Button okBtn = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (okBtn != null) {
                        // After each change the OK button is enabled only if checkWifiProxy
                        // accepts all values collected so far. getButton is null only before the
                        // dialog has been shown.
                        boolean result = WifiProxy.checkWifiProxy(mProxy);
                        okBtn.setEnabled(result);
                    }
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 未使用.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 未使用.
            }

            protected abstract void actAfterTextChanged(Editable s);
        }

        /**
         * SSID監視.
         */
        private TextWatcher ssidWatcher = new AbstractTextWatcher() {
            @Override
            protected void actAfterTextChanged(Editable s) {
                // The not-selected placeholder never overwrites mProxy. The SSID stays unset until
                // a network is chosen or an edit fills it.
                if (!getString(R.string.proxy_setting_dialog_not_select).equals(s.toString())) {
                    // 項目選択されたSSIDをセットする
                    mProxy.setSsid(s.toString());
                }
            }
        };

        /**
         * セキュリティ監視.
         */
        private TextWatcher securityWatcher = new AbstractTextWatcher() {
            @Override
            protected void actAfterTextChanged(Editable s) {
                // Stores the type key, not the shown name. An unknown display name stores null.
                if (!getString(R.string.proxy_setting_dialog_not_select).equals(s.toString())) {
                    // 項目選択されたセキュリティ値をセットする
                    mProxy.setSecurity(wifiSecurityTypes.getTypeByDisplayName(s.toString()));
                }
            }
        };

        /**
         * HOST監視.
         */
        private TextWatcher hostWatcher = new AbstractTextWatcher() {
            @Override
            protected void actAfterTextChanged(Editable s) {
                // 現在の値をセットする
                mProxy.setHostName(s.toString());
            }
        };

        /**
         * PORT監視.
         */
        private TextWatcher portWatcher = new AbstractTextWatcher() {
            @Override
            protected void actAfterTextChanged(Editable s) {
                // 現在の値をセットする
                try {
                    // Example: "8080" stores 8080. An empty field, or text such as "99999999999"
                    // that overflows an int, stores null instead.
                    mProxy.setPortNumber(Integer.valueOf(s.toString()));
                } catch (NumberFormatException e) {
                    mProxy.setPortNumber(null);
                }
            }
        };
    }

    /**
     * WiFiの状態変化を受け取るBroadcastReceiverクラス.
     */
    private class WifiReceiver extends BroadcastReceiver {

        /**
         * Broadcastレシーバー処理.
         *
         * @param context コンテキスト
         * @param intent  処理Intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // This local status is the Wi-Fi state. The activity's mode field is reached
                // through WifiProxySettingActivity.this.
                int status = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                // Only the enabled state triggers a reload, so disabling Wi-Fi leaves the list as
                // it was.
                if (status == WifiManager.WIFI_STATE_ENABLED) {
                    //現在のプロキシ設定情報を再表示
                    showProxyList();
                    GridView grid = findViewById(R.id.ProxySettingMenuGrid);
                    // The adapter currently in the grid tells which menu was showing.
                    // showDeleteMenu keeps delete mode and recomputes the delete item from the
                    // current selection.
                    if (deleteMenuAdapter.equals(grid.getAdapter())) {
                        showDeleteMenu();
                    } else {
                        int current = WifiProxySettingActivity.this.status.get();
                        // showAddMenu always sets STATE_ADD, so an edit mode in progress is saved
                        // first and put back, keeping the open edit dialog's OK on the update
                        // path.
                        showAddMenu();
                        if (current == STATE_EDIT) {
                            WifiProxySettingActivity.this.status.set(STATE_EDIT);
                        }
                    }
                }
            }
        }
    }

}
