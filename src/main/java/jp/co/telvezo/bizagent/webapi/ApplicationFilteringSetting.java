/*
 * Holds application-restriction settings as in-memory filter lists and converts them to and from a
 * nested key/value data map. The white, black and activity lists are read directly from the data
 * map. The install-prohibition and common-activity lists are only switched on by keys in the map,
 * and their entries come from three bundled XML resources that the context constructors parse
 * first. Each setXxxFromDataMap resets its list to null before reading, so null means not
 * configured and a created but empty list means configured with nothing. toDataMap goes the other
 * way and folds kind-tagged activity entries back into per-group flags.
 */
package jp.co.telvezo.bizagent.webapi;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.RestrictColumns;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the two IDataMapper operations, setFromDataMap and toDataMap, over six filter lists
 * and three parsed XML maps.
 */
public class ApplicationFilteringSetting implements IDataMapper{
	public static final String GUID = "{E88DCE64-CF8C-487C-816B-CF04CD7826B5}";
	public static final String MAP_KEY_WHITE_LIST = "white_list";
	public static final String MAP_KEY_BLACK_LIST = "black_list";
	public static final String MAP_KEY_PERMITTED_PATTERNS = "permitted_patterns";
	public static final String MAP_KEY_PROHIBITED_PATTERNS = "prohibited_patterns";
	public static final String MAP_KEY_DISPLAY_NAME = "display_name";
	public static final String MAP_KEY_PACKAGE_NAME = "package_name";

	/**
	 * Has the same value as MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST, so both install lists are read
	 * from, and written to, one data map key and one XML tag name.
	 */
	public static final String MAP_KEY_INSTALL_APPLICATION_BLACK_LIST = "prohibit_install";
	public static final String MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST = "prohibit_install";
	public static final String MAP_KEY_ACTIVITY_BLACK_LIST = "activity_black_list";
	public static final String MAP_KEY_PROHIBITED_COMMON_ACTIVITES = "prohibited_common_activities";
	public static final String MAP_KEY_PROHIBITED_ACTIVITIES = "prohibited_activities";
	public static final String MAP_KEY_WIFI_SETTING = "wifi_setting";
	public static final String MAP_KEY_VPN_SETTING = "vpn_setting";
	public static final String MAP_KEY_APN_SETTING = "apn_setting";
	public static final String MAP_KEY_APPLICATION_ADMIN = "application_admin";
	public static final String MAP_KEY_DEVICE_ADMIN = "device_admin";
	public static final String MAP_KEY_DEVELOPMENT = "development";
	public static final String MAP_KEY_ACTIVITY_NAME = "activity_name";
	public static final String MAP_KEY_MODEL_NAME = "model_name";

	public static final String MAP_KEY_KIND = "kind";	// アプリの種類を表します(wifi,vpn,apnなど)
	public static final String MAP_KEY_ITEM = "item";	// 画面に表示する文字を示す文字列id

	/**
	 * Each filter list stays null until a createXxxFilter call or a setXxxFromDataMap that finds
	 * its key; the addXxx methods do nothing while it is null.
	 */
	private List<Map<String, String>> whiteList = null;
	private List<Map<String, String>> blackList = null;
	/**
	 * Entries hold "label" and "package" strings, but only the package is written out by
	 * createInstallApplicationBlackListDataMap.
	 */
	private List<Map<String, String>> installApplicationBlackList = null;
	/**
	 * Entries are built by createInstallActivityFilter and hold kind, package, activity and the
	 * string id under MAP_KEY_ITEM.
	 */
	private List<Map<String, Object>> installActivityBlackList = null;
	private List<Map<String, Object>> commonActivityBlackList = null;
	private List<Map<String, Object>> activityBlackList = null;

	/**
	 * These three parsed XML maps are filled only by the constructors that take a Context;
	 * otherwise they stay null, and the XML-driven setters then add no entries.
	 */
	private Map<String, Object> xmlInstallApplicationData = null;
	private Map<String, Object> xmlInstallActivityData = null;
	private Map<String, Object> xmlData = null;
	private Context mContext = null;

	public ApplicationFilteringSetting() {}

	/**
	 * Has no Context, so the XML maps stay null: an install or common-activity key in dataMap
	 * creates its list, but the list stays empty.
	 */
	public ApplicationFilteringSetting(Map<String, Object> dataMap) {
		setFromDataMap(dataMap);
	}


	/**
	 * Parses all three XML resources but leaves every filter list null until setFromDataMap or a
	 * createXxxFilter call.
	 */
	public ApplicationFilteringSetting(Context context) {
		mContext = context;
		xmlData = parseXml();
		xmlInstallApplicationData = parseInstallApplicationXml();
		xmlInstallActivityData = parseInstallActivityXml();
	}

	/**
	 * コンテキストのXMLリソースを読み込んだ上でデータマップから設定を生成します。
	 *
	 * @param context
	 * @param dataMap
	 */
	public ApplicationFilteringSetting(Context context, Map<String, Object> dataMap) {
		mContext = context;
		xmlData = parseXml();
		xmlInstallApplicationData = parseInstallApplicationXml();
		xmlInstallActivityData = parseInstallActivityXml();

		// Must come after the three parses, because the install and common-activity setters copy
		// their entries out of xmlData and the install XML maps.
		setFromDataMap(dataMap);
	}

	@Override
	public void setFromDataMap(Map<String, Object> dataMap) {

		// Every setter first sets its own list to null, so a call replaces all earlier state. The
		// common-activity and activity setters both read the activity_black_list key.
		setWhiteListFromDataMap(dataMap);
		setBlackListFromDataMap(dataMap);
		setInstallApplicationBlackListFromDataMap(dataMap);
		setInstallActivityBlackListFromDataMap(dataMap);
		setCommonActivityBlackListFromDataMap(dataMap);
		setActivityBlackListFromDataMap(dataMap);
	}

