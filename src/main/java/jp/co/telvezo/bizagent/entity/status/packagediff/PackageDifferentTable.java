/*
 * Reads, writes and deletes package-difference rows through a content provider, choosing on each
 * call between a per-thread unstable ContentProviderClient and the ProviderCommonQuery helpers.
 * The outer class's public static methods only forward to the nested TableQuery. init acquires a
 * client for the calling thread and finish releases it. Between those two calls, operations on
 * that same thread use the client, while other threads, and API levels where
 * isSupportedUnstableClient is false, use ProviderCommonQuery. When a client call throws
 * RemoteException, the thread's client is replaced with a fresh one and the call is retried once.
 */
package jp.co.telvezo.bizagent.entity.status.packagediff;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.packagediff.PackageDifferenceProvider;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.common.base.Preconditions;

/**
 * パッケージ差分テーブル操作クラス
 *
 */
public class PackageDifferentTable {
    /**
     * Holds the thread-keyed client map and both access paths that every public operation goes
     * through.
     */
    private static class TableQuery {

        /**
         * Wraps one client call so that unstablyExecute can run it a second time after
         * re-acquiring the client.
         */
        private interface Executable<T> {
            T execute() throws RemoteException;
        }
        /**
         * Selection for a single package; its one placeholder is always filled with the package
         * name passed by the caller.
         */
        private static final String SELECTION_PACKAGE_NAME = "package_name = ?";

        /**
         * Keys each client by the thread that acquired it, so a thread only ever sees a client it
         * acquired itself; a concurrent map is used because threads add and remove their own
         * entries independently.
         */
        private static ConcurrentHashMap<Thread, ContentProviderClient> clientMap = new ConcurrentHashMap<Thread, ContentProviderClient>();

        /**
         * An unstable client reports the death of the provider's process as RemoteException on
         * calls, which unstablyExecute handles, instead of tying this process's lifetime to the
         * provider.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public static void acquireClient(Context context) {
            ContentResolver cr = context.getContentResolver();
            ContentProviderClient cpc = cr.acquireUnstableContentProviderClient(PackageDifferenceProvider.PACKAGE_DIFFERENCE_URI(context));
            clientMap.put(Thread.currentThread(), cpc);
        }

        /**
         * Removes the entry before releasing, so later calls on this thread find no client and
         * take the ProviderCommonQuery path; a thread without a client is a no-op.
         */
        public static void releaseClient() {
            ContentProviderClient cpc = clientMap.remove(Thread.currentThread());
            if(cpc != null){
                cpc.release();
            }
        }


        public static boolean isSupportedUnstableClient() {
            return AndroidApiVersions.isSupportedJellyBeanApi();
        }

        /**
         * True only on supported API levels and when the current thread holds a client; every
         * operation uses this to choose its path.
         */
        private static boolean enableUnstableClient() {
            return isSupportedUnstableClient() && getClient() != null;
        }

        private static ContentProviderClient getClient(){
            return clientMap.get(Thread.currentThread());
        }


        /**
         * Returns null for a null context, and also when both client attempts throw; a null
         * packageName selects every row, otherwise only rows whose package_name equals it.
         */
        public static List<PackageDifferenceEntity> get(final Context context, final String packageName){
            List<PackageDifferenceEntity> result = null;
            if(context == null){
                return result;
            }

            final PackageDifferenceEntityFetcher fetcher = new PackageDifferenceEntityFetcher(context);
            // Each Executable calls getClient() inside execute rather than capturing a client
            // here, so the retry after re-acquisition uses the new client.
            if(enableUnstableClient()){
                if(packageName == null){
                    result = unstablyExecute(context, new Executable<List<PackageDifferenceEntity>>() {
                        @Override
                        public List<PackageDifferenceEntity> execute() throws RemoteException {
                            return fetcher.getAll(getClient(), null, null, null);
                        }
                    });
                }else{
                    result = unstablyExecute(context, new Executable<List<PackageDifferenceEntity>>() {
                        @Override
                        public List<PackageDifferenceEntity> execute() throws RemoteException {
                            final String[] selectionArgs = new String[]{ packageName };
                            return fetcher.getAll(getClient(), SELECTION_PACKAGE_NAME, selectionArgs, null);
                        }
                    });
                }
            }else{
                if(packageName == null){
                    result = ProviderCommonQuery.getAll(fetcher, null, null, null);
                }else{
                    final String[] selectionArgs = new String[]{ packageName };
                    result = ProviderCommonQuery.getAll(fetcher, SELECTION_PACKAGE_NAME, selectionArgs, null);
                }
            }
            return result;
        }

