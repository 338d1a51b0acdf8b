package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.dradania.vx.framework.system.Api;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.facade.sdk.SerialNumberFacade;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceStatus;

public class AndroidDeviceStatusController {

    /**
     * ログタグ
     */
    private static final String TAG = "AndroidDeviceStatusController";

    /**
     * Prefix used in the serial number when the vendor device id cannot be read.
     */
    private static final String CASIO_DEVICE_ID_UNKNOWN = "(Unknown)";
    private static final String SEPARATOR = " / ";

    public static final String MODEL_NAME_TOSHIBA_FOLIO = "TOSHIBA_FOLIO_AND_A";

    private Context mContext;
    /**
     * Holds the last result; without permission a call returns null on a fresh instance, or the
     * earlier result.
     */
    private AndroidDeviceStatus mAndroidDeviceStatus = null;
    private AgentPermissionController mAgentPermissionController;
    private SubscriptionManager mSubscriptionManager;

    public AndroidDeviceStatusController(Context context) {
        mContext = context;
        mAgentPermissionController = new AgentPermissionController(mContext);
        if (BuildInfomation.isSupportedQApi()) {
            mSubscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
    }

    public AndroidDeviceStatus getAndroidDeviceStatus() {
        if (mAgentPermissionController.checkTelephonePermission()) {
            getData();
        }
        return mAndroidDeviceStatus;
    }

    /**
     * True only for an exact, case-sensitive match with Build.MODEL; null gives false.
     */
    public static boolean isTargetModel(String model) {
        if(model != null && model.equals(Build.MODEL)) {
            return true;
        } else {
            return false;
        }
    }


    private void getData() {

        String model =  Build.MODEL;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Replaced on every run, so an exception below discards everything filled in so far.
            mAndroidDeviceStatus = new AndroidDeviceStatus();
            mAndroidDeviceStatus.setModel(model);
            mAndroidDeviceStatus.setFirmwareVersion(Build.VERSION.RELEASE);
            // 端末によっては getDeviceId で同じ値が帰ってきてしまうものがある。
            // 今の所そのような場合はサポート外とする。
            try {
                // Only the device id is skipped when this throws; collection continues with the
                // remaining fields.
                mAndroidDeviceStatus.setDeviceId(getDeviceId(model, telephonyManager));
            } catch (UnsupportedOperationException e) {
                Log.w(TAG, e.getMessage());
            }

            // Stored as returned, unlike the operator name, where an empty string becomes null.
            mAndroidDeviceStatus.setSubscriberId(telephonyManager
                    .getSubscriberId());

            mAndroidDeviceStatus.setLine1Number(getLine1Number(telephonyManager));
            mAndroidDeviceStatus.setNetworkOperatorName(convertEmptyStringToNull(telephonyManager
                    .getNetworkOperatorName()));
            mAndroidDeviceStatus.setBuildId(Build.DISPLAY);

            // シリアル番号を取得し保持
            mAndroidDeviceStatus.setSerialNumber(getSerialNumber());
            // Qから
            if (BuildInfomation.isSupportedQApi()) {
                // Below Q no SIM list is set, and mSubscriptionManager would be null anyway.
                setSimInfo(telephonyManager);
            }

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            mAndroidDeviceStatus = null;
        } catch (SecurityException sEx) {
            sEx.printStackTrace();
            mAndroidDeviceStatus = null;
        }
    }

    /**
     * デバイスIDを返却する。
     * @param model 端末モデル名
     * @param manager TelephonyManager
     * @return デバイスID
     */
    private static final String getDeviceId(String model, TelephonyManager manager) {

        // This model is refused outright so the caller leaves the device id unset.
        if ("KPD1080R V2".equals(model)) {
            throw new UnsupportedOperationException(model + " suspected to return duplicate device ID.");
        }

        // Oreo or later reads the IMEI; older versions use getDeviceId.
        if (BuildInfomation.isSupportedOreoApi()) {
            return manager.getImei();
        } else{
            return manager.getDeviceId();
        }
    }

    /**
     * シリアル番号を取得する。
     * CASIOの場合は、デバイスIDとシリアル番号を連結する。
     * @return シリアル番号
     */
    private String getSerialNumber() {
        // The facade serial is used in both branches; the vendor prefix is added only on the one
        // model isSupportedCasioSDK accepts, and a null or empty vendor id uses the placeholder.
        String serialNumber;

        String deviceID;
        // CASIOデバイスの場合はデバイスIDを含めたものをシリアル番号とする
        if (isSupportedCasioSDK()) {
            deviceID = getDeviceIdForCasio();
            // 例: 「00000143050 / 352742090244916」
            // 取得できなかった場合「(Unknown) / 352742090244916」
            serialNumber = (!TextUtils.isEmpty(deviceID))
                    ? deviceID + SEPARATOR + SerialNumberFacade.getSerialNumber()
                    : CASIO_DEVICE_ID_UNKNOWN + SEPARATOR + SerialNumberFacade.getSerialNumber();
        } else {
            serialNumber = SerialNumberFacade.getSerialNumber();
        }
        return serialNumber;
    }

