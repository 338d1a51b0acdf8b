/*
 * Tracks how far the agent has got through first-time setup by storing one integer status id under
 * the "initialize_status" key through AgentPrefsProviderUtil, and relaunches the setup activity
 * that fits that status. Tracking applies only when isUseInitializeStatus holds; otherwise the
 * status is pinned at INITIALIZED and the query methods report completion. Writes through
 * setInitializeStatus only move the status forward in the enum's declaration order, and initState,
 * which writes NONE directly, is the only way shown to move it back. checkAndRestart, updateState,
 * isInitialized and isSynchronized call isUseInitializeStatus first, which may itself write
 * INITIALIZED.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ComponentName;
import android.content.Context;

import jp.co.telvezo.bizagent.activity.AuthCompleteActivity;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.app.Intents;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;

/**
 * インストール～初回認証～初期化完了時までの流れの中で、
 * そのステータス・遷移状態を管理するUtilクラス<br>
 * 保存する値は下表に示され、これをもとに状態遷移の保持・判定を行う
 * ----------------------------<br>
 * 状態ID  ステータス<br>
 * ----------------------------<br>
 * 0    インストール後、初期状態<br>
 * 5    初回認証中<br>
 * 1    初回認証完了<br>
 * 2    GSync作成中<br>
 * 3    管理アプリ起動中<br>
 * 4    Portalアプリ初期化完了<br>
 * ----------------------------<br>
 */
public class InitializeStateUtil {

    /** エージェントの初期化ステータス保存キー */
    private static final String INITIALIZE_STATUS_KEY = "initialize_status";

    /** 初期化ステータス */
    public enum InitializeStatus {
        /**
         * Declaration order, not id value, is the progression order: AUTHENTICATING has id 5 but
         * sits between NONE (0) and AUTHENTICATED (1), so stored ids must not be compared
         * numerically; hasPassedState walks this order.
         */
        NONE(0),
        AUTHENTICATING(5),
        AUTHENTICATED(1),
        SETTING_SYNCHRONIZED(2),
        SHOWING_PORTAL(3),
        INITIALIZED(4);

        public int getId() {
            return mId;
        }

        private int mId;

        private InitializeStatus(int id) {
            mId = id;
        }

        /**
         * Linear search over values(); an unknown stored id such as 7 falls back to NONE, which
         * checkAndRestart treats like a fresh install.
         */
        public static InitializeStatus get(int id) {
            for (InitializeStatus status : values()) {
                if (status.getId() == id) {
                    return status;
                }
            }
            return NONE;
        }
    }

    /**
     * ステータス管理機能を使うか否かを判定.<br>
     * EMMアプリか? Marshmallow以上か? デバイスオーナーか? をそれぞれ判別し、それら全てで条件を満たしていれば使用するものとして
     * trueを返す
     *
     * @param context コンテキスト
     */
    public static boolean isUseInitializeStatus(Context context) {
        if (context == null) {
            return false;
        }

        CustomConfigurations.Parameters configurations = CustomConfigurations.getConfigulations(context);
        // EMMアプリかつデバイスオーナーとして動作する場合のみ、initialize_statusの機能を適用します.
        if (!configurations.isEmmApp() || !BuildInfomation.isSupportedMarshmallowApi() || !DeviceOwnerController.isDeviceOwner(context)) {
            // When tracking does not apply, the status is pinned at INITIALIZED (no write if it is
            // already there), so getStatus and direct readers see a completed setup.
            setInitializeStatus(context, InitializeStatus.INITIALIZED);
            return false;
        }

        // Tracking applies but nothing was ever stored: the device is treated as already
        // initialized, so tracking starts only after initState has written NONE. Any stored value,
        // NONE included, is left as is.
        if (!AgentPrefsProviderUtil.contains(context, INITIALIZE_STATUS_KEY)) {
            setInitializeStatus(context, InitializeStatus.INITIALIZED);
        }
        return true;

    }

