/*
 * Decides whether the device lies inside any geofence configured for a zone. Stored location
 * settings become geofences tagged with the zone GUID plus list index, and mTagNameMap maps each
 * zone GUID to its tags. The geofence callbacks keep mEnteredTags current, and actInRange only
 * checks whether any entered tag belongs to the requested zone. Location fixes from the passive
 * provider or the last known location pass through updateLocationData into the geofence manager,
 * and an accepted live fix triggers onRequireCheck. actCheckDeterminable separately checks
 * permission, consent, available providers and data connectivity.
 */
package jp.co.telvezo.bizagent.controller.zone.condition;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.telvezo.bizagent.controller.LocationDataController;
import jp.co.telvezo.bizagent.controller.WimaxSettingController;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.location.LocationsEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.NetworkManager;
import jp.co.telvezo.bizagent.service.location.GpsLocationData;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.location.GeofenceCompat;
import jp.co.telvezo.optimallib.android.location.GeofenceManagerCompat;

public class LocationConditionManager extends ConditionManager<LocationsEntity> {

	public LocationConditionManager(Context context, ZoneConditionListener conditionListener) {
		super(context);
		mConditionListener = conditionListener;

		// Entering adds the tag; exit, removal and an undetermined state all drop it, so only
		// confirmed entries count as inside.
		mStateChangeListener = new GeofenceManagerCompat.StateChangeListener() {
			@Override
			public void onUndetermined(String tag) {
				mEnteredTags.remove(tag);
			}

			@Override
			public void onRemoved(String tag) {
				mEnteredTags.remove(tag);
			}

			@Override
			public void onExited(String tag, GeofenceCompat geofenceCompat, Location location) {
				mEnteredTags.remove(tag);
			}

			@Override
			public void onEntered(String tag, GeofenceCompat geofenceCompat, Location location) {
				mEnteredTags.add(tag);
			}
		};
		// Replaced on the first zoneSettingChange below; the same state listener is reused for
		// every replacement.
		mGeofenceManagerCompat = new GeofenceManagerCompat(mStateChangeListener);
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		mWimaxController = new WimaxSettingController(context);
		mLocationController = new LocationDataController(getContext());
		mLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String s, int i, Bundle bundle) {

			}

			@Override
			public void onProviderEnabled(String s) {

			}

			@Override
			public void onProviderDisabled(String s) {

			}

