/*
 * Stores and reads the secure-setting data through the app's ContentResolver, using URIs and
 * projections from SecureSettingColumns. The save methods first delete their table's rows and then
 * bulk-insert new rows. Each reports success by comparing the inserted row count with the size of
 * its input. The load methods turn cursor rows back into lists, maps or Flags, and they close the
 * cursor in a finally block. saveMenuList writes four linked tables, entries, categories,
 * permitted rows and flags, all keyed by menu identifier. getEntryDataInCategory later joins them
 * again by querying flags per identifier, with and without an affinity. The preference methods
 * keep boolean key/value rows and move two preference keys in one batch.
 */
package jp.co.telvezo.bizagent.securesetting.provider;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.securesetting.data.setting.EntryData;
import jp.co.telvezo.bizagent.securesetting.model.Affinity;
import jp.co.telvezo.bizagent.securesetting.model.BlockList;
import jp.co.telvezo.bizagent.securesetting.model.Category;
import jp.co.telvezo.bizagent.securesetting.model.Flag;
import jp.co.telvezo.bizagent.securesetting.model.Flags;
import jp.co.telvezo.bizagent.securesetting.model.Menu;
import jp.co.telvezo.bizagent.securesetting.model.MenuList;
import jp.co.telvezo.bizagent.securesetting.model.PermittedList;

/**
 * <h1> セキュア設定のContentProvider操作ユーティリティ
 */
public final class SecureSettingProviderUtil {
    private static final String TAG = "SecureSettingProviderUtil";

