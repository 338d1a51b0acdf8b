package jp.co.telvezo.android.sdk.base.function.call;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通話履歴を表すクラスです。
 */
public class CallHistory {

	/**
	 * Every field starts as null, meaning not set. The savers skip null fields and the loader
	 * leaves a field null when its column is absent or NULL.
	 */
	private String mName = null;

	private String mLabel = null;

	private NumberType mNumberType = null;

	private Calendar mDate = null;

	/**
	 * The duration is in seconds, not the milliseconds used by the date.
	 */
	private Long mDuration = null;

	private Boolean mNew = null;

	private String mNumber = null;

	private CallType mType = null;

	/**
	 * 通話者の名前を取得します。
	 * 
	 * @return 通話者の名前
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 通話者の名前を格納します。
	 * 
	 * @param name 通話者の名前
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * 通話者のカスタムラベルを取得します。
	 * 
	 * @return 通話者のカスタムラベル
	 */
	public String getLabel() {
		return mLabel;
	}

	/**
	 * 通話者のカスタムラベルを格納します。
	 * 
	 * @param label 通話者のカスタムラベル
	 */
	public void setLabel(String label) {
		mLabel = label;
	}

	/**
	 * 電話番号の種別を取得します。
	 * 
	 * @return 電話番号の種別
	 */
	public NumberType getNumberType() {
		return mNumberType;
	}

	/**
	 * 電話番号の種別を格納します。
	 * 
	 * @param numberType 電話番号の種別
	 */
	public void setNumberType(NumberType numberType) {
		mNumberType = numberType;
	}

	/**
	 * 通話が発生した日時を取得します。
	 * 
	 * @return 通話が発生した日時
	 */
	public Calendar getDate() {
		return mDate;
	}

	/**
	 * 通話が発生した日時を格納します。
	 * 
	 * @param date 通話が発生した日時
	 */
	public void setDate(long date) {

		// The value is epoch milliseconds. For example, 0 is 1970-01-01T00:00Z, shown in the
		// default zone.
		mDate = Calendar
				.getInstance(TimeZone.getDefault(), Locale.getDefault());
		mDate.setTimeInMillis(date);
	}

	/**
	 * 通話が発生した日時を格納します。
	 * 
	 * @param date 通話が発生した日時
	 */
	public void setDate(Calendar date) {
		// The caller's Calendar is stored by reference, so later changes to it also change this
		// history.
		mDate = date;
	}

	/**
	 * 通話時間（秒単位）を取得します。
	 * 
	 * @return 通話時間（秒単位）
	 */
	public Long getDuration() {
		return mDuration;
	}

	/**
	 * 通話時間（秒単位）を格納します。
	 * 
	 * @param duration 通話時間（秒単位）
	 */
	public void setDuration(Long duration) {
		mDuration = duration;
	}

	/**
	 * 通話が未読かどうか判定します。
	 * 
	 * @return 通話が未読かどうか
	 */
	public Boolean isNew() {
		return mNew;
	}

	/**
	 * 通話が未読かどうか格納します。
	 * 
	 * @param isNew 通話が未読かどうか
	 */
	public void setNew(Boolean isNew) {
		this.mNew = isNew;
	}

	/**
	 * 電話番号を取得します。
	 * 
	 * @return 電話番号
	 */
	public String getNumber() {
		return mNumber;
	}

	/**
	 * 電話番号を格納します。
	 * 
	 * @param number 電話番号
	 */
	public void setNumber(String number) {
		mNumber = number;
	}

	/**
	 * 通話タイプを取得します。
	 * 
	 * @return 通話タイプ
	 */
	public CallType getType() {
		return mType;
	}

	/**
	 * 通話タイプを格納します。
	 * 
	 * @param type 通話タイプ
	 */
	public void setType(CallType type) {
		mType = type;
	}

}
