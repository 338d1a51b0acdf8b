/*
 * Applies delegated-scope settings from the management tool. It stores each product's scope list
 * in the delegation table with an apply state, grants those scopes to installed packages through
 * DeviceOwnerController, and writes each outcome to the delegation log.
 * apply(DelegationScopesSetting) soft-deletes the rows the new setting changes or leaves out,
 * writes the changed entries as APPLY rows, applies every listed product, then deletes the rows
 * still soft-deleted and clears scopes for their installed packages. silentApply and apply(String)
 * reuse the same per-row state handling for single packages. A cached list of installed packages
 * is shared by these steps and cleared at the end of each batch run.
 */
package jp.co.telvezo.bizagent.controller.delegation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.setting.delegation.DelegationEntity;
import jp.co.telvezo.bizagent.entity.setting.delegation.DelegationTable;
import jp.co.telvezo.bizagent.provider.delegation.DelegationColumns;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.CollectionUtils;
import jp.co.telvezo.bizagent.util.StringUtils;
import jp.co.telvezo.bizagent.webapi.setting.delegation.DelegationScope;
import jp.co.telvezo.bizagent.webapi.setting.delegation.DelegationScopesSetting;

/**
 * 配下アプリケーションに対する Android API の利用権限（委譲スコープ）を設定するクラス。
 */
public class DelegationScopesController {

  /** 委譲スコープ適用結果の定数. */
  public static class DelegatedScopeResult {
    /**  正常に実行できた. */
    public static final int STATE_SUCCESS = 0;
    /**  対象バージョンがサポート外である. */
    public static final int STATE_INCOMPATIBLE_VERSION_EXCEPTION = 1;
    /**  セキュリティ上の理由で実行できなかった. */
    public static final int STATE_SECURITY_EXCEPTION = 2;

    private DelegatedScopeResult() {}
  }

  /** 委譲スコープが端末のAPIレベルで利用できない場合の例外. */
  public static class DelegatedScopeApiException extends Exception {
    /**
     * Lowest API level the scope needs; it is written to the log as the version field.
     */
    private final int version;

    /**
     * コンストラクタ.
     *
     * @param version 対象バージョン
     */
    public DelegatedScopeApiException(int version) {
      super("Do not support api " + version);
      this.version = version;
    }

    public int getVersion() {
      return version;
    }
  }

  /**
   * 各処理の実行状態を集計するための定数.
   */
  public static class DelegationState {
    public static final int SUCCEEDED = 0;
    public static final int SKIPPED = 1;
    public static final int FAILED = 2;

    private DelegationState() {}

    /**
     * 新旧の実行結果をまとめるための関数.
     *
     * @param result 単独の処理結果
     * @param current これまでの集計結果
     * @return  この時までの総評
     */
    public static int mergeStatus(boolean result, int current) {
      // Once FAILED, the result stays FAILED; any success otherwise gives SUCCEEDED. Example:
      // starting from SKIPPED, true gives SUCCEEDED, then false gives FAILED, then true keeps
      // FAILED.
      int state;
      if (!result) {
        state = FAILED;
      } else if (current == FAILED) {
        state = current;
      } else {
        state = SUCCEEDED;
      }
      return state;
    }
  }

  private static final String TAG = "DelegationScopesController";

  private final Context context;
  private final DeviceOwnerController deviceOwnerController;

  private final DelegationLogController delegationLogController;
  /**
   * Installed packages, loaded on the first isInstalledApp call and reused until a batch run sets
   * it back to null, so one run works from one snapshot.
   */
  private List<PackageInfo> packageInfoList = null;

  /**
   * コンストラクタ。
   *
   * @param context コンテキスト。
   */
  public DelegationScopesController(Context context) {
    this.context = context;
    this.deviceOwnerController = new DeviceOwnerController(context);
    this.delegationLogController = new DelegationLogController(context);
  }