    /**
     * メニューリスト情報の保存.
     *
     * @param context  Context
     * @param menuList メニューリスト
     * @return 成功:true
     */
    public static boolean saveMenuList(Context context, MenuList menuList) {
        // Starts false, so every early exit and every count mismatch below reports failure.
        boolean result = false;

        // Entry
        List<ContentValues> insertEntryDataList = null;
        // Permitted
        List<ContentValues> insertPermittedDataList = null;
        // Flags
        List<ContentValues> insertFlagsDataList = null;

        // The old rows are deleted before the empty check, so an empty menu list still clears the
        // stored entries and returns false.
        ContentResolver resolver = context.getContentResolver();
        // Entry rows are always replaced. The version decides which linked tables are also
        // cleared: "1" keeps categories, permitted rows and flags; "2" clears categories and
        // permitted rows but keeps flags; any other value, including null, clears all four tables.
        resolver.delete(SecureSettingColumns.ENTRY_DATA_URI(context), null, null);
        if (!"1".equals(menuList.getVersion())) {
            resolver.delete(SecureSettingColumns.CATEGORIES_URI(context), null, null);
            resolver.delete(SecureSettingColumns.PERMITTED_DATA_URI(context), null, null);
            if (!"2".equals(menuList.getVersion())) {
                resolver.delete(SecureSettingColumns.FLAGS_URI(context), null, null);
            }
        }

        // Returns here after the deletes, leaving the cleared tables empty.
        if (menuList.isEmpty()) {
            return result;
        }

        List<Menu> menu = menuList.getMenuList();

        // A null or empty menu list skips all inserts, and result stays false.
        if (menu != null && !menu.isEmpty()) {
            insertEntryDataList = new ArrayList<>();
            insertPermittedDataList = new ArrayList<>();
            insertFlagsDataList = new ArrayList<>();
            // Each non-null menu with a non-empty identifier adds one entry row, plus any
            // permitted and flag rows derived from it. Null menus and menus without an identifier
            // add nothing.
            for (Menu menuData : menu) {
                ContentValues values = new ContentValues();

                if (menuData != null) {
                    String identifier = menuData.getMenuIdentifier();
                    String packageName = menuData.getPackageName();
                    String activityName = menuData.getActivityName();
                    String fragmentName = menuData.getFragmentName();
                    boolean isSimple = menuData.isSimple();
                    String parentIdentifier = menuData.getParentIdentifier();
                    int displayOrder = menuData.getDisplayOrder();
                    Affinity affinity = menuData.getAffinity();
                    boolean isNoIcon = menuData.isNoIcon();
                    String defaultLabel = menuData.getDefaultLabel();
                    if (!TextUtils.isEmpty(identifier)) {

                        // In the EMM build, a menu that points at the fixed agent package is
                        // redirected to this app's own package, so the stored package matches the
                        // running app.
                        if (CustomConfigurations.getConfigulations(context).isEmmApp()) {
                            if (TextUtils.equals(packageName, "jp.co.telvezo.bizagent")) { // Agent
                                packageName = context.getPackageName();
                            }
                        }

                        values.put("parent", parentIdentifier);
                        values.put("display_order", displayOrder);
                        values.put("identifier", identifier);
                        values.put("package", packageName);
                        values.put("activity", activityName);
                        values.put("fragment", fragmentName);
                        values.put("simple", isSimple);
                        values.put("no_icon", isNoIcon);
                        values.put("default_label", defaultLabel);
                        // Affinity flags are stored with the affinity name in their rows. The
                        // menu's own flags, added below, have no affinity column. getFlags tells
                        // the two sets apart by that column.
                        if (affinity != null) {
                            values.put("affinity", affinity.getAffinityName());
                            insertFlagsDataList.addAll(createFlagsData(identifier, affinity.getAffinityName(), affinity.getFlags()));
                        }

                        // Entry
                        insertEntryDataList.add(values);

                        // Permitted
                        insertPermittedDataList.addAll(createPermittedData(menuData.getPermittedList()));

                        // FlagList
                        insertFlagsDataList.addAll(createFlagsData(identifier, menuData.getFlagList()));
                    }
                }
            }

            // -1 marks the case where no entry rows were inserted. With -1 the later inserts are
            // skipped, because each one requires count > 0, and the final total cannot match.
            int count = -1;
            if (!(insertEntryDataList.isEmpty())) {
                // bulkInsert returns the number of rows the provider reports as inserted. This
                // count starts the running total checked at the end.
                count = resolver.bulkInsert(SecureSettingColumns.ENTRY_DATA_URI(context), insertEntryDataList.toArray(new ContentValues[insertEntryDataList.size()]));
            }

            // CategoryList
            insertEntryDataList = createCategoryData(menuList.getCategoryList());
            // From here the variable holds the flattened category rows rather than entry rows. The
            // final check therefore adds the category count, not the entry count. Categories,
            // permitted rows and flags are written only after at least one entry row was inserted.
            if (!(insertEntryDataList.isEmpty()) && count > 0) {
                count += resolver.bulkInsert(SecureSettingColumns.CATEGORIES_URI(context), insertEntryDataList.toArray(new ContentValues[insertEntryDataList.size()]));
            }

            // Permitted
            if (!(insertPermittedDataList.isEmpty()) && count > 0) {
                count += resolver.bulkInsert(SecureSettingColumns.PERMITTED_DATA_URI(context), insertPermittedDataList.toArray(new ContentValues[insertPermittedDataList.size()]));
            }

            // FlagList
            if (!(insertFlagsDataList.isEmpty()) && count > 0) {
                count += resolver.bulkInsert(SecureSettingColumns.FLAGS_URI(context), insertFlagsDataList.toArray(new ContentValues[insertFlagsDataList.size()]));
            }

            // Example: 3 menus, 2 categories, 4 permitted rows and 1 flag row need a running count
            // of 3+2+4+1 = 10. Any shortfall from the provider, for example 9, makes the method
            // return false even though the rows it did insert stay in place.
            if (count == menu.size() + insertEntryDataList.size() + insertPermittedDataList.size() + insertFlagsDataList.size()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 設定画面操作禁止リストの保存
     *
     * @param context     Context
     * @param packageList 保存する識別子リスト
     * @return 成功したらtrue
     */
    public static boolean saveMenuBlackList(Context context, List<String> packageList) {
        // Starts true, so a null or empty list clears the table and counts as success.
        boolean isSuccessed = true;

        ContentResolver resolver = context.getContentResolver();

        // リスト削除
        resolver.delete(SecureSettingColumns.MENU_BLACK_LIST_URI(context), null, null);

        if (packageList != null && !packageList.isEmpty()) {
            // リスト更新
            List<ContentValues> updateList = new ArrayList<>();
            ContentValues values = null;

            // Null or empty names are skipped and not stored.
            for (String packageName : packageList) {
                if (!TextUtils.isEmpty(packageName)) {
                    values = new ContentValues();
                    values.put("identifier", packageName);
                    updateList.add(values);
                }
            }

            int count = 0;
            if (!updateList.isEmpty()) {
                count = resolver.bulkInsert(SecureSettingColumns.MENU_BLACK_LIST_URI(context), updateList.toArray(new ContentValues[updateList.size()]));
            }

            // The comparison uses the size of the caller's list, so any skipped empty name makes
            // the call report failure even when every valid row was inserted.
            if (packageList.size() != count) {
                isSuccessed = false;
            }
        }

        return isSuccessed;
    }

    /**
     * 設定画面操作禁止リストを取得する
     *
     * @param context Context
     * @return 操作禁止リスト
     */
    public static List<String> loadMenuBlackList(Context context) {
        // Stays null when the table is empty or the query returns no cursor. loadBlindAppList
        // returns an empty list in that case, so callers of this method must check for null.
        List<String> result = null;
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(SecureSettingColumns.MENU_BLACK_LIST_URI(context),
                            new String[]{"identifier"}, // Projection
                            null, // Selection
                            null, // Selection Args
                            null); // Order
            // moveToFirst returns false on an empty cursor, which skips the do/while loop. The
            // loop then reads every row exactly once.
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<>();
                int indexPackage = cursor
                        .getColumnIndex("identifier");
                do {
                    String packageName = cursor.getString(indexPackage);
                    // Blank identifiers read from the table are left out of the result.
                    if (!TextUtils.isEmpty(packageName)) {
                        result.add(packageName);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * アプリ隠蔽リストの保存
     *
     * @param context     Context
     * @param packageList パッケージリスト
     * @return 成功したらtrue
     */
    public static boolean saveBlindAppList(Context context, List<String> packageList) {
        // Starts true, so a null or empty list clears the hidden-app table and succeeds.
        boolean isSuccessed = true;

        ContentResolver resolver = context.getContentResolver();

        // リスト削除
        resolver.delete(SecureSettingColumns.PROTECTION_APPS_URI(context), null, null);

        if (packageList != null && !packageList.isEmpty()) {
            CustomConfigurations.Parameters configurations = CustomConfigurations.getConfigulations(context);
            if (configurations.isEmmApp()) { // EMMアプリの場合
                // In the EMM build, the fixed agent package is swapped for this app's own package.
                // This changes the caller's list in place. Because the swap removes one entry and
                // adds one, the list size stays the same for the count check below.
                if (packageList.remove("jp.co.telvezo.bizagent")) { // Agentを削除
                    packageList.add(context.getPackageName());  // 自パッケージを追加
                }
            }

            // リスト更新
            List<ContentValues> updateList = new ArrayList<>();
            ContentValues values = null;

            // Each non-empty package name becomes one row in the "package" column.
            for (String packageName : packageList) {
                if (!TextUtils.isEmpty(packageName)) {
                    values = new ContentValues();
                    values.put("package", packageName);
                    updateList.add(values);
                }
            }

            int count = 0;
            if (!updateList.isEmpty()) {
                count = resolver.bulkInsert(SecureSettingColumns.PROTECTION_APPS_URI(context), updateList.toArray(new ContentValues[updateList.size()]));
            }

            // Example: a list of 3 names, one of them empty, inserts 2 rows. Since 3 != 2, the
            // method reports false.
            if (packageList.size() != count) {
                isSuccessed = false;
            }
        }

        return isSuccessed;
    }

    /**
     * アプリ隠蔽リストを取得する
     *
     * @param context Context
     * @return アプリ隠蔽リスト
     */
    public static List<String> loadBlindAppList(Context context) {
        // Starts as an empty list, so callers never receive null. Empty or missing rows give an
        // empty list.
        List<String> packageList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(SecureSettingColumns.PROTECTION_APPS_URI(context),
                            new String[]{
                                    "package"
                            }, // Projection
                            null, // Selection
                            null, // Selection Args
                            null); // Order
            // Rows come in the provider's default order, because no sort order is passed.
            if (cursor != null && cursor.moveToFirst()) {
                int indexPackage = cursor
                        .getColumnIndex("package");

                do {
                    String packageName = cursor.getString(indexPackage);
                    if (!TextUtils.isEmpty(packageName)) {
                        packageList.add(packageName);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return packageList;
    }

    /**
     * カテゴリ名リストの取得.
     *
     * @param context    Context
     * @param identifier Category
     * @return カテゴリー名リスト
     */
    public static List<String> getCategoryNames(Context context, String identifier) {
        // An empty identifier returns this empty list without querying.
        List<String> nameList = new ArrayList<>();

        if (!TextUtils.isEmpty(identifier)) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                // Selects the direct children of the given category only. Deeper descendants need
                // further calls, one per level.
                String selection = "parent = ?";
                String[] selectionArgs = new String[]{identifier};
                // Categories are all stored with display_order 0 by createCategoryData, so this
                // sort does not set a meaningful order among them.
                String sortOrder = "display_order";
                cursor = resolver.query(SecureSettingColumns.CATEGORIES_URI(context),
                        new String[]{"identifier"},
                        selection,
                        selectionArgs,
                        sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int index = cursor.getColumnIndex("identifier");
                        String name = cursor.getString(index);
                        if (!TextUtils.isEmpty(name)) {
                            nameList.add(name);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return nameList;
    }

    /**
     * 設定画面のメニューデータの取得.
     *
     * @param context Context
     * @return メニューデータリスト
     */
    public static Map<String, EntryData> getEntryData(Context context) {
        // A null category key drops the selection, so this returns every stored entry.
        return getEntryDataInCategory(context, null);
    }

    /**
     * 設定画面のメニューデータの取得.
     *
     * @param context     Context
     * @param categoryKey メニューキー
     * @return メニューデータリスト
     */
    public static Map<String, EntryData> getEntryDataInCategory(Context context, String categoryKey) {
        // LinkedHashMap keeps the display_order sort of the cursor as the iteration order. If an
        // identifier repeats, the later row replaces the value but keeps the first row's position.
        Map<String, EntryData> map = new LinkedHashMap<>();
        Cursor entryDataCursor = null;
        try {
            String selection = null;
            String[] selectionArgs = null;

            // With no key, all entry rows are selected. With a key, only entries whose parent
            // equals that key are selected.
            if (!TextUtils.isEmpty(categoryKey)) {
                selection = "parent = ?";
                selectionArgs = new String[]{categoryKey};
            }

            String sortOrder = "display_order";

            // Entry
            entryDataCursor = context.getContentResolver().query(SecureSettingColumns.ENTRY_DATA_URI(context),
                    SecureSettingColumns.ENTRY_DATA_ALL_PROJECTION,
                    selection, selectionArgs,
                    sortOrder);
            if (entryDataCursor != null && entryDataCursor.moveToFirst()) {
                // Column indexes are looked up once before the loop, because the projection is the
                // same for every row.
                int indexIdentifier = entryDataCursor.getColumnIndex("identifier");
                int indexPackageName = entryDataCursor.getColumnIndex("package");
                int indexActivity = entryDataCursor.getColumnIndex("activity");
                int indexFragment = entryDataCursor.getColumnIndex("fragment");
                int indexSimple = entryDataCursor.getColumnIndex("simple");
                int indexAffinity = entryDataCursor.getColumnIndex("affinity");
                int indexNoIcon = entryDataCursor.getColumnIndex("no_icon");
                int indexDefaultLabel = entryDataCursor.getColumnIndex("default_label");
                do {
                    String identifier = entryDataCursor.getString(indexIdentifier);
                    String packageName = entryDataCursor.getString(indexPackageName);
                    String activity = entryDataCursor.getString(indexActivity);
                    String fragment = entryDataCursor.getString(indexFragment);
                    // Booleans were stored through ContentValues.put(boolean), and are read back
                    // here as integers. Only the value 1 counts as true.
                    boolean simple = (1 == entryDataCursor.getInt(indexSimple));
                    String affinityName = entryDataCursor.getString(indexAffinity);
                    boolean noIcon = (1 == entryDataCursor.getInt(indexNoIcon));
                    String defaultLabel = entryDataCursor.getString(indexDefaultLabel);

                    if (!TextUtils.isEmpty(identifier)) {
                        try {
                            Affinity affinity = null;
                            // Only a non-null affinity name creates an Affinity. Its flags come
                            // from rows stored with that same affinity name.
                            if (affinityName != null) {
                                affinity = new Affinity(affinityName);
                                affinity.setFlags(getFlags(context, identifier, affinityName));
                            }
                            // getFlags without an affinity matches rows stored with no affinity,
                            // so this set holds only the menu's own flags. Each entry costs
                            // one or two extra queries.
                            EntryData data = new EntryData(packageName, activity, fragment, simple, affinity, getFlags(context, identifier), noIcon, defaultLabel);
                            map.put(identifier, data);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // Do Nothing.
                        }
                    }
                } while (entryDataCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (entryDataCursor != null) {
                entryDataCursor.close();
            }
        }
        return map;
    }

    /**
     * 設定画面の表示変更アクションの詳細を取得.
     *
     * @param context    Context
     * @param identifier メニューキー
     * @return トグルスイッチ設定
     * @see Flags
     */
    public static Flags getFlags(Context context, String identifier) {
        // Passing null as the affinity asks only for the flag rows that were stored without an
        // affinity.
        return getFlags(context, identifier, null);
    }

    /**
     * 設定画面の表示変更アクション一覧を取得.
     *
     * @param context     Context
     * @param identifier  メニューキー
     * @param affinityKey アフィニティーキー
     * @return トグルスイッチ設定リスト
     * @see Flags
     */
    public static Flags getFlags(Context context, String identifier, String affinityKey) {
        // An empty identifier is rejected before any query. getEntryDataInCategory only calls this
        // method with non-empty identifiers.
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException();
        }

        String selection = null;
        String[] selectionArgs = null;

        // An empty affinityKey selects only rows stored without an affinity.
        if (TextUtils.isEmpty(affinityKey)) {
            selection = "identifier == ? AND affinity IS NULL";
            selectionArgs = new String[]{identifier};
        } else {
            // Matches the rows that createFlagsData wrote with this identifier and affinity name.
            selection = "identifier == ? AND affinity == ?";
            selectionArgs = new String[]{identifier, affinityKey};
        }

        Cursor flagsCursor = context.getContentResolver().query(SecureSettingColumns.FLAGS_URI(context),
                SecureSettingColumns.FLAGS_ALL_PROJECTION, selection, selectionArgs, null);

        // Returns null rather than an empty Flags object when the query gives no cursor or no
        // rows. EntryData and Affinity then receive null.
        Flags flags = null;
        if (flagsCursor != null) {
            try {
                if (flagsCursor.moveToFirst()) {
                    flags = new Flags();

                    int indexPackageName = flagsCursor.getColumnIndex("package");
                    int indexClassName = flagsCursor.getColumnIndex("class");
                    int indexFieldName = flagsCursor.getColumnIndex("field");
                    do {
                        String packageName = flagsCursor.getString(indexPackageName);
                        String className = flagsCursor.getString(indexClassName);
                        String fieldName = flagsCursor.getString(indexFieldName);
                        // The context is passed to each addFlag call together with the stored
                        // package, class and field names of every matching row.
                        flags.addFlag(context, packageName, className, fieldName);
                    } while (flagsCursor.moveToNext());
                }
            } finally {
                // The cursor is closed even if addFlag throws, and the exception still reaches the
                // caller.
                flagsCursor.close();
            }
        }

        return flags;
    }


    /**
     * アクティビティ名からメニューキーの取得。
     *
     * @param context     Context
     * @param packageName パッケージ名
     * @param activity    アクティビティ名
     * @return 未登録の場合はnull
     */
    public static String getIdentifier(Context context, String packageName, String activity) {

        // Stays null when no entry row matches both the package and the activity.
        String result = null;
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(SecureSettingColumns.ENTRY_DATA_URI(context),
                            new String[]{
                                    "identifier"
                            }, // Projection
                            "package== ? AND activity==?", // Where
                            new String[]{
                                    packageName, activity
                            }, // Selection Args
                            null); // Order
            if (cursor != null && cursor.moveToFirst()) {
                int indexIdentifier = cursor.getColumnIndex("identifier");
                do {
                    String identifier = cursor.getString(indexIdentifier);
                    if (!TextUtils.isEmpty(identifier)) {
                        // Returns the first non-empty identifier among the matching rows. The
                        // finally block still closes the cursor on this early return.
                        return identifier;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * カテゴリーリスト Content Values 作成.
     *
     * @param categoryList カテゴリーリスト
     * @return ContentValues List
     */
    private static List<ContentValues> createCategoryData(List<Category> categoryList) {
        // Flattens the category tree depth-first: each category's row comes before its
        // descendants' rows. Example: A with children B and C, where B has child D, gives the
        // order A, B, D, C.
        List<ContentValues> updateList = new ArrayList<>();

        if (categoryList != null && !categoryList.isEmpty()) {
            for (Category category : categoryList) {
                ContentValues values = new ContentValues();

                String identifier = category.getIdentifier();
                String parentIdentifier = category.getParentIdentifier();

                // A category with an empty identifier gets no row, but its children are still
                // visited below.
                if (!TextUtils.isEmpty(identifier)) {
                    values.put("parent", parentIdentifier);
                    // Every category is stored with display_order 0.
                    values.put("display_order", 0);
                    values.put("identifier", identifier);
                    updateList.add(values);
                }

                List<Category> child = category.getCategoryList();

                // Recursion follows the nested lists, so the depth is bounded only by the depth of
                // the input tree.
                if (child != null && !child.isEmpty()) {
                    updateList.addAll(createCategoryData(child));
                }
            }
        }
        return updateList;
    }

    /**
     * パーミッテッドリスト Content Values 作成.
     *
     * @param permittedList パーミッテッドリスト
     * @return ContentValues List
     */
    private static List<ContentValues> createPermittedData(PermittedList permittedList) {
        // Every row from one list shares the list's link identifier. The package and activity vary
        // from row to row.
        List<ContentValues> updateList = new ArrayList<>();

        if (permittedList != null && !permittedList.isEmpty()) {
            String linkIdentifier = permittedList.getLinkIdentifier();

            for (Map.Entry<String, List<String>> entry : permittedList.getPermittedData().entrySet()) {

                String packageName = entry.getKey();
                List<String> activityList = entry.getValue();

                // Entries with an empty package or a null activity list produce no rows.
                if (!TextUtils.isEmpty(packageName) && activityList != null) {

                    // An empty activity list stores a package-only row, with no activity column.
                    // This row is added even when the link identifier is empty.
                    if (activityList.isEmpty()) {
                        ContentValues values = new ContentValues();

                        values.put("identifier", linkIdentifier);
                        values.put("package", packageName);
                        updateList.add(values);
                    } else {
                        // A non-empty activity list gives one row per activity, each with the
                        // package repeated. Example: package P with activities X and Y gives two
                        // rows, (id, P, X) and (id, P, Y). No rows are added when the link
                        // identifier is empty.
                        for (String activityName : activityList) {
                            ContentValues values = new ContentValues();

                            if (!TextUtils.isEmpty(linkIdentifier)) {
                                values.put("identifier", linkIdentifier);
                                values.put("package", packageName);
                                values.put("activity", activityName);
                                updateList.add(values);
                            }
                        }
                    }
                }
            }
        }
        return updateList;
    }

    /**
     * フラグリスト Content Values 作成.
     *
     * @param identifier 対象のキー
     * @param flags      フラグリスト
     * @return ContentValues List
     */
    private static List<ContentValues> createFlagsData(String identifier, Flags flags) {
        // Rows built through this overload carry no affinity column, so getFlags(context,
        // identifier) finds them through its "affinity IS NULL" selection.
        return createFlagsData(identifier, null, flags);
    }

    /**
     * フラグリスト Content Values 作成.
     *
     * @param identifier  対象のキー
     * @param affinityKey アフィニティーキー
     * @param flags       フラグリスト
     * @return ContentValues List
     */
    private static List<ContentValues> createFlagsData(String identifier, String affinityKey, Flags flags) {
        // Returns an empty list for an empty identifier or for null or empty flags, so callers can
        // always call addAll on the result.
        List<ContentValues> updateList = new ArrayList<>();

        if (!TextUtils.isEmpty(identifier)) {
            if (flags != null && !flags.isEmpty()) {
                if (!TextUtils.isEmpty(identifier)) { // FIXME no effect
                    List<Flag> flagList = flags.getFlags();
                    for (Flag item : flagList) {
                        ContentValues values = new ContentValues();
                        values.put("identifier", identifier);
                        // The affinity column is set only for a non-null key. Null keys leave it
                        // unset, so the row is stored without an affinity.
                        if (affinityKey != null) {
                            values.put("affinity", affinityKey);
                        }
                        values.put("package", item.getPackageName());
                        values.put("class", item.getClassName());
                        values.put("field", item.getFieldName());
                        updateList.add(values);
                    }
                }
            }
        }

        return updateList;
    }

    /**
     * ブロックリストの保存
     *
     * @param context   Context
     * @param blockList ブロックリスト
     * @return 成功したらtrue
     * @see BlockList
     */
    public static boolean saveBlockList(Context context, BlockList blockList) {
        // Starts true, so a null or empty block list clears the table and succeeds.
        boolean isSuccessed = true;

        ContentResolver resolver = context.getContentResolver();

        // リスト削除
        resolver.delete(SecureSettingColumns.BLOCK_LIST_URI(context), null, null);

        if (blockList != null && !blockList.isEmpty()) {
            // リスト更新
            List<ContentValues> updateBlackList = new ArrayList<>();

            ContentValues values = null;
            for (ComponentName componentName : blockList.getBlockList()) {
                // Only components with both a package and a class name are stored. Null entries
                // and partial entries are skipped.
                if (componentName != null && !TextUtils.isEmpty(componentName.getPackageName()) && !TextUtils.isEmpty(componentName.getClassName())) {
                    values = new ContentValues();
                    values.put("package", componentName.getPackageName());
                    values.put("class", componentName.getClassName());
                    updateBlackList.add(values);
                }
            }

            int count = 0;
            if (!updateBlackList.isEmpty()) {
                count = resolver.bulkInsert(SecureSettingColumns.BLOCK_LIST_URI(context), updateBlackList.toArray(new ContentValues[updateBlackList.size()]));
            }

            // Compared against the full input size, so any skipped component makes the call report
            // false.
            if (blockList.getBlockList().size() != count) {
                isSuccessed = false;
            }
        }

        return isSuccessed;

    }

    /**
     * ブロックリストの読み込み
     *
     * @param context Context
     * @return ブロックリスト
     * @see ComponentName
     */
    public static List<ComponentName> loadBlockList(Context context) {
        // Returns an empty list, never null, when nothing is stored.
        List<ComponentName> componentNameList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(SecureSettingColumns.BLOCK_LIST_URI(context),
                            new String[]{
                                    "package",
                                    "class"
                            }, // Projection
                            null, // Selection
                            null, // Selection Args
                            null); // Order
            if (cursor != null && cursor.moveToFirst()) {
                int indexPackage = cursor.getColumnIndex("package");
                int indexClass = cursor.getColumnIndex("class");

                String packageName = null;
                String className = null;
                do {
                    packageName = cursor.getString(indexPackage);
                    className = cursor.getString(indexClass);
                    // Rows with an empty package are skipped. The class value is passed to
                    // ComponentName exactly as read.
                    if (!TextUtils.isEmpty(packageName)) {
                        ComponentName componentName = new ComponentName(packageName, className);
                        componentNameList.add(componentName);
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return componentNameList;
    }

    /**
     * プリファレンスデータブール値の取得
     *
     * @param context Context
     * @param key     キー
     * @param def     デフォルト値
     * @return ブール値
     */
    public static boolean getPrefsDataBoolean(Context context, String key, boolean def) throws SQLiteException {
        // A null context or key returns the default without querying.
        boolean result = def;

        if (context != null && key != null) {
            Uri uri = SecureSettingColumns.PREFS_URI(context);
            String selection = "key = ?";
            String[] selectionArgs = new String[]{key};
            // The value column is qualified with the prefs table name. The result reads it by
            // position 0, because it is the only projected column.
            String[] projection = new String[]{"prefs.value"};

            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Any stored value above 0 means true. A key with no row leaves the
                        // default in place.
                        result = (cursor.getInt(0) > 0);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                // A null cursor is reported as an SQLiteException instead of falling back to the
                // default. Callers must therefore handle this declared exception.
                throw new SQLiteException("Cursor Null");
            }
        }
        return result;
    }

    /**
     * プリファレンスデーターの設定
     *
     * @param context Context
     * @param key     キー
     * @param value   値
     * @return 成功したらtrue
     */
    public static boolean setPrefsData(Context context, String key, boolean value) {
        boolean result = false;

        if (context != null && key != null) {
            // Set to true before writing, so the result shows only that context and key were
            // non-null. The return values of update and insert do not change it.
            result = true;

            Uri uri = SecureSettingColumns.PREFS_URI(context);
            String selection = "key = ?";
            String[] selectionArgs = new String[]{key};

            ContentValues updateValue = new ContentValues();
            updateValue.put("key", key);
            // The boolean is stored as 1 or 0, which getPrefsDataBoolean reads back through its ">
            // 0" test.
            updateValue.put("value", value ? 1 : 0);

            // 更新対象がなければ挿入する
            int rows = context.getContentResolver().update(uri, updateValue, selection, selectionArgs);
            // This is an upsert: it inserts only when no existing row matched the key.
            if (rows == 0) {
                context.getContentResolver().insert(uri, updateValue);
            }
        }
        return result;
    }

    /**
     * セキュア設定関連のプリファレンスデータを移行する。
     *
     * @param context Context
     * @return 成功したらtrue
     */
    public static boolean migrationSecureSettingPrefData(Context context) {
        boolean isSuccessed = false;

        // These two keys are the only preferences this migration moves.
        final String[] KEYS = new String[]{
                "optimal_setting_setting_enforce",
                "optimal_secure_setting_supported_device"
        };

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Delete
        for (int i = 0; i < KEYS.length; i++) {
            String key[] = new String[1];
            key[0] = KEYS[i];

            ContentProviderOperation.Builder builder;
            builder = ContentProviderOperation.newDelete(SecureSettingColumns.PREFS_URI(context));
            builder.withSelection("key = ?", key);
            operations.add(builder.build());
        }

        // Insert
        for (int i = 0; i < KEYS.length; i++) {
            ContentProviderOperation operation = AgentUtil.getSecureSettingSharedPreferencesInsertOperation(context, KEYS[i]);

            // A key for which AgentUtil returns no insert operation is only deleted.
            if (operation != null) {
                operations.add(operation);
            }
        }

        try {
            // applyBatch sends the deletes and inserts together to the provider authority of this
            // context.
            ContentProviderResult[] results = context.getContentResolver().applyBatch(SecureSettingColumns.getAuthority(context), operations);
            // Success means the provider returned one result per queued operation. Example: 2
            // deletes and 2 inserts need 4 results.
            if (operations.size() == results.length) {
                isSuccessed = true;
            }
        } catch (OperationApplicationException e) {
            e.printStackTrace();

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isSuccessed;
    }
}
