/*
 * Backs a two-item list menu. The constructor picks one of two fixed item sets by menu type, and
 * each ItemBinder holds an item's type, text resource, icon resource and enabled flag. getView
 * inflates or reuses a row, fills its text and icon from the binder at that position, and disables
 * the text when the item is disabled. setEnabled changes flags by item type, isEnabled reports
 * them to the list, and getItemType lets the caller map a tapped position back to an action.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.telvezo.bizagent.R;

public class MenuAdapter extends BaseAdapter {

	/**
	 * Menu types accepted by the constructor; any other value throws IllegalArgumentException.
	 */
	public static final int MENU_TYPE_ADD = 1;
	public static final int MENU_TYPE_DELETE = 2;

	/**
	 * Item types stored in each ItemBinder and returned by getItemType; they are separate from the
	 * menu types even where the values coincide.
	 */
	public static final int ITEM_TYPE_ADD = 1;
	public static final int ITEM_TYPE_SELECT = 2;
	public static final int ITEM_TYPE_DELETE = 3;
	public static final int ITEM_TYPE_CANCEL = 4;

	public static class ItemBinder {

		/** 項目のタイプ */
		private final Integer type;
		/** 項目の文言に対応するリソースID */
		private final Integer textId;
		/** 項目の画像に対応するリソースID */
		private final Integer imageId;
		/** 項目が有効か */
		boolean isEnabled = true;

		public ItemBinder(final Integer type, final Integer textId, final Integer imageId) {
			this.type = type;
			this.textId = textId;
			this.imageId = imageId;
		}

		public boolean isEnabled() {
			return this.isEnabled;
		}

		public void setEnabled(final boolean isEnabled) {
			this.isEnabled = isEnabled;
		}

		public Integer getType() {

			return type;
		}

		public Integer getTextId() {

			return textId;
		}

		public Integer getImageId() {

			return imageId;
		}
	}

	/** アダプターで扱う全ての項目 */
	private ItemBinder[] mBinders = null;

	/** コンテキスト */
	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param menuType
	 */
	public MenuAdapter(Context context, final int menuType) {

		mContext = context;
		// Built once here, so the item set is fixed for the adapter's life and only the enabled
		// flags change later.
		mBinders = createItemBinders(menuType);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private ItemBinder[] createItemBinders(final int menuType) {

		ItemBinder[] binders = null;

		switch (menuType) {

			case MENU_TYPE_ADD:
				binders = new ItemBinder[] {
						new ItemBinder(ITEM_TYPE_ADD, R.string.proxy_menu_add, android.R.drawable.ic_menu_add),
						new ItemBinder(ITEM_TYPE_SELECT, R.string.proxy_menu_select, android.R.drawable.ic_menu_upload) };
				break;

			case MENU_TYPE_DELETE:
				binders = new ItemBinder[] {
						new ItemBinder(ITEM_TYPE_DELETE, R.string.proxy_menu_delete, android.R.drawable.ic_menu_delete),
						new ItemBinder(ITEM_TYPE_CANCEL, R.string.proxy_menu_cancel, android.R.drawable.ic_menu_close_clear_cancel) };
				break;

			default:
				// An unknown menu type makes the constructor fail instead of building an empty
				// menu.
				throw new IllegalArgumentException();
		}

		return binders;
	}

	@Override
	public int getCount() {
		return mBinders.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; callers use getItemType with the
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// The list uses this to make disabled rows unselectable, not only to draw them
		// differently.
		return mBinders[position].isEnabled();
	}

	/**
	 * メニュー項目の有効無効を設定する
	 *
	 * @param itemType
	 * @param enabled
	 */
	public void setEnabled(final int itemType, boolean enabled) {

		for (ItemBinder binder : mBinders) {
			// The Integer from getType is unboxed and compared by value. Every binder of that type
			// is updated, and a type not in this menu changes nothing; rows already on screen keep
			// their look until the list redraws them.
			if (binder.getType() == itemType) {
				binder.setEnabled(enabled);
			}
		}
	}

	/**
	 * タイプを取得する
	 *
	 * @param position
	 */
	public int getItemType(int position) {

		return mBinders[position].getType();
	}

	/**
	 * メニュー項目のビューを取得する
	 *
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 再利用できるビューがない場合は生成する
		if (convertView == null) {
			// Inflating with attachToRoot false lets the list add the row itself while still
			// applying the parent's layout parameters.
			convertView = inflater.inflate(R.layout.wifi_proxy_menu_item, parent, false);
		}
		final TextView text = (TextView) convertView.findViewById(R.id.textview);
		final ImageView image = (ImageView) convertView.findViewById(R.id.imageview);

		final ItemBinder binder = mBinders[position];

		// Reused rows get all three properties set again, so nothing from the previous item
		// carries over.
		text.setEnabled(binder.isEnabled());
		text.setText(mContext.getString(binder.getTextId()));
		image.setImageResource(binder.getImageId());

		return convertView;
	}
}