        /**
         * Returns false when context or entity is null; on the client path, a null from two failed
         * attempts also becomes false through Boolean.TRUE.equals.
         */
        public static boolean setValue(final Context context, final PackageDifferenceEntity entity) {
            boolean result = false;
            if (Preconditions.isAllNotNulls(context, entity)) {
                final PackageDifferenceEntityPutter putter = new PackageDifferenceEntityPutter(context);
                if(enableUnstableClient()){
                    result = Boolean.TRUE.equals(unstablyExecute(context, new Executable<Boolean>() {
                        @Override
                        public Boolean execute() throws RemoteException {
                            return putter.relativeInsert(getClient(), entity);
                        }
                    }));
                }else{
                    result = ProviderCommonQuery.relativeInsert(putter, entity);
                }
            }
            return result;
        }

        /**
         * Does nothing when either the context or the package name is null.
         */
        public static void deleteByPackageName(final Context context, final String packageName){
            if(Preconditions.isAllNotNulls(context, packageName)) {
                if(enableUnstableClient()){
                    unstablyExecute(context, new Executable<Void>() {
                        @Override
                        public Void execute() throws RemoteException {
                            getClient().delete(
                                    PackageDifferenceProvider.PACKAGE_DIFFERENCE_URI(context),
                                    SELECTION_PACKAGE_NAME,
                                    new String[]{ packageName });
                            return null;
                        }
                    });
                }else{
                    ProviderCommonQuery.delete(context, PackageDifferenceProvider.PACKAGE_DIFFERENCE_URI(context),
                            SELECTION_PACKAGE_NAME,
                            new String[]{ packageName });
                }
            }
        }


        /**
         * A null selection with null arguments deletes every row of the table.
         */
        public static void deleteAll(final Context context){
            if(enableUnstableClient()){
                unstablyExecute(context, new Executable<Void>() {
                    @Override
                    public Void execute() throws RemoteException {
                        getClient().delete(
                                PackageDifferenceProvider.PACKAGE_DIFFERENCE_URI(context),
                                null,
                                null);
                        return null;
                    }
                });
            }else{
                ProviderCommonQuery.delete(context, PackageDifferenceProvider.PACKAGE_DIFFERENCE_URI(context), null, null);
            }
        }


        /**
         * Runs the executable at most twice: after a RemoteException, the thread's client is
         * released and re-acquired with this context, then one retry follows; a second
         * RemoteException is logged and null is returned, while other exceptions propagate to the
         * caller.
         */
        private static <T> T unstablyExecute(Context context, Executable<T> executable){
            T result = null;
            try {
                result = executable.execute();
            } catch (RemoteException e) {
                e.printStackTrace();
                releaseClient();
                acquireClient(context);
                try {
                    result = executable.execute();
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
            return  result;
        }
    }




    /**
     * A null package name makes TableQuery.get return all rows.
     */
    public static final List<PackageDifferenceEntity> getAll(Context context) {
        return TableQuery.get(context, null);
    }

    public static final List<PackageDifferenceEntity> get(Context context, final String packageName) {
        return TableQuery.get(context, packageName);
    }

    public static boolean setValue(Context context, PackageDifferenceEntity entity) {
        return TableQuery.setValue(context, entity);
    }
    public static void deleteByPackageName(Context context, String packageName){
        TableQuery.deleteByPackageName(context, packageName);
    }

    public static final void deleteAll(Context context){
        TableQuery.deleteAll(context);
    }


    /**
     * Must run on the same thread that later calls the table methods, because the client is stored
     * per thread; without it, calls fall back to ProviderCommonQuery.
     */
    public static void init(Context context){
        if(TableQuery.isSupportedUnstableClient()){
            TableQuery.acquireClient(context);
        }
    }

    /**
     * Releases only the calling thread's client; the context is not used.
     */
    public static void finish(Context context){
        if(TableQuery.isSupportedUnstableClient()){
            TableQuery.releaseClient();
        }
    }


}
