package jp.co.telvezo.bizagent.util;

import android.content.Context;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.SafemodeSetting;

/**
 * セーフモードの設定反映用ヘルパークラス<br>
 */
public class SafemodeApplyHelper extends PropertyApplyHelper {

    public SafemodeApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    /**
     * 実体と前回設定値を比較し設定に変更が合ったかを返す。
     */
    public boolean hasSettingChanged(Context context) {

        // Compares only the stored permit value. A missing key counts as a first-time change.
        if (AgentUtil.containsKey(context, "safemode_restrict_setting") == false) {
            //intが保存してなければ設定に変更がある(初回設定)
            return true;
        }

        // 実体値(インプット)
        SafemodeSetting actualSetting = new SafemodeSetting(getSetting());

        int permit = AgentUtil.readPreferencesInt(context,
                "safemode_restrict_setting", AgentUtil.SAFEMODE_RESTRICT_NONE);

        // The NONE default applies only if the stored value cannot be read, since the key was
        // found above.
        if (permit == actualSetting.getPermit()) {
            //セーフモードの許可が同じなら変更なし
            return false;
        }

        // それ以外場合設定変更あり
        return true;
    }
}
