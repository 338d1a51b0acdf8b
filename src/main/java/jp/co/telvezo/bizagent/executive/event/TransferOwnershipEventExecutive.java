/*
 * Collects the transfer ownership log from a controller created in the constructor, and execute()
 * passes getTransferOwnershipLog() to putLogProperty. Unlike the executives that use
 * periodicPush(), this periodicExecute() delegates to periodicReceive().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.TransferOwnershipController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class TransferOwnershipEventExecutive extends Executive {

    private TransferOwnershipController mController;

    public TransferOwnershipEventExecutive(Context context) {
        super(context);
        // Built with the constructor's context argument directly rather than getContext(), and
        // kept for every later execute().
        mController = new TransferOwnershipController(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {

        EventSequence enableTransferOwnership = mController.getTransferOwnershipLog();
        putLogProperty(enableTransferOwnership);

    }

    @Override
    public void initialize() {

    }

    @Override
    public String getKey() {
        return "{C19F24AB-8BCA-4B80-9796-212603100328}";
    }
}
