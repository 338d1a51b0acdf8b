/*
 * Translates contact type codes in both directions between the Android ContactsContract integer
 * constants and the SDK's enums, for phone numbers, email addresses, postal addresses and
 * organizations. The int-to-enum methods are called while provider rows are read. Each logs a
 * warning and returns UNKNOWN for any code it does not list, including the -1 that
 * ContentProviderLoadableMediaImpl passes for a missing TYPE column. The enum-to-int methods send
 * every unlisted constant, UNKNOWN among them, to TYPE_CUSTOM. A round trip therefore keeps listed
 * codes but turns an unrecognised native code into TYPE_CUSTOM.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * コンタクト用の型の変換ユーティリティ。
 */
public class ContactTypeUtils {
	private static final String TAG = "ContactTypeUtils";

	/**
	 * OSから取得した時の電話番号種別のデータが
	 * このSDKに定義されている列挙型の値がどれに該当するかを判定します。
	 * @param type OSから取得した時の電話番号種別
	 * @return 判定したこのSDKの列挙型の種別、判定出来なかった場合は、UNKNOWN
	 */
	public static PhoneType toPhoneType(int type) {
		PhoneType pt;
		// Each of the 21 listed native constants maps to the enum constant of the same name; for
		// example, Phone.TYPE_WORK_MOBILE gives PhoneType.WORK_MOBILE.
		switch (type) {
		case Phone.TYPE_ASSISTANT:
			pt = PhoneType.ASSISTANT;
			break;
		case Phone.TYPE_CALLBACK:
			pt = PhoneType.CALLBACK;
			break;
		case Phone.TYPE_CAR:
			pt = PhoneType.CAR;
			break;
		case Phone.TYPE_COMPANY_MAIN:
			pt = PhoneType.COMPANY_MAIN;
			break;
		// A custom phone type carries its name in the row's LABEL column, which getContactPhone
		// reads separately, so only the CUSTOM marker passes through here.
		case Phone.TYPE_CUSTOM:
			pt = PhoneType.CUSTOM;
			break;
		case Phone.TYPE_FAX_HOME:
			pt = PhoneType.FAX_HOME;
			break;
		case Phone.TYPE_FAX_WORK:
			pt = PhoneType.FAX_WORK;
			break;
		case Phone.TYPE_HOME:
			pt = PhoneType.HOME;
			break;
		case Phone.TYPE_ISDN:
			pt = PhoneType.ISDN;
			break;
		case Phone.TYPE_MAIN:
			pt = PhoneType.MAIN;
			break;
		case Phone.TYPE_MMS:
			pt = PhoneType.MMS;
			break;
		case Phone.TYPE_MOBILE:
			pt = PhoneType.MOBILE;
			break;
		case Phone.TYPE_OTHER:
			pt = PhoneType.OTHER;
			break;
		case Phone.TYPE_OTHER_FAX:
			pt = PhoneType.OTHER_FAX;
			break;
		case Phone.TYPE_PAGER:
			pt = PhoneType.PAGER;
			break;
		case Phone.TYPE_RADIO:
			pt = PhoneType.RADIO;
			break;
		case Phone.TYPE_TELEX:
			pt = PhoneType.TELEX;
			break;
		case Phone.TYPE_TTY_TDD:
			pt = PhoneType.TTY_TDD;
			break;
		case Phone.TYPE_WORK:
			pt = PhoneType.WORK;
			break;
		case Phone.TYPE_WORK_MOBILE:
			pt = PhoneType.WORK_MOBILE;
			break;
		case Phone.TYPE_WORK_PAGER:
			pt = PhoneType.WORK_PAGER;
			break;
		// Reached by -1 for a missing column and by any provider code not listed above; the raw
		// value is included in the warning.
		default:
			//判定できなかった場合
			SdkLog.w(TAG, "native PhoneType is unknown: " + type);
			pt = PhoneType.UNKNOWN;
		}
		// Never null, since every path assigns pt.
		return pt;
	}

