package jp.co.telvezo.bizagent.securesetting.model;

import java.util.ArrayList;
import java.util.List;

/**
 * カテゴリ.
 * @note
 * カテゴリは子カテゴリ を持つことが可能.<br />
 * 子カテゴリを追加すると、そのメニューも本カテゴリのメニューに加える.<br />
 */
public final class Category {

    /** 親カテゴリの識別子. */
    private String mParent;

    /** カテゴリ紐づけ用の識別子. */
    private String mIdentifier;

    /** カテゴリに属した階層のメニューを管理.*/
    private List<Menu> mMenus;

    /** 子カテゴリ情報保持用.*/
    private List<Category> mChildCategoryList;

    /**
     * コンストラクタ.
     *
     * @param parent 親カテゴリの識別子.
     * @param identity カテゴリの識別子.
     */
    public Category(String parent, String identity) {
        mParent = parent;
        mIdentifier = identity;
        mMenus = new ArrayList<>();
        mChildCategoryList = new ArrayList<>();
    }

    /**
     * カテゴリとして属するメニュー階層を追加.
     *
     * @param menu メニュー.
     */
    public void addMenu(Menu menu) {
        mMenus.add(menu);
    }

    /**
     * 子カテゴリを追加し、そのメニューも本カテゴリのメニューに加える.
     *
     * @param category カテゴリ.
     */
    public void addCategory(Category category) {
        // The child's menus are copied at this moment; menus added to the child afterwards do not
        // reach this category, so fill the child before adding it.
        mChildCategoryList.add(category);
        mMenus.addAll(category.getMenuList());
    }

    /**
     * 親カテゴリーの取得.
     *
     * @return 親カテゴリの識別子.
     */
    public String getParentIdentifier() {
        return mParent;
    }

    /**
     * カテゴリ識別子の取得.
     *
     * @return カテゴリと紐づける識別子.
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * カテゴリと紐づけるメニュー一覧.
     *
     * @return 子カテゴリのメニューを含むメニューリスト.
     */
    public List<Menu> getMenuList() {
        // Returns the live list, including menus copied from child categories, so changes made by
        // the caller affect this category.
        return mMenus;
    }

    /**
     * 子カテゴリのリスト.
     *
     * @return 子カテゴリリスト.
     */
    public List<Category> getCategoryList() {
        return mChildCategoryList;
    }

    /**
     * カテゴリが空か判断.<br />
     *
     * @return true = メニューリストと子カテゴリリストがどちらも空 / false = それ以外.
     */
    public boolean isEmpty() {
        return mMenus.isEmpty() && mChildCategoryList.isEmpty();
    }

}
