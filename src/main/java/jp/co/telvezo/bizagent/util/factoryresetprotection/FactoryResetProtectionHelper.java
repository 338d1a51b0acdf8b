/*
 * Extends ExtraReasonApplyHelper with a single override; storage and every other behaviour come
 * from the base class.
 */
package jp.co.telvezo.bizagent.util.factoryresetprotection;

import android.content.Context;

import jp.co.telvezo.bizagent.util.ExtraReasonApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * 初期化ロックの適用状況の保存クラスです。
 * 有効になっているかどうかを保存するのではなく、設定が送信されてきたかどうか(hasSetting()がtrueかどうか)でログが残っているかどうかを判断します。
 */
public class FactoryResetProtectionHelper extends ExtraReasonApplyHelper {
    public FactoryResetProtectionHelper(Context context, AgentProperty agentProperty) {
        super(context, agentProperty);
    }

    @Override
    protected boolean hasApplyLog() {
        return hasSetting();
    }
}
