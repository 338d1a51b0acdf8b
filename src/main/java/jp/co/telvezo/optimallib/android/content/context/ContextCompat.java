package jp.co.telvezo.optimallib.android.content.context;

import android.content.Context;

import jp.co.telvezo.optimallib.common.base.Preconditions;

/**
 * {@link Context} クラスおよびそのサブクラスを引数に期待する Android Framework API に対して便利なメソッドをまとめたクラスです。
 */
public class ContextCompat {

	/**
	 * 渡された {@link Context} に登録されている、渡された名前で識別できる
	 * システムレベルのサービスを取得します。
	 * もし該当するサービスが取得できなかった場合、{@link ServiceNotFoundException} がスローされます。
	 * その意味では、このメソッドの戻り値は null にはなりません。
	 * @param context 対象の {@link Context}
	 * @param name サービスを識別する名前。{@link Context#getSystemService(String)} と同じです。
	 * @return システムレベルのサービス。{@link Context#getSystemService(String)} の戻り値と同じです。
	 * @throws ServiceNotFoundException 指定された名前のサービスがシステムに登録されていない場合スローされます。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSystemService(Context context, String name) throws ServiceNotFoundException {
		// A null context or name throws the same checked exception as a missing service, instead
		// of a NullPointerException.
		if (!Preconditions.isAllNotNulls(context, name)) {
			throw new ServiceNotFoundException("Precondition Failed ("+context+", "+name+")");
		}
		final Object service = context.getSystemService(name);
		if (service == null) {
			throw new ServiceNotFoundException("Not found service: "+name);
		}
		// The cast is unchecked here, so a wrong T shows up as a ClassCastException at the
		// caller's assignment.
		return (T)service;
	}

}
