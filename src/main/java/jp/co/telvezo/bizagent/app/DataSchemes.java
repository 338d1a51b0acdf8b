package jp.co.telvezo.bizagent.app;

/**
 * Androidが操作するべき各種データスキーム
 *
 */
public class DataSchemes {
    /** {@value} */
    public static final String SCHEME_FILE = "file";
}
