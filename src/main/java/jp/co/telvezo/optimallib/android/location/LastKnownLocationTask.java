/*
 * Wraps the owner's checkLastKnownLocation in a Runnable so the check can be handed to an
 * executor; it keeps a strong reference to the owner.
 */
package jp.co.telvezo.optimallib.android.location;

/**
 * 他のLocationProviderからのLocationの最新の通知を取得します。
 * 
 * @see PassiveLocationUpdateCompat#checkLastKnownLocation()
 */
class LastKnownLocationTask implements Runnable {

    final PassiveLocationUpdateCompat owner;

    LastKnownLocationTask(PassiveLocationUpdateCompat owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.checkLastKnownLocation();
    }
}
