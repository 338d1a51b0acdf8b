/*
 * Grid adapter that shows each SettingData as an image above a label, sizing cells so that
 * mRowsCount rows fill the parent's height. getView recomputes the cell height from the parent's
 * current height on every call and gives three quarters of it to the image and one quarter to the
 * text. setRowCount changes the divisor only for later getView calls.
 */
package jp.co.telvezo.bizagent.securesetting.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;

/**
 * ただのグリッドアダプタ
 * SettingData を使ってグリッドに表示するだけ。
 */
public class SimpleSettingAdapter extends ArrayAdapter<SettingData> {

    /** View を構築するための LayoutInflater。 */
    protected LayoutInflater mLayoutInflater;

    /**
     * Cell height from the most recent getView call, shared by every position.
     */
    private int mItemHeight;
    private int mRowsCount;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param layout レイアウトID
     * @param mainItems 表示アイテムのリスト
     * @param rowsCount 行数
     */
    public SimpleSettingAdapter(Context context, int layout, List<SettingData> mainItems, int rowsCount) {
        super(context, layout, mainItems);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mRowsCount = rowsCount;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        // 親の高さを行数で割ってアイテムの高さを求める
        mItemHeight = (parent.getHeight() - parent.getPaddingTop() - (parent.getPaddingBottom() * mRowsCount)) / mRowsCount;
        SettingData item = getItem(position);
        View view;
        if (convertView == null) {
            // Inflating with a null parent ignores the root's XML layout params, which are
            // replaced below anyway.
            view = mLayoutInflater.inflate(R.layout.grid_item_simple, null);
        } else {
            // 使いまわし
            view = convertView;
        }

        ImageView imageView = view.findViewById(R.id.item_image);
        imageView.setImageDrawable(item.getSimpleImageDrawable(context));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        TextView textView = view.findViewById(R.id.item_text);
        textView.setText(item.getLabel(context));

        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        // A height of 316 gives 237 for the image and 79 for the text; for 317 the two parts still
        // sum to 316 because of integer division.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight * 3 / 4));
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight / 4));

        return view;
    }

    /**
     * 行数を設定する
     *
     * @param rowsCount 行数
     */
    public void setRowCount(int rowsCount) {
        // Takes effect at the next getView call; views already bound keep their old height until
        // the grid rebinds them.
        this.mRowsCount = rowsCount;
    }
}
