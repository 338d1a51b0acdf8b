/*
 * Constants shared by both sides of the MAM API: version numbers and the package names treated as
 * agents.
 */
package jp.co.telvezo.bizagent.mam.api;

/**
 * MAM・AppWrapper間のAPIで使用する各種定数を保持するクラス。
 * このクラスのインスタンスは生成できない。
 */
public final class MamApiConsts {
    
    private MamApiConsts() {
        // Not instantiated.
    }
    
    public static class Versions {
        /**
         * 0 means the provider offers no API, and it is also the fallback when no version can be
         * read.
         */
        public static final int NOT_SUPPORTED = 0;
        static final int API_VERSION_1 = 1;

        public static final int CURRENT = API_VERSION_1;
        public static final String DISPLAY = "0.0.0.3";
        
        private Versions() {
            // Not instantiated.
        }
    }
    
    static class Agents {
        /**
         * Package-private, so only code in this package can read this list.
         */
        static final String[] AGENT_PACKAGES = { 
            "jp.co.telvezo.bizagent",
            "jp.co.telvezo.anshin"
        };
        
        private Agents() {
        }
    }
}
