/*
 * Carries the Bluetooth adapter state as a nested map of four flags and converts between that map
 * and the int constants of BluetoothAdapter. The outer class stores one State under the key
 * "state". getState and setState translate ints through State, which keeps the flags and picks one
 * by a fixed priority when reading.
 */
package jp.co.telvezo.bizagent.webapi.status;

import java.util.HashMap;
import java.util.Map;

import android.bluetooth.BluetoothAdapter;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Bluetooth有効／無効の状態
 */
public class BluetoothStatus implements IDataMapper {
	public static final String GUID = "{C4FA528C-B7D0-4949-9A7B-B85F411FA470}";

	public static final String MAP_KEY_STATE = "state";

	private State state;

	public BluetoothStatus() {
	}

	public BluetoothStatus(Map<String, Object> dataMap) {
		setFromDataMap(dataMap);
	}

	@Override
	public void setFromDataMap(Map<String, Object> dataMap) {
		// A missing key yields a null state, which getState reports as 0.
		state = DataMapUtil.getDataMap(dataMap, MAP_KEY_STATE, null, State.class);
	}

	@Override
	public Map<String, Object> toDataMap() {
		final Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putDataMap(map, MAP_KEY_STATE, state);
		return map;
	}

	/**
	 * Returns 0 when no state was read or set, as distinct from the -1 that State.getState gives
	 * when none of its flags is true.
	 */
	public int getState() {
		return state != null ? state.getState() : 0;
	}

	/**
	 * A new State is made each time, so flags from an earlier value never linger. An int that is
	 * not one of the four BluetoothAdapter states leaves every flag false, and getState then
	 * returns -1.
	 */
	public void setState(int state) {
		this.state = new State();
		this.state.setState(state);
	}

    /**
     * The four flags are read independently, so a map may set more than one of them; nothing in
     * this class keeps them exclusive.
     */
    public static class State implements IDataMapper {
        public static final String MAP_KEY_ON = "on";
        public static final String MAP_KEY_OFF = "off";
        public static final String MAP_KEY_TURNING_ON = "turning_on";
        public static final String MAP_KEY_TURNING_OFF = "turning_off";

        private boolean state_on;
        private boolean state_off;
        private boolean state_turning_on;
        private boolean state_turning_off;

        public State() {
        }

        public State(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        public void setFromDataMap(Map<String, Object> dataMap) {
            state_on = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ON);
            state_off = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_OFF);
            state_turning_on = DataMapUtil.getEmptyToBoolean(dataMap,
                    MAP_KEY_TURNING_ON);
            state_turning_off = DataMapUtil.getEmptyToBoolean(dataMap,
                    MAP_KEY_TURNING_OFF);
        }

        public Map<String, Object> toDataMap() {
            final Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ON, state_on);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_OFF, state_off);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_TURNING_ON,
                    state_turning_on);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_TURNING_OFF,
                    state_turning_off);
            return map;
        }

        public boolean isStateOn() {
            return state_on;
        }

        public void setStateOn(boolean state_on) {
            this.state_on = state_on;
        }

        public boolean isStateOff() {
            return state_off;
        }

        public void setStateOff(boolean state_off) {
            this.state_off = state_off;
        }

        public boolean isStateTurningOn() {
            return state_turning_on;
        }

        public void setStateTurningOn(boolean state_turning_on) {
            this.state_turning_on = state_turning_on;
        }

        public boolean isStateTurningOff() {
            return state_turning_off;
        }

        public void setStateTurningOff(boolean state_turning_off) {
            this.state_turning_off = state_turning_off;
        }

        /**
         * Picks the first true flag in the order on, off, turning on, turning off. For example,
         * with both on and turning_off true, the result is BluetoothAdapter.STATE_ON (12).
         */
        public int getState() {
            return isStateOn() ? BluetoothAdapter.STATE_ON
                    : isStateOff() ? BluetoothAdapter.STATE_OFF
                            : isStateTurningOn() ? BluetoothAdapter.STATE_TURNING_ON
                                    : isStateTurningOff() ? BluetoothAdapter.STATE_TURNING_OFF
                                            : -1;
        }

        /**
         * Only sets flags and never clears them, so it relies on being called on a fresh State, as
         * the outer setState does.
         */
        private void setState(int state) {
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    setStateOn(true);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    setStateOff(true);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    setStateTurningOn(true);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    setStateTurningOff(true);
                    break;
            }
        }
    }
}
