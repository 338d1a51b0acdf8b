/*
 * Abstract base for deciding whether one kind of zone condition currently holds, reporting
 * IN_RANGE, OUT_OF_RANGE or UNDETECTABLE. checkDeterminable asks the subclass for the reasons the
 * condition cannot be judged and caches them. inRange consults that cache before delegating to
 * actInRange. A null cache, before the first check, counts as determinable. Subclasses use
 * ZoneConditionListener to ask their owner to evaluate again.
 */
package jp.co.telvezo.bizagent.controller.zone.condition;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionsEntity;

public abstract class ConditionManager<T extends ConditionsEntity> {

	public enum ConditionResult {
		IN_RANGE,
		OUT_OF_RANGE,
		UNDETECTABLE
	}

	public enum UndetectableReason {
		NONE,
		WIFI_DISABLED,
		WIFI_UNSUPPORTED,
		GPS_AND_NETWORK_LOCATION_DISABLED,
		GPS_AND_MOBILE_NETWORK_DISABLED,
		GEO_FENCING_UNSUPPORTED,
		CLOCK_TIME_LAGGING,
		;
	}

	/**
	 * Pairs a condition result with the reasons behind it; the one-argument constructor uses an
	 * empty immutable set, so callers adding reasons must use the other constructor or setReasons.
	 */
	public static class CheckResult {
		private ConditionResult result;
		private Set<UndetectableReason> reasons;

		public CheckResult(ConditionResult result) {
			this.result = result;
			this.reasons = Collections.emptySet();
		}

		public CheckResult(ConditionResult result, Set<UndetectableReason> reasons) {
			this.result = result;
			this.reasons = reasons;
		}

		public ConditionResult getResult() {
			return result;
		}

		public void setResult(ConditionResult result) {
			this.result = result;
		}

		public Set<UndetectableReason> getReasons() {
			return this.reasons;
		}

		public void setReasons(Set<UndetectableReason> reasons) {
			this.reasons = reasons;
		}

	}

	private Context mContext;

	/**
	 * Set by checkDeterminable; both null and an empty set mean the condition can be judged.
	 */
	private Set<UndetectableReason> mUndetectableReasons = null;

	protected ConditionManager(Context context) {
		mContext = context;
	}

	protected final Context getContext() {
		return mContext;
	}

	/**
	 * Must be called before inRange for newly failing prerequisites to take effect, since inRange
	 * only reads the cached reasons.
	 */
	public final synchronized void checkDeterminable() {
		mUndetectableReasons = actCheckDeterminable();
	}

	public final synchronized boolean isDeterminable() {
		return mUndetectableReasons == null || mUndetectableReasons.isEmpty();
	}

	public final synchronized Set<UndetectableReason> getUnDeterminableReason() {
		return mUndetectableReasons;
	}

	/**
	 * For example, if actCheckDeterminable last returned {WIFI_DISABLED}, this returns
	 * UNDETECTABLE without calling actInRange.
	 */
	public final ConditionResult inRange(T conditionEntity) {
		ConditionResult result = ConditionResult.UNDETECTABLE;
		if (isDeterminable()) {
			result = actInRange(conditionEntity) ? ConditionResult.IN_RANGE : ConditionResult.OUT_OF_RANGE;
		}
		return result;
	}

	public abstract void start();
	public abstract void stop();

	protected abstract Set<UndetectableReason> actCheckDeterminable();
	protected abstract boolean actInRange(T conditionEntity);

	public abstract void zoneSettingChange();

	/**
	 * Invoked by subclasses whenever an event may have changed the condition's outcome.
	 */
	public interface ZoneConditionListener {
		void onRequireCheck();
	}

}