    /**
     * CASIO独自のだバイスIDを取得する。
     * 取得に失敗した場合はnullを返す。
     * @return　CASIOデバイスID、取得失敗時にnull。
     */
    private String getDeviceIdForCasio() {
        // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; both
        // cases print and return null.
        try {
            Api api = new Api(mContext);
            return api.getDeviceID();

        } catch(NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) { // JarがProguardに無視されている場合Exceptionが発生
            e.printStackTrace();
        }
        return null;
    }

    /**
     * サポート対象のCASIO端末か判定を行う。
     * @return サポート対象ならtrue
     */
    private boolean isSupportedCasioSDK() {
        return "V-T500-J".equals(Build.MODEL);
    }


    /**
     * 空文字列をnullに変換する
     *
     * @param str 変換対象の文字列
     * @return 空文字列の場合はnull、それ以外はそのままの値
     */
    private String convertEmptyStringToNull(String str) {
        // Only the empty string becomes null; null stays null and whitespace such as " " is
        // returned unchanged.
        if (str != null && str.length() == 0) {
            return null;
        }
        return str;
    }

    /**
     * The slot count comes from getActiveModemCount on R or later and getPhoneCount before that.
     * The do-while always queries slot 0, even when the count is 0, and continue still reaches
     * ++i. Example: count 2, slot 0 with no IMEI and slot 1 with one gives a list of one entry.
     */
    private void setSimInfo(TelephonyManager telephonyManager) {

        List<AndroidDeviceStatus.SimInfo> simInfo = new ArrayList<>();

        AndroidDeviceStatus.SimInfo info;
        String imei;

        int maxSimCont = (BuildInfomation.isSupportedRApi()) ?
                telephonyManager.getActiveModemCount() : telephonyManager.getPhoneCount();
        // スロット0は件数に関わらず必ず確認する
        int i = 0;
        do {
            imei = telephonyManager.getImei(i);
            if (imei == null) {
                continue;
            }
            info = new AndroidDeviceStatus.SimInfo();
            info.setImei(imei);
            // 取得状態の要件を確認
            SubscriptionInfo subscriptionInfo = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(i);
            // A slot with no active subscription still yields an entry holding only its IMEI.
            if (subscriptionInfo != null) {
                // getPhoneNumber may rethrow, which aborts getData and nulls the whole status.
                info.setPhoneNumber(getPhoneNumber(subscriptionInfo));
                info.setCarrierName(convertEmptyStringToNull(getSubscriptionCarrierName(subscriptionInfo)));
                info.setSimType(getSimType(subscriptionInfo));
                info.setIccid(subscriptionInfo.getIccId());
            }
            simInfo.add(info);
        } while (++i < maxSimCont);
        // The list is stored even when empty, that is, when no slot reported an IMEI.
        mAndroidDeviceStatus.setSimInfo(simInfo);
    }

    private String getSubscriptionCarrierName(SubscriptionInfo subscriptionInfo) {
        // Converts the CharSequence to a String and keeps null as null.
        return subscriptionInfo.getCarrierName() != null ? subscriptionInfo.getCarrierName().toString() : null;

    }

    private String getSimType(SubscriptionInfo subscriptionInfo) {
        if (BuildInfomation.isSupportedPieApi()) {
            // Pie(API 28)以降の場合にSimTypeの判別が可能
            return subscriptionInfo.isEmbedded() ? "2" : "1";
        } else {
            // Pie(API 28)未満の場合は"0"を入れる
            return "0";
        }
    }

    /**
     * 携帯電話番号取得
     * @param info サブスクリプション
     * @return 電話番号
     */
    private String getPhoneNumber(SubscriptionInfo info) {

        String phoneNumber;

        // Tiramisu or later asks SubscriptionManager by subscription id; failures are logged and
        // rethrown for getData to handle.
        if (BuildInfomation.isSupportedTiramisuApi()) {
            int subscriptionId = info.getSubscriptionId();
            try {
                phoneNumber = mSubscriptionManager.getPhoneNumber(subscriptionId);
            } catch (IllegalStateException | SecurityException e) {
                Log.e(TAG, "Failed to set phone number.", e);
                throw e;
            }
        } else {
            phoneNumber = info.getNumber();
        }
        return phoneNumber;
    }

    /**
     * deviceの持ち主のLine1Number（電話番号）を取得する。
     * 現状は取得できないSdkでの取得結果はnullに変換する
     * @param telephonyManager telephonyManager
     * @return 電話番号（取得できない場合はnull）
     */
    private String getLine1Number(TelephonyManager telephonyManager) {
        // On Tiramisu or later, a SIM that is not ready yields "", which then becomes null, as
        // does an empty number from the default subscription. On older versions getLine1Number is
        // returned unchanged, so an empty string can come back there.
        String number;
        if (BuildInfomation.isSupportedTiramisuApi()) {
            try {
                if (telephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                    number = mSubscriptionManager.getPhoneNumber(SubscriptionManager.DEFAULT_SUBSCRIPTION_ID);
                } else {
                    number = "";
                }
            } catch (IllegalStateException | SecurityException e) {
                Log.e(TAG, "Failed to get phone line1Number.", e);
                throw e;
            }
            // 空の場合はnullとする
            if (TextUtils.isEmpty(number)){
                number = null;
            }
        } else {
            number =  telephonyManager.getLine1Number();
        }
        return number;
    }

}
