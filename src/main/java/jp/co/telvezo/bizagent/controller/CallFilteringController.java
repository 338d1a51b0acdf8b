package jp.co.telvezo.bizagent.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.android.sdk.base.service.Service.ServiceState;
import jp.co.telvezo.android.sdk.base.service.call.OutgoingCallRestrictionService;
import jp.co.telvezo.android.sdk.base.service.call.OutgoingCallRestrictionService.RestrictionType;
import jp.co.telvezo.bizagent.activity.CallFilteringActivity;
import jp.co.telvezo.bizagent.database.AgentLogCursorCommand;
import jp.co.telvezo.bizagent.entity.CallFilteringEntity;
import jp.co.telvezo.bizagent.entity.CallFilteringTable;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.CallFilteringSetting;
import jp.co.telvezo.bizagent.webapi.CallFilteringSetting.CallFilteringTypes;
import jp.co.telvezo.bizagent.webapi.CallFilteringSetting.PhoneNumberPattern;
import jp.co.telvezo.bizagent.webapi.setting.CallFilteringEvent;
import jp.co.telvezo.bizagent.webapi.setting.CallFilteringEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.CallFilteringEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

/**
 * 発信制御のコントローラークラス
 * <p>
 * 発信を許可する番号(白リスト)と禁止する番号(黒リスト)を保存し、発信先の番号が制限対象かを判定する。
 * 白リストに番号がある場合は白リスト以外の番号を、ない場合は黒リストの番号を制限する
 * (OutgoingCallRestrictionServiceと同じ規則)。
 */
public class CallFilteringController {

    private final Uri CALL_FILTERING_LOG_URI;
    private final Context mContext;

    public CallFilteringController(Context context) {
        mContext = context;
        CALL_FILTERING_LOG_URI = AgentLogProvider.CALL_FILTERIMG_LOG_URI(context);
    }

    /**
     * 発信制御設定を適用します。
     *
     * @param setting 発信制御設定
     * @return 全ての番号の保存に成功した場合のみtrue
     */
    public boolean applyCallFiltering(CallFilteringSetting setting) {
        // A null setting returns false before the table is cleared.
        if (setting == null) {
            return false;
        }

        // いったん全削除
        CallFilteringTable.deleteAllFilter(mContext);

        List<CallFilteringEntity> entities = new ArrayList<CallFilteringEntity>();
        CallFilteringSetting.WhiteList whiteList = setting.getWhiteList();
        if (whiteList != null) {
            List<PhoneNumberPattern> patterns = whiteList.getPermittedPatterns();
            // 登録するものがなければemptyを登録する
            // A white list with no number still writes one row, so every real number is
            // restricted.
            if (patterns == null || patterns.isEmpty()) {
                patterns = new ArrayList<PhoneNumberPattern>();
                patterns.add(PhoneNumberPattern.emptyNumber());
            }
            addEntities(entities, patterns, CallFilteringTypes.PHONE_NUMBER_WHITE_LIST);
        }
        CallFilteringSetting.BlackList blackList = setting.getBlackList();
        if (blackList != null) {
            addEntities(entities, blackList.getProhibitedPatterns(), CallFilteringTypes.PHONE_NUMBER_BLACK_LIST);
        }

        return CallFilteringTable.addFilters(mContext, entities);
    }

    private void addEntities(List<CallFilteringEntity> entities, List<PhoneNumberPattern> patterns,
            CallFilteringTypes type) {
        if (patterns == null) {
            return;
        }
        for (PhoneNumberPattern pattern : patterns) {
            if (pattern != null && pattern.getPhoneNumber() != null) {
                CallFilteringEntity entity = new CallFilteringEntity();
                entity.setPhoneNumber(formatPhoneNumber(pattern.getPhoneNumber()));
                entity.setType(type);
                entities.add(entity);
            }
        }
    }

    /**
     * 保存済みの白黒リストを発信制限サービスに登録し、停止中であれば開始します(Android Q未満)。
     *
     * @param service 発信制限サービス
     */
    public void startOutgoingCallRestrictionService(OutgoingCallRestrictionService service) {
        if (service == null) {
            return;
        }
        CallFilteringTable table = CallFilteringTable.getAllCallFilters(mContext);
        service.registerNumbers(table.getFilterPhoneNumbers(CallFilteringTypes.PHONE_NUMBER_WHITE_LIST),
                RestrictionType.WHITELIST);
        service.registerNumbers(table.getFilterPhoneNumbers(CallFilteringTypes.PHONE_NUMBER_BLACK_LIST),
                RestrictionType.BLACKLIST);
        // Called on every execution, so an already started service is left running with the new
        // lists.
        if (service.getServiceState() != ServiceState.STARTED) {
            service.start();
        }
    }

