/*
 * Collects the contacts setting log. Each execute() creates a ContactsController and passes its
 * setting log to putLogProperty; periodicExecute() delegates to periodicPush() and initialize()
 * does nothing.
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.ContactsController;
import jp.co.telvezo.bizagent.executive.Executive;

public class ContactsEventExecutive extends Executive {


    public ContactsEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        // Returns the same constant key on every call.
        return "{F08ADE23-4E2C-466C-8DFB-31CCA24F3E3C}";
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

        ContactsController controller = new ContactsController(getContext());

        putLogProperty(controller.getContactsSettingLog());

    }
}