	/**
	 * このSDKに定義されている電話番号種別の列挙型の種別が、
	 * OS側の電話番号種別のどれに該当するかを判定します。
	 * 判定結果に対するOS側の番号は、TYPE_HOME等の定数として
	 * ContactsContract.CommonDataKinds.Phone クラスに定義されています。
	 * @param type このSDKに定義されている電話番号種別の列挙型の値
	 * @return 判定したOS側の電話番号種別、判定出来なかった場合は、TYPE_CUSTOM (0)
	 */
	public static int toNativePhoneType(PhoneType type) {
		// Preset to TYPE_CUSTOM, which is also what the default branch gives; each branch below
		// overwrites it.
		int nativeType = Phone.TYPE_CUSTOM;
		// Switching on a null enum throws NullPointerException, so a null type never reaches the
		// default branch.
		switch (type) {
		case ASSISTANT:
			nativeType = Phone.TYPE_ASSISTANT;
			break;
		case CALLBACK:
			nativeType = Phone.TYPE_CALLBACK;
			break;
		case CAR:
			nativeType = Phone.TYPE_CAR;
			break;
		case COMPANY_MAIN:
			nativeType = Phone.TYPE_COMPANY_MAIN;
			break;
		case CUSTOM:
			nativeType = Phone.TYPE_CUSTOM;
			break;
		case FAX_HOME:
			nativeType = Phone.TYPE_FAX_HOME;
			break;
		case FAX_WORK:
			nativeType = Phone.TYPE_FAX_WORK;
			break;
		case HOME:
			nativeType = Phone.TYPE_HOME;
			break;
		case ISDN:
			nativeType = Phone.TYPE_ISDN;
			break;
		case MAIN:
			nativeType = Phone.TYPE_MAIN;
			break;
		case MMS:
			nativeType = Phone.TYPE_MMS;
			break;
		case MOBILE:
			nativeType = Phone.TYPE_MOBILE;
			break;
		case OTHER:
			nativeType = Phone.TYPE_OTHER;
			break;
		case OTHER_FAX:
			nativeType = Phone.TYPE_OTHER_FAX;
			break;
		case PAGER:
			nativeType = Phone.TYPE_PAGER;
			break;
		case RADIO:
			nativeType = Phone.TYPE_RADIO;
			break;
		case TELEX:
			nativeType = Phone.TYPE_TELEX;
			break;
		case TTY_TDD:
			nativeType = Phone.TYPE_TTY_TDD;
			break;
		case WORK:
			nativeType = Phone.TYPE_WORK;
			break;
		case WORK_MOBILE:
			nativeType = Phone.TYPE_WORK_MOBILE;
			break;
		case WORK_PAGER:
			nativeType = Phone.TYPE_WORK_PAGER;
			break;
		// UNKNOWN falls here, so a PhoneInfo read with an unrecognised code converts back to
		// TYPE_CUSTOM rather than to its original code.
		default:
			nativeType = Phone.TYPE_CUSTOM;
			break;
		}
		return nativeType;
	}

	/**
	 * OSから取得した時のメールアドレス種別のデータが
	 * このSDKに定義されている列挙型の値がどれに該当するかを判定します。
	 * @param type OSから取得した時のメールアドレス種別
	 * @return 判定したこのSDKの列挙型の種別、判定出来なかった場合は、UNKNOWN
	 */
	public static EmailType toEmailType(int type) {
		EmailType et;
		// Only CUSTOM, HOME, WORK, OTHER and MOBILE are recognised here. Every other native value,
		// including -1 for an absent column, is logged and becomes UNKNOWN.
		switch (type) {
		case Email.TYPE_CUSTOM:
			et = EmailType.CUSTOM;
			break;
		case Email.TYPE_HOME:
			et = EmailType.HOME;
			break;
		case Email.TYPE_WORK:
			et = EmailType.WORK;
			break;
		case Email.TYPE_OTHER:
			et = EmailType.OTHER;
			break;
		case Email.TYPE_MOBILE:
			et = EmailType.MOBILE;
			break;
		default:
			//判定できなかった場合
			SdkLog.w(TAG, "native EmailType is unknown: " + type);
			et = EmailType.UNKNOWN;
		}
		return et;
	}

	/**
	 * このSDKに定義されているメールアドレス種別の列挙型の種別が、
	 * OS側のメールアドレス種別のどれに該当するかを判定します。
	 * 判定結果に対するOS側の番号は、TYPE_HOME等の定数として
	 * ContactsContract.CommonDataKinds.Email クラスに定義されています。
	 * @param type このSDKに定義されているメールアドレス種別の列挙型の値
	 * @return 判定したOS側のメールアドレス種別、判定出来なかった場合は、TYPE_CUSTOM (0)
	 */
	public static int toNativeEmailType(EmailType type) {
		int nativeType = Email.TYPE_CUSTOM;
		// Only the five listed constants are mapped; a null type throws NullPointerException at
		// this switch.
		switch (type) {
		case CUSTOM:
			nativeType = Email.TYPE_CUSTOM;
			break;
		case HOME:
			nativeType = Email.TYPE_HOME;
			break;
		case WORK:
			nativeType = Email.TYPE_WORK;
			break;
		case OTHER:
			nativeType = Email.TYPE_OTHER;
			break;
		case MOBILE:
			nativeType = Email.TYPE_MOBILE;
			break;
		// UNKNOWN and any other unlisted constant become TYPE_CUSTOM.
		default:
			nativeType = Email.TYPE_CUSTOM;
			break;
		}
		return nativeType;
	}

