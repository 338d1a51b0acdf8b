/*
 * Passes the cache clear log to putLogProperty on each execute(); periodic runs delegate to
 * periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.CacheClearController;
import jp.co.telvezo.bizagent.executive.Executive;

public class CacheClearEventExecutive extends Executive {

    /**
     * Field initializers run after super(context) returns, so getContext() is called only once the
     * base constructor has finished. The same controller is then reused by every execute().
     */
    private CacheClearController controller = new CacheClearController(getContext());

    public CacheClearEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{F73EADE3-21DF-453C-8EBA-74B670AD8C74}";
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        putLogProperty(controller.getCacheClearLog());
    }
}
