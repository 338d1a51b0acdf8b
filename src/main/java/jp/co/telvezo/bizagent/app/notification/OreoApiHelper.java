package jp.co.telvezo.bizagent.app.notification;

/**
 * prepare() does nothing; calls only mark code using API 26 symbols.
 */
public final class OreoApiHelper {
    /**
     * API Level 26以上用のシンボルを呼び出す前にこのメソッドを呼ぶ。
     */
    public static void prepare() {
        // nop
    }
}