	@Override
	public Map<String, Object> toDataMap() {
		// The result nests one sub-map per list. A builder returns null when its list is null or
		// empty.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		DataMapUtil.putObject(dataMap, MAP_KEY_WHITE_LIST, createWhiteListDataMap());
		DataMapUtil.putObject(dataMap, MAP_KEY_BLACK_LIST, createBlackListDataMap());
		// Both install lists share the prohibit_install key, so the install-activity flag goes in
		// first and the install-application entries, when there are any, take its place.
		DataMapUtil.putObject(dataMap, MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST, createInstallActivityBlackListDataMap());
		DataMapUtil.putObject(dataMap, MAP_KEY_INSTALL_APPLICATION_BLACK_LIST, createInstallApplicationBlackListDataMap());
		// When both maps exist, prohibited_activities is copied into the common map, so the map
		// put last under activity_black_list holds both prohibited_common_activities and
		// prohibited_activities.
		Map<String, Object> activityBlackListDataMap = createActivityBlackListDataMap();
		Map<String, Object> commonActivityBlackListDataMap = createCommonActivityBlackListDataMap();
		if (activityBlackListDataMap != null && commonActivityBlackListDataMap != null) {
			commonActivityBlackListDataMap.putAll(activityBlackListDataMap);
		}
		DataMapUtil.putObject(dataMap, MAP_KEY_ACTIVITY_BLACK_LIST, activityBlackListDataMap);
		DataMapUtil.putObject(dataMap, MAP_KEY_ACTIVITY_BLACK_LIST, commonActivityBlackListDataMap);
		return dataMap;
	}

	/**
	 * Adds nothing until createWhiteListFilter has made the list, and createFilter also skips a
	 * null label or package.
	 */
	public final void addWhiteListFilter(String label, String packageName) {
		createFilter(whiteList, label, packageName);
	}

	public final void addBlackListFilter(String label, String packageName) {
		createFilter(blackList, label, packageName);
	}

	/**
	 * Uses the same label and package form as the white and black lists; setInstallApplicationMap
	 * passes the install-restriction string as the label.
	 */
	public final void addInstallApplicationBlackListFilter(String label, String packageName) {
		createFilter(installApplicationBlackList, label, packageName);
	}

	/**
	 * The kind decides which string id setItemId stores with the entry.
	 */
	public final void addInstallActivityBlackListFilter(int kind, String packageName, String activityName) {
		createInstallActivityFilter(installActivityBlackList, kind, packageName, activityName);
	}

	public final void addCommonActivityBlackListFilter(int kind, String packageName, String activityName) {
		createCommonActivityFilter(commonActivityBlackList, kind, packageName, activityName);
	}

	/**
	 * The display string and a non-empty package and activity are required by
	 * createActivityFilter; the model name may be null.
	 */
	public final void addActivityBlackListFilter(String display, String packageName, String activityName, String modelName){
		createActivityFilter(activityBlackList, display, packageName, activityName, modelName);
	}

	/**
	 * Replaces any existing list with a new empty one and drops its entries. existWhiteList is
	 * true from then on, even while the list is empty.
	 */
	public final void createWhiteListFilter() {
		whiteList = new ArrayList<Map<String, String>>();
	}

	public final void createBlackListFilter() {
		blackList = new ArrayList<Map<String, String>>();
	}

	public final void createInstallApplicationBlackListFilter() {
		installApplicationBlackList = new ArrayList<Map<String, String>>();
	}

	public final void createInstallActivityBlackListFilter() {
		installActivityBlackList = new ArrayList<Map<String, Object>>();
	}

	public final void createCommonActivityBlackListFilter() {
		commonActivityBlackList = new ArrayList<Map<String, Object>>();
	}

	public final void createActivityBlackListFilter(){
		activityBlackList = new ArrayList<Map<String, Object>>();
	}

	/**
	 * Returns a read-only view over the live list, or null when none was created; entries added
	 * later show through the view.
	 */
	public final List<Map<String, String>> getWhiteList() {
		return createUnmodifiableList(whiteList);
	}

	public final List<Map<String, String>> getBlackList() {
		return createUnmodifiableList(blackList);
	}

	public final List<Map<String, String>> getInstallApplicationBlackList() {
		return createUnmodifiableList(installApplicationBlackList);
	}

	/**
	 * The returned maps themselves can still be changed; only the list is wrapped.
	 */
	public final List<Map<String, Object>> getInstallActivityBlackList() {
		return createActivityUnmodifiableList(installActivityBlackList);
	}

	public final List<Map<String, Object>> getCommonActivityBlackList() {
		return createActivityUnmodifiableList(commonActivityBlackList);
	}

	public final List<Map<String, Object>> getActivityBlackList(){
		return createActivityUnmodifiableList(activityBlackList);
	}
	/**
	 * フィルタがホワイトリスト、ブラックリスト、インストール禁止リストのいずれかを持っていれば、valueをtrueにします。
	 *
	 * @return フィルタがホワイトリスト、ブラックリスト、インストール禁止リストのいずれかを持っている場合はtrue
	 */
	public final boolean existFilter() {
		// Only the white, black and install-application lists count here; the three activity lists
		// are ignored.
		return ( existBlackList() || existWhiteList() || existInstallApplicationBlackList() );
	}

	/**
	 * Checks only whether the list exists, so a created but empty list counts.
	 */
	public final boolean existBlackList() {
		return blackList != null;
	}

	public final boolean existWhiteList() {
		return whiteList != null;
	}

	public final boolean existInstallApplicationBlackList() {
		return installApplicationBlackList != null;
	}

	public final boolean existInstallActivityBlackList(){
		return installActivityBlackList !=null;
	}

	public final  boolean existCommonActivityBlackList(){
		return commonActivityBlackList !=null;
	}

	public final  boolean existActivityBlackList(){
		return activityBlackList !=null;
	}

	/**
	 * Returns null for null input; otherwise one label per filter, in the same order, so index i
	 * matches index i of pickPackageNames on the same list.
	 */
	public static final List<String> pickLabelNames(List<Map<String, String>> filterList) {
		List<String> labelNames = null;

		if (filterList != null) {
			labelNames = new ArrayList<String>(filterList.size());

			for (Map<String, String> filter : filterList) {
				labelNames.add(filter.get("label"));
			}
		}

		return labelNames;
	}

