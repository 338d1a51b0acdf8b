package jp.co.telvezo.optimallib.common.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * {@link Closeable}を閉じるユーティリティクラス。
 */
public class CloseableHelper {

    private CloseableHelper() {
    }

    /**
     * 指定の{@link Closeable}を順に閉じる。{@code null}は読み飛ばし、閉じる際の例外は出力するのみ。
     * 
     * @param closeables 閉じる対象
     */
    public static final void closeAll(Closeable... closeables) {
        // Closing goes on after a failure, so one stream that throws does not leave the others
        // open.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
