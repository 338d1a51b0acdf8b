/*
 * Holds one delegation row: an id, a package name, scopes kept as one comma-joined string, and an
 * apply state. The list constructor joins scopes into that string and getScopesAsListString splits
 * it back, so ["a", "b"] is stored as "a,b" and read back as [a, b].
 */
package jp.co.telvezo.bizagent.entity.setting.delegation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DelegationEntity {
    private static final String KEY_SEPARATOR = ",";

    private long id;
    private String packageName;
    private String scopes;//split ","
    private int applyState;
    public DelegationEntity(final long id, final String packageName, final String scopes, final int applyState) {
        super();
        this.id = id;
        this.packageName = packageName;
        this.scopes = scopes;
        this.applyState = applyState;
    }

    /**
     * Leaves id at its default 0 until setId is called.
     */
    public DelegationEntity(final String packageName, final List<String> scopeList, final int applyState) {
        super();
        this.packageName = packageName;
        this.scopes = convertToRawData(scopeList);
        this.applyState = applyState;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getScopes() {
        return scopes;
    }

    public void setScopes(final String scopes) {
        this.scopes = scopes;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(final int applyState) {
        this.applyState = applyState;
    }

    /**
     * A null string gives null and "" gives an empty list, so the two stay distinct. split drops
     * trailing empty pieces, so "a,b," reads as [a, b], and a scope that itself contains a comma
     * comes back as two entries. The returned list is fixed-size, and any exception is printed and
     * yields an empty list.
     */
    public List<String> getScopesAsListString() {
        try {
            if (scopes == null) {
                return null;
            } else if (scopes.isEmpty()) {
                return Collections.emptyList();
            } else {
                return Arrays.asList(scopes.split(KEY_SEPARATOR));
            }
        }catch (Exception e){
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * A null list stays null instead of becoming the "" that join would return for it.
     */
    private String convertToRawData(final List<String> rawData) {
        return rawData == null ? null : join(KEY_SEPARATOR, rawData);
    }

    /**
     * Separators go only between elements, so [a, b, c] becomes "a,b,c".
     */
    private static String join(final String separator, final List<String> data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            sb.append(data.get(i));
            if (i != data.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

}