	/**
	 * Reads the "package" key that createFilter writes; null input gives null.
	 */
	public static final List<String> pickPackageNames(List<Map<String, String>> filterList) {
		List<String> packageNames = null;

		if (filterList != null) {
			packageNames = new ArrayList<String>(filterList.size());

			for (Map<String, String> filter : filterList) {
				packageNames.add(filter.get("package"));
			}
		}

		return packageNames;
	}
	/**
	 * Works on entries from any of the three activity lists, because each activity filter builder
	 * stores the package under "package".
	 */
	public static final List<String> pickActivityPackageNames(List<Map<String, Object>> filterList) {
		List<String> packageNames = null;

		if (filterList != null) {
			packageNames = new ArrayList<String>(filterList.size());

			for (Map<String, Object> filter : filterList) {
				packageNames.add((String)filter.get("package"));
			}
		}

		return packageNames;
	}
	/**
	 * Same order as the input, so results line up by index with pickActivityPackageNames and
	 * pickActivityKinds.
	 */
	public static final List<String> pickActivityActivityNames(List<Map<String, Object>> filterList) {
		List<String> activityNames = null;

		if (filterList != null) {
			activityNames = new ArrayList<String>(filterList.size());

			for (Map<String, Object> filter : filterList) {
				activityNames.add((String)filter.get("activity"));
			}
		}

		return activityNames;
	}
	/**
	 * Values must be Integer. Entries made by createActivityFilter hold
	 * RestrictColumns.Consts.KIND_ACTIVITY_BLACK_LIST.
	 */
	public static final List<Integer> pickActivityKinds(List<Map<String, Object>> filterList) {
		List<Integer> kinds = null;

		if (filterList != null) {
			kinds = new ArrayList<Integer>(filterList.size());

			for (Map<String, Object> filter : filterList) {
				kinds.add((Integer)filter.get("kind"));
			}
		}

		return kinds;
	}
	/**
	 * Returns the first entry whose package equals packageName. For example, two entries for one
	 * package give the earlier one. No match gives a new empty map, not null; null is returned
	 * only for a null argument.
	 */
	public static final Map<String,Object> pickActivityMap(List<Map<String, Object>> filterList, String packageName){
		if (filterList == null || packageName == null) {
			return null;
		}
		Map<String,Object> filter= new HashMap<String,Object>();

		for (Map<String, Object> activity : filterList) {
			String Name = (String)activity.get("package");
			if ( Name != null && packageName.equals(Name)) {
				filter= activity;
				break;
			}
		}

		return filter;
	}
	/**
	 * Collects every entry whose activity equals activityName, in list order. No match gives an
	 * empty list; a null argument gives null.
	 */
	public static final List<Map<String,Object>> pickActivityMapList(List<Map<String, Object>> filterList, String activityName){
		List<Map<String,Object>> filters = null;
		if (filterList == null || activityName == null) {
			return null;
		}
		filters = new ArrayList<Map<String,Object>>();
		for (Map<String, Object> activity : filterList) {
			String Name = (String)activity.get("activity");
			if ( Name != null && activityName.equals(Name)){
				filters.add(activity);
			}
		}

		return filters;
	}
	/**
	 * Builds {permitted_patterns: [{display_name, package_name}, ...]}, one element per filter,
	 * from the "label" and "package" keys.
	 */
	private Map<String, Object> createWhiteListDataMap() {
		if (whiteList == null || whiteList.isEmpty()) {
			return null;
		}

		List<Map<String, Object>> filters = new ArrayList<Map<String, Object>>();

		for (Map<String, String> filter : whiteList) {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			DataMapUtil.putString(filterMap, MAP_KEY_DISPLAY_NAME, filter.get("label"));
			DataMapUtil.putString(filterMap, MAP_KEY_PACKAGE_NAME, filter.get("package"));

			filters.add(filterMap);
		}

		if (filters.isEmpty()) {
			return null;
		}

		Map<String, Object> prohibitedPatternsMap = new HashMap<String, Object>();
		prohibitedPatternsMap.put(MAP_KEY_PERMITTED_PATTERNS, filters);
		return prohibitedPatternsMap;
	}

	/**
	 * Expects dataMap[white_list] to be a map whose permitted_patterns value is an Object[] of
	 * maps. Null elements are skipped, and patterns missing either name are dropped by
	 * createFilter.
	 */
	private void setWhiteListFromDataMap(Map<String, Object> dataMap) {

	    whiteList = null;

		if (dataMap == null) {
			return;
		}
		if (!dataMap.containsKey(MAP_KEY_WHITE_LIST)) {
			return;
		}
		// The list has to exist before the loop, because addWhiteListFilter adds nothing to a null
		// list. This also leaves an empty list when permitted_patterns is absent.
		createWhiteListFilter();

		Map<String, Object> whiteListDataMap = (Map<String, Object>)dataMap.get(MAP_KEY_WHITE_LIST);
		if (whiteListDataMap.containsKey(MAP_KEY_PERMITTED_PATTERNS)) {
		    for (Object obj : (Object[])whiteListDataMap.get(MAP_KEY_PERMITTED_PATTERNS)) {
		        if (obj == null) {
		            continue;
		        }
		        Map<String, Object> patternDataMap = (Map<String, Object>)obj;

		        String displayName = DataMapUtil.getString(patternDataMap, MAP_KEY_DISPLAY_NAME, null);
		        String packageName = DataMapUtil.getString(patternDataMap, MAP_KEY_PACKAGE_NAME, null);

		        addWhiteListFilter(displayName, packageName);
		    }
		}
	}


	/**
	 * Same shape as the white list, but under prohibited_patterns.
	 */
	private Map<String, Object> createBlackListDataMap() {
		if (blackList == null || blackList.isEmpty()) {
			return null;
		}

		List<Map<String, Object>> filters = new ArrayList<Map<String, Object>>();

		for (Map<String, String> filter : blackList) {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			DataMapUtil.putString(filterMap, MAP_KEY_DISPLAY_NAME, filter.get("label"));
			DataMapUtil.putString(filterMap, MAP_KEY_PACKAGE_NAME, filter.get("package"));

			filters.add(filterMap);
		}

		if (filters.isEmpty()) {
			return null;
		}

		Map<String, Object> prohibitedPatternsMap = new HashMap<String, Object>();
		prohibitedPatternsMap.put(MAP_KEY_PROHIBITED_PATTERNS, filters);
		return prohibitedPatternsMap;
	}


