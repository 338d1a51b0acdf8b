/*
 * Holds geofences by key in insertion order, classifies each against the latest location, and
 * reports state transitions to a StateChangeListener. Every method takes the same mLock monitor,
 * and listener callbacks run on the caller's thread while that monitor is held. A geofence added
 * before any location is known is classified against null and reported as undetermined.
 */
package jp.co.telvezo.optimallib.android.location;

import android.location.Location;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeofenceManagerCompat {

    public static interface StateChangeListener {

        void onEntered(String key, GeofenceCompat geofence, Location currentLocation);

        void onExited(String key, GeofenceCompat geofence, Location currentLocation);

        void onUndetermined(String key);

        void onRemoved(String key);
    }

    private Object[] mLock = new Object[0];
    private Map<String, GeofenceCompat> mGeofenceMap = new LinkedHashMap<String, GeofenceCompat>();
    /**
     * Null until updateCurrentLocation is called; a null location makes every geofence UNKNOWN.
     */
    private Location mCurrentLocation;

    private StateChangeListener mListener;

    public GeofenceManagerCompat(StateChangeListener listener) {
        mListener = listener;
    }

    public void putGeofence(String key, double latitude, double longitude, float radius) {
        synchronized (mLock) {
            final GeofenceCompat newGeofence = new GeofenceCompat(latitude, longitude, radius);

            final GeofenceCompat existingGeofence = mGeofenceMap.get(key);
            if (existingGeofence == null) {
                mGeofenceMap.put(key, newGeofence);
                checkGeofenceState(key, newGeofence);

            } else {
                // The replacement inherits the old state, so equals in effect compares only center
                // and radius. An identical geofence keeps the old entry and fires no callback. A
                // changed one fires only if its state changes: going from radius 100 to 200 while
                // still inside fires nothing.
                newGeofence.setState(existingGeofence.getState());
                if (!newGeofence.equals(existingGeofence)) {
                    mGeofenceMap.put(key, newGeofence);
                    checkGeofenceState(key, newGeofence);
                }
            }
        }
    }

    public void removeGeofence(String key) {
        synchronized (mLock) {
            final GeofenceCompat removed = mGeofenceMap.get(key);
            if (removed != null) {
                // Fires only for a key that is present, and does so before the entry leaves the
                // map.
                mListener.onRemoved(key);
                mGeofenceMap.remove(key);
            }
        }
    }

    public void updateCurrentLocation(Location location) {
        synchronized (mLock) {
            mCurrentLocation = location;
            // Keys are copied first so that a listener removing a geofence during a callback does
            // not disturb the iteration; containsKey skips any key removed that way.
            final String[] keys = mGeofenceMap.keySet().toArray(new String[mGeofenceMap.size()]);

            for (String key : keys) {
                if (mGeofenceMap.containsKey(key)) {
                    checkGeofenceState(key, mGeofenceMap.get(key));
                }
            }
        }
    }

    private void checkGeofenceState(String key, GeofenceCompat geofence) {
        synchronized (mLock) {
            final GeofenceCompat.State pastState = geofence.getState();
            final GeofenceCompat.State currentState = geofence.processLocation(mCurrentLocation);

            if (pastState != currentState) {
                switch (currentState) {
                case INSIDE:
                    mListener.onEntered(key, geofence, mCurrentLocation);
                    break;
                case OUTSIDE:
                    mListener.onExited(key, geofence, mCurrentLocation);
                    break;
                case UNKNOWN:
                default:
                    mListener.onUndetermined(key);
                    break;
                }
            }
        }
    }

}
