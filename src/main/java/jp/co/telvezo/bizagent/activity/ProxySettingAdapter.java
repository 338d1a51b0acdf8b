package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.facade.sdk.WifiProfileFacade;
import jp.co.telvezo.bizagent.receiver.NetworkManager;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

/**
 * The class that manages information of a list item
 */
public class ProxySettingAdapter extends ArrayAdapter<WifiProxySettingStatus.WifiProxy> {
    private LayoutInflater factory;
    private WifiProxySettingActivity.WifiSecurityTypes securityTypes;

    // WifiProxyList
    private List<WifiProxySettingStatus.WifiProxy> settings;

    // SelectionList
    private SparseBooleanArray selectedArray = new SparseBooleanArray();

    /**
     * These are static, so every instance shares them. The text color comes from the last newly
     * inflated row, and the backgrounds come from the last constructed adapter.
     */
    private static int default_text_color;

    private static int background_selected;
    private static int background_disselected;

    /**
     * The adapter's own list and settings both keep only entries passing checkWifiProxy.
     * getView, getObject and the selection methods look positions up in settings.
     */
    public ProxySettingAdapter(
            Context context,
            WifiProxySettingActivity.WifiSecurityTypes securityTypes,
            List<WifiProxySettingStatus.WifiProxy> objects) {

        super(context, R.layout.proxy_content, new ArrayList<WifiProxySettingStatus.WifiProxy>());
        factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.securityTypes = securityTypes;
        this.settings = new ArrayList<>();
        for (WifiProxySettingStatus.WifiProxy proxy : objects){
            if ( WifiProxySettingStatus.WifiProxy.checkWifiProxy(proxy) ){
                this.settings.add(proxy);
                super.add(proxy);
            }
        }
        // Get currently selected background color from resources
        Resources mResources = context.getResources();
        background_selected = mResources
                .getColor(android.R.color.background_light);
        // Get original background color from resources
        background_disselected = mResources
                .getColor(android.R.color.transparent);
    }

    /**
     * Both settings and the adapter's own list keep only entries passing checkWifiProxy. The
     * selection is cleared because its positions may now refer to other entries.
     */
    public void setObjects(List<WifiProxySettingStatus.WifiProxy> objects) {
        settings = new ArrayList<>();
        super.clear();
        for (WifiProxySettingStatus.WifiProxy proxy : objects){
            if ( WifiProxySettingStatus.WifiProxy.checkWifiProxy(proxy) ){
                settings.add(proxy);
                super.add(proxy);
            }
        }
        cancelSelected();
    }

    public List<WifiProxySettingStatus.WifiProxy> getObjects(){
        return settings;
    }

    /**
     * Pull out a particular object in a list from the position.
     * @param position position in the list
     * @return wifiProxy
     */
    public WifiProxySettingStatus.WifiProxy getObject(int position) {
        return settings.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // default class for text area is used and controlled.
        TextView ssid;
        TextView detail;

        ViewHolder holder;
        // create views
        if (convertView == null) {
            convertView = factory.inflate(R.layout.proxy_content, null);
            ssid = (TextView)convertView.findViewById(R.id.Ssid);
            detail = (TextView)convertView.findViewById(R.id.Detail);
            // Save the text view area and child views
            default_text_color = ssid.getTextColors().getDefaultColor();

            holder = new ViewHolder();
            holder.ssid = ssid;
            holder.detail = detail;
            convertView.setTag(holder);
        }
        // reuse views
        else {
            ssid = (TextView)convertView.findViewById(R.id.Ssid);
            detail = (TextView)convertView.findViewById(R.id.Detail);
            holder = (ViewHolder)convertView.getTag();
        }

        // Displays the data from un-saved data list.
        setProxyViewHolder(holder, settings.get(position));

        // Apply background color from the selection list
        if (isSelected(position)) {
            ssid.setTextColor(Color.BLACK);
            detail.setTextColor(Color.BLACK);
            convertView.setBackgroundColor(background_selected);
        } else {
            ssid.setTextColor(default_text_color);
            detail.setTextColor(default_text_color);
            convertView.setBackgroundColor(background_disselected);
        }
        return convertView;
    }

    private void setProxyViewHolder(ViewHolder holder, WifiProxySettingStatus.WifiProxy data) {
        String ssid = data.getSsid();
        holder.ssid.setText(ssid);

        StringBuffer sb = new StringBuffer();
        String security = data.getSecurity();
        // Only the exact value "NONE" gets the unsecured label. Any other value is shown through
        // its display name from securityTypes.
        if (security.equals("NONE")){
            sb.append(getContext().getString(R.string.wifi_security_none));
            sb.append("\n");
        } else {
            sb.append(String.format(getContext().getString(R.string.wifi_secured_with),
                    securityTypes.getDisplayNameByType(security)));
            sb.append("\n");
        }

        String hostName = data.getHostName();
        Integer portNumber = data.getPortNumber();
        // The proxy line is added only when both host and port are present. Otherwise the detail
        // ends with the security line and its newline.
        if (hostName != null && portNumber != null ){
            sb.append(String.format(getContext().getString(R.string.proxy_settings),
                    hostName, portNumber.toString()));
        }
        holder.detail.setText(sb.toString());
    }

