package jp.co.telvezo.bizagent.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * ファイル断片.
 */
public class FileParts {

    /**
     * postHandle is called once per fragment, in index order, right after that fragment's stream
     * is opened.
     */
    public interface FileInterceptor {
        /**
         * ファイル後処理コールバック.
         * @param postTarget 後処理済みのファイル
         */
        void postHandle(File postTarget);
    }

    /**
     * 断片1つあたりのサイズ.
     */
    protected final long mBlockBytes;
    /**
     * ファイル断片.<br />
     * # オリジナルファイルの分割された断片ファイル群。
     * # nullが存在する場合断片が未完成であることを表す。
     */
    protected final File[] mFiles;


    /**
     * コンストラクタ.
     * @param blockBytes 断片1つあたりのサイズ
     * @param blockSize ブロックサイズ
     */
    public FileParts(long blockBytes, int blockSize) {
        mBlockBytes = blockBytes;
        // blockSize is the number of fragments, not bytes. All slots start null, so
        // nextFileFragmentIndex() is 0 until setPart is called.
        mFiles = new File[blockSize];
    }


    /**
     * ブロックサイズを取得します.
     * @return ブロックサイズ
     */
    public int getBlockSize() {
        return mFiles.length;
    }


    /**
     * 指定IndexのPartsを取得します.
     * @param index 取得したいファイルのIndex
     * @return 取得したファイル
     */
    public synchronized File getPart(int index) {
        // An index outside 0 to getBlockSize()-1 throws ArrayIndexOutOfBoundsException.
        return mFiles[index];
    }


    /**
     * 指定IndexのPartsを設定します.
     * @param index 設定したいファイルのIndex
     * @param file 設定するファイル
     */
    public synchronized void setPart(int index, File file) {
        mFiles[index] = file;
    }

    /**
     * 最後に格納されたFileのIndexを取得します.<br />
     * 格納されたFileがなかった場合は「-1」が返ってきます.
     * @return 最後に格納されたFileのIndex
     */
    public synchronized int lastFileFragmentIndex() {
        // With 4 slots and only 0 and 1 filled, next is 2 and last is 1. With none filled, this is
        // -1.
        return nextFileFragmentIndex() - 1;
    }


    /**
     * 次に格納されるFileのIndexを返します.<br />
     * すべて格納済みの場合は、ブロックサイズである「getBlockSize()」の値が返ってきます.
     * @return 次に格納されるFileのIndex
     */
    public synchronized int nextFileFragmentIndex() {

        // The array length is kept only when every slot passes the check below.
        int fragmentIndex = mFiles.length;

        for (int i = 0; i < mFiles.length; i++) {
            final File putFile = mFiles[i];
            // A slot counts as filled only if it is an existing, non-empty regular file. The first
            // gap wins, so [ok, null, ok] gives 1, and the filled slot after the gap is ignored.
            if ((putFile == null) || !putFile.exists() || putFile.isDirectory() || (putFile.length() <= 0)) {
                fragmentIndex = i;
                break;
            }
        }

        return fragmentIndex;
    }

    /**
     * 格納されたファイルの合計サイズを取得します.
     * @return 格納されたファイルの合計サイズ
     */
    public synchronized long getFileTotalSize() {
        long result = 0;

        // Adds every non-null slot, even ones after a gap. A missing file adds 0.
        for (File input : mFiles) {
            if (input != null) {
                result += input.length();
            }
        }

        return result;
    }


    /**
     * InputStreamを取得します.
     * @param interceptor 後処理interceptor
     * @return InputStream
     */
    public synchronized SequenceInputStream getInputStream(FileInterceptor interceptor) {

        SequenceInputStream is = null;

        // ファイルの中身が格納されていれば
        if (nextFileFragmentIndex() == mFiles.length) {
            File[] newFileArray = new File[mFiles.length];
            // The copy keeps later setPart calls from changing which files the stream reads.
            System.arraycopy(mFiles, 0, newFileArray, 0, mFiles.length);

            is = new SequenceInputStream(new TargetFiles(newFileArray, interceptor));
        }

        return is;
    }

    /**
     * 拡張元データ.
     */
    private class TargetFiles implements Enumeration<FileInputStream> {

        private int mCounter = 0;
        private int mPostCounter = 0;
        private FileInputStream mNext = null;
        private File[] mFiles;
        private FileInterceptor mInterceptor;

        /**
         * コンストラクタ.
         * @param files 読み込むファイル群
         * @param interceptor 後処理interceptor
         */
        private TargetFiles(File[] files, FileInterceptor interceptor) {
            mFiles = files;
            mInterceptor = interceptor;
        }

        /**
         * 次に利用する拡張データがあるかを取得します.
         * @return 利用する拡張データが存在する場合、<code>true</code>を返します<br />
         * 利用する拡張データが存在しない場合、<code>false</code>を返します
         */
        @Override
        public boolean hasMoreElements() {
            // Fragments that cannot be opened are skipped until one opens or none remain.
            while ((mNext == null) && (mCounter < mFiles.length)) {
                mNext = openNext();
            }
            return mNext != null;
        }

        /**
         * 次の拡張データを取得します.
         * @return 次の拡張データ
         */
        @Override
        public FileInputStream nextElement() {

            if (!hasMoreElements()) {
                throw new NoSuchElementException();
            }

            FileInputStream result = mNext;
            mNext = null;
            return result;
        }

        private FileInputStream openNext() {
            FileInputStream result = null;

            // Slots are not null here, because only a fully filled array is copied.
            if (mFiles[mCounter] != null) {
                try {
                    // mCounter is incremented before the constructor runs. A file that cannot be
                    // opened is therefore skipped: null is returned here, and its postHandle still
                    // runs.
                    result = new FileInputStream(mFiles[mCounter++]);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                checkPostInterceptor();
            }

            return result;
        }

        private void checkPostInterceptor() {
            // Runs postHandle for the file just opened, before its bytes are read. The interceptor
            // must not be null.
            while (mPostCounter < mCounter) {
                int counter = mPostCounter++;

                mInterceptor.postHandle(mFiles[counter]);
            }
        }
    }
}
