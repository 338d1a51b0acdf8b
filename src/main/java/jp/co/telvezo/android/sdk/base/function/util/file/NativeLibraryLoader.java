/*
 * Loads a native library at most once: load() is synchronized and sets the static instance before
 * loading, so later calls skip loading, even when the first attempt failed.
 */
package jp.co.telvezo.android.sdk.base.function.util.file;

/**
 * This class loads library "obf" that contains some native functions.
 */
public final class NativeLibraryLoader {
    private static NativeLibraryLoader instance;

    private NativeLibraryLoader() {
    }

    public static final synchronized void load() {
        if (instance == null) {
            instance = new NativeLibraryLoader();
            instance.loadLibrary("obf");
        }
    }

    private final void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            // A missing library is only printed, so load() returns normally and FileMode.get
            // reaches its native call without the library loaded.
            e.printStackTrace();
        }
    }
}
