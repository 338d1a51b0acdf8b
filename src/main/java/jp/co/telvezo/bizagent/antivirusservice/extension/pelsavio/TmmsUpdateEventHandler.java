/*
 * Callbacks for a signature update starting and ending; the ending call carries the result, the
 * update type and a TmmsSignatureInfo.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import java.util.Date;

public interface TmmsUpdateEventHandler {

    public abstract void onUpdateCompleted(TmmsUpdateResult result, TmmsUpdateType type, TmmsSignatureInfo info);
    public abstract void onUpdateInvoked(TmmsUpdateType type, Date date);
}
