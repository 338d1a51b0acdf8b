package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * ファイル削除コマンド実行クラス。<br>
 * rmコマンドでファイル/ディレクトリを削除する。<br>
 *
 */
class FileRemoveCommand {

    /** シェルコマンド実装クラス。 */
    private final ShellCommand mCommand = new ShellCommand();

    /** コンストラクタ。 */
    public FileRemoveCommand() {
    }

    /**
     * 指定されたパスのファイルまたはディレクトリを削除する。<br>
     *
     * @param path 対象のパス
     * @return 削除が成功した場合はtrue、失敗した場合はfalse。
     */
    public final boolean remove(String path) {
        boolean ret = false;

        // A null or empty path returns false without running any command.
        if (!TextUtils.isEmpty(path)) {
            ret = remove(new File(path));
        }
        return ret;
    }

    /**
     * 指定されたパスのファイルまたはディレクトリを削除する。<br>
     *
     * @param target 対象のパス
     * @return 削除が成功した場合はtrue、失敗した場合はfalse。
     */
    public final boolean remove(File target) {
        boolean ret = false;

        // A missing target returns false, so false can also mean there was nothing to delete.
        if (target != null && target.exists()) {

            if (target.isDirectory()) {
                // ディレクトリの場合はディレクトリ配下のファイル・ディレクトリを削除する。
                ret = forceRemoveDirectory(target);
            } else {
                // ファイルの場合は直接そのファイルを削除する。
                ret = forceRemove(target.getAbsolutePath());
            }
        }

        return ret;
    }

    /**
     * ディレクトリを削除する。<br>
     * 指定ディレクトリのファイル/ディレクトリで削除可能なものを削除する。<br>
     *
     * @param dir 対象のディレクトリ
     * @return 削除が成功した場合はtrue、失敗した場合はfalse。
     */
    private final boolean forceRemoveDirectory(File dir) {
        // ret is combined with every step using & rather than &&, so all steps still run, and a
        // single failed step makes the result false.
        boolean ret = true;

        String path = dir.getAbsolutePath();
        // 1. ディレクトリの直接削除。
        ret = ret & forceRemove(path);
        // 2. ディレクトリ配下の全ディレクトリ、ファイルの直接削除。
        ret = ret & forceRemove(path + "/" + "*");
        ret = ret & forceRemove(path + "/" + ".*");
        // 3. ディレクトリ配下の全ディレクトリの再帰削除。
        File target = new File(path);
        // If the directory still exists after the rm calls, each remaining entry goes back through
        // remove, which recurses into subdirectories.
        if (target.exists()) {

            // listFiles returns null when the directory cannot be read. The recursive step is then
            // skipped.
            File[] files = target.listFiles();
            if (files != null) {
                for (File file : files) {
                    ret = ret & remove(file);
                }
            }
        }

        return ret;
    }

    /**
     * 指定されたパスのファイルを強制的に削除する。<br>
     *
     * @param path 削除対象のファイルパス。
     * @return コマンドを実行できた場合はtrue、失敗した場合はfalse。
     */
    private final boolean forceRemove(String path) {
        boolean ret = true;

        // true only means rm has run. The process is waited for, but its exit code is not
        // checked.
        String[] commandStrings = {"rm", "-r", path};
        try {
            finishProcess(mCommand.execute(commandStrings));
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } catch (SecurityException e) {
            e.printStackTrace();
            ret = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /** プロセスの出力を読み捨てて終了を待ち、リソースを解放する。 */
    private static void finishProcess(Process process) {
        try {
            process.getOutputStream().close();
            drain(process.getErrorStream());
            drain(process.getInputStream());
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            process.destroy();
        }
    }

    /** ストリームを終端まで読み捨てて閉じる。 */
    private static void drain(InputStream in) throws IOException {
        try {
            byte[] buf = new byte[1024];
            while (in.read(buf) != -1) {
                // 読み捨てる。
            }
        } finally {
            in.close();
        }
    }

    /**
     * シェルコマンドの実装クラス。<br>
     *
     */
    private static class ShellCommand {
        private Runtime mLocalRuntime;

        public ShellCommand() {
            mLocalRuntime = Runtime.getRuntime();
        }

        /**
         * コマンドを実行する。<br>
         *
         * @param commands 実行するコマンドと引数
         * @return 実行したプロセス
         * @throws IOException コマンドの実行に失敗した場合
         */
        private final synchronized Process execute(String[] commands) throws IOException {
            if (mLocalRuntime == null) {
                // forceRemove catches this IllegalStateException together with IOException and
                // reports false.
                throw new IllegalStateException();
            }

            Process process = mLocalRuntime.exec(commands);

            return process;
        }
    }
}
