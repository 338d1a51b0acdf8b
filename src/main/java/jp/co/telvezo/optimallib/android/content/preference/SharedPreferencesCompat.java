/*
 * Wraps one SharedPreferences and runs caller-supplied Saver and Loader callbacks on it while
 * holding this wrapper's monitor, so saves and loads made through the same instance never overlap;
 * other instances or direct users of the same preferences are not covered by that lock.
 */
package jp.co.telvezo.optimallib.android.content.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * {@link SharedPreferences} に対して、細かい制御を提供します。
 * 特に、ロック機能を追加することと、保存の非同期対応についてです。
 */
public class SharedPreferencesCompat {

	private final SharedPreferences mPrefs;
	
	public SharedPreferencesCompat(SharedPreferences prefs) {
		mPrefs = prefs;
	}
	
	public SharedPreferencesCompat(Context context,String name) {
		mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public SharedPreferencesCompat(Context context,String name,int mode) {
		mPrefs = context.getSharedPreferences(name, mode);
	}
	
	@SuppressLint("NewApi")
	public final synchronized <T> void save(T data,Saver<T> saver) {
		SharedPreferences.Editor editor = mPrefs.edit();
		saver.doSave(editor, data);
		// From Gingerbread on, apply updates memory at once and writes to disk in the background;
		// older levels use the blocking commit, whose boolean result is discarded.
		if (AndroidApiVersions.isSupportedGingerbreadApi()) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	
	public final synchronized <T> T load(Loader<T> loader) {
		return loader.doLoad(mPrefs);
	}
	
	/**
	 * {@link SharedPreferences} への保存を実装するインターフェースです。
	 *
	 * @param <T> 保存対象のデータ型
	 */
	public interface Saver<T> {
		
		/**
		 * 保存を実行します。
		 * 
		 * <p>
		 * このメソッドは、{@link SharedPreferencesCompat} から、ロックが取得された状態で実行されることが保証されています。
		 */
		public void doSave(SharedPreferences.Editor editor,T data);
		
	}
	
	public interface Loader<T> {
		
		public T doLoad(SharedPreferences prefs);
		
	}
	
}
