/*
 * Wraps raw private-key bytes with value semantics: equals and hashCode compare and hash the array
 * contents. Two wrappers of identical bytes therefore count as the same key for TmmsAuthManager. A
 * null array is rejected at construction.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import java.util.Arrays;

/**
 * PrivateKeyストレージ処理クラス.
 */
public class TmmsAuthPrivateKey {

	private byte[] mPrivateKeyData;

	/**
	 * コンストラクタ.
	 * 
	 * @param data
	 *            PrivateKeyデータ
	 */
	public TmmsAuthPrivateKey(byte[] data) {

		if (data == null) {
			throw new IllegalArgumentException("data is null");
		}

		mPrivateKeyData = data;
	}

	/**
	 * PrivateKeyデータを取得する.
	 * 
	 * @return PrivateKeyデータ
	 */
	public byte[] getPrivateKeyData() {

		// Returns a copy, so a caller changing the result cannot alter the stored bytes or this
		// object's equality and hash.
		return mPrivateKeyData.clone();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(mPrivateKeyData);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TmmsAuthPrivateKey other = (TmmsAuthPrivateKey) obj;
		if (!Arrays.equals(mPrivateKeyData, other.mPrivateKeyData))
			return false;
		return true;
	}
}
