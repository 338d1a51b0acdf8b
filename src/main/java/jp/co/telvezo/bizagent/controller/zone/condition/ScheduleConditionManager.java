/*
 * Decides whether the current moment falls inside any of a zone's schedules, judged in the zone's
 * time zone. Time, time zone and date changes, plus time ticks, each only call onRequireCheck so
 * the owner re-evaluates. The time itself is read fresh inside actInRange. Determinability depends
 * solely on a stored clock-lag preference flag.
 */
package jp.co.telvezo.bizagent.controller.zone.condition;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule.SchedulesEntity;
import jp.co.telvezo.bizagent.listener.DatetimeListener;
import jp.co.telvezo.bizagent.listener.TimeTickListener;
import jp.co.telvezo.bizagent.main.AgentUtil;

public class ScheduleConditionManager extends ConditionManager<SchedulesEntity> {

	public ScheduleConditionManager(Context context, ZoneConditionListener conditionListener) {
		super(context);
		mConditionListener = conditionListener;

		mDatatimeListener = new DatetimeListener(context, new DatetimeListener.DatetimeCallback() {
			@Override
			public void onTimezoneChanged() {
				mConditionListener.onRequireCheck();
			}

			@Override
			public void onTimeChanged() {
				mConditionListener.onRequireCheck();
			}

			@Override
			public void onDateChanged() {
				mConditionListener.onRequireCheck();
			}
		});
		mTimeTickListener = new TimeTickListener(context, new TimeTickListener.TimeTickCallback() {
			@Override
			public void onTimeTick() {
				mConditionListener.onRequireCheck();
			}
		});
	}

	private final ZoneConditionListener mConditionListener;
	private final TimeTickListener mTimeTickListener;
	private final DatetimeListener mDatatimeListener;

	@Override
	public boolean actInRange(SchedulesEntity entity) {
		boolean result = false;
		if (entity != null) {
			long utctime = System.currentTimeMillis();

			String timezone = entity.getTimeZone();
			if (ConditionsEntity.Type.TIME_CONDITION.equals(entity.getConditionType())
					&& utctime > 0) {
					List<SchedulesEntity.ScheduleEntity> schedules = entity.getSchedules();
					if (schedules != null) {
						long offsetTime = SchedulesEntity.ScheduleEntity.getOffsetTime(timezone, utctime, 0) ;
						// The offset is subtracted, so an offset of -300 ms turns utctime 1000
						// into localtime 1300.
						long localtime = utctime - offsetTime;
						// The day of week is computed from utctime itself, not from the shifted
						// localtime.
						int dayOfWeek = SchedulesEntity.ScheduleEntity.convertDayOfWeek(utctime);
						for (SchedulesEntity.ScheduleEntity schedule : schedules) {
							if (schedule != null &&
									schedule.isInEnabledTime(localtime, dayOfWeek)) {
								result = true;
								break;
							}
						}
					}
			}
		} else {
			// No condition to check: treated as in range
			result = true;
		}

		return result;
	}

	@Override
	public synchronized void start() {
		// Both listeners must be running for the owner to be prompted as time advances.
		mDatatimeListener.start();
		mTimeTickListener.start();
	}

	@Override
	public synchronized void stop() {
		mDatatimeListener.stop();
		mTimeTickListener.stop();
	}

	@Override
	public Set<UndetectableReason> actCheckDeterminable() {
		Set<UndetectableReason> result = new HashSet<UndetectableReason>();

		// The flag is read under the key "clock_time_lagging", with false when absent.
		boolean isClockLagging = AgentUtil.readPreferencesBoolean(getContext(), "clock_time_lagging", false);
		if (isClockLagging) {
			result.add(UndetectableReason.CLOCK_TIME_LAGGING);
		}
		return result;
	}

	@Override
	public void zoneSettingChange() {
		// Do nothing.
	}

}
