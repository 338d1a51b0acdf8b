/*
 * Records the allowed permission patterns for each action and answers whether a given permission
 * matches any of them. setData builds the per-action lists. isSame checks a request against one
 * action's list and returns false for unknown actions or empty input.
 */
package jp.co.telvezo.bizagent.securesetting.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 許可する要求一覧.<br />
 * 操作ごとに許可する要求を保持する.
 * 要求は完全一致のほか、末尾 ".*" (直下のみ) と ".**" (配下すべて) の指定が可能.
 */
public final class PermittedList {

    /** リンク識別子. */
    private String mLinkIdentifier;

    /** 操作ごとの許可する要求. */
    private Map<String, List<String>> mPermittedData;

    public PermittedList() {
        mPermittedData = new HashMap<>();
    }

    /**
     * コンストラクタ.
     * @param linkIdentifier リンク識別子.
     */
    public PermittedList(String linkIdentifier) {
        this();

        mLinkIdentifier = linkIdentifier;
    }

    /**
     * 要求を追加.<br />
     *
     * @param action 操作.
     * @param permission 要求.
     */
    public void setData(String action, String permission) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // When permission is empty the action is still registered, with an empty list; isEmpty
        // then reports false even though isSame rejects everything for that action.
        List<String> permissions = mPermittedData.get(action);
        if (permissions == null) {
            permissions = new ArrayList<>();
        }

        // 要求が存在している場合のみの追加.
        if (!TextUtils.isEmpty(permission)) {
            permissions.add(permission);
        }

        mPermittedData.put(action, permissions);
    }

    /**
     * リンク識別子を取得
     *
     * @return 識別子
     */
    public String getLinkIdentifier() {
        return mLinkIdentifier;
    }

    /**
     * 設定済みの要求を取得.
     *
     * @return 要求一覧.
     */
    public Map<String, List<String>> getPermittedData() {
        return mPermittedData;
    }

    /**
     * 要求が設定されていないか.
     *
     * @return true = 要求設定なし / false = 要求設定あり.
     */
    public boolean isEmpty() {
        return mPermittedData.isEmpty();
    }

    /**
     * 操作に対して要求が許可されているか.<br />
     *
     * @param action 遷移時の操作.
     * @param permission 対象の要求.
     * @return true = 許可されている / false = 許可されていない.
     */
    public boolean isSame(String action, String permission) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(permission)) {
            return false;
        }

        if (mPermittedData.isEmpty()) {
            return false;
        }

        final List<String> permissions = mPermittedData.get(action);
        if (permissions == null || permissions.isEmpty()) {
            return false;
        }

        for (String s : permissions) {
            // '.**' allows any depth: 'a.b.**' becomes the prefix 'a.b.' and matches both 'a.b.c'
            // and 'a.b.c.d'.
            if (s.endsWith(".**")) {
                final String pattern = s.replace("*", "");
                if (permission.startsWith(pattern)) {
                    return true;
                }
            } else if (s.endsWith(".*")) {
                // '.*' allows one level only: with the prefix 'a.b.', 'a.b.c' leaves 'c' with no
                // dot and matches, while 'a.b.c.d' leaves 'c.d' and does not. Every '*' is
                // removed, including any elsewhere in the pattern.
                final String pattern = s.replace("*", "");
                if (permission.startsWith(pattern)
                        && permission.substring(pattern.length()).contains(".") == false) {
                    return true;
                }
            } else {
                // Any other pattern must equal the permission exactly.
                if (permission.equals(s)) {
                    return true;
                }
            }
        }

        return false;
    }

}
