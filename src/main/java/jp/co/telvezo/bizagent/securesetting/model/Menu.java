package jp.co.telvezo.bizagent.securesetting.model;

/**
 * メニューリソース.<br />
 */
public final class Menu {

    /** 親のカテゴリ. */
    private String mParent;

    /** カテゴリ内での並び順. */
    private int mDisplayOrder;

    /** メニュー識別子. */
    private String mMenuIdentifier;

    /** フック処理のコンポーネントパッケージ名称. */
    private String mPackageName;

    /** フック処理のアクティビティ名称. */
    private String mActivityName;

    /** フック処理のフラグメント名称. */
    private String mFragmentName;

    /** シンプル設定. */
    private boolean mIsSimple;

    /** 許可する要求データ一覧. */
    private PermittedList mPermittedList;

    /** アフィニティ. */
    private Affinity mAffinity;

    /** フラグの設定. */
    private Flags mFlags;

    /** アイコンなしか判断. */
    private boolean mNoIcon;

    /** デフォルトラベル. */
    private String mDefaultLabel;

    /**
     * 親カテゴリ名称の取得.
     *
     * @return 親カテゴリ名称.
     */
    public String getParentIdentifier() {
        // No setter validates its argument, and every reference field stays null until its setter
        // runs, so callers need null checks for the permitted list, affinity and flags.
        return mParent;
    }

    /**
     * カテゴリでの表示順の取得.
     *
     * @return カテゴリでの表示順.
     */
    public int getDisplayOrder() {
        // Defaults to 0 until set; nothing here keeps orders unique within a category.
        return mDisplayOrder;
    }

    /**
     * メニュー識別子.
     *
     * @return メニュー識別子.
     */
    public String getMenuIdentifier() {
        return mMenuIdentifier;
    }

    /**
     * 呼び出しパッケージ名称の取得.
     *
     * @return 呼び出しパッケージ名称.
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 呼び出しアクティビティ名称の取得.
     *
     * @return 呼び出しアクティビティ名称.
     */
    public String getActivityName() {
        return mActivityName;
    }

    /**
     * 呼び出しフラグメント名称の取得.
     *
     * @return 呼び出しフラグメント名称.
     */
    public String getFragmentName() {
        return mFragmentName;
    }

    /**
     * シンプル設定の取得.
     *
     * @return シンプル設定.
     */
    public boolean isSimple() {
        return mIsSimple;
    }

    /**
     * 許可する要求一覧の取得.
     *
     * @return 要求データリスト.
     */
    public PermittedList getPermittedList() {
        // Returns the held instance itself, so entries added later through setData are visible
        // through this menu.
        return mPermittedList;
    }

    /**
     * 設定済みのフラグ値を取得.
     *
     * @return フラグ値リスト.
     */
    public Flags getFlagList() {
        // Paired with setFlagLis; returns null when no flags were set, not an empty Flags.
        return mFlags;
    }

    /**
     * 設定済みのアフィニティの取得.
     *
     * @return 設定済みのアフィニティ.
     */
    public Affinity getAffinity() {
        // When set, its hook component is one of the two registered in Affinity, since the
        // Affinity constructor rejects other names.
        return mAffinity;
    }

    /**
     * アイコンなしか判断.
     *
     * @return true = アイコンなし.
     */
    public boolean isNoIcon() {
        // Defaults to false until setNoIcon is called.
        return mNoIcon;
    }

    /**
     * デフォルトラベルの取得.
     *
     * @return デフォルトのラベル.
     */
    public String getDefaultLabel() {
        return mDefaultLabel;
    }

    /**
     * 親カテゴリ名称の設定.
     *
     * @param parent 親カテゴリー識別名称.
     */
    public void setParentIdentifier(String parent) {
        mParent = parent;
    }

    /**
     * カテゴリでの表示順の設定.
     *
     * @param order カテゴリでの表示順.
     */
    public void setDisplayOrder(int order) {
        mDisplayOrder = order;
    }

    /**
     * メニュー識別子の設定.
     *
     * @param identifier メニュー識別子.
     */
    public void setMenuIdentifier(String identifier) {
        mMenuIdentifier = identifier;
    }

    /**
     * 呼び出しパッケージ名称の設定.
     *
     * @param packageName 呼び出しパッケージ名称.
     */
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * 呼び出しアクティビティ名称の設定.
     *
     * @param activityName 呼び出しアクティビティ名称.
     */
    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }

    /**
     * フラグメント名称の設定.
     *
     * @param fragmentName フラグメント名称.
     */
    public void setFragmentName(String fragmentName) {
        mFragmentName = fragmentName;
    }

    /**
     * シンプル設定.
     *
     * @param simple シンプル設定.
     */
    public void setSimple(boolean simple) {
        mIsSimple = simple;
    }

    /**
     * 許可する要求一覧の設定.
     *
     * @param list 要求一覧.
     */
    public void setPermittedList(PermittedList list) {
        mPermittedList = list;
    }

    /**
     * 呼び出し時にフラグの設定が必要な際.
     *
     * @param flag フラグ設定.
     */
    public void setFlagLis(Flags flag) {
        mFlags = flag;
    }

    /**
     * アフィニティの設定.
     *
     * @param affinity アフィニティ.
     */
    public void setAffinity(Affinity affinity) {
        mAffinity = affinity;
    }

    /**
     * アイコンなしの設定.
     *
     * @param isNoIcon true = アイコンなし.
     */
    public void setNoIcon(boolean isNoIcon) {
        mNoIcon = isNoIcon;
    }

    /**
     * デフォルトラベルの設定.
     *
     * @param label デフォルトのラベル.
     */
    public void setDefaultLabel(String label) {
        mDefaultLabel = label;
    }

}
