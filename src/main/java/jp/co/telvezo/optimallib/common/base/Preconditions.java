/*
 * Null checks over varargs or a single object. A call with one argument resolves to the Object
 * overloads, which reduce to a plain null comparison. A call with several arguments uses the
 * varargs versions, which stop at the first element that settles the answer.
 */
package jp.co.telvezo.optimallib.common.base;

/**
 * 前提の棚卸をするためのユーティリティを提供する。
 */
public class Preconditions {
    private Preconditions() {
    }

    /**
     * 渡された引数すべてがnullか判定する。
     *
     * @param objects 引数
     * @return 引数すべてがnullの場合true
     */
    public static final <T> boolean isAllNulls(Object...objects) {
        if(objects != null) {
            for(Object obj : objects) {
                if(obj != null) return false;
            }
            return true;
        } else {
            // A null array counts as all null, and so does an empty one, because the loop above
            // finds nothing non-null.
            return true;
        }
    }

    /**
     * 指定された引数すべてがnullでないか判定する。
     *
     * @param objects　引数
     * @return 引数すべてがnullでない場合、true
     */
    public static final boolean isAllNotNulls(Object...objects) {
        if(objects != null) {
            for(Object obj : objects) {
                if(obj == null) return false;
            }
            return true;
        }
        // Here a null array returns false, but an empty array still returns true, because the loop
        // finds no null element.
        return false;
    }

    /**
     * 指定された引数すべてがnullでないか判定する。
     *
     * @param object　引数
     * @return 引数すべてがnullでない場合、true
     */
    public static final boolean isAllNotNulls(Object object) {
        if(object != null) {
            return true;
        }
        return false;
    }

    /**
     * 指定された引数がnullか判定する。
     *
     * @param object 引数
     * @return 引数すべてがnullの場合true
     */
    public static final <T> boolean isAllNulls(Object object) {
        return object == null;
    }
}