	/**
	 * Mirrors setWhiteListFromDataMap, reading prohibited_patterns from the black_list sub-map.
	 */
	private void setBlackListFromDataMap(Map<String, Object> dataMap) {

	    blackList = null;

		if (dataMap == null) {
			return;
		}
		if (!dataMap.containsKey(MAP_KEY_BLACK_LIST)) {
			return;
		}
		createBlackListFilter();

		Map<String, Object> blackListDataMap = (Map<String, Object>)dataMap.get(MAP_KEY_BLACK_LIST);
		if (blackListDataMap.containsKey(MAP_KEY_PROHIBITED_PATTERNS)) {
		    for (Object obj : (Object[])blackListDataMap.get(MAP_KEY_PROHIBITED_PATTERNS)) {
		        if (obj == null) {
		            continue;
		        }
		        Map<String, Object> patternDataMap = (Map<String, Object>)obj;

		        String displayName = DataMapUtil.getString(patternDataMap, MAP_KEY_DISPLAY_NAME, null);
		        String packageName = DataMapUtil.getString(patternDataMap, MAP_KEY_PACKAGE_NAME, null);

		        addBlackListFilter(displayName, packageName);
		    }
		}
	}

	/**
	 * Builds {prohibit_install: [{package_name}, ...]}; the label held in each filter is not
	 * written.
	 */
	private Map<String, Object> createInstallApplicationBlackListDataMap() {
		if (installApplicationBlackList == null || installApplicationBlackList.isEmpty()) {
			return null;
		}

		List<Map<String, Object>> filters = new ArrayList<Map<String, Object>>();

		for (Map<String, String> filter : installApplicationBlackList) {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			DataMapUtil.putString(filterMap, MAP_KEY_PACKAGE_NAME, filter.get("package"));

			filters.add(filterMap);
		}

		if (filters.isEmpty()) {
			return null;
		}

		Map<String, Object> prohibitedPatternsMap = new HashMap<String, Object>();
		prohibitedPatternsMap.put(MAP_KEY_INSTALL_APPLICATION_BLACK_LIST, filters);
		return prohibitedPatternsMap;
	}

	/**
	 * The value under prohibit_install is unboxed as a boolean, so it must be a non-null Boolean.
	 * True creates the list and fills it from the restrict_install_package XML; false leaves it
	 * null. Because the install-activity key has the same value, true also switches on that list.
	 */
	private void setInstallApplicationBlackListFromDataMap(Map<String, Object> dataMap) {
        installApplicationBlackList = null;

            if (dataMap != null && dataMap.containsKey(MAP_KEY_INSTALL_APPLICATION_BLACK_LIST)) {
                if((boolean)dataMap.get(MAP_KEY_INSTALL_APPLICATION_BLACK_LIST)) {
                    createInstallApplicationBlackListFilter();
                    setInstallApplicationMap();
                }
            }
    }

	/**
	 * Adds one filter for each XML item whose SDK range covers this device. Every filter gets the
	 * activity_restrict_install text as its label. The parsed map must hold a list under
	 * prohibit_install.
	 */
	private void setInstallApplicationMap() {
		Map<String, Object> xmlInstallApplicationsMap = xmlInstallApplicationData;
		if(xmlInstallApplicationsMap != null){
			List<Map<String, Object>> list = (List<Map<String, Object>>)xmlInstallApplicationsMap.get(MAP_KEY_INSTALL_APPLICATION_BLACK_LIST);
			for (Map<String, Object> map : list) {
				String packageName = (String)map.get("package_name");
				String minApiVersion = (String)map.get("min_api_version");
				String maxApiVersion = (String)map.get("max_api_version");
				// getText returns a CharSequence, which is cast here to String.
				String label = (String)mContext.getText(R.string.activity_restrict_install);
				if(isInstallRestrictVersion(minApiVersion, maxApiVersion)){
					addInstallApplicationBlackListFilter(label, packageName);
				}
			}
		}
	}

	/**
	 * Both bounds are inclusive, and each one is optional. On SDK 28: min "24" and max "28" gives
	 * true, min "29" alone gives false, and max "23" alone gives false. Non-numeric text makes
	 * parseInt throw NumberFormatException.
	 */
	private boolean isInstallRestrictVersion(String minApiVersion, String maxApiVersion){
		boolean isRestrict = false;
		int verInt = Build.VERSION.SDK_INT;
		if (minApiVersion != null && maxApiVersion != null){
			if(verInt >= Integer.parseInt(minApiVersion) && verInt <= Integer.parseInt(maxApiVersion)){
				isRestrict = true;
			}
		} else if (minApiVersion == null && maxApiVersion != null){
			if(verInt <= Integer.parseInt(maxApiVersion)){
				isRestrict = true;
			}
		} else if (minApiVersion != null && maxApiVersion == null){
			if(verInt >= Integer.parseInt(minApiVersion)){
				isRestrict = true;
			}
		} else {
			// バージョン指定がない場合は常に制限対象
			isRestrict = true;
		}
		return isRestrict;
	}

	/**
	 * Produces {prohibit_install: {prohibit_install: flag}} when at least one entry has the
	 * install-activity kind. Entries with a null kind are skipped, and if no flag is set the
	 * result is null.
	 */
	private Map<String, Object> createInstallActivityBlackListDataMap() {
		if (installActivityBlackList == null || installActivityBlackList.isEmpty()) {
			return null;
		}

		Map<String, Object> returnMap = null;
		Map<String, Object> commonActivityMap = new HashMap<String, Object>();
		for (Map<String, Object> filter : installActivityBlackList) {
			Object kind = filter.get(MAP_KEY_KIND);
			if (kind == null) {
				continue;
			}
			// KIND_INSTALL_ACTIVITY_BLACKLIST is the only kind that install-activity entries are
			// created with, so each such entry sets the same single flag once.
			switch ((Integer)kind) {
				case RestrictColumns.Consts.KIND_INSTALL_ACTIVITY_BLACKLIST:
					if (!commonActivityMap.containsKey(MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST)) {
						DataMapUtil.putEmptyFromBoolean(commonActivityMap, MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST, true);
					}
					break;

			}
		}
		if (!commonActivityMap.isEmpty()) {
			returnMap = new HashMap<String, Object>();
			returnMap.put(MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST, commonActivityMap);
		}
		return returnMap;
	}