    /**
     * ステータス管理機能を使う場合に、状態に応じたアクティビティを起動するメソッド
     *
     * @param context コンテキスト
     */
    public static void checkAndRestart(Context context) {
        if (context == null) {
            return;
        }

        if (!isUseInitializeStatus(context)) {
            return;
        }

        // LockTask中の場合は何も実行しないようにします
        if (AgentUtil.isLockTask(context)) {
            return;
        }

        // NONE restarts from OperateActivity, AUTHENTICATED through SHOWING_PORTAL resume at
        // AuthCompleteActivity, and INITIALIZED launches nothing.
        InitializeStatus status = getInitializeStatus(context);
        switch (status) {
            case NONE:
                // インストール時などの初期状態のとき
                startOperateActivity(context);
                break;
            case AUTHENTICATING:
                // 初回認証処理を実行中であるとき
                if (AgentStateUtils.getAuthState(context)) {
                    startAuthCompleteActivity(context);
                } else {
                    // 初回認証が完了していない場合
                    startOperateActivity(context);
                }
                break;
            case AUTHENTICATED:
                // 初回認証完了時
                startAuthCompleteActivity(context);
                break;
            case SETTING_SYNCHRONIZED:
                // GSync作成中
                startAuthCompleteActivity(context);
                break;
            case SHOWING_PORTAL:
                // 管理アプリ起動中のとき
                startAuthCompleteActivity(context);
                break;
            case INITIALIZED:
                // 管理アプリ初期化完了後
            default:
                break;
        }
    }

    /**
     * ステータスをリセットするメソッド
     *
     * @param context コンテキスト
     */
    public static void initState(Context context) {
        // Writes NONE unconditionally, skipping both the isUseInitializeStatus gate and the
        // forward-only check; it also creates the key, so isUseInitializeStatus stops replacing a
        // missing value with INITIALIZED.
        AgentPrefsProviderUtil.writePrefsProviderInt(context, INITIALIZE_STATUS_KEY, InitializeStatus.NONE.getId());
    }

    /**
     * もし呼び元処理にて現在のステータスを知りたい場合、引数のcontextをもとに現在のステータス値（InitializeStatus型）を返す
     *
     * @param context コンテキスト
     */
    public static InitializeStatus getStatus(Context context) {
        // Reads the stored value without the isUseInitializeStatus gate, so nothing is written
        // here; a missing key reads as NONE.
        if (context == null) {
            return InitializeStatus.NONE;
        }

        return getInitializeStatus(context);
    }

    /**
     * もし呼び元処理にてステータスの変更をしたい場合、引数のcontextとnextStatusをもとにステータス値を変更するメソッド<br>
     * ステータス値はInitializeStatus型による定義で、AgentPrefsProviderUtilを使用して実際には"initialize_status"のキーに対し
     * ステータス値の保存を行う
     *
     * @param context    コンテキスト
     * @param nextStatus 次に遷移しようとするステータス
     * @return false以外は変更成功を表す
     */
    public static boolean updateState(Context context, InitializeStatus nextStatus) {
        if (context == null) {
            return false;
        }

        // The result is setInitializeStatus's, which is also true when nextStatus is already
        // reached or passed: requesting AUTHENTICATED while at INITIALIZED returns true without
        // writing. Without tracking, true is returned with no further write.
        if (isUseInitializeStatus(context)) {
            return setInitializeStatus(context, nextStatus);
        }
        return true;
    }

    /**
     * もし呼び元処理にて初期化完了状態であるか確認したい場合はこのメソッド
     *
     * @param context コンテキスト
     * @return falseは未完了、trueは完了状態
     */
    public static boolean isInitialized(Context context) {
        if (context == null) {
            return false;
        }

        if (!isUseInitializeStatus(context)) {
            return true;
        }
        // True only for INITIALIZED itself, as it is last in the order.
        return hasPassedState(context, InitializeStatus.INITIALIZED);
    }

