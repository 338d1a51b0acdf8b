/*
 * Holds one label string id and six drawable ids for a settings entry, and turns them into
 * state-aware icons. getListImageDrawable chooses between two list icons by enabled state, while
 * getSimpleImageDrawable chooses among four simple icons by pressed, focused and enabled state.
 * All ids are final and fixed at construction, so an instance never changes after it is built.
 * Each getter call builds a fresh StateListDrawable from the given Context's Resources.
 * Constructors that take fewer arguments fill in the missing icons from the ic_other set.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;

import jp.co.telvezo.bizagent.R;

/**
 * リソースデータ
 *
 */
public class ResourceData {

    /** ラベルリソースID. */
    private final int mLabelId;

    /** リストアイコンリソースID：通常時 */
    private final int mListUpIconId;

    /** リストアイコンリソースID：無効時 */
    private final int mListDisableIconId;

    /** 簡略アイコンリソースID：通常時 */
    private final int mSimpleUpIconId;

    /** 簡略アイコンリソースID：無効時 */
    private final int mSimpleDisableIconId;

    /** 簡略アイコンリソースID：押下時 */
    private final int mSimpleDownIconId;

    /** 簡略アイコンリソースID：通過時 */
    private final int mSimpleOverIconId;

    /**
     * コンストラクタ
     */
    public ResourceData() {
        // Falls back to the generic other label and the full ic_other icon set.
        this(R.string.settings_item_other,
                R.drawable.ic_other_up,
                R.drawable.ic_other_disable,
                R.drawable.ic_other_simple_up,
                R.drawable.ic_other_simple_disable,
                R.drawable.ic_other_simple_down,
                R.drawable.ic_other_simple_over);
    }

    /**
     * コンストラクタ
     *
     * @param labelId 　ラベルリソースID
     * @param listUpIconId リストアイコンリソースID：通常時
     * @param listDisableIconId リストアイコンリソースID：無効時
     * @param simpleUpIconId 簡略アイコンリソースID：通常時
     * @param simpleDisableIconId 簡略アイコンリソースID：無効時
     * @param simpleDownIconId 簡略アイコンリソースID：押下時
     * @param simpleOverIconId 簡略アイコンリソースID：通過時
     */
    public ResourceData(final int labelId,
            final int listUpIconId,
            final int listDisableIconId,
            final int simpleUpIconId,
            final int simpleDisableIconId,
            final int simpleDownIconId,
            final int simpleOverIconId) {
        // The ids are stored without any check; a wrong id only surfaces later, when getDrawable
        // looks it up.
        mLabelId = labelId;
        mListUpIconId = listUpIconId;
        mListDisableIconId = listDisableIconId;
        mSimpleUpIconId = simpleUpIconId;
        mSimpleDisableIconId = simpleDisableIconId;
        mSimpleDownIconId = simpleDownIconId;
        mSimpleOverIconId = simpleOverIconId;
    }

    /**
     * Takes a custom label and draws every icon from the ic_other set.
     */
    public ResourceData(final int labelId) {
        mLabelId = labelId;
        mListUpIconId = R.drawable.ic_other_up;
        mListDisableIconId = R.drawable.ic_other_disable;
        mSimpleUpIconId = R.drawable.ic_other_simple_up;
        mSimpleDisableIconId = R.drawable.ic_other_simple_disable;
        mSimpleDownIconId = R.drawable.ic_other_simple_down;
        mSimpleOverIconId = R.drawable.ic_other_simple_over;
    }

    /**
     * Takes a custom label and custom list icons; the four simple icons fall back to the ic_other
     * set.
     */
    public ResourceData(final int labelId, final int listUpIconId,
            final int listDisableIconId) {
        mLabelId = labelId;
        mListUpIconId = listUpIconId;
        mListDisableIconId = listDisableIconId;
        mSimpleUpIconId = R.drawable.ic_other_simple_up;
        mSimpleDisableIconId = R.drawable.ic_other_simple_disable;
        mSimpleDownIconId = R.drawable.ic_other_simple_down;
        mSimpleOverIconId = R.drawable.ic_other_simple_over;
    }

    /**
     * 簡略アイコンのDrawableを返します。
     *
     * @param context
     *            コンテキスト
     * @return Drawable
     */
    public StateListDrawable getSimpleImageDrawable(final Context context) {
        Resources resources = context.getResources();

        // A new drawable is built on each call, and nothing is cached.
        StateListDrawable result = new StateListDrawable();
        // Entries are matched in insertion order, and the first entry whose states all hold wins.
        // The pressed and focused entries must therefore come before the plain enabled one, which
        // would otherwise catch every enabled view. Example: a view that is enabled, pressed and
        // focused gets the down icon; one that is enabled and focused gets the over icon; one that
        // is only enabled gets the up icon.
        result.addState(new int[] {
                android.R.attr.state_enabled, android.R.attr.state_pressed },
                resources.getDrawable(this.mSimpleDownIconId));
        result.addState(new int[] {
                android.R.attr.state_enabled, android.R.attr.state_focused },
                resources.getDrawable(this.mSimpleOverIconId));
        result.addState(new int[] {
                android.R.attr.state_enabled }, resources
                .getDrawable(this.mSimpleUpIconId));

        // A negative attribute means the state must be absent, so any disabled view gets the
        // disable icon whether it is pressed or focused.
        result.addState(new int[] { -android.R.attr.state_enabled }, resources
                .getDrawable(this.mSimpleDisableIconId));

        return result;
    }

    /**
     * リストアイコンを返します。
     *
     * @param context
     *            コンテキスト
     * @return リストアイコン
     */
    public StateListDrawable getListImageDrawable(final Context context) {
        Resources resources = context.getResources();

        StateListDrawable result = new StateListDrawable();
        // Only the enabled state is checked here, so pressed or focused views keep the up icon.
        result.addState(new int[] { android.R.attr.state_enabled }, resources
                .getDrawable(this.mListUpIconId));
        result.addState(new int[] { -android.R.attr.state_enabled }, resources
                .getDrawable(this.mListDisableIconId));
        return result;
    }

    /**
     * ラベルリソースIDを返します。
     *
     * @return ラベルリソースID
     */
    public final int getLabelId() {
        return mLabelId;
    }
}
