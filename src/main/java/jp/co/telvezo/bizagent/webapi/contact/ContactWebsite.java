/*
 * Maps a contact website entry between the web API's string-keyed data maps and Java fields, with
 * a nested Type for the website category. The outer class reads and writes three entries (URL,
 * type and label) through DataMapUtil and hands the type entry to Type. Type encodes the category
 * as a map whose single category key has an empty map as its value. It keeps one nullable Boolean
 * per category and resolves them in a fixed order (custom, homepage, blog, profile, home, work,
 * ftp, other) when reading maps, writing maps and converting to the Android contacts provider's
 * Website TYPE constants.
 */
package jp.co.telvezo.bizagent.webapi.contact;

import android.provider.ContactsContract;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * A contact website entry; any of its three fields is null after setFromDataMap when the source
 * map lacks that key.
 */
public class ContactWebsite implements IDataMapper {
    private String mUrl;
    private Type mType;
    public String mLabel;

    /**
     * Website category held as up to eight flags, where the first non-null flag in the fixed order
     * is the one that decides the category.
     */
    public static class Type implements IDataMapper {
        public static final String MAP_KEY_CUSTOM = "custom";
        public static final String MAP_KEY_HOMEPAGE = "homepage";
        public static final String MAP_KEY_BLOG = "blog";
        public static final String MAP_KEY_PROFILE = "profile";
        public static final String MAP_KEY_HOME = "home";
        public static final String MAP_KEY_WORK = "work";
        public static final String MAP_KEY_FTP = "ftp";
        public static final String MAP_KEY_OTHER = "other";