  /**
   * 管理ツールより受信したスコープ定義を元にDB内のスコープ定義を更新する.
   *
   * @param scopeSetting 新しい定義情報
   * @return {@link DelegationState} の集計結果
   */
  public int apply(DelegationScopesSetting scopeSetting) {
    // Snapshot taken before any change; the ignore list and findSoftDeletedEntity both read this
    // earlier state.
    List<DelegationEntity> entityList = DelegationTable.getAll(context);
    Set<String> ignoreList = getIgnoreList(scopeSetting, entityList);

    // SKIPPED is only a seed, because the soft-delete merge below replaces it with SUCCEEDED or
    // FAILED.
    int state = DelegationState.SKIPPED;
    // 無視リストに含まれないデータを一旦Soft Deleteする.
    state = DelegationState.mergeStatus(setSoftDeleteDatabase(ignoreList), state);

    // Ignored products keep their current row and state, and every other listed product is written
    // as an APPLY row.
    if (scopeSetting.getDelegatedScopes() != null) {
      // 定義ファイルをDBに格納する.
      state = DelegationState.mergeStatus(
          saveDatabase(scopeSetting.getDelegatedScopes(), ignoreList), state);
    }

    if (scopeSetting.getDelegatedScopes() != null) {
      // DBの定義データに従いインストールされているアプリに定義を適用する.
      for (DelegationScope delegationScope : scopeSetting.getDelegatedScopes()) {
        final String identifier = delegationScope.getProductId();
        final List<String> scopes = getScopesAsListString(delegationScope.getScopes());
        // Looks the product up in the earlier snapshot whatever its state, so a non-null result
        // means the product had a row before this run.
        DelegationEntity softDeletedEntity = findSoftDeletedEntity(entityList, identifier);
        // A product new to the table whose scope list is null or empty was just saved with null
        // scopes, and that row is removed instead of applied.
        if (softDeletedEntity == null && scopes == null) {
          DelegationTable.delete(context, identifier);
          continue;
        }

        // When the app is not installed the row stays as saved, and silentApply applies it later
        // if it is still in APPLY state.
        if (!isInstalledApp(identifier)) {
          continue;
        }

        // apply(String) reports any exception as false, so an unknown scope name in a state-0 row
        // fails only this product, and the others and the cleanup below still run.
        state = DelegationState.mergeStatus(apply(identifier), state);
      }
    }

    // Soft Deleteを削除して、DBクリーンアップ,
    state = DelegationState.mergeStatus(deleteSoftDeleteDatabase(), state);

    // Clears the cache so the next run reloads the installed packages.
    packageInfoList = null;
    return state;
  }

  /**
   * Applies every APPLY-state row whose package is now installed. The individual results are not
   * collected.
   */
  public void silentApply() {
    // Only APPLY rows are read, so APPLIED and RELEASE rows are not touched here.
    List<DelegationEntity> entityList = DelegationTable.getAll(context, DelegationColumns.ApplyState.APPLY);

    if (CollectionUtils.isNullOrEmpty(entityList)) {
      return;
    }

    for (DelegationEntity entity : entityList) {
      String packageName = entity.getPackageName();
      if (isInstalledApp(packageName)) {
        Log.d(TAG, "Package added from silent -> apply: " + packageName);
        apply(packageName);
      }
    }
    // The cache is dropped here too, so a package installed after this call is found next time.
    packageInfoList = null;
  }

  /**
   * 設定定義ファイルを用いない単独の設定を適用する.
   *
   * @param packageName 対象パッケージ.
   * @return 適用に成功した場合は {@code true}
   */
  public boolean apply(String packageName) {
    // A null or empty package name fails without touching the table.
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }

    try {
      return setDelegationByPackageName(packageName);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return false;
    }
  }

  /**
   * Collects the products whose stored row already matches the new setting, and those rows are
   * neither soft-deleted nor rewritten. Example: a stored row with scopes [a, b] and a new entry
   * with enabled scopes [b, a] match regardless of order, so that product is added.
   */
  private Set<String> getIgnoreList(DelegationScopesSetting scopeSetting,
      List<DelegationEntity> entityList) {
    Set<String> result = new HashSet<>();
    if (scopeSetting.getDelegatedScopes() == null || entityList == null) {
      return result;
    }

    // 前回と同じスコープのもの、またはスコープ未保存かつDefault Scope指定のものを無視リストに加える
    for (DelegationEntity entity : entityList) {
      for (DelegationScope delegationScope : scopeSetting.getDelegatedScopes()) {
        if (!entity.getPackageName().equals(delegationScope.getProductId())) {
          continue;
        }

        boolean isEmpty = StringUtils.isEmpty(entity.getScopes());
        boolean isDefaultScopes = delegationScope.isDefaultScopes();

        List<String> entityScopes = entity.getScopesAsListString();
        List<String> targetScopes = getScopesAsListString(delegationScope.getScopes());
        boolean isSameScopes = CollectionUtils.equalWithoutOrder(entityScopes, targetScopes);

        // A row with no stored scopes also matches when the new entry asks for the default scopes.
        if ((isEmpty && isDefaultScopes) || isSameScopes) {
          result.add(delegationScope.getProductId());
        }
      }
    }

    return result;
  }

  /**
   * Returns the first row with this package name, whatever its apply state; a null or empty
   * identifier returns null.
   */
  private DelegationEntity findSoftDeletedEntity(List<DelegationEntity> entityList,
      String identifier) {
    if (entityList == null || identifier == null || identifier.isEmpty()) {
      return null;
    }
    for (DelegationEntity delegationEntity : entityList) {
      String entityPackageName = delegationEntity.getPackageName();
      if (entityPackageName.equals(identifier)) {
        return delegationEntity;
      }
    }
    return null;
  }

  /**
   * Acts on the row's apply state. APPLY: log API-level gaps, apply, log, and mark applied on
   * success. APPLIED: reapply without logging. RELEASE: apply, log, and delete the row on success.
   * Any other state logs an error and returns true.
   */
  private boolean setDelegationByPackageName(String identifier) {
    boolean result = true;
    // The row is read again from the table, so the state acted on is the one saved earlier in this
    // run, not the snapshot.
    DelegationEntity entity = DelegationTable.getValue(context, identifier);
    if (entity == null || identifier == null) {
      return false;
    }

    int applyState = entity.getApplyState();
    switch (applyState) {
      case DelegationColumns.ApplyState.APPLY:
        exportApiErrorLogsIfExist(entity);
        int applyResult = deviceOwnerController
            .applyDelegationScope(entity.getPackageName(), entity.getScopesAsListString());
        // The result starts from the log write's outcome and, on STATE_SUCCESS, is combined with
        // the update to APPLIED.
        result = saveLog(applyResult, identifier);
        if (applyResult == DelegatedScopeResult.STATE_SUCCESS) {
          result &= DelegationTable.updateApplyToApplied(context, entity);
        }
        break;
      case DelegationColumns.ApplyState.APPLIED:
        applyResult = deviceOwnerController.applyDelegationScope(
            entity.getPackageName(), entity.getScopesAsListString());
        result = applyResult == DelegatedScopeResult.STATE_SUCCESS;
        break;
      case DelegationColumns.ApplyState.RELEASE:
        Log.d(TAG, "Release: " + entity.getScopesAsListString());
        applyResult = deviceOwnerController.applyDelegationScope(entity.getPackageName(), entity.getScopesAsListString());
        // The log write's result is ignored here. Success needs STATE_SUCCESS and the row deletion.
        saveLog(applyResult, identifier);
        result = applyResult == DelegatedScopeResult.STATE_SUCCESS
            && DelegationTable.deleteReleaseDelegatedScope(context, identifier);
        break;
      default:
        Log.e(TAG, "Do not support state");
        break;
    }
    return result;
  }

  /**
   * Writes one incompatible-version log row for each distinct missing API level, before the apply
   * is attempted. Example: two scopes that both need Q on an older device produce one row, because
   * the levels go into a set.
   */
  private void exportApiErrorLogsIfExist(DelegationEntity entity) {
    List<String> scopesString = entity.getScopesAsListString();
    if (scopesString == null || scopesString.isEmpty()) {
      return;
    }

    Set<Integer> apiVersions = new HashSet<>();
    for (String delegation : scopesString) {
      // Only DelegatedScopeApiException is caught here; the UnsupportedOperationException for an
      // unknown name leaves this method and setDelegationByPackageName and ends in the catch of
      // apply(String).
      try {
        validateDelegationName(delegation);
      } catch (DelegatedScopeApiException e) {
        apiVersions.add(e.getVersion());
      }
    }

    for (int api : apiVersions) {
      // No package name is recorded.
      delegationLogController.saveDelegatedScopeLog(
          DelegatedScopeResult.STATE_INCOMPATIBLE_VERSION_EXCEPTION, null, String.valueOf(api));
    }
  }

  /**
   * 委譲スコープ名に必要なAndroid APIレベルを端末が満たすか検証する.
   *
   * @param delegationName 検証対象の委譲スコープ名.
   */
  private void validateDelegationName(String delegationName) throws DelegatedScopeApiException {
    // Each known name maps to the lowest API level it needs, and the thrown exception carries that
    // level; any other name throws UnsupportedOperationException.
    switch (delegationName) {
      case "delegation-cert-install":
      case "delegation-app-restrictions":
      case "delegation-block-uninstall":
      case "delegation-permission-grant":
      case "delegation-package-access":
        if(!BuildInfomation.isSupportedOreoApi()){
          throw new DelegatedScopeApiException(Build.VERSION_CODES.O);
        }
        break;
      case "delegation-security-logging":
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
          throw new DelegatedScopeApiException(Build.VERSION_CODES.S);
        }
        break;
      case "delegation-enable-system-app":
      case "delegation-network-logging":
        if (!BuildInfomation.isSupportedPieApi()) {
          throw new DelegatedScopeApiException(Build.VERSION_CODES.P);
        }
        break;
      case "delegation-cert-selection":
      case "delegation-install-existing-package":
      case "delegation-keep-uninstalled-packages":
        if (!BuildInfomation.isSupportedQApi()) {
          throw new DelegatedScopeApiException(Build.VERSION_CODES.Q);
        }
        break;
      default:
        throw new UnsupportedOperationException();
    }
  }

  /**
   * Maps the apply result to one log row: success records the package, a security exception
   * records neither a package nor a version, and an incompatible version records VERSION_CODES.O.
   * Any other code writes nothing and returns false.
   */
  private boolean saveLog(int applyResult, String identifier) {
    boolean result = false;
    switch (applyResult) {
      case DelegationScopesController.DelegatedScopeResult.STATE_SUCCESS:
        Log.d(TAG, "==> saveLog: Set Delegated scopes=" + identifier);
        result = delegationLogController.saveDelegatedScopeLog(
            DelegatedScopeResult.STATE_SUCCESS, identifier, null);
        break;
      case DelegationScopesController.DelegatedScopeResult.STATE_SECURITY_EXCEPTION:
        result = delegationLogController.saveDelegatedScopeLog(
            DelegatedScopeResult.STATE_SECURITY_EXCEPTION, null, null);
        break;
      case DelegationScopesController.DelegatedScopeResult.STATE_INCOMPATIBLE_VERSION_EXCEPTION:
        result = delegationLogController.saveDelegatedScopeLog(
            DelegatedScopeResult.STATE_INCOMPATIBLE_VERSION_EXCEPTION, null,
            String.valueOf(Build.VERSION_CODES.O));
        break;
      default:
        break;
    }
    return result;
  }

  /**
   * 無視リストに含まれないDelegation設定をSoftDeleteする.
   *
   * @return 全て成功した場合は {@code true}、いずれかに失敗した場合は {@code false}
   */
  private boolean setSoftDeleteDatabase(Set<String> ignoreList) {
    boolean result = true;

    // The table is read again rather than using the snapshot; a null list means nothing to mark
    // and counts as success.
    List<DelegationEntity> entityList = DelegationTable.getAll(context);
    if (entityList == null) {
      return result;
    }

    for (DelegationEntity entity : entityList) {
      if (ignoreList.contains(entity.getPackageName())) {
        continue;
      }
      // Using &= lets the loop go on after a failure, so every row is attempted and a single
      // failure makes the result false.
      result &= DelegationTable.updateToSoftDeleted(context, entity);
    }

    return result;
  }

  private boolean saveDatabase(List<DelegationScope> delegationScopes, Set<String> ignoreList) {
    boolean result = true;
    for (DelegationScope delegationScope : delegationScopes) {
      final String identifier = delegationScope.getProductId();
      final List<String> scopes = getScopesAsListString(delegationScope.getScopes());
      // Null identifiers and ignored products are skipped, while scopes may still be null at this
      // point.
      if (identifier == null || ignoreList.contains(identifier)) {
        continue;
      }
      // APPLY routes the row to the first-apply branch of setDelegationByPackageName.
      DelegationEntity entity = new DelegationEntity(identifier, scopes, DelegationColumns.ApplyState.APPLY);
      result &= DelegationTable.setValue(context, entity);
    }
    return result;
  }

  private boolean deleteSoftDeleteDatabase() {
    boolean result = true;

    List<DelegationEntity> list = DelegationTable.getAll(context);
    // A null list counts as success.
    if (list == null) {
      return result;
    }

    for (DelegationEntity entity : list) {
      // Rows still SOFT_DELETED were not renewed by this setting. For installed apps, an empty scope
      // list is applied after the row is deleted.
      if (entity.getApplyState() == DelegationColumns.ApplyState.SOFT_DELETED) {
        result &= DelegationTable.delete(context, entity.getId());

        final String identifier = entity.getPackageName();
        Log.d(TAG, "remove package: " + identifier);
        if (!isInstalledApp(entity.getPackageName())) {
          continue;
        }

        // The result of clearing the scopes is not merged into the return value, which tracks only
        // the row deletions.
        deviceOwnerController.applyDelegationScope(identifier, Collections.<String>emptyList());
      }
    }

    return result;
  }

  /**
   * Returns null for a null or empty input, but an empty list when entries exist and none is
   * enabled. Example: [a enabled, b disabled] gives [a], and [b disabled] gives an empty list.
   */
  private List<String> getScopesAsListString(List<DelegationScope.Scope> scopes) {
    List<String> result = null;
    if (scopes == null || scopes.isEmpty()) {
      return result;
    }
    result = new ArrayList<>();
    for (DelegationScope.Scope scope : scopes) {
      if (scope.isDelegationEnable()) {
        result.add(scope.getDelegationName());
      }
    }

    return result;
  }

  /**
   * Searches the cached list in order; the first call in a run pays the cost of loading it.
   */
  private boolean isInstalledApp(String packageName) {
    if (packageInfoList == null) {
      packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
    }

    for (PackageInfo info : packageInfoList) {
      String infoPackageName = info.packageName;
      if (infoPackageName != null && infoPackageName.equals(packageName)) {
        return true;
      }
    }
    return false;
  }
}
