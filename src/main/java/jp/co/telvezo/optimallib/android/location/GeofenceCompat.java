/*
 * Models a circular region around a latitude/longitude with a radius in meters, and remembers its
 * last classification. processLocation sets the state to INSIDE or OUTSIDE for a fix, or to
 * UNKNOWN for null. GeofenceManagerCompat compares the state before and after that call to raise
 * events. equals compares coordinates, radius and state.
 */
package jp.co.telvezo.optimallib.android.location;

import android.location.Location;

/**
 * Simpler implementation class of what to use when registering a location based notification.
 */
public class GeofenceCompat {

    public static enum State {
        INSIDE, OUTSIDE, UNKNOWN
    };

    private final Location mLocation;
    private final float mRadius;
    /**
     * Null until the geofence is first classified or given a state, so the first processLocation
     * result always differs from it.
     */
    private State mState = null;

    public GeofenceCompat(double latitude, double longitude, float radius) {
        mLocation = new Location("");
        mLocation.setLatitude(latitude);
        mLocation.setLongitude(longitude);
        mRadius = radius;
    }

    public void setState(State state) {
        mState = state;
    }

    public State getState() {
        return mState;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof GeofenceCompat)) {
            return false;
        }

        final GeofenceCompat geofenceObj = (GeofenceCompat) obj;

        if (mLocation.getLatitude() != geofenceObj.mLocation.getLatitude()
                || mLocation.getLongitude() != geofenceObj.mLocation.getLongitude()) {
            return false;
        }

        if (mRadius != geofenceObj.mRadius) {
            return false;
        }

        if (mState != geofenceObj.mState) {
            return false;
        }

        return true;

    }

    /**
     * The radius widens to the fix's accuracy when that is larger: with radius 100, a fix 120 m
     * away is INSIDE at accuracy 150 but OUTSIDE at accuracy 30.
     */
    final State processLocation(Location other) {
        State newState = State.UNKNOWN;
        if (other != null) {
            final float distance = mLocation.distanceTo(other);
            final float width = Math.max(mRadius, other.getAccuracy());
            if (distance <= width) {
                newState = State.INSIDE;
            } else {
                newState = State.OUTSIDE;
            }
        }
        mState = newState;

        return newState;
    }

}