	/**
	 * OSから取得した時の住所種別のデータが
	 * このSDKに定義されている列挙型の値がどれに該当するかを判定します。
	 * @param type OSから取得した時の住所種別
	 * @return 判定したこのSDKの列挙型の種別、判定出来なかった場合は、UNKNOWN
	 */
	public static PostalType toStructuredPostalType(int type) {
		PostalType pt;
		// Four provider codes are recognised: CUSTOM, HOME, WORK and OTHER. Anything else,
		// including -1 for a missing column, is logged and becomes UNKNOWN.
		switch (type) {
		case StructuredPostal.TYPE_CUSTOM:
			pt = PostalType.CUSTOM;
			break;
		case StructuredPostal.TYPE_HOME:
			pt = PostalType.HOME;
			break;
		case StructuredPostal.TYPE_WORK:
			pt = PostalType.WORK;
			break;
		case StructuredPostal.TYPE_OTHER:
			pt = PostalType.OTHER;
			break;
		default:
			//判定できなかった場合
			SdkLog.w(TAG, "native PostalType is unknown: " + type);
			pt = PostalType.UNKNOWN;
		}
		return pt;
	}

	/**
	 * このSDKに定義されている住所種別の列挙型の種別が、
	 * OS側の住所種別のどれに該当するかを判定します。
	 * 判定結果に対するOS側の番号は、TYPE_HOME等の定数として
	 * ContactsContract.CommonDataKinds.StructuredPostal クラスに定義されています。
	 * @param type このSDKに定義されている住所種別の列挙型の値
	 * @return 判定したOS側の住所種別、判定出来なかった場合は、TYPE_CUSTOM (0)
	 */
	public static int toNativeStructuredPostalType(PostalType type) {
		int nativeType = StructuredPostal.TYPE_CUSTOM;
		// A null PostalType throws NullPointerException at this switch.
		switch (type) {
		case CUSTOM:
			nativeType = StructuredPostal.TYPE_CUSTOM;
			break;
		case HOME:
			nativeType = StructuredPostal.TYPE_HOME;
			break;
		case WORK:
			nativeType = StructuredPostal.TYPE_WORK;
			break;
		case OTHER:
			nativeType = StructuredPostal.TYPE_OTHER;
			break;
		// UNKNOWN and any other unlisted PostalType become TYPE_CUSTOM.
		default:
			nativeType = StructuredPostal.TYPE_CUSTOM;
			break;
		}
		return nativeType;
	}

	/**
	 * OSから取得した時の組織種別のデータが
	 * このSDKに定義されている列挙型の値がどれに該当するかを判定します。
	 * @param type OSから取得した時の組織種別
	 * @return 判定したこのSDKの列挙型の種別、判定出来なかった場合は、UNKNOWN
	 */
	public static OrganizationType toOrganizationType(int type) {
		OrganizationType ot;
		// Only CUSTOM, OTHER and WORK are recognised; other codes, including -1 for a missing
		// column, are logged and give UNKNOWN.
		switch (type) {
		case Organization.TYPE_CUSTOM:
			ot = OrganizationType.CUSTOM;
			break;
		case Organization.TYPE_OTHER:
			ot = OrganizationType.OTHER;
			break;
		case Organization.TYPE_WORK:
			ot = OrganizationType.WORK;
			break;
		default:
			//判定できなかった場合
			SdkLog.w(TAG, "native OrganizationType is unknown: " + type);
			ot = OrganizationType.UNKNOWN;
		}
		return ot;
	}

	/**
	 * このSDKに定義されている組織種別の列挙型の種別が、
	 * OS側の組織種別のどれに該当するかを判定します。
	 * 判定結果に対するOS側の番号は、TYPE_WORK等の定数として
	 * ContactsContract.CommonDataKinds.Organization クラスに定義されています。
	 * @param type このSDKに定義されている組織種別の列挙型の値
	 * @return 判定したOS側の組織種別、判定出来なかった場合は、TYPE_CUSTOM (0)
	 */
	public static int toNativeOrganizationType(OrganizationType type) {
		int nativeType = Organization.TYPE_CUSTOM;
		// A null OrganizationType throws NullPointerException here; UNKNOWN reaches the default
		// branch and becomes TYPE_CUSTOM.
		switch (type) {
		case CUSTOM:
			nativeType = Organization.TYPE_CUSTOM;
			break;
		case OTHER:
			nativeType = Organization.TYPE_OTHER;
			break;
		case WORK:
			nativeType = Organization.TYPE_WORK;
			break;
		default:
			nativeType = Organization.TYPE_CUSTOM;
			break;
		}
		return nativeType;
	}
}