    /**
     * Add a position to the list of selections.
     *
     * @param position
     *            Selected position
     */
    public void setSelected(int position, boolean selected) {
        // Entries stay in the map even when set to false, so the map size can exceed the selected
        // count. countSelected counts only true values.
        selectedArray.put(position, selected);
        notifyDataSetChanged();
    }

    /**
     * Returns whether is selected position of the parameters.
     *
     * @param position
     *            position to judge
     * @return Whether is selected
     */
    public boolean isSelected(int position) {
        // A position that was never set reads as false.
        return selectedArray.get(position);
    }

    /**
     * Returns the number of has been selected
     */
    public int countSelected() {
        int count = 0;
        for (int i = 0; i < selectedArray.size(); i++) {
            if (selectedArray.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a list of has been selected
     */
    public List<WifiProxySettingStatus.WifiProxy> getSelected() {
        List<WifiProxySettingStatus.WifiProxy> selectedList = new ArrayList<WifiProxySettingStatus.WifiProxy>(selectedArray.size());

        // Walks settings in order, so the result follows list position rather than the order of
        // selection.
        for (int i = 0; i < settings.size(); i++) {
            if (selectedArray.get(i, false)) {
                selectedList.add(getObject(i));
            }
        }
        return selectedList;
    }

    /**
     * Returns a list of successful removed
     */
    public List<WifiProxySettingStatus.WifiProxy> removeSelected() {
        WifiProxySettingController controller =
                new WifiProxySettingController(getContext());
        List<WifiProxySettingStatus.WifiProxy> removedList = new ArrayList<WifiProxySettingStatus.WifiProxy>();
        List<WifiProxySettingStatus.WifiProxy> settingsReminder = new ArrayList<>();

        WifiProxySettingStatus.WifiProxy tmp = null;
        boolean isSetWifiProxy = false;
        WifiConfiguration connectedWifiConf = getCurrentWifiConfiguration(getContext());
        // Without a current Wi-Fi configuration nothing is removed and the selection is kept.
        if (connectedWifiConf == null) return removedList;
        for (int position = 0; position < settings.size(); position++) {
            if (selectedArray.get(position, false)) {
                WifiProxySettingStatus.WifiProxy wifiProxy = getObject(position);
                String security = WifiProfileFacade.getSecuritySettings(connectedWifiConf);
                String ssid = WifiProfileFacade.getSsid(connectedWifiConf);
                // A selected entry matching both the SSID and the security of the connected
                // network is held in tmp instead of being removed here. Unselected entries and
                // failed removals are collected in settingsReminder.
                if (security != null && ssid != null
                        && ssid.equals(wifiProxy.getSsid()) && security.equals(wifiProxy.getSecurity())) {
                    isSetWifiProxy = true;
                    tmp = wifiProxy;
                } else if (!controller.removeWifiProxySetting(wifiProxy)) {
                    settingsReminder.add(wifiProxy);
                } else {
                    removedList.add(wifiProxy);
                    super.remove(wifiProxy);
                }
            } else {
                settingsReminder.add(getObject(position));
            }
        }
        // The proxy setting of the connected network is removed last.
        if (isSetWifiProxy) {
            if (!controller.removeWifiProxySetting(tmp)) {
                settingsReminder.add(tmp);
            } else {
                removedList.add(tmp);
                super.remove(tmp);
            }
        }
        settings = settingsReminder;
        cancelSelected();
        return removedList;
    }

    /**
     * Get WifiConfiguration which is now connected Ssid
     *
     * @param context for controll network
     * @return WifiConfiguration
     */
    public static WifiConfiguration getCurrentWifiConfiguration(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // From Q on, the connection check goes through NetworkManager; earlier versions ask
        // ConnectivityManager for the Wi-Fi NetworkInfo. Either way null is returned unless Wi-Fi
        // is connected.
        if (BuildInfomation.isSupportedQApi()) {
            // Determine if the Wifi connection
            NetworkManager manager = new NetworkManager();
            final boolean isWifi = manager.getNetworkType(context) == NetworkManager.NetworkType.WIFI;
            final boolean isConnected = manager.isConnectedNetwork(context);

            if (!(isConnected && isWifi)) return null;
        } else {
            // Confirm the type of wireless network settings
            final NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Determine if the Wifi connection
            boolean isConnectedWifi = false;
            if (mWifi != null && mWifi.isConnected()) {
                isConnectedWifi = true;
            }
            if (!isConnectedWifi) return null;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

        // The configuration is matched by network id. The result is null when either value is
        // unavailable or no configured network matches.
        if (wifiInfo != null && configuredNetworks != null) {
            for (WifiConfiguration c : configuredNetworks) {
                if (c.networkId == wifiInfo.getNetworkId()) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Reset selected
     */
    public void cancelSelected() {
        // Notifies the list so rows redraw with the unselected colors.
        selectedArray.clear();
        notifyDataSetChanged();
    }

    /**
     * Class for displaying a single proxy line
     */
    static class ViewHolder {
        TextView ssid;
        TextView detail;
    }
}
