/*
 * Reports the device owner state as a nested map under the key state. setFromDataMap builds a
 * State from that nested map and toDataMap writes it back. State holds three flags, each read and
 * written with DataMapUtil's getEmptyToBoolean/putEmptyFromBoolean pair.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class DeviceOwnerStatus implements IDataMapper {

    public static final String GUID = "{61D8E46C-9DEB-4C4E-BEE9-565864D00765}";

    /**
     * Null until setFromDataMap or setState assigns it; null is also the read fallback.
     */
    private State state;

    public static final String MAP_KEY_STATE = "state";

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        state = DataMapUtil.getDataMap(data, MAP_KEY_STATE, null, State.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> data = new HashMap<>();

        DataMapUtil.putDataMap(data, MAP_KEY_STATE, state);

        return data;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Static nested class, so instances can be created without an enclosing DeviceOwnerStatus,
     * for example new DeviceOwnerStatus.State().
     */
    public static class State implements IDataMapper {

        /**
         * These keys are private, unlike the key constants of most other mappers in this package,
         * so only State itself uses them.
         */
        private static final String MAP_KEY_ON = "on";
        private static final String MAP_KEY_OFF = "off";
        private static final String MAP_KEY_UNSUPPORTED = "unsupported";

        /**
         * Three separate flags. Nothing here keeps them mutually exclusive, so more than one may
         * be true at once.
         */
        private boolean on;
        private boolean off;
        private boolean unsupported;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            on = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_ON);
            off = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_OFF);
            unsupported = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNSUPPORTED);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_ON, on);
            DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_OFF, off);
            DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNSUPPORTED, unsupported);

            return data;
        }

        public boolean isOn() {
            return on;
        }

        public void setOn(boolean on) {
            this.on = on;
        }

        public boolean isOff() {
            return off;
        }

        public void setOff(boolean off) {
            this.off = off;
        }

        public boolean isUnsupported() {
            return unsupported;
        }

        public void setUnsupported(boolean unsupported) {
            this.unsupported = unsupported;
        }
    }
}
