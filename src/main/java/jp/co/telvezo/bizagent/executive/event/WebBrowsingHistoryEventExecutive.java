package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.WebBrowsingHistoryController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.WebBrowsingHistoryEvent;

/**
 * Reports web browsing history logs: collected URLs and history wipes.
 */
public class WebBrowsingHistoryEventExecutive extends Executive {


    public WebBrowsingHistoryEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return WebBrowsingHistoryEvent.GUID;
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

        // Only the log is read, so no handler is needed.
        WebBrowsingHistoryController controller = new WebBrowsingHistoryController(getContext(), null);

        putLogProperty(controller.getWebBrowsingHistoryLog());

    }
}
