/*
 * Compares the current installed packages from PackageController with the per-package records kept
 * in PackageDifferentTable, and builds a PackageDifferenceStatus of installed, updated,
 * property-changed and uninstalled packages. Packages without a record are reported as installed
 * and get a new record. Every existing record is then advanced through its notifying status's
 * next(), which also learns whether the stored API hash equals the current status hash. The table
 * is opened with init and closed in a finally block.
 */
package jp.co.telvezo.bizagent.controller.pm;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.status.packagediff.PackageDifferenceEntity;
import jp.co.telvezo.bizagent.entity.status.packagediff.PackageDifferentTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.PackageDifferenceStatus;
import jp.co.telvezo.bizagent.webapi.PackageStatus;
import jp.co.telvezo.bizagent.webapi.PackageStatusContent;
import jp.co.telvezo.optimallib.common.base.Function;
import jp.co.telvezo.optimallib.common.collect.Maps;

public class PackageDifferenceController {

    private Context mContext;

    public PackageDifferenceController(Context context) {
        mContext = context;
    }

    /**
     * 新規にインストールされたアプリは通常の差分に加えて、モデルが作成される。
     *
     * @return パッケージ状態
     */
    public PackageDifferenceStatus fetch() {
        PackageDifferenceStatus pdStstus = new PackageDifferenceStatus();
        try {
            // init must come before getAll and setValue; finish runs in the finally block even if
            // a step throws.
            PackageDifferentTable.init(mContext);
            PackageController pc = new PackageController(mContext);

            // 現在のアプリ状態と、DBに保持している前回の情報を取得
            PackageStatus packageStatus = pc.getPackageStatus();
            List<PackageStatusContent> mLastPakcageList = packageStatus.getPackageInfos();
            // The records are read before new ones are added, so a freshly recorded package is not
            // visited by the loop and is reported as installed only once.
            List<PackageDifferenceEntity> mLastPakcageStatusModel = PackageDifferentTable.getAll(mContext);

            String apiHash = AgentUtil.readPreferencesString(mContext, "package_status_setting_hash");
            String packageStatusHash = packageStatus.getHash();
            // True when the stored hash equals the current one; TextUtils.equals also treats two
            // nulls as equal.
            boolean isSendFinished = TextUtils.equals(packageStatusHash, apiHash);

            // 新規にインストールされたものへの対応を取得するためにモデルの有無で比較
            checkForNewlyInstalledPackage(pdStstus, mLastPakcageList, mLastPakcageStatusModel);

            // A record whose package is no longer installed gets a null content here. That null is
            // passed to next(), and the uninstall case uses only the record's name.
            Map<String, PackageStatusContent> packageNameContentMap = createPackageNameIndexMap(mLastPakcageList);
            for (PackageDifferenceEntity model : mLastPakcageStatusModel) {
                PackageDifferenceEntity.PackageNotifyingStatus before = model.getNotifyingStatus();
                PackageStatusContent content = packageNameContentMap.get(model.getPackageName());
                PackageDifferenceEntity.PackageNotifyingStatus after = before.next(mContext, model, content, isSendFinished);
                // Records that stay SYNCHRONIZED add nothing to the result.
                if (before == PackageDifferenceEntity.PackageNotifyingStatus.SYNCHRONIZED && after == before) {
                    continue;
                }
                switch (after) {
                    case INSTALL_NOTIFYING:
                        // インストールされた
                        pdStstus.addInstalled(content);
                        break;
                    case UPDATE_NOTIFYING:
                        // 更新された
                        pdStstus.addUpdated(content);
                        break;
                    case SIZE_NOTIFYING:
                        // サイズ等のパッケージプロパティが変化したかもしれない
                        pdStstus.addPackageProperty(content);
                        break;
                    case UNINSTALL_NOTIFYING:
                        // アンインストールに対する通知
                        pdStstus.addUninstalled(model.getPackageName());
                        break;
                    // Any other resulting status adds nothing to the result.
                    default:
                        break;
                }
            }
            // The current status hash is attached to the result whether or not anything changed.
            pdStstus.setApiHash(packageStatusHash);
        } finally {
            PackageDifferentTable.finish(mContext);
        }
        return pdStstus;
    }

    /**
     * インストール済みのパッケージのうちモデルが存在しないものを差分に含め、モデルを登録する.
     *
     * @param diff            差分
     * @param currentPackages 現在のパッケージ
     * @param modelNotifiers  モデル
     */
    private void checkForNewlyInstalledPackage(PackageDifferenceStatus diff, List<PackageStatusContent> currentPackages,
                                               List<PackageDifferenceEntity> modelNotifiers) {
        // Each package without a record is reported as installed and gets an installing record in
        // the table.
        List<PackageStatusContent> notifiers = getInstalledPackageList(currentPackages, modelNotifiers);
        for (PackageStatusContent notifier : notifiers) {
            diff.addInstalled(notifier);
            PackageDifferenceEntity model = PackageDifferenceEntity.createInstallingInstanceFrom(notifier);
            PackageDifferentTable.setValue(mContext, model);
        }
    }

    private List<PackageStatusContent> getInstalledPackageList(List<PackageStatusContent> currentPackages,
                                                               List<PackageDifferenceEntity> modelNotifiers) {
        List<PackageStatusContent> contents = new ArrayList<PackageStatusContent>();
        // A null package list yields no new packages.
        if (null == currentPackages) return contents;
        Map<String, PackageDifferenceEntity> modelsIndex = createPackageNameIndexMap(modelNotifiers);
        for (PackageStatusContent content : currentPackages) {
            // Packages that already have a record are handled by the loop in fetch instead.
            if (modelsIndex.get(content.getPackageName()) != null) continue;
            contents.add(content);
        }
        return contents;
    }

    private <V> Map<String, V> createPackageNameIndexMap(List<V> models) {
        // Builds the index with Maps.uniqueIndex, keyed by getPackageName for both record and
        // content elements; any other element type gets a null key.
        return Maps.uniqueIndex(models, new Function<V, String>() {
            @Override
            public String apply(V input) {
                String pname = null;
                if (input instanceof PackageDifferenceEntity) {
                    pname = PackageDifferenceEntity.class.cast(input).getPackageName();
                } else if (input instanceof PackageStatusContent) {
                    pname = PackageStatusContent.class.cast(input).getPackageName();
                }
                return pname;
            }
        });
    }
}