	/**
	 * Reads the same boolean key as setInstallApplicationBlackListFromDataMap, so the two install
	 * lists are switched on and off together.
	 */
	private void setInstallActivityBlackListFromDataMap(Map<String, Object> dataMap) {

		installActivityBlackList = null;

		if (dataMap != null && dataMap.containsKey(MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST)) {
			if((boolean)dataMap.get(MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST)) {
				createInstallActivityBlackListFilter();
				setInstallActivityMap();
			}
		}
	}

	private void setInstallActivityMap() {
		if(xmlInstallApplicationData != null) {
			// Reads the items parsed from restrict_install_activity; each one keeps its package,
			// activity and optional SDK bounds as strings.
			List<Map<String, Object>> list = (List<Map<String, Object>>) xmlInstallActivityData.get(MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST);
			for (Map<String, Object> map : list) {
				String packageName = (String) map.get("package_name");
				String activityName = (String) map.get("activity_name");
				String minApiVersion = (String)map.get("min_api_version");
				String maxApiVersion = (String)map.get("max_api_version");
				if (isInstallRestrictVersion(minApiVersion, maxApiVersion)) {
					// This kind selects the activity_restrict_install string in setItemId.
					addInstallActivityBlackListFilter(RestrictColumns.Consts.KIND_INSTALL_ACTIVITY_BLACKLIST, packageName, activityName);
				}
			}
		}
	}

	/**
	 * Builds {prohibited_activities: [{display_name, package_name, activity_name, model_name},
	 * ...]} from the display, package, activity and model keys of each entry.
	 */
	private Map<String, Object> createActivityBlackListDataMap(){
		if (activityBlackList == null || activityBlackList.isEmpty()) {
			return null;
		}

		List<Map<String, Object>> filters = new ArrayList<Map<String, Object>>();

		for (Map<String, Object> filter : activityBlackList) {
			Map<String, Object> filterMap = new HashMap<String, Object>();
			DataMapUtil.putDataMap(filterMap, MAP_KEY_DISPLAY_NAME, (String)filter.get("display"));
			DataMapUtil.putDataMap(filterMap, MAP_KEY_PACKAGE_NAME, (String)filter.get("package"));
			DataMapUtil.putDataMap(filterMap, MAP_KEY_ACTIVITY_NAME, (String)filter.get("activity"));
			DataMapUtil.putDataMap(filterMap, MAP_KEY_MODEL_NAME, (String)filter.get("model"));
			filters.add(filterMap);
		}

		if (filters.isEmpty()) {
			return null;
		}

		Map<String, Object> prohibitedPatternsMap = new HashMap<String, Object>();
		prohibitedPatternsMap.put(MAP_KEY_PROHIBITED_ACTIVITIES, filters);
		return prohibitedPatternsMap;
	}

	/**
	 * Expects activity_black_list to be a map whose prohibited_activities value is an Object[] of
	 * maps. Null elements are skipped, and patterns without a display name or with an empty
	 * package or activity are dropped.
	 */
	private void setActivityBlackListFromDataMap(Map<String, Object> dataMap) {

		activityBlackList = null;

		if (dataMap == null || !dataMap.containsKey(MAP_KEY_ACTIVITY_BLACK_LIST)) {
			return;
		}
		// The list is created whenever activity_black_list is present, even if
		// prohibited_activities is absent.
		createActivityBlackListFilter();

		Map<String,Object> activityBlackListDataMap = (Map<String,Object>)dataMap.get(MAP_KEY_ACTIVITY_BLACK_LIST);
		if (activityBlackListDataMap.containsKey(MAP_KEY_PROHIBITED_ACTIVITIES)) {
	        for (Object obj : (Object[])activityBlackListDataMap.get(MAP_KEY_PROHIBITED_ACTIVITIES)) {
	            if (obj == null) {
	                continue;
	            }
	            Map<String, Object> patternDataMap = (Map<String, Object>)obj;

	            String displayName = DataMapUtil.getString(patternDataMap, MAP_KEY_DISPLAY_NAME, null);
	            String packageName = DataMapUtil.getString(patternDataMap, MAP_KEY_PACKAGE_NAME, null);
	            String activityName = DataMapUtil.getString(patternDataMap, MAP_KEY_ACTIVITY_NAME, null);
	            String modelName = DataMapUtil.getString(patternDataMap, MAP_KEY_MODEL_NAME, null);

	            addActivityBlackListFilter(displayName, packageName, activityName, modelName);
	        }
	    }
	}
	/**
	 * Turns the KIND_COMMON_* kinds back into one flag key each. Several entries of the same
	 * kind, which setXxxMap adds once per XML item, collapse to a single flag.
	 */
	private Map<String, Object> createCommonActivityBlackListDataMap() {
		if (commonActivityBlackList == null || commonActivityBlackList.isEmpty()) {
			return null;
		}
		// The result has the form {prohibited_common_activities: {wifi_setting: flag, ...}}. For
		// example, three wifi entries and one vpn entry give the two keys wifi_setting and
		// vpn_setting.
		Map<String, Object> commonActivityDataMapList = new HashMap<String, Object>();
		Map<String, Object> commonActivityMap = new HashMap<String, Object>();
		for (Map<String, Object> filter : commonActivityBlackList) {
			// The kind must be an Integer, as createCommonActivityFilter stores it.
			Integer kindObj = (Integer)filter.get(MAP_KEY_KIND);
			if(kindObj != null){
				// Any other kind adds no flag.
				switch (kindObj) {
					case RestrictColumns.Consts.KIND_COMMON_WIFI_BLACK_LIST:
						if (!commonActivityMap.containsKey(MAP_KEY_WIFI_SETTING)) {
							DataMapUtil.putEmptyFromBoolean(commonActivityMap, MAP_KEY_WIFI_SETTING, true);
						}
						break;

					case RestrictColumns.Consts.KIND_COMMON_VPN_BLACK_LIST:
						if (!commonActivityMap.containsKey(MAP_KEY_VPN_SETTING)) {
							DataMapUtil.putEmptyFromBoolean(commonActivityMap, MAP_KEY_VPN_SETTING, true);
						}
						break;

					case RestrictColumns.Consts.KIND_COMMON_APN_BLACK_LIST:
						if (!commonActivityMap.containsKey(MAP_KEY_APN_SETTING)) {
							DataMapUtil.putEmptyFromBoolean(commonActivityMap, MAP_KEY_APN_SETTING, true);
						}
						break;

					case RestrictColumns.Consts.KIND_COMMON_APP_BLACK_LIST:
						if (!commonActivityMap.containsKey(MAP_KEY_APPLICATION_ADMIN)) {
							DataMapUtil.putEmptyFromBoolean(commonActivityMap, MAP_KEY_APPLICATION_ADMIN, true);
						}
						break;

					case RestrictColumns.Consts.KIND_COMMON_DEVICE_BLACK_LIST:
						if (!commonActivityMap.containsKey(MAP_KEY_DEVICE_ADMIN)) {
							DataMapUtil.putEmptyFromBoolean(commonActivityMap, MAP_KEY_DEVICE_ADMIN, true);
						}
						break;

					case RestrictColumns.Consts.KIND_COMMON_DEVELOP_BLACK_LIST:
						if (!commonActivityMap.containsKey(MAP_KEY_DEVELOPMENT)) {
							DataMapUtil.putEmptyFromBoolean(commonActivityMap, MAP_KEY_DEVELOPMENT, true);
						}
						break;
				}
			}
			// Put again on each pass with the same inner map. If no entry has a known kind, the
			// method returns an empty outer map rather than null.
			if (!commonActivityMap.isEmpty()) {
				commonActivityDataMapList.put(MAP_KEY_PROHIBITED_COMMON_ACTIVITES, commonActivityMap);
			}
		}
		return commonActivityDataMapList;
	}

