/*
 * Holds private key bytes, built either from a byte array or from a hexadecimal string parsed two
 * characters per byte. Keys compare and hash by their byte content, so two keys with the same
 * bytes are equal.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * TmmsAuthPrivateKeyモデル.
 */
public class TmmsAuthPrivateKey {
    /**
     * 秘密鍵データ.
     */
    private byte[] mPrivateKeyData;

    /**
     * コンストラクタ.
     * @param data 秘密鍵データ
     */
    public TmmsAuthPrivateKey(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        mPrivateKeyData = data;
    }

    /**
     * コンストラクタ.
     * @param data 秘密鍵データ（hex文字列）
     */
    public TmmsAuthPrivateKey(String data) {
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        // hex文字列処理
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each step reads two hex digits, so "0aff" gives the bytes 0x0a and 0xff. An odd-length
        // string makes substring throw StringIndexOutOfBoundsException, a non-hex pair throws
        // NumberFormatException, and an empty string gives an empty key.
        for (int i = 0; i < data.length(); i += 2) {
            out.write(Integer.parseInt(data.substring(i, i+2), 16));
        }
        mPrivateKeyData = out.toByteArray();
    }

    /**
     * 秘密鍵データ取得.
     * @return 秘密鍵データのコピー
     */
    public byte[] getPrivateKeyData() {
        // Returns a clone, so callers cannot change the stored bytes through the result.
        return mPrivateKeyData.clone();
    }

    /**
     * ハッシュコード生成して返す.
     * @return ハッシュコード
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(mPrivateKeyData);
        return result;
    }

    /**
     * 同等性判定をして結果を返す.
     * @param obj 対象
     * @return true:同等、false:同等でない
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Only the exact same class matches, so a subclass instance is never equal to this one.
        if (getClass() != obj.getClass())
            return false;
        TmmsAuthPrivateKey other = (TmmsAuthPrivateKey)obj;
        if (!Arrays.equals(mPrivateKeyData, other.mPrivateKeyData))
            return false;
        return true;
    }
}
