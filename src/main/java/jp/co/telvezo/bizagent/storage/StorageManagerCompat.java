/*
 * Chooses the Marshmallow or pre-Marshmallow implementation once, in the constructor, by platform
 * level, and delegates to it. getSdCardPath first asks StoragePathFacade for every external
 * storage path. It falls back to the chosen implementation only when that throws
 * StoragePathNotFoundException. State queries always go to the implementation.
 */
package jp.co.telvezo.bizagent.storage;

import android.content.Context;

import java.util.Set;

import jp.co.telvezo.bizagent.facade.sdk.storage.StoragePathFacade;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.common.collect.CollectionUtils;
import jp.co.telvezo.optimallib.common.collect.Sets;

public class StorageManagerCompat implements IStorageManagerCompat {

    private final IStorageManagerCompat mCompat;

    public StorageManagerCompat(Context context) {
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            mCompat = new StorageManagerCompatMarshmallowImpl(context);
        } else {
            mCompat = new StorageManagerCompatBaseImpl(context);
        }
    }

    public Set<String> getSdCardPath() {
        // Each call returns a new set built from one of the two sources, never from both.
        Set<String> retSet = Sets.newHashSet();
        try {
            CollectionUtils.addAll(retSet, StoragePathFacade.getAllExternalStoragePathString());
        } catch (StoragePathNotFoundException e) {
            CollectionUtils.addAll(retSet, mCompat.getSdCardPath());
        }
        return retSet;
    }

    public String getExternalStorageState(String path) {
        return mCompat.getExternalStorageState(path);
    }
}
