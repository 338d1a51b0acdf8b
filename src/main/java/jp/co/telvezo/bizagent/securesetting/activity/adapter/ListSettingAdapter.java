/*
 * Array adapter for the setting list that maps each SettingData to one of three row kinds:
 * category headers, plain items and items with a switch. getItemType picks the kind, and
 * getViewTypeCount and getItemViewType report it to the list. The list therefore only hands back
 * recycled views of the same kind, which getView relies on when reusing the ItemViewHolder kept in
 * a view's tag. Category rows and restricted items report as disabled; restricted rows are also
 * greyed out, with their switch unclickable and mirroring the row's state.
 */
package jp.co.telvezo.bizagent.securesetting.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;

/**
 * 拡張設定項目のアダプタ
 *
 */
public class ListSettingAdapter extends ArrayAdapter<SettingData> {
    /** アイテムの種類の数。 */
    private static final int ITEM_TYPE_SIZE = 3;
    /** カテゴリアイテムのタイプ。 */
    private static final int ITEM_TYPE_CATEGORY = 0;
    /** ノーマルアイテムのタイプ。 */
    private static final int ITEM_TYPE_NORMAL = 1;
    /** スイッチアイテムのタイプ。 */
    private static final int ITEM_TYPE_SWITCHER = 2;

    /**
     * セッティングデータ項目から対応するタイプの値を求める。
     * @param data 設定項目データ
     * @return タイプの値
     */
    static int getItemType(SettingData data) {
        int itemType;
        // Category is tested first, so a category item never gets a switch row even if
        // canEasySetting also holds.
        if (data.isCategory()) {
            itemType = ITEM_TYPE_CATEGORY;
        } else if (data.canEasySetting()) {
            // スイッチ込みのデータは先に判定
            itemType = ITEM_TYPE_SWITCHER;
        } else {
            itemType = ITEM_TYPE_NORMAL;
        }
        return itemType;
    }

    /** レイアウト構築し、View生成するもの。 */
    private LayoutInflater mLayoutInflater;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param resource リソースID
     * @param objects オブジェクトのリスト
     */
    public ListSettingAdapter(Context context, int resource, List<SettingData> objects) {
        super(context, resource, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 全アイテムが選択可能かどうか。アイテムはカテゴリが混じるのでfalse。
    /** {@inheritDoc} */
    @Override
    public final boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position instead of treating every
        // row as clickable.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final int getViewTypeCount() {
        // Must equal the number of distinct values getItemType can return, since the list keeps
        // one recycle pool per type and requires types in 0 to count minus 1.
        return ITEM_TYPE_SIZE;
    }

    /** {@inheritDoc} */
    @Override
    public final int getItemViewType(int position) {
        return getItemType(getItem(position));
    }

    // アイテムが有効かどうか。カテゴリは無効。
    /** {@inheritDoc} */
    @Override
    public final boolean isEnabled(int position) {
        // Restricted items are also non-clickable even though their row is still drawn.
        return getItemViewType(position) != ITEM_TYPE_CATEGORY && !getItem(position).isRestricted();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean hasStableIds() {
        // ArrayAdapter uses the position as the item ID, so IDs shift when the list changes.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SettingData item = getItem(position);
        View view;
        ItemViewHolder holder;
        int itemType;
        itemType = getItemType(item);
        // convertViewが無い場合レイアウト構築、ある場合ホルダーのみ取得
        if (convertView == null) {
            holder = new ItemViewHolder();
            switch (itemType) {
                case ITEM_TYPE_SWITCHER:
                    view = mLayoutInflater.inflate(R.layout.list_item_switch, parent, false);
                    holder.icon = (ImageView) view.findViewById(R.id.item_image);
                    holder.title = (TextView) view.findViewById(R.id.item_text);
                    holder.button = (CompoundButton) view.findViewById(R.id.item_switch);
                    break;

                case ITEM_TYPE_CATEGORY:
                    view = mLayoutInflater.inflate(R.layout.list_item_category, parent, false);
                    holder.title = (TextView) view.findViewById(R.id.item_text);
                    break;

                case ITEM_TYPE_NORMAL:
                    view = mLayoutInflater.inflate(R.layout.list_item_normal, parent, false);
                    holder.icon = (ImageView) view.findViewById(R.id.item_image);
                    holder.title = (TextView) view.findViewById(R.id.item_text);
                    break;
                default:
                    view = null;
            }
            // The holder is stored in the tag so later reuse skips the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }

        // A restricted row's switch stops taking clicks and follows the row's disabled state; the
        // else branch restores both, because a recycled view may still carry the previous item's
        // settings.
        if (item.isRestricted()) {
            if (holder.button != null) {
                holder.button.setClickable(false);
                holder.button.setDuplicateParentStateEnabled(true);
            }
            view.setEnabled(false);
        } else {
            if (holder.button != null) {
                holder.button.setClickable(true);
                holder.button.setDuplicateParentStateEnabled(false);
            }
            view.setEnabled(true);
        }

        // Category rows have no icon view, so holder.icon is null for them and each branch checks
        // it.
        if (item.isNoIcon()) {
            if (holder.icon != null) {
                holder.icon.setVisibility(View.GONE);
            }
        } else {
            if (holder.icon != null) {
                holder.icon.setVisibility(View.VISIBLE);
            }
        }

        switch (itemType) {
            case ITEM_TYPE_SWITCHER:
                holder.icon.setImageDrawable(item.getListImageDrawable(getContext()));
                holder.title.setText(item.getLabel(getContext()));
                // Switch setup is handed to the item, which receives this row's button every time
                // the row is bound.
                item.setCompoundButton(getContext(), holder.button);
                break;

            case ITEM_TYPE_CATEGORY:
                holder.title.setText(item.getLabel(getContext()));
                break;

            case ITEM_TYPE_NORMAL:
                holder.icon.setImageDrawable(item.getListImageDrawable(getContext()));
                holder.title.setText(item.getLabel(getContext()));
                break;

            default :
                break;
        }

        return view;
    }

    /**
     * リスト要素のレイアウトをキャッシュするためのホルダー
     */
    private static class ItemViewHolder {
        /**
         * アイコン
         */
        ImageView icon;
        /**
         * タイトル
         */
        TextView title;
        /**
         * 切り替えボタン
         */
        CompoundButton button;
    }
}
