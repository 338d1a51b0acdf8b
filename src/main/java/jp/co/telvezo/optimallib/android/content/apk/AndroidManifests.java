package jp.co.telvezo.optimallib.android.content.apk;

import android.content.pm.PackageInfo;
import android.util.Log;

/**
 * Binary Xmlをデコードする
 */
/* package */class AndroidManifests {
	/**
	 * Indentation source for traceLog. Deeper nesting is capped at its length.
	 */
	private static final String SPACES = "                                             ";

	private static final String TAG = "AndroidManifestParser";

	/** Start Tag **/
	private static int startTag = 0x00100102;
	/** End Tag **/
	private static int endTag = 0x00100103;
	/** End Document **/
	private static int endDocTag = 0x00100101;

	/**
	 * AndroidManifestのバイナリから {@link PackageInfo} を取得する
	 *
	 * @param xml
	 *            AndroidManifestのバイナリ
	 * @param trace
	 *            トレース要否
	 * @return パース結果の {@link PackageInfo} を返す
	 */
	public static final PackageInfo decompressXML(final byte[] xml, final boolean trace) {

		// Fields not found in the manifest stay at PackageInfo defaults; the same empty object is
		// returned when the input is too short.
		PackageInfo packageInfo = new PackageInfo();

		if (!hasBytes(xml, 0, 20)) {
			traceLog("too short: " + xml.length, trace);
			return packageInfo;
		}

		// 文字列オフセットテーブルの後ろから文字列本体が始まる
		int stringIndexTableOffset = littleEndian(xml, 16) * 4 + 36;
		int offset = skipStartTagOffset(xml);

		// Shown in the end-tag trace as the start line if no start tag was read first.
		int lineNumber = -2;
		int nestLevel = 0;

		for (;;) {
			// Each element header is at least 24 bytes. A negative offset from skipStartTagOffset
			// also stops here.
			if (offset >= xml.length || !hasBytes(xml, offset, 24)) {
				break;
			}

			int tag0 = littleEndian(xml, offset);
			int currentLine = littleEndian(xml, offset + 8);
			int nameNsSi = littleEndian(xml, offset + 20);

			if (tag0 == AndroidManifests.startTag) {
				// now we got a tag.
				if (!hasBytes(xml, offset, 36)) {
					break;
				}

				// A start tag has a 36-byte header with the attribute count at +28, followed by
				// 20-byte attributes.
				int attributeCount = littleEndian(xml, offset + 28);
				offset += 36;

				String tagName = getXmlString(xml, 36, stringIndexTableOffset, nameNsSi);

				StringBuilder sb = new StringBuilder();

				// A truncated attribute list stops early, keeping the attributes already read.
				for (int i = 0; i < attributeCount; ++i) {
					if (!hasBytes(xml, offset, 20)) {
						break;
					}
					int attrNameNsSi = littleEndian(xml, offset + 4);
					int attrValueSi = littleEndian(xml, offset + 8);
					int attrResId = littleEndian(xml, offset + 16);
					offset += 20;

					String attrName = getXmlString(xml, 36, stringIndexTableOffset, attrNameNsSi);
					// A raw string index of -1 means the attribute has only a typed value, which
					// is then shown and stored as a decimal number.
					String attrValue = attrValueSi != -1 ? getXmlString(xml, 36, stringIndexTableOffset, attrValueSi)
							: Integer.toString(attrResId);

					sb.append(" " + attrName + "=\"" + attrValue + "\"");

					// save attribute
					parseManifestTag(packageInfo, attrName, attrValue, attrResId);
				}

				traceLog("<" + tagName + sb + ">", nestLevel, trace);
				nestLevel++;
				lineNumber = currentLine;
			} else if (tag0 == AndroidManifests.endTag) { // End tag
				nestLevel--;
				// An end tag is 24 bytes with no attributes.
				offset += 24;
				String line = "</" + getXmlString(xml, 36, stringIndexTableOffset, nameNsSi) + ">";
				line += "  (line " + lineNumber + "-" + currentLine + ")";
				traceLog(line, nestLevel, trace);
			} else if (tag0 != AndroidManifests.endDocTag) {
				// An unknown chunk ends parsing; the result keeps whatever was gathered so far.
				traceLog("Unrecognized tag code \"" + Integer.toHexString(tag0) + "\" at offset " + offset, trace);
				break;
			} else { // End Document
				break;
			}
		}

		traceLog("end at offset " + offset, trace);
		return packageInfo;
	}

	/**
	 * Xmlの Start Tag までのオフセットを取得する
	 *
	 * @param xml
	 *            AndroidManifest のバイナリ
	 * @return Start Tag のオフセット、見つからない場合はヘッダに記録されたオフセット
	 */
	private static final int skipStartTagOffset(final byte[] xml) {
		// The header value at byte 12 is the starting point. If no start tag is found after it,
		// that value is returned unchanged.
		int offset = littleEndian(xml, 12);
		if (offset < 0) {
			return offset;
		}

		// Steps in 4-byte words and stops before the last 4 bytes, so littleEndian never reads
		// past the end.
		for (int i = offset; i < xml.length - 4; i += 4) {
			if (littleEndian(xml, i) == AndroidManifests.startTag) {
				offset = i;
				break;
			}
		}

		return offset;
	}

	/**
	 * AndroidManifest のバイナリから必要な値を抽出する
	 *
	 * @param packageInfo
	 *            {@link PackageInfo} のインスタンス
	 * @param attrName
	 *            属性の名前
	 * @param attrValue
	 *            属性の値(文字列)
	 * @param attrValueInt
	 *            属性の値(数値)
	 */
	private static final void parseManifestTag(PackageInfo packageInfo, String attrName, String attrValue,
			int attrValueInt) {

		// Only these five attributes are kept; all others are ignored.
		if ("package".equals(attrName)) {
			packageInfo.packageName = attrValue;
		} else if ("versionCode".equals(attrName)) {
			packageInfo.versionCode = attrValueInt;
		} else if ("versionName".equals(attrName)) {
			packageInfo.versionName = attrValue;
		} else if ("sharedUserId".equals(attrName)) {
			packageInfo.sharedUserId = attrValue;
		} else if ("sharedUserLabel".equals(attrName)) {
			packageInfo.sharedUserLabel = attrValueInt;
		}

	}

	/**
	 * zipファイルを解凍したバイナリ内から required String を取得する
	 *
	 * @param xml
	 *            zip解凍後バイナリ
	 * @param start
	 *            取得位置開始
	 * @param tableOffset
	 *            読み出し位置
	 * @param requiredStringId
	 *            文字列のId
	 * @return ID に一致する文字列、失敗した場合は null
	 */
	private static final String getXmlString(final byte[] xml, final int start, final int tableOffset,
			final int requiredStringId) {
		if (requiredStringId < 0) {
			return null;
		}
		// Computed in long so a large index cannot wrap around to a valid-looking position.
		long indexPos = start + (long)requiredStringId * 4;
		if (indexPos < 0 || indexPos > xml.length - 4) {
			return null;
		}
		int offset = littleEndian(xml, (int)indexPos);
		long stringPos = (long)tableOffset + offset;
		if (stringPos < 0 || stringPos > xml.length - 2) {
			return null;
		}
		return getXmlStringAt(xml, (int)stringPos);
	}

	/**
	 * 指定オフセットから指定バイト数を読み出せるかを確認する
	 *
	 * @param xml
	 *            zip解凍後バイナリ
	 * @param offset
	 *            読み出し開始位置
	 * @param count
	 *            バイト数
	 * @return 読み出せる場合 true
	 */
	private static final boolean hasBytes(final byte[] xml, final int offset, final int count) {
		// Written as a subtraction so offset + count cannot overflow.
		return offset >= 0 && offset <= xml.length - count;
	}

	/**
	 * 指定オフセット位置の文字列を取得する
	 *
	 * @param xml
	 *            zip解凍後バイナリ
	 * @param offset
	 *            取得オフセット
	 * @return 位置に格納されている文字列
	 */
	private static final String getXmlStringAt(final byte[] xml, final int offset) {

		// Xmlの文字列長は固定で「2バイト」で表現される
		int length = xml[offset + 1] << 8 & 0xff00 | xml[offset] & 0xff;
		// The last byte read is at offset + 2 * length. For example, length 3 at offset 10 reads
		// bytes 12, 14 and 16, so the array must be longer than 16.
		if ((long)offset + 2L * length >= xml.length) {
			return null;
		}
		byte[] xmlStringBuf = new byte[length];

		for (int i = 0; i < length; ++i) {
			// Takes only the low byte of each 2-byte character, so characters outside one byte are
			// cut to their low byte.
			xmlStringBuf[i] = xml[offset + 2 + i * 2];
		}

		// Decoded with the platform default charset.
		return new String(xmlStringBuf);
	}

	/**
	 * 4バイトのリトルエンディアンの値を整数にして返す
	 *
	 * @param src
	 *            抽出元配列
	 * @param offset
	 *            オフセット
	 * @return 抽出整数値
	 */
	private static final int littleEndian(final byte[] src, final int offset) {
		// Bytes 02 01 10 00 give 0x00100102. Masks stop sign extension of each byte, and the
		// caller must ensure offset + 3 is in range.
		return src[offset + 3] << 24 & 0xff000000 | src[offset + 2] << 16 & 0xff0000 | src[offset + 1] << 8 & 0xff00
				| src[offset] & 0xff;
	}

	/**
	 * 簡易的なトレース
	 *
	 * @param msg
	 *            ログメッセージ
	 * @param trace
	 *            トレース要否
	 */
	private static final void traceLog(final String msg, final boolean trace) {
		if (trace) {
			Log.i(AndroidManifests.TAG, msg);
		}
	}

	/**
	 * 簡易的なトレース
	 *
	 * @param msg
	 *            ログメッセージ
	 * @param nestLevel
	 *            インデント用
	 * @param trace
	 *            トレース要否
	 */
	private static final void traceLog(final String msg, final int nestLevel, final boolean trace) {
		if (trace) {
			// Two spaces per level. For example, nestLevel 3 gives 6 spaces.
			traceLog(AndroidManifests.SPACES.substring(0,
					Math.max(0, Math.min(nestLevel * 2, AndroidManifests.SPACES.length()))) + msg, trace);
		}
	}
}