    /**
     * 発信制限サービスを停止します(Android Q未満)。
     *
     * @param service 発信制限サービス
     */
    public void stopOutgoingCallRestrictionService(OutgoingCallRestrictionService service) {
        if (service != null && service.getServiceState() == ServiceState.STARTED) {
            service.stop();
        }
    }

    /**
     * 発信先の番号が制限対象かを判定します。
     *
     * @param rawNumber 発信先の番号(区切り文字を含んでよい)
     * @return 制限する場合はtrue
     */
    public boolean doRestriction(String rawNumber) {
        if (rawNumber == null) {
            return false;
        }
        String number = formatPhoneNumber(rawNumber);
        CallFilteringTable table = CallFilteringTable.getAllCallFilters(mContext);
        List<String> whiteList = table.getFilterPhoneNumbers(CallFilteringTypes.PHONE_NUMBER_WHITE_LIST);
        List<String> blackList = table.getFilterPhoneNumbers(CallFilteringTypes.PHONE_NUMBER_BLACK_LIST);
        // A white-listed number is never restricted. A non-empty white list restricts every other
        // number; otherwise only black-listed numbers are restricted.
        return !whiteList.contains(number) && (!whiteList.isEmpty() || blackList.contains(number));
    }

    /**
     * 番号から区切り文字(ハイフン、空白、括弧など)を取り除きます。
     *
     * @param number 番号
     * @return 区切り文字を除いた番号
     */
    public String formatPhoneNumber(String number) {
        // The "emptyNumber" marker keeps its letters, since only separators are removed.
        if (CallFilteringEntity.PHONE_NUMBER_EMPTY.equals(number)) {
            return number;
        }
        return PhoneNumberUtils.stripSeparators(number);
    }

    /**
     * 発信を制限したことをログに記録し、ダイアログで通知します。
     *
     * @param number 制限した番号
     */
    public void showCallFilteringDialog(String number) {
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("phone_number", number != null ? number : "");
        AgentLogProvider.insertAgentLog(mContext, CALL_FILTERING_LOG_URI, values);

        Intent intent = new Intent(mContext, CallFilteringActivity.class);
        intent.putExtra(CallFilteringActivity.EXTRA_PHONE_NUMBER, number);
        // Started from a service or receiver, so a new task is needed; a second block reuses the
        // shown activity through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    /**
     * 新しく設定された発信制御設定のログを取得します。
     *
     * @return イベントシーケンス
     */
    public EventSequence getCallFilteringSettingLog() {
        return AgentLogCursorCommand.getSettingLog(new CallFilteringEventSequence(), mContext,
                new SimpleFetcher<EventProperty>() {
                    @Override
                    public EventProperty getResult(Cursor cursor) {
                        CallFilteringEventProperty property = new CallFilteringEventProperty();
                        property.setDate(new Date(CursorHelper.getLong(cursor, "date")));
                        // Only apply value 2 is reported as saved.
                        if (2 == CursorHelper.getInt(cursor, "apply")) {
                            property.setSaveSetting(true);
                        } else {
                            property.setCannotSaveSetting(true);
                        }
                        return property;
                    }
                });
    }

    /**
     * 発信を制限したログを取得します。
     *
     * @return イベントシーケンス
     */
    public EventSequence getCallFilteringLog() {
        return AgentLogCursorCommand.getAgentLog(new CallFilteringEventSequence(), mContext, CALL_FILTERING_LOG_URI,
                new SimpleFetcher<EventProperty>() {
                    @Override
                    public EventProperty getResult(Cursor cursor) {
                        CallFilteringEvent.Prohibited prohibited = new CallFilteringEvent.Prohibited();
                        prohibited.setPhoneNumber(CursorHelper.getString(cursor, "phone_number"));
                        CallFilteringEventProperty property = new CallFilteringEventProperty();
                        property.setDate(new Date(CursorHelper.getLong(cursor, "date")));
                        property.setProhibited(prohibited);
                        return property;
                    }
                });
    }
}
