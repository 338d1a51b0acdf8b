package jp.co.telvezo.android.sdk.base.function.util.file;

/**
 * The class to retrieve the mode of files or directories.
 */
public class FileMode {

    /**
     * The constants below are octal literals (leading 0) following the POSIX st_mode layout: the
     * file type sits in the bits under S_IFMT, then the set-ID and sticky bits, then the owner,
     * group and other permissions.
     */
    private static final String TAG = FileMode.class.getCanonicalName();

    /** Bitmask for the file type bitfields */
    public static final int S_IFMT = 0170000;

    /** File type: Named pipe */
    public static final int S_IFIFO = 0010000;

    /** File type: Character Device */
    public static final int S_IFCHR = 0020000;

    /** File type: Directory */
    public static final int S_IFDIR = 0040000;

    /** File type: Block Device */
    public static final int S_IFBLK = 0060000;

    /** File type: Regular File */
    public static final int S_IFREG = 0100000;

    /** File type: Symbolic Link */
    public static final int S_IFLNK = 0120000;

    /** File type: Socket */
    public static final int S_IFSOCK = 0140000;

    /** Set-user-ID on execution. */
    public static final int S_ISUID = 0004000;

    /** Set-group-ID on execution. */
    public static final int S_ISGID = 0002000;

    /** Sticky bit. */
    public static final int S_ISVTX = 0001000;

    /** Read permission for owner. */
    public static final int S_IRUSR = 0000400;

    /** Write permission for owner. */
    public static final int S_IWUSR = 0000200;

    /** Execute/search permission for owner. */
    public static final int S_IXUSR = 0000100;

    /** Read, write, and execute/search by owner. */
    public static final int S_IRWXU = 0000700;

    /** Read permission for group. */
    public static final int S_IRGRP = 0000040;

    /** Write permission for group. */
    public static final int S_IWGRP = 0000020;

    /** Execute/search permission for group. */
    public static final int S_IXGRP = 0000010;

    /** Read, write, and execute/search by group. */
    public static final int S_IRWXG = 0000070;

    /** Read permission for others. */
    public static final int S_IROTH = 0000004;

    /** Write permission for others. */
    public static final int S_IWOTH = 0000002;

    /** Execute/search permission for others. */
    public static final int S_IXOTH = 0000001;

    /** Read, write, and execute/search by others. */
    public static final int S_IRWXO = 0000007;

    /**
     * The function to retrieve bitmask for file mode.
     * @param  path specified path for file or directory
     * @exception IllegalArgumentException path is null.
     * @return bitmask for file or directory
     */
    public static int get(String path) {

        // The null check comes before the library load, so a null path fails without touching
        // native code.
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }

        // Loads the native library on first use. If that load failed, the getMode call below
        // throws UnsatisfiedLinkError.
        NativeLibraryLoader.load();
        return getMode(path);
    }

    /**
     * Checks whether the file is a block device.
     * @param  fileMode bitmask for file or directory
     * @return true when the file is a block device
     */
    public static boolean isBlockDevice(int fileMode) {
        // File types are multi-bit values, not single flags, so each test masks with S_IFMT and
        // then compares for equality. Example: a regular file with mode 0100644 gives 0100644 &
        // 0170000 = 0100000 = S_IFREG. A plain bit test would misfire: for a symbolic link,
        // 0120777 & S_IFREG is 0100000, which equals S_IFREG.
        return ((fileMode & FileMode.S_IFMT) == FileMode.S_IFBLK);
    }

    /**
     * Checks whether the file is a Character device.
     * @param  fileMode bitmask for file or directory
     * @return true when the file is a Character device
     */
    public static boolean isCharDevice(int fileMode) {
        return ((fileMode & FileMode.S_IFMT) == FileMode.S_IFCHR);
    }

    /**
     * Checks whether the file is a directory.
     * @param  fileMode bitmask for file or directory
     * @return true when the file is a directory
     */
    public static boolean isDirectory(int fileMode) {
        return ((fileMode & FileMode.S_IFMT) == FileMode.S_IFDIR);
    }

    /**
     * Checks whether the file is a Named pipe.
     * @param  fileMode bitmask for file or directory
     * @return true when the file is a Named pipe
     */
    public static boolean isFifo(int fileMode) {
        return ((fileMode & FileMode.S_IFMT) == FileMode.S_IFIFO);
    }

    /**
     * Checks whether the file is a regular file.
     * @param  fileMode bitmask for file or directory
     * @return true when the file is a regular file
     */
    public static boolean isReglar(int fileMode) {
        return ((fileMode & FileMode.S_IFMT) == FileMode.S_IFREG);
    }

    /**
     * Checks whether the file is a Socket.
     * @param  fileMode bitmask for file or directory
     * @return true when the file is a Socket
     */
    public static boolean isSocket(int fileMode) {
        return ((fileMode & FileMode.S_IFMT) == FileMode.S_IFSOCK);
    }

    /**
     * Checks whether the file is a symbolic link.
     * @param  fileMode bitmask for file or directory
     * @return true when the file is a symbolic link
     */
    public static boolean isSymLink(int fileMode) {
        return ((fileMode & FileMode.S_IFMT) == FileMode.S_IFLNK);
    }

    /**
     * The function to retrieve FileMode.
     * @param  path specified path for file or directory
     * @return bitmask for file or directory
     */
    private static native int getMode(String path);
}