    /**
     * もし呼び元処理にてGSync作成状態に達しているか確認したい場合はこのメソッド
     *
     * @param context コンテキスト
     * @return falseは未完了、trueは完了状態
     */
    public static boolean isSynchronized(Context context) {
        if (context == null) {
            return false;
        }

        if (!isUseInitializeStatus(context)) {
            return true;
        }
        // True for SETTING_SYNCHRONIZED, SHOWING_PORTAL or INITIALIZED; AUTHENTICATING (id 5)
        // gives false despite its larger id.
        return hasPassedState(context, InitializeStatus.SETTING_SYNCHRONIZED);
    }

    /**
     * 引数targetStatusが示すステータスに対し、現在(contextより)のステータスが同じかそれ以上の状態遷移を行っているかを調べる
     *
     * @param context コンテキスト
     * @param targetStatus チェックしたいステータス
     * @return false以外は同じまたは上の状態にあることを表す
     */
    private static boolean hasPassedState(Context context, InitializeStatus targetStatus) {
        InitializeStatus status = getInitializeStatus(context);

        if (status == targetStatus) {
            return true;
        }

        // 遷移順に並べ、targetStatus以降のいずれかに一致するかをフォールスルーで判定する
        switch (targetStatus) {
            // Example: target AUTHENTICATED with stored SHOWING_PORTAL checks ids 1 and 2, then
            // matches 3 and returns true; target SETTING_SYNCHRONIZED with stored AUTHENTICATING
            // checks 2, 3 and 4 only and returns false. Target NONE counts as passed whatever is
            // stored.
            case NONE:
                return true;
            case AUTHENTICATING:
                if (InitializeStatus.AUTHENTICATING.getId() == status.getId()) {
                    return true;
                }
            case AUTHENTICATED:
                if (InitializeStatus.AUTHENTICATED.getId() == status.getId()) {
                    return true;
                }
            case SETTING_SYNCHRONIZED:
                if (InitializeStatus.SETTING_SYNCHRONIZED.getId() == status.getId()) {
                    return true;
                }
            case SHOWING_PORTAL:
                if (InitializeStatus.SHOWING_PORTAL.getId() == status.getId()) {
                    return true;
                }
            case INITIALIZED:
                if (InitializeStatus.INITIALIZED.getId() == status.getId()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;

    }

    /**
     * Providerに保存されている初期化ステータスを取得する
     *
     * @param context コンテキスト
     * @return ステータス
     */
    private static InitializeStatus getInitializeStatus(Context context) {
        // A missing key reads as NONE's id 0.
        return InitializeStatus.get(AgentPrefsProviderUtil.readPrefsProviderInt(context,
                INITIALIZE_STATUS_KEY, InitializeStatus.NONE.getId()));
    }

    /**
     * Providerに初期化ステータスをセットする<br>
     * 既に同じかそれ以上の状態にある場合は登録しない.
     *
     * @param context コンテキスト
     * @param status 初期化ステータス
     * @return true -> setに成功、false -> setできなかった
     */
    private static boolean setInitializeStatus(Context context, InitializeStatus status) {
        // Forward-only: if the stored status equals or is past status, nothing is written and true
        // is returned; otherwise the result is that of the provider write.
        if (hasPassedState(context, status)) {
            return true;
        }

        return AgentPrefsProviderUtil.writePrefsProviderInt(context, INITIALIZE_STATUS_KEY, status.getId());
    }

    private static void startOperateActivity(Context context) {
        context.startActivity(Intents.createAgentSetupWizardIntent(context, OperateActivity.class));
    }

    private static void startAuthCompleteActivity(Context context) {
        // AuthCompleteActivity's component goes through AgentUtil.setComponentEnabled before the
        // setup-wizard intent for it is started.
        AgentUtil.setComponentEnabled(context, new ComponentName(context, AuthCompleteActivity.class));
        context.startActivity(Intents.createAgentSetupWizardIntent(context, AuthCompleteActivity.class));
    }

}
