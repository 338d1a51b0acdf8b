/*
 * Holds one parsed menu configuration: a version, the top-level categories, a flat list of their
 * menus plus any menus added directly, and the URL-encoded build numbers it targets. As in
 * BlockList, a list with no build numbers serves any device. A list with build numbers applies
 * only when Build.DISPLAY, encoded the same way, matches one of them.
 */
package jp.co.telvezo.bizagent.securesetting.model;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * メニューリスト.
 */
public final class MenuList {

    /** メニューリストのバージョン. */
    private String mVersion;

    /** メニューリストが保持しているメニュー. */
    private List<Menu> mMenuList = new ArrayList<>();

    /** メニューリストで設定可能なカテゴリー情報. */
    private ArrayList<Category> mCategoryList = new ArrayList<>();

    /** ビルドナンバーリスト. */
    private List<String> mBuildNumberList = new ArrayList<>();

    /**
     * メニューリストバージョン.
     *
     * @param version メニューリストバージョン.
     */
    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * メニューリストバージョンの取得.
     *
     * @return メニューリストバージョン
     */
    public String getVersion() {
        return this.mVersion;
    }

    /**
     * カテゴリを追加し、そのメニューもメニュー一覧に加える.<br />
     * @param category カテゴリ.
     */
    public void addCategory(Category category) {
        // The category's menus are copied in at the time of this call, so menus added to that
        // category afterwards do not appear here; add a category only once it is fully built.
        mCategoryList.add(category);
        mMenuList.addAll(category.getMenuList());
    }


    /**
     * カテゴリを介さずにメニューを追加.<br />
     * @param menu メニュー.
     */
    public void addMenu(Menu menu) {
        mMenuList.add(menu);
    }

    /**
     * 保持しているメニューの構成取得.<br />
     *
     * @return メニュー一覧.
     */
    public List<Menu> getMenuList() {
        return mMenuList;
    }

    /**
     * 保持しているカテゴリの取得.<br />
     * @return カテゴリ一覧.
     */
    public List<Category> getCategoryList() {
        return mCategoryList;
    }

    /**
     * メニューまたはカテゴリが空か.
     *
     * @return true = どちらかが空 / false = どちらも存在する.
     */
    public boolean isEmpty() {
        // True when either list is empty, so a list with menus but no categories also counts as
        // empty.
        return mMenuList.isEmpty() || mCategoryList.isEmpty();
    }

    /**
     * ビルド番号が設定されている.
     * @return true = ビルド番号が設定されている / false = 設定されていない.
     */
    public boolean hasBuildNumber() {
        return !mBuildNumberList.isEmpty();
    }

    /**
     * ビルド番号をエンコードして保持する.
     *
     * @param number ビルド番号.
     */
    public void addBuildNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        // Uses the same encoding as containsCurrentBuildNumber so the equality checks line up; a
        // null or empty number is ignored above.
        try {
            // UTF-8でエンコード
            String encodeBuild = URLEncoder.encode(number, "utf-8");
            mBuildNumberList.add(encodeBuild);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 実行端末のビルド番号が存在するか判断.
     *
     * @return true = 存在する / false = 存在しない.
     */
    public boolean containsCurrentBuildNumber() {
        String encodeBuild;
        try {
            // UTF-8でエンコード
            encodeBuild = URLEncoder.encode(Build.DISPLAY, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            return false;
        }

        boolean isFound = false;

        // Linear scan; the first exact match ends the loop.
        for (String buildNumber : mBuildNumberList) {
            if (encodeBuild.equals(buildNumber)) {
                isFound = true;

                break;
            }
        }

        return isFound;

    }

}
