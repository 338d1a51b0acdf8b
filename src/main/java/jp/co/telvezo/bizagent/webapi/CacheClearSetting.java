/*
 * Describes a cache-clear request: a list of package names plus a nested Command holding one
 * identifier string. setFromDataMap reassigns both fields on every call, with null fallbacks.
 * toDataMap writes them back through the matching list and nested-map helpers. Command is its own
 * small mapper for the single "identifier" key.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheClearSetting implements IDataMapper {
    public final static String GUID = "{BD834AD4-8802-4C89-8F8F-8288D6A1D5CA}";

    public static final String MAP_KEY_PACKAGE_NAMES = "package_names";
    public static final String MAP_KEY_COMMAND = "command";

    private List<String> packageNames = null;
    /**
     * No initializer, so the field is null until set from a map or through setCommand.
     */
    private Command command;

    public CacheClearSetting() {
        ;
    }

    public CacheClearSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Both fields are overwritten on each call, so keys missing from the map do not keep
        // earlier values.
        this.packageNames = DataMapUtil.getStringList(dataMap, MAP_KEY_PACKAGE_NAMES, null);
        // The nested "command" map becomes a Command through DataMapUtil.getDataMap with
        // Command.class.
        this.command = DataMapUtil.getDataMap(dataMap, MAP_KEY_COMMAND, null, Command.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putStringList(dataMap, MAP_KEY_PACKAGE_NAMES, packageNames);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_COMMAND, command);
        return dataMap;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * Stores only the identifier string. Its toDataMap output is what the outer class writes under
     * "command".
     */
    public static class Command implements IDataMapper {
        public static final String MAP_KEY_IDENTIFIER = "identifier";

        private String identifier = null;

        public Command() {
            ;
        }

        public Command(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Reassigned on each call, with null passed as the fallback for a missing key.
            identifier = DataMapUtil.getString(dataMap, MAP_KEY_IDENTIFIER, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putString(dataMap, MAP_KEY_IDENTIFIER, identifier);
            return dataMap;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }
}
