/*
 * Derives a network-map visual status from the network status cached by NetworkStatusExecutive and
 * publishes it as this executive's property.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.NetworkStatusController;
import jp.co.telvezo.bizagent.webapi.NetworkStatus;

public class NetworkMapVisualStatusExecutive extends Executive {

    public NetworkMapVisualStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {

        // This key string is the one NetworkStatusExecutive returns from getKey, so this reads the
        // map that class stores with putPropertyValueCache. An empty map publishes nothing.
        Map<String, Object> datamap = getPropertyValueCache("{357D16F7-A075-4A5E-BE09-4B59A10FBEA4}");
        if(!datamap.isEmpty()) {
            NetworkStatus status = new NetworkStatus(datamap);
            NetworkStatusController networkcontroller = new NetworkStatusController(getContext());
            putProperty(networkcontroller.getNetworkMapVisualStatus(status));
        }
    }

    @Override
    public String getKey() {
        return "{B8167558-94F9-4038-9586-166D2064EB49}";
    }

    @Override
    public void initialize() {
    }

}
