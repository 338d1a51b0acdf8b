/*
 * Records the outcome of applying delegated scopes as rows in the agent log database, and later
 * reads those rows back as a DelegationScopeEventSequence. Each saved row holds the time, a result
 * code, and either a package name or an API level. Reading turns each row into an event property
 * and then flags the rows read as uploaded.
 */
package jp.co.telvezo.bizagent.controller.delegation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.event.delegation.DelegationScopeEvent;
import jp.co.telvezo.bizagent.webapi.event.delegation.DelegationScopeEventProperty;
import jp.co.telvezo.bizagent.webapi.event.delegation.DelegationScopeEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * Delegation(委譲スコープ設定)の実行結果ログを取り扱うクラス。
 */
public class DelegationLogController {

  private final Context context;
  /**
   * Resolved once in the constructor and used for inserts, reads and state updates alike.
   */
  private final Uri logUri;

  /**
   * コンストラクタ。
   * @param context コンテキスト。
   */
  public DelegationLogController(Context context) {
    this.context = context;
    this.logUri = AgentLogProvider.DELEGATED_SCOPES_LOG_URI(context);
  }

  /**
   * スコープ設定結果をログ用のデータベースへ保存する.
   *
   * @param state       結果種別を表す定数
   * @param packageName スコープ定義の変更に成功した場合、パッケージ名
   * @param version     スコープ定義の変更に失敗した場合、Android API のバージョン
   * @return 保存に失敗した場合は {@code false}、それ以外は {@code true}
   */
  public boolean saveDelegatedScopeLog(int state, String packageName, String version) {
    ContentValues values = new ContentValues();
    // The row time is taken when the row is saved, in epoch milliseconds.
    values.put("date", System.currentTimeMillis());
    values.put("apply", state);
    // Either value may be null, and callers pass null for the one that does not apply; a success
    // row, for example, has a package name and no version.
    values.put("package_name", packageName);
    values.put("version_number", version);

    // A null Uri from the provider insert counts as failure.
    return AgentLogProvider.insertAgentLog(context, logUri, values) != null;
  }

  /**
   * ログDBに記録されたDelegationに関するログを取得する.
   * @return パース済みのDBレコードを返却する.
   */
  public EventSequence getDelegatedScopeManagementLog() {
    DelegationScopeEventSequence eventSequence = new DelegationScopeEventSequence();
    // The number of rows requested is capped at the sequence size.
    Cursor c = AgentLogProvider.getAgentLog(
        context, logUri, null, eventSequence.getSize());
    if (c != null) {
      if (c.moveToFirst()) {
        // Called only for a non-empty cursor, because extraReasons reads the current row before it
        // calls moveToNext.
        extraReasons(eventSequence, c);
      }
      c.close();
    }
    return eventSequence;
  }

  /**
   * Reads every row from the current position to the end, adding one property per row and
   * collecting the row ids; the cursor must already be on its first row.
   */
  private void extraReasons(
      DelegationScopeEventSequence eventSequence, Cursor c) {
    List<String> logIds = new ArrayList<>(c.getCount());
    final int columnIdIdx = c.getColumnIndex("_id");
    final int columnStateIdx = c.getColumnIndex("apply");
    final int columnDateIdx = c.getColumnIndex("date");
    final int columnPackageIdx
        = c.getColumnIndex("package_name");
    final int columnVersionIdx
        = c.getColumnIndex("version_number");
    do {
      final DelegationScopeEventProperty property = new DelegationScopeEventProperty();
      // The id is read as a string because updateAgentLogState takes a list of string ids.
      String id = c.getString(columnIdIdx);
      int state = c.getInt(columnStateIdx);
      property.setDate(new Date(c.getLong(columnDateIdx)));
      property.setApplyResult(state);
      property.setData(createDelegatedScopeData(c.getString(columnPackageIdx),
              c.getString(columnVersionIdx)));
      logIds.add(id);
      eventSequence.addEventProperty(property);
    } while (c.moveToNext());

    // Flagging happens at read time, before the sequence is returned to the caller.
    if (!logIds.isEmpty()) {
      // ログDBの送信済みフラグを更新する.
      AgentLogProvider.updateAgentLogState(context, logUri, logIds, AgentLogColumns.State.STATE_UPLOAD);
    }
  }

  private DelegationScopeEvent.DelegatedScopeData createDelegatedScopeData(
          String packageName, String version) {
    DelegationScopeEvent.DelegatedScopeData data
            = new DelegationScopeEvent.DelegatedScopeData();
    data.setPackageName(packageName);
    data.setVersionNumber(version);
    return data;
  }
}