	/**
	 * Only the presence of each flag key matters; its value is not read. Each key present pulls
	 * its whole group of activities from the restrict XML.
	 */
	private void setCommonActivityBlackListFromDataMap(Map<String, Object> dataMap) {

		commonActivityBlackList = null;

		if (dataMap == null || !dataMap.containsKey(MAP_KEY_ACTIVITY_BLACK_LIST)) {
			return;
		}
		// Created as soon as activity_black_list exists, so existCommonActivityBlackList is true
		// even when prohibited_common_activities is missing.
		createCommonActivityBlackListFilter();

		Map<String,Object> activityBlackListDataMap = (Map<String,Object>)dataMap.get(MAP_KEY_ACTIVITY_BLACK_LIST);
		if(activityBlackListDataMap.containsKey(MAP_KEY_PROHIBITED_COMMON_ACTIVITES)){
			Map<String, Object> commonActivityMap = (Map<String, Object>) activityBlackListDataMap.get(MAP_KEY_PROHIBITED_COMMON_ACTIVITES);
			// For example, {prohibited_common_activities: {wifi_setting: x}} adds one
			// KIND_COMMON_WIFI_BLACK_LIST entry for each item in the wifi_setting group of the
			// XML.
			if (commonActivityMap != null) {
				if (commonActivityMap.containsKey(MAP_KEY_WIFI_SETTING)) {
					setWifiSettingMap();
				}
				if (commonActivityMap.containsKey(MAP_KEY_VPN_SETTING)) {
					setVpnSettingMap();
				}
				if (commonActivityMap.containsKey(MAP_KEY_APN_SETTING)) {
					setApnSettingMap();
				}
				if (commonActivityMap.containsKey(MAP_KEY_APPLICATION_ADMIN)) {
					setApplicationAdminMap();
				}
				if (commonActivityMap.containsKey(MAP_KEY_DEVICE_ADMIN)) {
					setDeviceAdminMap();
				}
				if (commonActivityMap.containsKey(MAP_KEY_DEVELOPMENT)) {
					setDevelopmentMap();
				}
			}
		}
	}

