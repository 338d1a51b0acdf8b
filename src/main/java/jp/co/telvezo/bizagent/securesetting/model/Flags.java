package jp.co.telvezo.bizagent.securesetting.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 複数フラッグ管理.
 */
public class Flags {

    /** フラッグ. */
    private List<Flag> mFlagList;

    /**
     * コンストラクタ.
     */
    public Flags() {
        mFlagList = new ArrayList<>();
    }

    /**
     * 設定されたフラッグを保持.
     *
     * @param flag フラッグ.
     */
    public void addFlag(Flag flag) {
        // Only resolved flags are kept here; a null or unresolved flag is silently skipped.
        if (flag != null && flag.isValid()) {
            mFlagList.add(flag);
        }
    }

    /**
     * フラッグ追加.
     *
     * @param packageName パッケージ名称.
     * @param className クラス名称.
     * @param fieldName フラッグのフィールド名称.
     */
    public void addFlag(String packageName, String className, String fieldName) {
        // Unlike addFlag(Flag), this adds without an isValid() check, so an unknown field name
        // with no context is stored and yields 0.
        Flag flag = new Flag(packageName, className, fieldName);
        mFlagList.add(flag);
    }

    /**
     * フラッグ追加.
     *
     * @param context コンテキスト.
     * @param packageName パッケージ名称.
     * @param className クラス名称.
     * @param fieldName フラッグのフィールド名称.
     */
    public void addFlag(Context context, String packageName, String className, String fieldName) {
        // A reflection failure in the Flag constructor propagates as IllegalArgumentException and
        // nothing is added.
        Flag flag = new Flag(context, packageName, className, fieldName);
        mFlagList.add(flag);
    }

    /**
     * 所有フラッグ一覧.
     *
     * @return フラッグ一覧.
     */
    public List<Flag> getFlags() {
        return mFlagList;
    }

    /**
     * フラッグを保持していないか判断.
     *
     * @return true = 保持していない / false = リスト保持中
     */
    public boolean isEmpty() {
        return mFlagList.isEmpty();
    }

}
