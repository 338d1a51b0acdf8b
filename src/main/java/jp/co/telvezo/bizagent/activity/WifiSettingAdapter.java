/*
 * A ListView adapter that shows each configured WifiSetting as a row with its SSID and a one-line
 * security description. An entry counts as configured only when both its SSID and security strings
 * are non-empty, and other entries are kept out of the adapter's items. Rows reuse inflated views
 * through a ViewHolder kept in each view's tag. getObjects returns the settings list, whose
 * content depends on whether the constructor or setObjects last set it.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.R;

public class WifiSettingAdapter extends ArrayAdapter<WifiSetting> {

	/**
	 * Caches a row's two TextViews so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView ssid;
		TextView detail;
	}

	private LayoutInflater factory;
	private List<WifiSetting> settings;
	private WifiProxySettingActivity.WifiSecurityTypes securityTypes;

	public WifiSettingAdapter(Context context, WifiProxySettingActivity.WifiSecurityTypes securityTypes, List<WifiSetting> objects) {
		// The adapter's items, like settings, are only the configured entries.
		super(context, R.layout.wifi_content, new ArrayList<WifiSetting>());
		this.factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.securityTypes = securityTypes;
		settings = new ArrayList<>();
		// objects must be non-null here, unlike in setObjects.
		for (WifiSetting setting : objects) {
			if (isConfigured(setting)) {
				settings.add(setting);
			}
		}
		// Adds the filtered entries to the adapter's own list. Later changes to settings do not
		// reach the adapter's items.
		super.addAll(settings);
	}

	public void setObjects(List<WifiSetting> objects) {
		// settings becomes the caller's list as given, and null is allowed. The adapter's items,
		// which the rows and getObject read, are only the configured entries.
		settings = objects;
		super.clear();
		if (settings != null) {
			for (WifiSetting setting : settings) {
				if (isConfigured(setting)) {
					super.add(setting);
				}
			}
		}
	}

	/**
	 * Returns the filtered list built by the constructor or, after setObjects, the caller's
	 * unfiltered list or null.
	 */
	public List<WifiSetting> getObjects() {
		return settings;
	}

	public WifiSetting getObject(int position) {
		// Reads the adapter's items, the configured entries. An out-of-range position returns
		// null instead of throwing.
		return (getCount() <= position || position < 0) ? null : getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WifiSettingAdapter.ViewHolder holder;
		if (convertView == null) {
			// A new row gets its holder stored as the view's tag, so a recycled row can read it
			// back.
			convertView = factory.inflate(R.layout.wifi_content, null);

			TextView ssid = (TextView) convertView.findViewById(R.id.Ssid);
			TextView detail = (TextView) convertView.findViewById(R.id.Detail);

			holder = new WifiSettingAdapter.ViewHolder();
			holder.ssid = ssid;
			holder.detail = detail;
			convertView.setTag(holder);
		} else {
			holder = (WifiSettingAdapter.ViewHolder) convertView.getTag();
		}

		WifiSetting setting = getItem(position);
		setWifiViewHolder(holder, setting);
		return convertView;
	}

	private void setWifiViewHolder(WifiSettingAdapter.ViewHolder holder, WifiSetting setting) {

		String ssid = setting.getSsid();
		holder.ssid.setText(ssid);

		// Each branch ends the detail text with a newline.
		StringBuffer sb = new StringBuffer();

		String security = setting.getSecurity();
		// Security is never null here, since only configured entries reach the rows. Exactly
		// "NONE" reads as no security. Any other value goes through securityTypes for its display
		// name and is formatted into wifi_secured_with.
		if (security.equals("NONE")) {
			sb.append(getContext().getString(R.string.wifi_security_none)).append("\n");
		} else {
			sb.append(String.format(getContext().getString(R.string.wifi_secured_with), securityTypes.getDisplayNameByType(security))).append("\n");
		}

		holder.detail.setText(sb.toString());
	}

	private boolean isConfigured(WifiSetting setting) {
		boolean ret = true;
		// Both checks always run. For example, SSID "Office" with an empty or null security string
		// yields false.
		ret &= !TextUtils.isEmpty(setting.getSsid());
		ret &= !TextUtils.isEmpty(setting.getSecurity());
		return ret;
	}
}
