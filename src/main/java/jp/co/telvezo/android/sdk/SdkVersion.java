package jp.co.telvezo.android.sdk;

/**
 * <p>本SDKのバージョンを表現するクラスです。</p>
 * <br>
 * <p>本クラスのインスタンスは、{@link #getCurrentVersion()}メソッドにより取得します</p>
 * @see #getCurrentVersion()
 */
/*
 * Designed for Immutable pattern
 */
public final class SdkVersion implements Comparable<SdkVersion> {
	
	/** メジャーバージョン */
	private Integer mMajor;

	/** マイナーバージョン */
	private Integer mMinor;

	/** パッチレベル */
	private Integer mPatch;

	/** ExtraVersion(preなど) */
	private String mExtra;

	/**
	 * Shared by both constructors. Any negative part throws before a field is set, so no instance
	 * is created with a negative number.
	 */
	private void initialize(int major, int minor, int patch) {
		if(major < 0 || minor < 0 || patch < 0) throw new IllegalArgumentException(
				"version number must not be negative.");

		mMajor=major;
		mMinor=minor;
		mPatch=patch;
	}
	
	/**
	 * 与えられたメジャーバージョン、マイナーバージョン、パッチレベルにより、
	 * バージョンクラスのインスタンスを構築します。
	 * @param major メジャーバージョン
	 * @param minor マイナーバージョン
	 * @param patch パッチレベル
	 */
	public SdkVersion(int major,int minor,int patch) {
		initialize(major, minor, patch);
	}

	/**
	 * extra may be null. equals and hashCode treat a null extra as a distinct value, different
	 * from every non-null string.
	 */
	public SdkVersion(int major,int minor,int patch,String extra) {
		initialize(major, minor, patch);
		mExtra=extra;
	}
	
	/**
	 * 現在のバージョンを表す本クラスのインスタンスを取得します。
	 * <br>
	 * @return 現在のバージョン
	 */
	public static SdkVersion getCurrentVersion() {
		// The SdkBuild strings must hold plain decimal digits or parseInt throws
		// NumberFormatException, e.g. "1", "8", "41" give 1.8.41.
		int thisMajor=Integer.parseInt(SdkBuild.MAJOR_VERSION);
		int thisMinor=Integer.parseInt(SdkBuild.MINOR_VERSION);
		int thisPatch=Integer.parseInt(SdkBuild.PATCH_VERSION);

		if (SdkBuild.isValidExtraVersion()) {
			return new SdkVersion(thisMajor,thisMinor,thisPatch,SdkBuild.EXTRA_VERSION);
		} else return new SdkVersion(thisMajor,thisMinor,thisPatch);
		
	}
	
	/**
	 * メジャーバージョンを取得します。
	 * @return メジャーバージョン
	 */
	public int getMajorVersion() {
		return mMajor;
	}
	
	/**
	 * マイナーバージョンを取得します。
	 * @return マイナーバージョン
	 */
	public int getMinorVersion() {
		return mMinor;
	}
	
	/**
	 * パッチレベルを取得します。
	 * @return パッチレベル
	 */
	public int getPatchVersion() {
		return mPatch;
	}
	
	/**
	 * 本クラスのインスタンスを表す文字列を返します。
	 * <br><br>
	 * @return 本クラスのインスタンスを表す文字列。
	 */
	@Override
	public String toString() {
		// The suffix follows mExtra, so this yields three parts such as "1.8.41", plus the extra
		// part when one is set.
		StringBuffer buffer = new StringBuffer();
		buffer.append(mMajor.intValue());
		buffer.append(".");
		buffer.append(mMinor.intValue());
		buffer.append(".");
		buffer.append(mPatch.intValue());

		if (mExtra != null) {
			buffer.append(".");
			buffer.append(mExtra);
		}

		return buffer.toString();
	}
	
	/**
	 * ハッシュ値を返します。
	 * @return ハッシュ値
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mMajor == null) ? 0 : mMajor.hashCode());
		result = prime * result + ((mMinor == null) ? 0 : mMinor.hashCode());
		result = prime * result + ((mPatch == null) ? 0 : mPatch.hashCode());
		result = prime * result + ((mExtra == null) ? 0 : mExtra.hashCode());
		return result;
	}
	
	/**
	 * 指定されたインスタンスが本クラスのインスタンスを表現しているかを検証します。<br>
	 * <br>
	 * @param obj 指定されたインスタンス。
	 * @return 指定されたインスタンスが本クラスのインスタンスを表現する場合には"true"、するでない場合には"false"。
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;	

		SdkVersion other = (SdkVersion) obj;
		if (!mMajor.equals(other.mMajor))
			return false;
		if (!mMinor.equals(other.mMinor))
			return false;
		if (!mPatch.equals(other.mPatch))
			return false;
		if (mExtra == null && other.mExtra != null)
			return false;
		if (mExtra != null && !mExtra.equals(other.mExtra))
			return false;
		
		return true;
	}

	/**
	 * 指定の{@link SdkVersion}インスタンスと比較を行う。
	 * @param other 比較対象の{@link SdkVersion}
	 * @return thisがotherより前のバージョンなら負値、等しい場合は0、
	 *         otherより後のバージョンなら正値を返す。
	 */
	@Override
	public int compareTo(SdkVersion other) {
		// Parts are compared as numbers, so 1.8.41 sorts after 1.8.9; a string compare would put
		// it before.
		int fromMajor = mMajor.compareTo(other.mMajor);
		if (fromMajor != 0) return fromMajor;
		
		int fromMinor = mMinor.compareTo(other.mMinor);
		if (fromMinor != 0) return fromMinor;

		int fromPatch = mPatch.compareTo(other.mPatch);
		if (fromPatch != 0) return fromPatch;

		// Only reached when all three numbers match. A null extra is compared as if it were empty,
		// and extras are ordered lexicographically.
		String fromPre = mExtra == null? "" : mExtra;
		int fromExtra = fromPre.compareTo(other.mExtra == null? "" : other.mExtra);
		if (fromExtra != 0) return fromExtra;

		return 0;
	}

}