        /**
         * A null flag means the category is not chosen; any non-null value, false included, counts
         * as chosen in toDataMap and getWebsiteType.
         */
        private Boolean mCustom = null;
        private Boolean mHomepage = null;
        private Boolean mBlog = null;
        private Boolean mProfile = null;
        private Boolean mHome = null;
        private Boolean mWork = null;
        private Boolean mFtp = null;
        private Boolean mOther = null;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Clearing every flag first makes a reused instance take only the category of the new
            // map, rather than also keeping one from an earlier read or setter call.
            mCustom = null;
            mHomepage = null;
            mBlog = null;
            mProfile = null;
            mHome = null;
            mWork = null;
            mFtp = null;
            mOther = null;
            // Only the presence of a key is checked, not its value, and the first match in order
            // wins: for {"blog": {}, "work": {}} only mBlog becomes true, so the type reads back
            // as blog. A map with none of these keys leaves all flags null.
            if (map.containsKey(MAP_KEY_CUSTOM)) {
                mCustom = true;
            } else if (map.containsKey(MAP_KEY_HOMEPAGE)) {
                mHomepage = true;
            } else if (map.containsKey(MAP_KEY_BLOG)) {
                mBlog = true;
            } else if (map.containsKey(MAP_KEY_PROFILE)) {
                mProfile = true;
            } else if (map.containsKey(MAP_KEY_HOME)) {
                mHome = true;
            } else if (map.containsKey(MAP_KEY_WORK)) {
                mWork = true;
            } else if (map.containsKey(MAP_KEY_FTP)) {
                mFtp = true;
            } else if (map.containsKey(MAP_KEY_OTHER)) {
                mOther = true;
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();

            // Writes one key for the first non-null flag, with an empty map as its value, the same
            // shape setFromDataMap looks for. When no flag is set the returned map is empty.
            if (mCustom != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_CUSTOM, Collections.emptyMap());
            } else if (mHomepage != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_HOMEPAGE, Collections.emptyMap());
            } else if (mBlog != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_BLOG, Collections.emptyMap());
            } else if (mProfile != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_PROFILE, Collections.emptyMap());
            } else if (mHome != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_HOME, Collections.emptyMap());
            } else if (mWork != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_WORK, Collections.emptyMap());
            } else if (mFtp != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_FTP, Collections.emptyMap());
            } else if (mOther != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_OTHER, Collections.emptyMap());
            }

            return dataMap;
        }

        /**
         * <p>「カスタム」のURLかどうかを取得する</p>
         * @return mCustom <p>「カスタム」のURLかどうか</p>
         */
        public Boolean getCustom() {
            return mCustom;
        }

        /**
         * <p>「ホームページ」のURLかどうかを取得する</p>
         * @return mHomepage <p>「ホームページ」のURLかどうか</p>
         */
        public Boolean getHomepage() {
            return mHomepage;
        }

        /**
         * <p>「ブログ」のURLかどうかを取得する</p>
         * @return mBlog <p>「ブログ」のURLかどうか</p>
         */
        public Boolean getBlog() {
            return mBlog;
        }

        /**
         * <p>「プロフィール」のURLかどうかを取得する</p>
         * @return mProfile <p>「プロフィール」のURLかどうか</p>
         */
        public Boolean getProfile() {
            return mProfile;
        }

        /**
         * <p>「ホーム」のURLかどうかを取得する</p>
         * @return mHome <p>「ホーム」のURLかどうか</p>
         */
        public Boolean getHome() {
            return mHome;
        }

        /**
         * <p>「仕事」のURLかどうかを取得する</p>
         * @return mWork <p>「仕事」のURLかどうか</p>
         */
        public Boolean getWork() {
            return mWork;
        }

        /**
         * <p>「FTP」のURLかどうかを取得する</p>
         * @return mFtp <p>「FTP」のURLかどうか</p>
         */
        public Boolean getFtp() {
            return mFtp;
        }

        /**
         * <p>「その他」のURLかどうかを取得する</p>
         * @return mOther <p>「その他」のURLかどうか</p>
         */
        public Boolean getOther() {
            return mOther;
        }

        /**
         * <p>「カスタム」のURLにするかどうか設定する</p>
         * @param custom <p>「カスタム」のURLにするかどうか</p>
         */
        public void setCustom(Boolean custom) {
            mCustom = custom;
        }

        /**
         * <p>「ホームページ」のURLにするかどうか設定する</p>
         * @param homepage <p>「ホームページ」のURLにするかどうか</p>
         */
        public void setHomepage(Boolean homepage) {
            mHomepage = homepage;
        }

        /**
         * <p>「ブログ」のURLにするかどうか設定する</p>
         * @param blog <p>「ブログ」のURLにするかどうか</p>
         */
        public void setBlog(Boolean blog) {
            mBlog = blog;
        }

        /**
         * <p>「プロフィール」のURLにするかどうか設定する</p>
         * @param profile <p>「プロフィール」のURLにするかどうか</p>
         */
        public void setProfile(Boolean profile) {
            mProfile = profile;
        }

        /**
         * <p>「ホーム」のURLにするかどうか設定する</p>
         * @param home <p>「ホーム」のURLにするかどうか</p>
         */
        public void setHome(Boolean home) {
            mHome = home;
        }

        /**
         * <p>「仕事」のURLにするかどうか設定する</p>
         * @param work <p>「仕事」のURLにするかどうか</p>
         */
        public void setWork(Boolean work) {
            mWork = work;
        }

        /**
         * <p>「FTP」のURLにするかどうか設定する</p>
         * @param ftp <p>「FTP」のURLにするかどうか</p>
         */
        public void setFtp(Boolean ftp) {
            mFtp = ftp;
        }

        /**
         * <p>「その他」のURLにするかどうか設定する</p>
         * @param other <p>「その他」のURLにするかどうか</p>
         */
        public void setOther(Boolean other) {
            mOther = other;
        }

        /**
         * Returns the Website TYPE constant for the first non-null flag, in the same order used
         * for maps. When no flag is set it falls back to TYPE_CUSTOM, the same value a chosen
         * custom flag gives.
         */
        public int getWebsiteType() {
            if (getCustom() != null) {
                return ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM;
            } else if (getHomepage() != null) {
                return ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE;
            } else if (getBlog() != null) {
                return ContactsContract.CommonDataKinds.Website.TYPE_BLOG;
            } else if (getProfile() != null) {
                return ContactsContract.CommonDataKinds.Website.TYPE_PROFILE;
            } else if (getHome() != null) {
                return ContactsContract.CommonDataKinds.Website.TYPE_HOME;
            } else if (getWork() != null) {
                return ContactsContract.CommonDataKinds.Website.TYPE_WORK;
            } else if (getFtp() != null) {
                return ContactsContract.CommonDataKinds.Website.TYPE_FTP;
            } else if (getOther() != null) {
                return ContactsContract.CommonDataKinds.Website.TYPE_OTHER;
            } else {
                return ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM;
            }
        }

        /**
         * Sets only the flag matching the given constant and leaves the others as they are, so a
         * flag earlier in the order that is already non-null still decides getWebsiteType. A value
         * matching no case changes nothing. For example, setWebsiteType(TYPE_BLOG) on a fresh Type
         * makes getWebsiteType return TYPE_BLOG and toDataMap return {"blog": {}}.
         */
        public void setWebsiteType(int websiteType) {
            switch (websiteType) {
                case ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM:
                    setCustom(true);
                    break;

                case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE:
                    setHomepage(true);
                    break;

                case ContactsContract.CommonDataKinds.Website.TYPE_BLOG:
                    setBlog(true);
                    break;

                case ContactsContract.CommonDataKinds.Website.TYPE_PROFILE:
                    setProfile(true);
                    break;

                case ContactsContract.CommonDataKinds.Website.TYPE_HOME:
                    setHome(true);
                    break;

                case ContactsContract.CommonDataKinds.Website.TYPE_WORK:
                    setWork(true);
                    break;

                case ContactsContract.CommonDataKinds.Website.TYPE_FTP:
                    setFtp(true);
                    break;

                case ContactsContract.CommonDataKinds.Website.TYPE_OTHER:
                    setOther(true);
                    break;
            }
        }
    }

    /**
     * Keys of the outer data map; the type entry holds the nested map that Type reads and writes.
     */
    public static String MAP_KEY_URL = "url";
    public static String MAP_KEY_TYPE = "type";
    public static String MAP_KEY_LABEL = "label";

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each entry defaults to null when absent. DataMapUtil builds a Type instance from the
        // nested map under the type key.
        mUrl = DataMapUtil.getString(dataMap, MAP_KEY_URL, null);
        mType = DataMapUtil.getDataMap(dataMap, MAP_KEY_TYPE, null, Type.class);
        mLabel = DataMapUtil.getString(dataMap, MAP_KEY_LABEL, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Writes the same three keys that setFromDataMap reads.
        DataMapUtil.putString(dataMap, MAP_KEY_URL, mUrl);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_TYPE, mType);
        DataMapUtil.putString(dataMap, MAP_KEY_LABEL, mLabel);
        return dataMap;
    }

    /**
     * <p>URLを取得する</p>
     * @return mUrl <p>URL</p>
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * <p>種別を取得する</p>
     * @return mType <p>種別</p>
     */
    public ContactWebsite.Type getType() {
        // Null when no type entry was read and setType was not called, so callers must check
        // before asking it for a website type.
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * <p>URLを設定する</p>
     * @param url <p>URL</p>
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * <p>種別を設定する</p>
     * @param type <p>種別</p>
     */
    public void setType(ContactWebsite.Type type) {
        mType = type;
    }

    public void setLabel(String label) {
        mLabel = label;
    }
}
