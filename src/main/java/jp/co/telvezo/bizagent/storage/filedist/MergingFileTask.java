/*
 * Joins a policy's downloaded parts into one cache file, checks it against the policy's MD5, and
 * hands it to the listener through onCached. execute runs under the instance lock and does nothing
 * while cancelled. cancel raises a static flag shared by every instance and triggers the copy's
 * interceptor, and initialize clears both before the next run. The merged data is first written as
 * merged.tmp inside the parts directory, then renamed into the filedist cache under the name taken
 * from the URL. The parts directory is deleted once a result has been reported.
 */
package jp.co.telvezo.bizagent.storage.filedist;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.entity.event.filedist.ErrorReasonEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyEntity;
import jp.co.telvezo.bizagent.file.FileParts;
import jp.co.telvezo.optimallib.android.os.FileUtils;
import jp.co.telvezo.optimallib.common.io.IOStreamHelper;
import jp.co.telvezo.optimallib.common.security.Md5;

/**
 * ダウンロード済みのファイルパケットを結合し、キャッシュファイルを作成するクラスです。
 */
public class MergingFileTask {
    
    private static final String MERGED_CACHE_NAME = "merged.tmp";
    /**
     * Because the flag is static, cancel() on any instance stops every MergingFileTask until
     * initialize() resets it.
     */
    private static final AtomicBoolean mCanceling = new AtomicBoolean(false);

    private Context mContext;
    private FileDistributionScheduler.PolicyEventListener mListener;
    /**
     * Passed to the stream copy. cancel() is not synchronized, so it can call this interceptor's
     * cancel() while execute holds the lock. initialize() swaps in a new interceptor.
     */
    private IOStreamHelper.CancelInterceptor mCancelInterceptor = new IOStreamHelper.CancelInterceptor();

    public MergingFileTask(Context context, FileDistributionScheduler.PolicyEventListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * パケット結合処理を実行します。
     * 
     * @param policyEntity 配信ポリシーEntity {@link DistributionPolicyEntity}
     * @param partFile 分割ファイル
     */
    public synchronized void execute(DistributionPolicyEntity policyEntity, PolicyFileParts partFile) {
        // A cancelled task returns without reporting anything to the listener.
        if (!mCanceling.get()) {
            mergeAndDecrypt(policyEntity, partFile);
        }
    }

    /**
     * 本タスクを中断します。
     */
    public void cancel() {
        mCanceling.set(true);
        mCancelInterceptor.cancel();
    }

    /**
     * 初期化処理です。キャンセル処理用のインターセプタとフラグを初期化します。
     */
    public synchronized void initialize() {
        mCancelInterceptor = new IOStreamHelper.CancelInterceptor();
        mCanceling.set(false);
    }

    /**
     * 分割ファイルを結合してキャッシュディレクトリにファイルを作成し、
     * md5チェックを行います。
     * 
     * @param policyEntity 配信ポリシーEntity {@link DistributionPolicyEntity}
     * @param partFile 分割ファイル
     * @return マージ処理成否 : true 成功  false 失敗
     */
    private boolean mergeAndDecrypt(DistributionPolicyEntity policyEntity, PolicyFileParts partFile) {
        File mergedFile = new File(partFile.getCacheDir(), MERGED_CACHE_NAME);
        // merged.tmp is deleted and recreated so that output from an earlier run never mixes with
        // this one.
        FileUtils.delete(mergedFile);
        FileUtils.createFile(mergedFile);
        // With a single block, part 0 itself becomes the result, and the empty merged.tmp stays
        // until deleteCacheDir removes the folder.
        boolean result = false;
        // マージ
        if (partFile.getBlockSize() == 1) {
            // マージする対象がない場合は処理しません。
            mergedFile = partFile.getPart(0);
        } else {
            // Parts are read in sequence, and each part file is deleted when FileParts calls
            // postHandle for it.
            SequenceInputStream inputStream = partFile.getInputStream(new FileParts.FileInterceptor() {
                @Override
                public void postHandle(File file) {
                    FileUtils.delete(file);
                }
            });
            // If no stream is available, nothing is written, merged.tmp stays empty, and the MD5
            // check below reports an error.
            if (inputStream != null) {
                try {
                    IOStreamHelper.executeAndClose(inputStream, new FileOutputStream(mergedFile), mCancelInterceptor);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Checked again after the copy: a cancel during merging leaves the parts folder in place
        // and reports nothing.
        if (!mCanceling.get()) {
            // キャッシュフォルダに配置し、ファイル名を変更します。
            File cachedFile = renameCache(mergedFile, policyEntity.getFileUrl());
            // md5の取得とチェックコードを照らし合わせます。
            boolean isEqualMD5 = checkMd5(cachedFile, policyEntity.getFileMd5());
            if (isEqualMD5) {
                // Both the cache folder and the file get mode 0755 before the listener receives
                // the file.
                FileUtils.chmod(cachedFile.getParentFile().getAbsolutePath(), 0755);
                FileUtils.chmod(cachedFile.getAbsolutePath(), 0755);
                mListener.onCached(policyEntity, cachedFile);
                result = true;
            } else {
                mListener.onError(policyEntity, ErrorReasonEntity.UNKNOWN);
            }
            // The parts folder is removed after either outcome, so a failed MD5 check leaves no
            // parts behind.
            partFile.deleteCacheDir();
        }

        return result;
    }

    /**
     * ファイル名を変更して、{@link FileDistributionUtils#getFileCacheDir(Context)}で作成された一時キャッシュパスに配置します。
     * 
     * @param mergedFile マージしたファイルオブジェクト
     * @param fileUrl ファイルのURL
     * @return 一時キャッシュパスに配置したファイルオブジェクト
     */
    private File renameCache(File mergedFile, String fileUrl) {
        if (mergedFile != null && !TextUtils.isEmpty(fileUrl)) {
            String saveDirPath = FileDistributionUtils.getFileCacheDir(mContext);
            String fileName = FileDistributionUtils.getFileNameFromUrl(fileUrl);

            if (!TextUtils.isEmpty(saveDirPath) && !TextUtils.isEmpty(fileName)) {
                // fileName begins with a slash, so the path holds a double slash, which
                // canonicalisation normalises. A decoded name such as /../x resolves outside
                // filedist and returns null, and checkMd5 then turns that null into an UNKNOWN
                // error.
                String absolutePath = saveDirPath + "/" + fileName;
                if (!isInsideDirectory(new File(saveDirPath), new File(absolutePath))) {
                    return null;
                }
                File renameFile = FileUtils.rename(mergedFile, absolutePath);
                return renameFile;
            }
        }
        return null;
    }

    /**
     * 対象が基準ディレクトリ配下にあるか否かを返します。
     * 
     * @param baseDir 基準ディレクトリ
     * @param target 対象のファイル
     * @return 配下にある場合: true
     */
    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Same prefix rule as in FileDistributionUtils: the trailing separator keeps filedist2
            // from matching filedist.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 配信ファイル本体のmd5チェックを行います。
     * 配信ファイル本体のmd5と、ファイル配信設定のmd5を比較します。
     * 
     * @param file 配信ファイル本体
     * @param md5 ファイル配信設定に設定されたmd5
     * @return md5が正しい : true md5が正しくない : false
     */
    private boolean checkMd5(File file, String md5) {
        if (file != null && !TextUtils.isEmpty(md5)) {
            try {
                String fileMd5 = Md5.toHashString(new FileInputStream(file));
                // The comparison is exact and case-sensitive, so the policy's MD5 must use the
                // same text format as Md5.toHashString. A null file or an empty expected value
                // gives false.
                return TextUtils.equals(fileMd5, md5);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
