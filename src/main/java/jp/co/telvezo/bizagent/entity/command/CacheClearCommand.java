package jp.co.telvezo.bizagent.entity.command;

/**
 * キャッシュクリアコマンドキューDB内のデータ1レコード分
 */
public class CacheClearCommand {
    // DB row id
    private long mId;

    // web api id
    private String mIdentifier;

    // キャッシュをクリアするパッケージ名
    private String mPackageName;

    /**
     * DB row id をセットする
     * @param id 値
     */
    public void setId(final long id) {
        mId = id;
    }

    /**
     * DB row id を取得する
     * @return DB row id
     */
    public long getId() {
        return mId;
    }

    /**
     * web api id をセットする
     * @param identifier 値
     */
    public void setIdentifier(final String identifier) {
        mIdentifier = identifier;
    }

    /**
     * web api id を取得する
     * @return web api id
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * パッケージ名をセットする
     * @param packageName 値
     */
    public void setPackageName(final String packageName) {
        mPackageName = packageName;
    }

    /**
     * パッケージ名を取得する
     * @return パッケージ名
     */
    public String getPackageName() {
        return mPackageName;
    }
}
