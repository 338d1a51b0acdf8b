package jp.co.telvezo.optimallib.common.io;

/**
 * ファイル名に関するユーティリティクラス。
 */
public class FileNameUtils {

    private static final char EXTENSION_SEPARATOR = '.';

    private FileNameUtils() {
    }

    /**
     * ファイル名の拡張子を返す。
     * 
     * @param filename ファイル名
     * @return ドットを含まない拡張子。拡張子が無い場合は空文字列、{@code null}の場合は{@code null}
     */
    public static final String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        // Only the part after the last '/' counts, so a dot in a directory name such as
        // "a.dir/file" gives no extension.
        int nameIndex = filename.lastIndexOf('/') + 1;
        int index = filename.lastIndexOf(EXTENSION_SEPARATOR);
        if (index < nameIndex) {
            return "";
        }
        return filename.substring(index + 1);
    }
}
