/*
 * Holds one suspended app row: its id, package name, how the app is restricted (hidden or
 * suspended) and a state code.
 */
package jp.co.telvezo.bizagent.entity;

import jp.co.telvezo.bizagent.provider.RestrictColumns;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class SuspendedAppEntity {

    public enum Kind {
        /**
         * The numbers are the stored codes that findByNum maps back to the constants.
         */
        HIDE(0),
        SUSPEND(1);

        private final int num;

        Kind(int num) {
            this.num = num;
        }

        public int getNum() {
            return this.num;
        }

        /**
         * A code that matches no constant yields null, so getKind can return null for unknown
         * stored values.
         */
        public static Kind findByNum(int num) {
            for (Kind kind : Kind.values()) {
                if (kind.getNum() == num) {
                    return kind;
                }
            }
            return null;
        }

        public static Kind nowKind() {
            // Chooses SUSPEND when BuildInfomation.isSupportedNougatApi() is true, and HIDE
            // otherwise.
            return BuildInfomation.isSupportedNougatApi() ? SUSPEND : HIDE;
        }

    }

    private final long id;
    private final String packageName;
    private final Kind kind;
    private final int state;

    public SuspendedAppEntity(long id, String packageName, int kind, int state) {
        this.id = id;
        this.packageName = packageName;
        // The raw int kind is turned into the enum here; an unknown code leaves kind null.
        this.kind = Kind.findByNum(kind);
        this.state = state;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public Kind getKind() {
        return kind;
    }

    public int getState() {
        return state;
    }

    /**
     * Only RestrictColumns.SuspendedState.VALID counts as suspended; any other value is not.
     */
    public boolean isSuspended() {
        return this.state == RestrictColumns.SuspendedState.VALID;
    }

}