			@Override
			public void onLocationChanged(Location location) {
				// Only GPS fixes that fail validation are rejected; any accepted fix prompts the
				// owner to re-evaluate.
				if (updateLocationData(location)) {
					mConditionListener.onRequireCheck();
				}
			}
		};
		// Must run last, since setLocationSettings builds a geofence manager from
		// mStateChangeListener; mLocation is still null here, so no location is replayed.
		zoneSettingChange();
	}

	private final ZoneConditionListener mConditionListener;

	private final LocationListener mLocationListener;
	private LocationManager mLocationManager;
	private ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;
	private WimaxSettingController mWimaxController;
	private LocationDataController mLocationController;
	private Location mLocation;
	/**
	 * Tags whose geofence reported an entry since the settings were last loaded.
	 */
	private List<String> mEnteredTags = new ArrayList<>();


	private GeofenceManagerCompat mGeofenceManagerCompat;
	private GeofenceManagerCompat.StateChangeListener mStateChangeListener;

	/**
	 * Zone GUID to tag names, e.g. zone "Z" at list positions 0 and 2 gives ["Z0", "Z2"].
	 */
	private Map<String, List<String>> mTagNameMap = new HashMap<>();


	@Override
	public void zoneSettingChange() {
		List<LocationsEntity.LocationEntity> locationEntityList = LocationTable.getAll(getContext());
		setLocationSettings(locationEntityList);
		if (mLocation != null) {
			updateLocationData(mLocation);
		}
	}

	@Override
	public synchronized boolean actInRange(LocationsEntity entity) {
		boolean result = false;

		if (entity != null
				&&  ConditionsEntity.Type.LOCATION_CONDITION.equals(entity.getConditionType())) {
				// A zone with no stored location settings has no tags and is therefore out of
				// range.
				List<String> tags = mTagNameMap.get(entity.getZoneGuid());
				if (tags != null) {
					for (String enterTag : mEnteredTags) {
						if (tags.contains(enterTag)) {
							result = true;
							break;
						}
					}
				}
		} else if (entity == null) {
			// No condition to check: treated as in range
			result = true;
		}

		return result;
	}

	/**
	 * Replaces the geofence manager wholesale, so entered tags from the old one are cleared along
	 * with the tag map.
	 */
	private void setLocationSettings(List<LocationsEntity.LocationEntity> locationLisit) {

		mGeofenceManagerCompat = new GeofenceManagerCompat(mStateChangeListener);
		mEnteredTags.clear();
		mTagNameMap.clear();

		int idx = 0;
		for (LocationsEntity.LocationEntity entity : locationLisit) {
			if (entity != null) {
				String zoneId = entity.getZoneGuid();
				if (!TextUtils.isEmpty(zoneId)) {
					List<String> tagNames = mTagNameMap.get(zoneId);
					if (tagNames == null) {
						tagNames = new ArrayList<String>();
						mTagNameMap.put(zoneId, tagNames);
					}

					// idx advances for every list element, including null or empty-GUID ones, so a
					// zone "A" entry at position 3 is tagged "A3" whatever was skipped.
					String tagName = zoneId + idx;
					tagNames.add(tagName);
					mGeofenceManagerCompat.putGeofence(tagName, entity.getLatitude(), entity.getLongitude(), entity.getRadius());
				}
			}
			idx++;
		}
	}

	@Override
	public synchronized void start() {
		// A null last-known location is also accepted by updateLocationData, so a check is
		// requested even without a fix.
		if (updateLocationData(mLocationController.getLocation())) {
			mConditionListener.onRequireCheck();
		}
		try {
			if (mLocationController.checkPermission()) {
				// The passive provider with zero time and distance limits delivers fixes other
				// requesters obtain, without this class starting its own positioning.
				mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mLocationListener);
			}
		} catch(SecurityException e) {
			// On a permission failure no updates are registered and only the last-known location
			// seeded above is used.
			e.printStackTrace();
		}

	}

	@Override
	public synchronized void stop() {
		try {
			mLocationManager.removeUpdates(mLocationListener);
		} catch(SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Set<UndetectableReason> actCheckDeterminable() {
		Set<UndetectableReason> result = new HashSet<UndetectableReason>();
		if (new AgentPermissionController(getContext()).checkLocationPermission()
				&& AgentUtil.hasLocationMeasureConsent(getContext())) {
			List<String> providers = mLocationManager.getAllProviders();
			if (providers != null && !providers.isEmpty()) {
				boolean hasGps = providers.contains(LocationManager.GPS_PROVIDER);
				boolean hasNetworkProvider = providers.contains(LocationManager.NETWORK_PROVIDER);
				if (hasGps || hasNetworkProvider) {
					boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					boolean networkLocationProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					// Absent or disabled GPS together with no usable data connection.
					if ((!hasGps || !gpsEnabled) && !getMobileNetworkEnabled()) {
						result.add(UndetectableReason.GPS_AND_MOBILE_NETWORK_DISABLED);
					}
					if (!gpsEnabled && !networkLocationProviderEnabled) {
						result.add(UndetectableReason.GPS_AND_NETWORK_LOCATION_DISABLED);
					}
				} else {
					result.add(UndetectableReason.GEO_FENCING_UNSUPPORTED);
				}
			} else {
				result.add(UndetectableReason.GEO_FENCING_UNSUPPORTED);
			}
		} else {
			result.add(UndetectableReason.GPS_AND_NETWORK_LOCATION_DISABLED);
		}
		// Refreshes the stored location on every check, whatever reasons were found.
		Location lastKnown = mLocationController.getLocation();
		updateLocationData(lastKnown);
		return result;
	}

	/**
	 * Counts Wi-Fi and Ethernet as well as mobile data, and WiMAX too on older releases. On
	 * Q-level APIs it relies on NetworkManager's network type. Otherwise it scans every connected
	 * or connecting network. A mobile network counts only when telephony data is connected or
	 * connecting and the WiMAX controller is not active.
	 */
	private boolean getMobileNetworkEnabled() {
		boolean networkAvailable = false;
		if (BuildInfomation.isSupportedQApi()) {
			NetworkManager networkManager = new NetworkManager();
			switch (networkManager.getNetworkType(getContext())) {
				case MOBILE:
				case WIFI:
				case ETHERNET:
					networkAvailable = true;
					break;
				default:
					break;
			}
		} else {
			NetworkInfo[] networkInfos = null;
			if (mConnectivityManager != null) {
				networkInfos = mConnectivityManager.getAllNetworkInfo();
			}
			if (networkInfos != null) {
				for (NetworkInfo network : networkInfos) {
					if (network.isConnectedOrConnecting()) {
						switch (network.getType()) {
							case ConnectivityManager.TYPE_MOBILE:
								if ((mTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED
										|| mTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTING)
										&& !mWimaxController.isActive()) {
									networkAvailable = true;
								}
								break;
							case ConnectivityManager.TYPE_WIFI:
							case ConnectivityManager.TYPE_WIMAX:
							case ConnectivityManager.TYPE_ETHERNET:
								networkAvailable = true;
								break;
							default:
								break;
						}
					}
				}
			}
		}
		return networkAvailable;
	}

	/**
	 * Returns false only for a GPS fix that fails validation; null and non-GPS fixes are stored
	 * and forwarded unchanged. Shares the instance lock with actInRange and start.
	 */
	private synchronized boolean updateLocationData(Location location) {

		if (location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			if (!GpsLocationData.isValidLocationData(location)) {
				return false;
			}
		}
		mLocation = location;
		mGeofenceManagerCompat.updateCurrentLocation(location);
		return true;

	}
}