	/**
	 * The KIND_COMMON_* kinds used by these setters must match the cases in
	 * createCommonActivityBlackListDataMap and setItemId.
	 */
	private void setWifiSettingMap(){
		// Does nothing without a Context. Otherwise the parsed map must hold a list under
		// wifi_setting, and each item becomes one entry with that kind.
		Map<String, Object> xmlSetting = xmlData;
		if (xmlSetting != null) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) xmlSetting.get(MAP_KEY_WIFI_SETTING);
			for (Map<String, Object> map : list) {
				String packageName = (String) map.get("package_name");
				String activityName = (String) map.get("activity_name");
				addCommonActivityBlackListFilter(RestrictColumns.Consts.KIND_COMMON_WIFI_BLACK_LIST, packageName, activityName);
			}
		}
	}

	/**
	 * Same as the Wi-Fi case, for the vpn_setting group.
	 */
	private void setVpnSettingMap(){
		Map<String, Object> xmlSetting = xmlData;
		if (xmlSetting != null) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) xmlSetting.get(MAP_KEY_VPN_SETTING);
			for (Map<String, Object> map : list) {
				String packageName = (String) map.get("package_name");
				String activityName = (String) map.get("activity_name");
				addCommonActivityBlackListFilter(RestrictColumns.Consts.KIND_COMMON_VPN_BLACK_LIST, packageName, activityName);
			}
		}
	}

	/**
	 * Same as the Wi-Fi case, for the apn_setting group.
	 */
	private void setApnSettingMap(){
		Map<String, Object> xmlSetting = xmlData;
		if (xmlSetting != null) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) xmlSetting.get(MAP_KEY_APN_SETTING);
			for (Map<String, Object> map : list) {
				String packageName = (String) map.get("package_name");
				String activityName = (String) map.get("activity_name");
				addCommonActivityBlackListFilter(RestrictColumns.Consts.KIND_COMMON_APN_BLACK_LIST, packageName, activityName);
			}
		}
	}

	/**
	 * Same as the Wi-Fi case, for the application_admin group.
	 */
	private void setApplicationAdminMap(){
		Map<String, Object> xmlSetting = xmlData;
		if (xmlSetting != null) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) xmlSetting.get(MAP_KEY_APPLICATION_ADMIN);
			for (Map<String, Object> map : list) {
				String packageName = (String) map.get("package_name");
				String activityName = (String) map.get("activity_name");
				addCommonActivityBlackListFilter(RestrictColumns.Consts.KIND_COMMON_APP_BLACK_LIST, packageName, activityName);
			}
		}
	}

	/**
	 * Same as the Wi-Fi case, for the device_admin group.
	 */
	private void setDeviceAdminMap(){
		Map<String, Object> xmlSetting = xmlData;
		if (xmlSetting != null) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) xmlSetting.get(MAP_KEY_DEVICE_ADMIN);
			for (Map<String, Object> map : list) {
				String packageName = (String) map.get("package_name");
				String activityName = (String) map.get("activity_name");
				addCommonActivityBlackListFilter(RestrictColumns.Consts.KIND_COMMON_DEVICE_BLACK_LIST, packageName, activityName);
			}
		}
	}

	/**
	 * Same as the Wi-Fi case, for the development group.
	 */
	private void setDevelopmentMap(){
		Map<String, Object> xmlSetting = xmlData;
		if (xmlSetting != null) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) xmlSetting.get(MAP_KEY_DEVELOPMENT);
			for (Map<String, Object> map : list) {
				String packageName = (String) map.get("package_name");
				String activityName = (String) map.get("activity_name");
				addCommonActivityBlackListFilter(RestrictColumns.Consts.KIND_COMMON_DEVELOP_BLACK_LIST, packageName, activityName);
			}
		}
	}

	//インストール禁止アプリをXMLリソースから取得
	private Map<String,Object> parseInstallApplicationXml(){
		// Walks the pull-parser events and builds {prohibit_install: [{package_name,
		// min_api_version, max_api_version}, ...]}, keeping every value as a string.
		Map<String, Object> map = null;
		List<Map<String, String>> items = null;
		Map<String, String> item = null;

		// With no Context or resources the result is null, and setInstallApplicationMap then adds
		// nothing.
		if (mContext == null || mContext.getResources() == null) {
			return null;
		}

		XmlResourceParser xml = mContext.getResources().getXml(R.xml.restrict_install_package);
		try{
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
					// The parser starts on START_DOCUMENT, so the result map exists before any tag
					// is read.
					case XmlPullParser.START_DOCUMENT:
						map = new HashMap<String, Object>();
						break;

					case XmlPullParser.START_TAG:

						String tag = xml.getName();
						if (tag.equals(MAP_KEY_INSTALL_APPLICATION_BLACK_LIST)) {
							items = new ArrayList<Map<String, String>>();
						}
						if (tag.equals(MAP_KEY_ITEM)) {
							item = new HashMap<String, String>();
						}
						if (tag.equals("package_name")) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG, so the next() below moves past that closing tag.
							String value = xml.nextText();
							if (value != null) {
								item.put(tag, value);
							}
						}
						if (tag.equals("min_api_version")) {
							String value = xml.nextText();
							if (value != null) {
								item.put(tag, value);
							}
						}
						if (tag.equals("max_api_version")) {
							String value = xml.nextText();
							if (value != null) {
								item.put(tag, value);
							}
						}
						break;

					case XmlPullParser.END_TAG:
						String name = xml.getName();
						if (name.equals(MAP_KEY_ITEM)) {
							// Each item is added when its closing tag arrives, after all its child
							// values have been read.
							items.add(item);
						}
						if (name.equals("prohibit_install")) {
							map.put(name, items);
						}
						break;

					default:
						break;

				}

				eventType = xml.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// Releases the resource parser on every path, including after an exception.
			xml.close();
		}

		return map;
	}

	//インストール禁止アクティビティをXMLリソースから取得
	private Map<String,Object> parseInstallActivityXml(){
		// Same walk as parseInstallApplicationXml over restrict_install_activity, with
		// activity_name read as well.
		Map<String, Object> map = null;
		List<Map<String, String>> items = null;
		Map<String, String> item = null;

		if (mContext == null || mContext.getResources() == null) {
			return null;
		}

		XmlResourceParser xml = mContext.getResources().getXml(R.xml.restrict_install_activity);
		try{
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						map = new HashMap<String, Object>();
						break;

					case XmlPullParser.START_TAG:

						String tag = xml.getName();
						// This constant and the literal "prohibit_install" further down have the
						// same value, so the list opens and closes on one tag.
						if (tag.equals(MAP_KEY_INSTALL_ACTIVITY_BLACK_LIST)) {
							items = new ArrayList<Map<String, String>>();
						}
						if (tag.equals(MAP_KEY_ITEM)) {
							item = new HashMap<String, String>();
						}
						if (tag.equals("package_name")) {
							String value = xml.nextText();
							if (value != null) {
								item.put(tag, value);
							}
						}
						if (tag.equals("activity_name")) {
							String value = xml.nextText();
							if (value != null) {
								item.put(tag, value);
							}
						}
						if (tag.equals("min_api_version")) {
							String value = xml.nextText();
							if (value != null) {
								item.put(tag, value);
							}
						}
						if (tag.equals("max_api_version")) {
							String value = xml.nextText();
							if (value != null) {
								item.put(tag, value);
							}
						}
						break;

					case XmlPullParser.END_TAG:
						String name = xml.getName();
						if (name.equals(MAP_KEY_ITEM)) {
							items.add(item);
						}
						if (name.equals("prohibit_install")) {
							map.put(name, items);
						}
						break;

					default:
						break;

				}

				eventType = xml.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			xml.close();
		}

		return map;
	}

	//共通アクティビティのブラックリスト設定をXMLリソースから取得
	private Map<String, Object> parseXml() {
		// Builds one list of {package_name, activity_name} items for each of the six group tags.
		// For example,
		// <wifi_setting><item><package_name>p</package_name><activity_name>a</activity_name></item></wifi_setting>
		// gives {wifi_setting: [{package_name: p, activity_name: a}]}.
		Map<String, Object> map = null;
		List<Map<String, String>> items = null;
		Map<String, String> item = null;

		if (mContext == null || mContext.getResources() == null) {
			return null;
		}

		XmlResourceParser xml = mContext.getResources().getXml(R.xml.restrict);
		try {
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					map = new HashMap<String, Object>();
					break;

				case XmlPullParser.START_TAG:

					String tag = xml.getName();
					// Each group tag starts a fresh list, so the items of one group never mix with
					// those of another.
					if (tag.equals(MAP_KEY_WIFI_SETTING)) {
						items = new ArrayList<Map<String, String>>();
					}
					if (tag.equals(MAP_KEY_VPN_SETTING)) {
						items = new ArrayList<Map<String, String>>();
					}
					if (tag.equals(MAP_KEY_APN_SETTING)) {
						items = new ArrayList<Map<String, String>>();
					}
					if (tag.equals(MAP_KEY_APPLICATION_ADMIN)) {
						items = new ArrayList<Map<String, String>>();
					}
					if (tag.equals(MAP_KEY_DEVICE_ADMIN)) {
						items = new ArrayList<Map<String, String>>();
					}
					if (tag.equals(MAP_KEY_DEVELOPMENT)) {
						items = new ArrayList<Map<String, String>>();
					}
					if (tag.equals(MAP_KEY_ITEM)) {
						item = new HashMap<String, String>();
					}
					if (tag.equals("package_name")) {
						String value = xml.nextText();
						if (value != null) {
							item.put(tag, value);
						}
					}
					if (tag.equals("activity_name")) {
						String value = xml.nextText();
						if (value != null) {
							item.put(tag, value);
						}
					}
					break;

				case XmlPullParser.END_TAG:
					String name = xml.getName();
					if (name.equals(MAP_KEY_ITEM)) {
						items.add(item);
					}
					// The list is stored under the group name when the group closes, after all its
					// items.
					if (name.equals(MAP_KEY_WIFI_SETTING)) {
						map.put(name, items);
					}
					if (name.equals(MAP_KEY_VPN_SETTING)) {
						map.put(name, items);
					}
					if (name.equals(MAP_KEY_APN_SETTING)) {
						map.put(name, items);
					}
					if (name.equals(MAP_KEY_APPLICATION_ADMIN)) {
						map.put(name, items);
					}
					if (name.equals(MAP_KEY_DEVICE_ADMIN)) {
						map.put(name, items);
					}
					if (name.equals(MAP_KEY_DEVELOPMENT)) {
						map.put(name, items);
					}
					break;

				default:
					break;

				}

				eventType = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			xml.close();
		}

		return map;
	}

	/**
	 * Entries with a null label or package are dropped without notice. The pick methods and
	 * createXxxDataMap read the "label" and "package" keys set here.
	 */
	private void createFilter(List<Map<String, String>> list, String label, String packageName) {
		if (list != null && label != null && packageName != null) {
			// Capacity 2 with load factor 1.0 holds the two keys without resizing.
			Map<String, String> map = new HashMap<String, String>(2, 1.0f);
			map.put("label", label);
			map.put("package", packageName);

			list.add(map);
		}
	}

	private void createActivityFilter(List<Map<String, Object>> list, String display, String packageName, String activityName, String modelName) {
		// Empty strings are rejected only for package and activity; an empty display string
		// passes.
		if (list != null && display != null && packageName != null && !packageName.equals("") && activityName != null && !activityName.equals("")) {
			Map<String, Object> map = new HashMap<String, Object>();
			// These entries do not go through setItemId, so they carry no item id.
			map.put("kind", RestrictColumns.Consts.KIND_ACTIVITY_BLACK_LIST);
			map.put("display", display);
			map.put("package", packageName);
			map.put("activity", activityName);
			map.put("model", modelName);

			list.add(map);
		}
	}

	private void createInstallActivityFilter(List<Map<String, Object>> list, int kind, String packageName, String activityName) {
		// Unlike createActivityFilter, empty package or activity strings are kept.
		if (list != null && packageName != null && activityName != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(MAP_KEY_KIND, kind);
			map.put("package", packageName);
			map.put("activity", activityName);
			setItemId(map, kind);
			list.add(map);
		}
	}

	private void createCommonActivityFilter(List<Map<String, Object>> list, int kind, String packageName, String activityName) {
		// Same layout as install-activity entries, so the pick methods and setItemId treat both
		// lists alike.
		if (list != null && packageName != null && activityName != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(MAP_KEY_KIND, kind);
			map.put("package", packageName);
			map.put("activity", activityName);
			setItemId(map, kind);
			list.add(map);
		}
	}

	private void setItemId(Map<String, Object> map, int kind){
		// 種類に対応する表示用文字列idを設定
		int commonActivityItemId = -1;
		// A kind not listed below leaves -1 stored under MAP_KEY_ITEM. For example,
		// KIND_COMMON_APN_BLACK_LIST stores the activity_restrict_apn_setting id.
		switch (kind) {
			case RestrictColumns.Consts.KIND_COMMON_WIFI_BLACK_LIST:
				commonActivityItemId = R.string.activity_restrict_wifi_setting;
				break;

			case RestrictColumns.Consts.KIND_COMMON_VPN_BLACK_LIST:
				commonActivityItemId = R.string.activity_restrict_vpn_setting;
				break;

			case RestrictColumns.Consts.KIND_COMMON_APN_BLACK_LIST:
				commonActivityItemId = R.string.activity_restrict_apn_setting;
				break;

			case RestrictColumns.Consts.KIND_COMMON_APP_BLACK_LIST:
				commonActivityItemId = R.string.activity_restrict_application_setting;
				break;

			case RestrictColumns.Consts.KIND_COMMON_DEVICE_BLACK_LIST:
				commonActivityItemId = R.string.activity_restrict_device_admin;
				break;

			case RestrictColumns.Consts.KIND_COMMON_DEVELOP_BLACK_LIST:
				commonActivityItemId = R.string.activity_restrict_develop;
				break;

			case RestrictColumns.Consts.KIND_INSTALL_ACTIVITY_BLACKLIST:
				commonActivityItemId = R.string.activity_restrict_install;
				break;
		}
		map.put(MAP_KEY_ITEM, commonActivityItemId);
	}



	/**
	 * Collections.unmodifiableList wraps the list without copying, so the caller sees later adds
	 * but cannot change the list.
	 */
	private List<Map<String, String>> createUnmodifiableList(List<Map<String, String>> list) {
		if (list != null) {
			return Collections.unmodifiableList(list);
		}

		return null;
	}

	/**
	 * Same as createUnmodifiableList, for the activity lists whose values are Objects.
	 */
	private List<Map<String, Object>> createActivityUnmodifiableList(List<Map<String, Object>> list) {
		if (list != null) {
			return Collections.unmodifiableList(list);
		}

		return null;
	}
}
