/*
 * Represents a file at the given path with ".tmp" appended, and makes sure that file exists on
 * disk when it is constructed, creating missing parent directories first.
 */
package jp.co.telvezo.bizagent.file;

import java.io.File;
import java.io.IOException;

public class TemporaryFile extends File {
    private static final String EXTENSION_TMP = ".tmp";

    private static final long serialVersionUID = -7237493594375114791L;

    /**
     * コンストラクタ.
     * @param filePath パス
     * @param exists Seekがある場合、<code>true</code><br />
     * Seekがない場合、<code>false</code>を指定します
     * @exception IOException ファイル生成で入出力エラーが発生した場合
     */
    public TemporaryFile(String filePath, boolean exists) throws IOException {
        super(filePath + EXTENSION_TMP);
        resumeOrCreate(exists);
    }

    private void resumeOrCreate(boolean exists) throws IOException {
        // When the flag is false and the file already exists, nothing is created; otherwise
        // createNewFile runs, which leaves an existing file's contents untouched.
        if (exists || !super.exists()) {
            // 必要ならファイル作成
            File parentFile = super.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                // 親ディレクトリがなければ作成
                parentFile.mkdirs();
            }
            super.createNewFile();
        }
    }
}
