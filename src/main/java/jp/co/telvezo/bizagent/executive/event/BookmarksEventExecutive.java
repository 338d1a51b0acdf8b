/*
 * Collects the bookmarks setting log. Each execute() creates a new BookmarksController for the
 * current context and passes its setting log to putLogProperty, while periodicExecute() only calls
 * periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.BookmarksController;
import jp.co.telvezo.bizagent.executive.Executive;

public class BookmarksEventExecutive extends Executive {


    public BookmarksEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{E9EA98A6-4675-4664-BC61-EBF87DBBFF8D}";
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

        // No controller is kept between calls; each run builds its own.
        BookmarksController controller = new BookmarksController(getContext());

        putLogProperty(controller.getBookmarksSettingLog());

    }
}
