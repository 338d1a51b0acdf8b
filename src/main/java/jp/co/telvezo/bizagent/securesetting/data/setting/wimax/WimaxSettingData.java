/*
 * Backs the WiMAX toggle of a setting entry. The helper chosen by WimaxHelper.create is kept for
 * the object's life. Each call that binds a CompoundButton builds a fresh WimaxEnabler on it and
 * resumes it. actCleanUp releases both, after which binding fails and easy setting reports
 * unavailable.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting.wimax;

import android.content.Context;
import android.widget.CompoundButton;

import jp.co.telvezo.bizagent.securesetting.data.setting.EntryData;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;

public class WimaxSettingData extends SettingData {

    private WimaxHelper mHelper;
    private WimaxEnabler mEnabler;


    public WimaxSettingData(String aAgentUri, boolean aRecieved, EntryData aEntryData) {
        super(aAgentUri, aRecieved, aEntryData);

        mHelper = WimaxHelper.create();
    }



    @Override
    protected final boolean actSetCompoundButton(Context aContext, CompoundButton aCompoundButton) {
        // Rebinding pauses and drops the previous enabler first, so only the newest enabler is
        // left resumed.
        if(mHelper != null && aContext != null && aCompoundButton != null){
            if(mEnabler != null){
                mEnabler.pause();
                mEnabler = null;
            }

            mEnabler = new WimaxEnabler(aContext, mHelper, aCompoundButton);
            mEnabler.resume();

            return true;
        }

        return false;
    }


    @Override
    protected final boolean actCanEasySetting() {
        // False when WimaxHelper.create returned null, and after actCleanUp.
        return mHelper != null;
    }

    @Override
    protected final void actCleanUp() {
        if(mHelper != null){
            mHelper = null;
        }

        if(mEnabler != null){
            mEnabler.pause();
            mEnabler = null;
        }
    }
}
