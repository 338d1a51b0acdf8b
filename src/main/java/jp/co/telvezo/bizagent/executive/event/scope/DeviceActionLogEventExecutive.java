/*
 * Reads device-action setting logs from AgentLogProvider and turns each row into a
 * DeviceActionLogEventProperty inside a DeviceActionLogEventSequence, which execute passes to
 * putLogProperty. After reading, the same rows are marked STATE_UPLOAD through the same URI, so
 * the query and the state update work as a pair within one getLog call. Periodic runs go through
 * periodicPush.
 */
package jp.co.telvezo.bizagent.executive.event.scope;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.event.scope.DeviceActionLogEventProperty;
import jp.co.telvezo.bizagent.webapi.event.scope.DeviceActionLogEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * デバイス操作設定イベントログ取得用Executiveクラス
 */
public class DeviceActionLogEventExecutive extends Executive {

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     */
    public DeviceActionLogEventExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        // 処理なし
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        // ログを取得してセットする
        EventSequence sequence = getLog();
        putLogProperty(sequence);
    }

    @Override
    public String getKey() {
        return "{1DA1217B-2DA4-4F17-BAFE-7888F2B9B9DC}";
    }

    /**
     * ログの一覧を準備します。
     *
     * @return ログの一覧
     */
    EventSequence getLog() {
        // コンテキスト
        Context context = getContext();
        // ログ情報
        DeviceActionLogEventSequence sequence = new DeviceActionLogEventSequence();

        Uri uri = AgentLogProvider.SETTING_LOG_URI(context);
        Cursor cursor = null;
        try {
            // The provider receives the sequence's maximum size and key. This is why the sequence
            // is created before the query: it sets how many rows a single execute can collect.
            cursor = AgentLogProvider.getSettingLog(context, uri, null, sequence.getMaxSize(), sequence.getKey());
            // ログが存在します。
            if (null != cursor) {
                List<String> ids = new ArrayList<>();
                // カーソルから値取得の準備
                int idIndex = cursor.getColumnIndex("_id");
                int dateIndex = cursor.getColumnIndex("date");
                int applyIndex = cursor.getColumnIndex("apply");
                // ログ情報をカーソルから抽出
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idIndex);
                    // The date column is read as epoch milliseconds, which is what the Date(long)
                    // constructor expects.
                    Date date = new Date(cursor.getLong(dateIndex));
                    int apply = cursor.getInt(applyIndex);

                    DeviceActionLogEventProperty property = new DeviceActionLogEventProperty();
                    property.setDate(date);

                    // 2は適用成功
                    if (apply == 2) {
                        property.setSaveSetting(true);
                    } else {
                        property.setCannotSaveSetting(true);
                    }

                    // The row id is kept so that exactly the rows added to this sequence can be
                    // marked after the loop.
                    ids.add(id);
                    sequence.addEventProperty(property);
                }
                // シーケンスにログがある場合のみ、ステータスを更新する。
                if (!ids.isEmpty()) {
                    // The update runs once for the whole batch after the loop, not once per row.
                    AgentLogProvider.updateAgentLogState(context, uri, ids, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row or the state update
            // throws. A null cursor leaves the sequence empty, but it is still returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return sequence;
    }
}
