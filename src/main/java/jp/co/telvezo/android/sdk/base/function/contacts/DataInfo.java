package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * その他のデータ.
 *
 */
public class DataInfo {

	/**
	 * mimetype.
	 */
	private String mMimetype = null;

	/**
	 * data1.
	 */
	private String mData1 = null;

	/**
	 * data2.
	 */
	private String mData2 = null;

	/**
	 * data3.
	 */
	private String mData3 = null;

	/**
	 * data4.
	 */
	private String mData4 = null;

	/**
	 * data5.
	 */
	private String mData5 = null;

	/**
	 * data6.
	 */
	private String mData6 = null;

	/**
	 * data7.
	 */
	private String mData7 = null;

	/**
	 * data8.
	 */
	private String mData8 = null;

	/**
	 * data9.
	 */
	private String mData9 = null;

	/**
	 * data10.
	 */
	private String mData10 = null;

	/**
	 * data11.
	 */
	private String mData11 = null;

	/**
	 * data12.
	 */
	private String mData12 = null;

	/**
	 * data13.
	 */
	private String mData13 = null;

	/**
	 * data14.
	 */
	private String mData14 = null;

	/**
	 * data15.
	 */
	private String mData15 = null;

	/**
	 * mimetypeの取得.
	 *
	 * @return mimetype
	 */
	public String getMimetype() {
		// Written as the row's MIMETYPE on save, which decides how the provider reads data1 to
		// data15. A null value leaves MIMETYPE out of the insert.
		return mMimetype;
	}

	/**
	 * mimetypeの設定.
	 *
	 * @param mimetype
	 *            mimetype.
	 */
	public void setMimetype(final String mimetype) {
		// Stored without any check. The string is sent to the provider as given.
		mMimetype = mimetype;
	}

	/**
	 * data1の取得.
	 *
	 * @return data1
	 */
	public String getData1() {
		// data1 to data15 go one to one into the DATA1 to DATA15 columns on save. A null field is
		// left out of the insert rather than written as null.
		return mData1;
	}

	/**
	 * data1の設定.
	 * @param data1 data1
	 */
	public void setData1(final String data1) {
		// Every setter here stores the value as given with no validation. Fields never set stay
		// null.
		mData1 = data1;
	}

	/**
	 * data2の取得.
	 *
	 * @return data2
	 */
	public String getData2() {
		return mData2;
	}

	/**
	 * data2の設定.
	 * @param data2 data2
	 */
	public void setData2(final String data2) {
		mData2 = data2;
	}

	/**
	 * data3の取得.
	 *
	 * @return data3
	 */
	public String getData3() {
		return mData3;
	}

	/**
	 * data3の設定.
	 * @param data3 data3
	 */
	public void setData3(final String data3) {
		mData3 = data3;
	}

	/**
	 * data4の取得.
	 *
	 * @return data4
	 */
	public String getData4() {
		return mData4;
	}

	/**
	 * data4の設定.
	 * @param data4 data4
	 */
	public void setData4(final String data4) {
		mData4 = data4;
	}

	/**
	 * data5の取得.
	 *
	 * @return data5
	 */
	public String getData5() {
		return mData5;
	}

	/**
	 * data5の設定.
	 * @param data5 data5
	 */
	public void setData5(final String data5) {
		mData5 = data5;
	}

	/**
	 * data6の取得.
	 *
	 * @return data6
	 */
	public String getData6() {
		return mData6;
	}

	/**
	 * data6の設定.
	 * @param data6 data6
	 */
	public void setData6(final String data6) {
		mData6 = data6;
	}

	/**
	 * data7の取得.
	 *
	 * @return data7
	 */
	public String getData7() {
		return mData7;
	}

	/**
	 * data7の設定.
	 * @param data7 data7
	 */
	public void setData7(final String data7) {
		mData7 = data7;
	}

	/**
	 * data8の取得.
	 *
	 * @return data8
	 */
	public String getData8() {
		return mData8;
	}

	/**
	 * data8の設定.
	 * @param data8 data8
	 */
	public void setData8(final String data8) {
		mData8 = data8;
	}

	/**
	 * data9の取得.
	 *
	 * @return data9
	 */
	public String getData9() {
		return mData9;
	}

	/**
	 * data9の設定.
	 * @param data9 data9
	 */
	public void setData9(final String data9) {
		mData9 = data9;
	}

	/**
	 * data10の取得.
	 *
	 * @return data10
	 */
	public String getData10() {
		return mData10;
	}

	/**
	 * data10の設定.
	 * @param data10 data10
	 */
	public void setData10(final String data10) {
		mData10 = data10;
	}

	/**
	 * data11の取得.
	 *
	 * @return data11
	 */
	public String getData11() {
		return mData11;
	}

	/**
	 * data11の設定.
	 * @param data11 data11
	 */
	public void setData11(final String data11) {
		mData11 = data11;
	}

	/**
	 * data12の取得.
	 *
	 * @return data12
	 */
	public String getData12() {
		return mData12;
	}

	/**
	 * data12の設定.
	 * @param data12 data12
	 */
	public void setData12(final String data12) {
		mData12 = data12;
	}

	/**
	 * data13の取得.
	 *
	 * @return data13
	 */
	public String getData13() {
		return mData13;
	}

	/**
	 * data13の設定.
	 * @param data13 data13
	 */
	public void setData13(final String data13) {
		mData13 = data13;
	}

	/**
	 * data14の取得.
	 *
	 * @return data14
	 */
	public String getData14() {
		return mData14;
	}

	/**
	 * data14の設定.
	 * @param data14 data14
	 */
	public void setData14(final String data14) {
		mData14 = data14;
	}

	/**
	 * data15の取得.
	 *
	 * @return data15
	 */
	public String getData15() {
		return mData15;
	}

	/**
	 * data15の設定.
	 * @param data15 data15
	 */
	public void setData15(final String data15) {
		mData15 = data15;
	}

}
