/*
 * Maps the location service settings item to its label string and its own six location service
 * icons, one for each list and simple-icon state.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * リソースデータ
 *
 */
public class LocationServiceResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public LocationServiceResourceData() {
        // Each drawable id is specific to this item; none falls back to the ic_other set.
        super(R.string.settings_item_location_service,
                R.drawable.ic_location_service_up,
                R.drawable.ic_location_service_disable,
                R.drawable.ic_location_service_simple_up,
                R.drawable.ic_location_service_simple_disable,
                R.drawable.ic_location_service_simple_down,
                R.drawable.ic_location_service_simple_over);
    }
}
