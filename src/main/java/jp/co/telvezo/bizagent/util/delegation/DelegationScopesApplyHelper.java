/*
 * Adds to ExtraReasonApplyHelper a way to store the apply result for this guid with code 3 and no
 * hash, writing through the agent property content provider. It updates the row first and inserts
 * only when no row matched, so an existing row is rewritten rather than duplicated.
 */
package jp.co.telvezo.bizagent.util.delegation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import jp.co.telvezo.bizagent.provider.AgentPropertyProvider;
import jp.co.telvezo.bizagent.util.ExtraReasonApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 *  権限委譲スコープの適用を行うヘルパークラスです。
 */

public class DelegationScopesApplyHelper extends ExtraReasonApplyHelper {
    /**
     * Used with a one-element argument array holding guid; the content resolver fills the
     * placeholder.
     */
    private static final String WHERE_GUID_EQUALS = "guid = ? ";

    public DelegationScopesApplyHelper(Context context, AgentProperty agentProperty) {
        super(context, agentProperty);
    }

    /**
     * 適用結果をスキップ(3)、ハッシュ値を null として GUID が一致するレコードを更新し、
     * 更新できなかった場合は新しいレコードとして挿入します。
     *
     * @return update に成功した場合、または insert に成功した場合 true
     *         前回の適用結果のハッシュ値が null の場合、およびそれ以外は false
     */
    public boolean insertSkippedApplyResult() {
        if (prevApplyResult.getHash() == null) {
            // 前回の適用結果のハッシュ値がない場合は何もしない
            return false;
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        // A missing resolver returns false, the same value as the no-hash case, so callers cannot
        // tell the two apart.
        if (contentResolver == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("guid", guid);
        // The cast selects the put(String, String) overload; a bare null would be ambiguous
        // between the put overloads and would not compile.
        values.put("hash", (String)null);
        values.put("result", 3);

        // まず更新を試す。
        if (contentResolver.update(AgentPropertyProvider.APPLY_RESULT_URI(mContext),
                values, WHERE_GUID_EQUALS, new String[]{guid}) > 0) {
            return true;
        }

        // Reached only when update matched zero rows; a null Uri from insert is returned as false.
        Uri uri = contentResolver.insert(AgentPropertyProvider.APPLY_RESULT_URI(mContext), values);
        return (uri != null);
    }
}
