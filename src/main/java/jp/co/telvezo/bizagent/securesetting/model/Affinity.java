/*
 * Maps a fixed set of affinity names to the hook activity in this app that should handle them, and
 * wraps one checked name with optional flags. The static map is filled once when the class loads,
 * with two entries: a default one and one for the settings package. Both the static lookup and
 * every instance read it.
 */
package jp.co.telvezo.bizagent.securesetting.model;

import android.content.ComponentName;

import java.util.concurrent.ConcurrentHashMap;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.securesetting.activity.AffinityToSettingsActivity;
import jp.co.telvezo.bizagent.securesetting.activity.HookActivity;

/**
 * アフィニティ.<br />
 * アフィニティ名称とフックコンポーネントを対応付けて管理する.
 */
public class Affinity {

    // アフィニティ名称とフックコンポーネントの対応
    private static final ConcurrentHashMap<String, ComponentName> COMPONENT_NAME_MAP = new ConcurrentHashMap<>();

    static {
        // デフォルトアフィニティ
        COMPONENT_NAME_MAP.put("", new ComponentName(
                OptimalAgentApplication.PACKAGE_NAME(), HookActivity.class.getName()));
        // 設定
        COMPONENT_NAME_MAP.put("com.android.settings", new ComponentName(
                OptimalAgentApplication.PACKAGE_NAME(), AffinityToSettingsActivity.class.getName()));
    }

    /**
     * アフィニティが存在するか判定.
     *
     * @param name 対象のアフィニティ
     * @return true = 存在する / false = 存在しない.
     */
    public static boolean contains(ComponentName name) {
        // Searches the map's values, not its keys, so this tells whether a component is one of the
        // hook activities, not whether an affinity name is known.
        return COMPONENT_NAME_MAP.containsValue(name);
    }

    /**
     * 属性名称.
     */
    private final String mName;

    /**
     * フラッグ設定.
     */
    private Flags mFlags;

    /**
     * コンストラクタ.
     *
     * @param name アフィニティ属性を示す名称.
     */
    public Affinity(String name) {
        // Only the two names put in the static block are accepted and any other name throws; a
        // null name makes ConcurrentHashMap throw NullPointerException.
        if (COMPONENT_NAME_MAP.containsKey(name) == false) {
            throw new IllegalArgumentException();
        }
        mName = name;
    }

    /**
     * フラッグ設定を保持.
     *
     * @param flags フラッグ設定一覧.
     */
    public void setFlags(Flags flags) {
        mFlags = flags;
    }

    /**
     * フラッグ設定を取得.
     *
     * @return フラッグ設定一覧.
     */
    public Flags getFlags() {
        return mFlags;
    }

    /**
     * 所有しているアフィニティの属性を取得.
     *
     * @return 名称.
     */
    public String getAffinityName() {
        return mName;
    }

    /**
     * 所有してるアフィニティに対応するフックコンポーネント名称を取得.
     *
     * @return フックコンポーネントの ComponentName.
     */
    public ComponentName getHookComponentName() {
        return COMPONENT_NAME_MAP.get(mName);
    }
}
