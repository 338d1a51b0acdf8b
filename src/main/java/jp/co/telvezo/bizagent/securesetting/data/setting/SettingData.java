/*
 * Common model for one entry in the secure settings list. The constructor resolves display
 * resources from the identifier and keeps an optional EntryData; without one the item is a
 * category and the entry getters return null or false. Labels and images fall back to a shared
 * default ResourceData. Binding a switch goes through setCompoundButton and the subclass hooks,
 * and cleanUp releases the binding so a later call with the same button is not skipped.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.CompoundButton;

import jp.co.telvezo.bizagent.securesetting.data.Identifier;
import jp.co.telvezo.bizagent.securesetting.data.resource.ResourceData;
import jp.co.telvezo.bizagent.securesetting.model.Affinity;
import jp.co.telvezo.bizagent.securesetting.model.Flags;

/**
 * 設定データ
 * - 基底クラス
 */
public abstract class SettingData {

        /**
         * デフォルトリソースデータ
         */
        private static final ResourceData DEFALUT_RESOURCE = new ResourceData();

        /**
         * IDセキュア識別
         */
        private final String mIdentifier;

        /**
         * 設定エントリー
         */
        private final EntryData mEntryData;

        /**
         * 各アイテム毎のリソースデータ
         */
        private final ResourceData mResourceData;

        /**
         * 制限対象になる場合true
         */
        private final boolean mIsRestricted;

        /**
         * 制御要素
         */
        private CompoundButton mCompoundButton;

        /**
         * コンストラクタ
         *
         * @param identifier   セキュア識別
         * @param isRestricted 制限制御対象になる場合true
         * @param entryData    設定エントリー
         */
        protected SettingData(String identifier, boolean isRestricted,
                EntryData entryData) {
                mIdentifier = identifier;
                // The getters below treat a null result here as having no item resources and use
                // DEFALUT_RESOURCE instead.
                mResourceData = Identifier.getResource(identifier);
                mIsRestricted = isRestricted;
                mEntryData = entryData;
        }

        /**
         * カテゴリーかどうか
         *
         * @return 設定エントリーを持たない場合true
         */
        public final boolean isCategory() {
                // A null entry marks a category header; SubCategoryData always supplies an entry,
                // so sub-categories are not categories in this sense.
                return mEntryData == null;
        }

        /**
         * 制限対象があるかどうか
         *
         * @return 制限対象になった場合true
         */
        public final boolean isRestricted() {
                return mIsRestricted;
        }

        /**
         * イージー設定
         *
         * @return イージー設定が可能な場合true
         */
        public final boolean canEasySetting() {
                // Delegates to the subclass: BaseSettingData returns false and WifiSettingData
                // true.
                return actCanEasySetting();
        }

        /**
         * Iconの有無
         *
         * @return リストに画像を表示しない場合true
         */
        public final boolean isNoIcon() {
                // Categories have no entry and therefore report that an icon is shown.
                return mEntryData != null ? mEntryData.isNoIcon()
                        : false;
        }

        /**
         * IDセキュアの取得
         *
         * @return 設定のIDセキュア
         */
        public final String getIdentifier() {
                return mIdentifier;
        }

        /**
         * パッケージ名
         *
         * @return 設定エントリーを持つ場合パッケージ名、そうでない場合null
         */
        public final String getPackageName() {
                // Forwards to EntryData; categories give null, as do the activity and fragment
                // getters below.
                return mEntryData != null ? mEntryData.getPackageName()
                        : null;
        }

        /**
         * アクティビティ名
         *
         * @return アクティビティ名、そうでない場合null
         */
        public final String getActivityName() {
                return mEntryData != null ? mEntryData.getActivityName()
                        : null;
        }

        /**
         * フラグメント名
         *
         * @return フラグメント名、そうでない場合null
         */
        public final String getFragmentName() {
                return mEntryData != null ? mEntryData.getFragmentName()
                        : null;
        }

        /**
         * 親子関係
         *
         * @return 親子関係を示すもの
         */
        public final Affinity getAffinity() {
                // Null both for categories and for entries created with the three-argument
                // EntryData constructor, which sets no affinity or flags.
                return mEntryData != null ? mEntryData.getAffinity()
                        : null;
        }

        /**
         * 各種フラグ
         *
         * @return 各種フラグ
         */
        public final Flags getFlags() {
                return mEntryData != null ? mEntryData.getFlags()
                        : null;
        }

        /**
         * 表示するラベルの取得
         *
         * @param context Context
         * @return 表示するラベル
         */
        public final String getLabel(Context context) {
                // Label lookup order: item resource, then the entry's default label, then the
                // shared default resource. Example: no item resource and a default label that is
                // null or empty go to the last step, since TextUtils.isEmpty is true for both.
                if (mResourceData != null) {
                        return context.getString(mResourceData.getLabelId());
                }
                String defaultLabel = mEntryData != null ? mEntryData.getDefaultLabel()
                        : null;
                if (!TextUtils.isEmpty(defaultLabel)) {
                        return defaultLabel;
                }
                return context.getString(DEFALUT_RESOURCE.getLabelId());
        }

        /**
         * リスト表示に使用する画像の取得
         *
         * @param context Context
         * @return リスト用画像のDrawable
         */
        public final StateListDrawable getListImageDrawable(Context context) {
                // Item images take priority; without item resources both image getters use the
                // shared default set.
                if (mResourceData != null) {
                        return mResourceData.getListImageDrawable(context);
                }
                return DEFALUT_RESOURCE.getListImageDrawable(context);
        }

        /**
         * シンプル版で使用する画像の取得
         *
         * @param context Context
         * @return シンプル版用画像のDrawable
         */
        public final StateListDrawable getSimpleImageDrawable(Context context) {
                if (mResourceData != null) {
                        return mResourceData.getSimpleImageDrawable(context);
                }
                return DEFALUT_RESOURCE.getSimpleImageDrawable(context);
        }

        /**
         * スイッチの設定
         *
         * @param context Context
         * @param compoundButton スイッチボタン
         */
        public final void setCompoundButton(Context context,
                CompoundButton compoundButton) {
                // Reference check: passing the already bound button does nothing, so the subclass
                // is not asked to rebind the same view.
                if (mCompoundButton != compoundButton) {
                        // The button is stored only when the subclass accepts it; on false the
                        // previous binding, possibly null, stays.
                        if (actSetCompoundButton(context, compoundButton)) {
                                mCompoundButton = compoundButton;
                        }
                }
        }

        /**
         * 後処理
         */
        public final void cleanUp() {
                // The subclass releases its own resources first, then the stored button is cleared
                // so the next setCompoundButton with any button, including the same one, reaches
                // the subclass again.
                actCleanUp();
                mCompoundButton = null;
        }


        /**
         * イージー設定可能か
         *
         * @return 可能な場合true
         */
        protected abstract boolean actCanEasySetting();

        /**
         * スイッチ設定処理
         *
         * @param context        Context
         * @param compoundButton スイッチボタン
         * @return 設定された場合true
         */
        protected abstract boolean actSetCompoundButton(Context context,
                CompoundButton compoundButton);

        /**
         * 後処理
         */
        protected abstract void actCleanUp();

}
