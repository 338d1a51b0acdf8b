/*
 * Reads a raw resource fully into bytes or into a String, rejecting a null context or a
 * non-positive id with IllegalArgumentException before the resource is opened.
 */
package jp.co.telvezo.optimallib.android.content.res;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.Charset;

import jp.co.telvezo.optimallib.common.io.IOStreamHelper;

public class RawResourceUtils {

	private RawResourceUtils() {
	}

	/**
	 * 対象の raw resource を byte 配列として読み込みます。
	 */
	public static final byte[] readAsByteArray(Context context, int rawResourceId) {
		if (context == null || rawResourceId <= 0) {
			throw new IllegalArgumentException();
		}

		InputStream stream = context.getResources().openRawResource(rawResourceId);
		return IOStreamHelper.toByteArray(stream);

	}

	/**
	 * 対象の raw resource をテキストとして読み込みます。
	 */
	public static final String readAsText(Context context, int rawResourceId, String charset) {
		if (context == null || rawResourceId <= 0) {
			throw new IllegalArgumentException();
		}

		InputStream stream = context.getResources().openRawResource(rawResourceId);
		if (charset == null) {
			return IOStreamHelper.toString(stream);
		}
		// With a charset name the bytes are decoded through Charset.forName, which throws for
		// unknown or illegal names; with null, decoding is left to IOStreamHelper.toString.
		return new String(IOStreamHelper.toByteArray(stream), Charset.forName(charset));
	}
}
