/*
 * Immutable WEP settings: up to four non-null keys, copied into an unmodifiable list, plus a key
 * index. The constructor checks everything up front, so the package-private getters used by the
 * writer return validated data.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WifiSecurityWepInfo extends WifiSecurityInfo {
    final List<String> mKeys;
    final int mKeyIndex;

    public WifiSecurityWepInfo(Collection<String> keys, int keyIndex) {
        if (keys == null) {
            throw new IllegalArgumentException("WifiSecurityWepInfo: keys cannot be null.");
        }
        if (keys.size() > 4) {
            throw new IllegalArgumentException("WifiSecurityWepInfo: keys cannot have more than 4 keys.");
        }
        // Index 0 is always accepted, even with no keys; any other index must point at an existing
        // key, so 3 keys accept 0 to 2 and reject 3.
        if (keyIndex < 0 || (keyIndex >= keys.size() && keyIndex != 0)) {
            throw new IllegalArgumentException("WifiSecurityWepInfo: index must be in range of 0 <= index < keys.size()");
        }
        for (String key : keys) {
            if (key == null) {
                throw new IllegalArgumentException("WifiSecurityWepInfo: element of keys cannot be null.");
            }
        }
        // Because the collection is copied before it is wrapped, later changes to the caller's
        // collection do not reach this object.
        mKeys = Collections.unmodifiableList(new ArrayList<String>(keys));
        mKeyIndex = keyIndex;
    }

    @Override
    public SecurityType getSecurityType() {
        return SecurityType.WEP;
    }

    int getIndex() {
        return mKeyIndex;
    }

    List<String> getKeys() {
        return mKeys;
    }
}
