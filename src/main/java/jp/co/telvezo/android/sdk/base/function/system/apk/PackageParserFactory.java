package jp.co.telvezo.android.sdk.base.function.system.apk;

/**
 * Create {@link PackageParser}.
 */
public class PackageParserFactory {

    /**
     * Create {@link PackageParser}.
     * 
     * @return {@link PackageParser}.
     */
    public PackageParser create() {
        // Each call returns a new parser.
        return new PackageParserImpl();
    }
}
