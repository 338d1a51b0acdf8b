/*
 * Converts a Wi-Fi network setting between a generic Map<String, Object> and typed fields in both
 * directions, through the IDataMapper pair setFromDataMap and toDataMap. The outer class reads
 * strings, boxed numbers and flags directly, and hands each nested section to DataMapUtil with its
 * nested class, so each section is read and written under the same key constants. Most nested
 * sections encode a one-of choice as a single key whose value is an empty map, checked in a fixed
 * key order. AllowedKeyManagement instead keeps four independent booleans, and WepKey and the
 * certificate classes carry plain strings. getEap and getPhase2 turn the chosen EAP and phase-2
 * flags into WifiEnterpriseConfig ids.
 */
package jp.co.telvezo.bizagent.webapi;

import android.net.wifi.WifiEnterpriseConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each MAP_KEY_ constant is used both when reading and when writing, so changing one renames the
 * map key in both directions at once.
 */
public class WifiConfigurationContent implements IDataMapper {

	public static final String MAP_KEY_BSSID = "bssid";
	public static final String MAP_KEY_SSID = "ssid";
	public static final String MAP_KEY_ALLOWED_AUTH_ALGORITHMS = "allowed_auth_algorithms";
	public static final String MAP_KEY_ALLOWED_GROUP_CIPHERS = "allowed_group_ciphers";
	public static final String MAP_KEY_ALLOWED_KEY_MANAGEMENT = "allowed_key_management";
	public static final String MAP_KEY_ALLOWED_PAIRWISE_CIPHERS = "allowed_pairwise_ciphers";
	public static final String MAP_KEY_ALLOWED_PROTOCOLS = "allowed_protocols";
	public static final String MAP_KEY_HIDDEN_SSID = "hidden_ssid";
	public static final String MAP_KEY_PRE_SHARED_KEY = "pre_shared_key";
	public static final String MAP_KEY_STATUS = "status";
	public static final String MAP_KEY_WEP_KEYS = "wep_keys";
	public static final String MAP_KEY_WEP_TX_KEY_INDEX = "wep_tx_key_index";
	public static final String MAP_KEY_EAP_METHOD = "eap_method";
	public static final String MAP_KEY_PHASE2_METHOD = "phase2_method";
	/**
	 * ca_certificates maps to a single CaCertificate section that holds the certificate list
	 * inside it; client_certificates works the same way with ClientCertificate.
	 */
	public static final String MAP_KEY_CA_CERTIFICATES = "ca_certificates";
	public static final String MAP_KEY_DOMAIN = "domain";
	public static final String MAP_KEY_CLIENT_CERTIFICATES = "client_certificates";
	public static final String MAP_KEY_IDENTITY = "identity";
	public static final String MAP_KEY_ANONYMOUS_IDENTITY = "anonymous_identity";
	public static final String MAP_KEY_PASSWORD = "password";

	private String mBssid;
	private String mSsid;
	private AllowedAuthAlgorithms mAllowedAuthAlgorithms;
	private AllowedGroupCiphers mAllowedGroupCiphers;
	private AllowedKeyManagement mAllowedKeyManagement;
	private AllowedPairwiseCiphers mAllowedPairwiseCiphers;
	private AllowedProtocols mAllowedProtocols;
	/**
	 * Boxed types let these fields hold null, which is also the default passed when reading them;
	 * the same holds for mWepTxKeyIndex.
	 */
	private Boolean mHiddenSsid;
	private String mPreSharedKey;
	private Status mStatus;
	/**
	 * Starts as an empty list so addWepKey works on an instance built only with setters;
	 * setFromDataMap and setWepKeys replace this list rather than fill it.
	 */
	private List<WepKey> mWepKeys = new ArrayList();
	private Integer mWepTxKeyIndex;
	private EapMethod mEapMethod;
	private Phase2Method mPhase2Method;
	private CaCertificate mCaCertificate;
	private String mDomain;
	private ClientCertificate mClientCertificate;
	private String mIdentity;
	private String mAnonymousIdentity;
	private String mPassword;

	/**
	 * Every field is overwritten from m, each read passing null as its default, so a reused
	 * instance keeps nothing from an earlier call.
	 */
	public void setFromDataMap(final Map<String, Object> m) {
		mBssid = DataMapUtil.getString(m, MAP_KEY_BSSID, null);
		mSsid = DataMapUtil.getString(m, MAP_KEY_SSID, null);
		// Each nested section is read from its own sub-map, with the nested class passed as the
		// target type of the typed object.
		mAllowedAuthAlgorithms = DataMapUtil.getDataMap(m, MAP_KEY_ALLOWED_AUTH_ALGORITHMS, null, AllowedAuthAlgorithms.class);
		mAllowedGroupCiphers = DataMapUtil.getDataMap(m, MAP_KEY_ALLOWED_GROUP_CIPHERS, null, AllowedGroupCiphers.class);
		mAllowedKeyManagement = DataMapUtil.getDataMap(m, MAP_KEY_ALLOWED_KEY_MANAGEMENT, null, AllowedKeyManagement.class);
		mAllowedPairwiseCiphers = DataMapUtil.getDataMap(m, MAP_KEY_ALLOWED_PAIRWISE_CIPHERS, null, AllowedPairwiseCiphers.class);
		mAllowedProtocols = DataMapUtil.getDataMap(m, MAP_KEY_ALLOWED_PROTOCOLS, null, AllowedProtocols.class);
		// The cast throws ClassCastException if the stored value is non-null and not a Boolean;
		// the wep_tx_key_index read below does the same with Integer.
		mHiddenSsid = (Boolean)DataMapUtil.getObject(m, MAP_KEY_HIDDEN_SSID, null);
		mPreSharedKey = DataMapUtil.getString(m, MAP_KEY_PRE_SHARED_KEY, null);
		mStatus = DataMapUtil.getDataMap(m, MAP_KEY_STATUS, null, Status.class);
		// This replaces the list created with the field, so the list addWepKey later appends to is
		// whatever this call returns.
		mWepKeys = DataMapUtil.getDataMapList(m, MAP_KEY_WEP_KEYS, null, WepKey.class);
		mWepTxKeyIndex = (Integer)DataMapUtil.getObject(m, MAP_KEY_WEP_TX_KEY_INDEX, null);
		mEapMethod = DataMapUtil.getDataMap(m, MAP_KEY_EAP_METHOD, null, EapMethod.class);
		mPhase2Method = DataMapUtil.getDataMap(m, MAP_KEY_PHASE2_METHOD, null, Phase2Method.class);
		mCaCertificate = DataMapUtil.getDataMap(m, MAP_KEY_CA_CERTIFICATES, null, CaCertificate.class);
		mDomain = DataMapUtil.getString(m, MAP_KEY_DOMAIN, null);
		mClientCertificate = DataMapUtil.getDataMap(m, MAP_KEY_CLIENT_CERTIFICATES, null, ClientCertificate.class);
		mIdentity = DataMapUtil.getString(m, MAP_KEY_IDENTITY, null);
		mAnonymousIdentity = DataMapUtil.getString(m, MAP_KEY_ANONYMOUS_IDENTITY, null);
		mPassword = DataMapUtil.getString(m, MAP_KEY_PASSWORD, null);
	}

	/**
	 * Writes every field back under the same keys setFromDataMap reads, so a map read in and
	 * written out keeps its key names. A new HashMap is built on each call, so changing its
	 * top-level entries does not touch this object.
	 */
	public Map<String, Object> toDataMap() {
		Map<String, Object> m = new HashMap<>();
		DataMapUtil.putString(m, MAP_KEY_BSSID, mBssid);
		DataMapUtil.putString(m, MAP_KEY_SSID, mSsid);
		DataMapUtil.putDataMap(m, MAP_KEY_ALLOWED_AUTH_ALGORITHMS, mAllowedAuthAlgorithms);
		DataMapUtil.putDataMap(m, MAP_KEY_ALLOWED_GROUP_CIPHERS, mAllowedGroupCiphers);
		DataMapUtil.putDataMap(m, MAP_KEY_ALLOWED_KEY_MANAGEMENT, mAllowedKeyManagement);
		DataMapUtil.putDataMap(m, MAP_KEY_ALLOWED_PAIRWISE_CIPHERS, mAllowedPairwiseCiphers);
		DataMapUtil.putDataMap(m, MAP_KEY_ALLOWED_PROTOCOLS, mAllowedProtocols);
		DataMapUtil.putObject(m, MAP_KEY_HIDDEN_SSID, mHiddenSsid);
		DataMapUtil.putString(m, MAP_KEY_PRE_SHARED_KEY, mPreSharedKey);
		DataMapUtil.putDataMap(m, MAP_KEY_STATUS, mStatus);
		// The current list is passed as it stands, including the initial empty one when nothing
		// replaced it.
		DataMapUtil.putDataMapList(m, MAP_KEY_WEP_KEYS, mWepKeys);
		DataMapUtil.putObject(m, MAP_KEY_WEP_TX_KEY_INDEX, mWepTxKeyIndex);
		DataMapUtil.putDataMap(m, MAP_KEY_EAP_METHOD, mEapMethod);
		DataMapUtil.putDataMap(m, MAP_KEY_PHASE2_METHOD, mPhase2Method);
		DataMapUtil.putDataMap(m, MAP_KEY_CA_CERTIFICATES, mCaCertificate);
		DataMapUtil.putString(m, MAP_KEY_DOMAIN, mDomain);
		DataMapUtil.putDataMap(m, MAP_KEY_CLIENT_CERTIFICATES, mClientCertificate);
		DataMapUtil.putString(m, MAP_KEY_IDENTITY, mIdentity);
		DataMapUtil.putString(m, MAP_KEY_ANONYMOUS_IDENTITY, mAnonymousIdentity);
		DataMapUtil.putString(m, MAP_KEY_PASSWORD, mPassword);

		return m;
	}

	public String getBssid() {
		return mBssid;
	}

	public String getSsid() {
		return mSsid;
	}

	public AllowedAuthAlgorithms getAllowedAuthAlgorithms() {
		return mAllowedAuthAlgorithms;
	}

	public AllowedGroupCiphers getAllowedGroupCiphers() {
		return mAllowedGroupCiphers;
	}

	public AllowedKeyManagement getAllowedKeyManagement() {
		return mAllowedKeyManagement;
	}

	public AllowedPairwiseCiphers getAllowedPairwiseCiphers() {
		return mAllowedPairwiseCiphers;
	}

	public AllowedProtocols getAllowedProtocols() {
		return mAllowedProtocols;
	}

	/**
	 * May return null; callers that unbox it to boolean must check for null first, as with
	 * getWepTxKeyIndex.
	 */
	public Boolean getHiddenSsid() {
		return mHiddenSsid;
	}

	public String getPreSharedKey() {
		return mPreSharedKey;
	}

	public Status getStatus() {
		return mStatus;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes to it show up in the next
	 * toDataMap.
	 */
	public List<WepKey> getWepKeys() {
		return mWepKeys;
	}

	public Integer getWepTxKeyIndex() {
		return mWepTxKeyIndex;
	}

	public EapMethod getEapMethod() {
		return mEapMethod;
	}

	public Phase2Method getPhase2Method() {
		return mPhase2Method;
	}

	/**
	 * Returns the one section read from ca_certificates; the list of certificate entries is
	 * reached through its getCertificate.
	 */
	public CaCertificate getCaCertificates() {
		return mCaCertificate;
	}

	public String getDomain() {
		return mDomain;
	}

	public ClientCertificate getClientCertificates() {
		return mClientCertificate;
	}

	public String getIdentity() {
		return mIdentity;
	}

	public String getAnonymousIdentity() {
		return mAnonymousIdentity;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setBssid(final String bssid) {
		mBssid = bssid;
	}

	public void setSsid(final String ssid) {
		mSsid = ssid;
	}

	public void setAllowedAuthAlgorithms(final AllowedAuthAlgorithms v) {
		mAllowedAuthAlgorithms = v;
	}

	public void setAllowedGroupCiphers(final AllowedGroupCiphers v) {
		mAllowedGroupCiphers = v;
	}

	public void setAllowedKeyManagement(final AllowedKeyManagement v) {
		mAllowedKeyManagement = v;
	}

	public void setAllowedPairwiseCiphers(final AllowedPairwiseCiphers v) {
		mAllowedPairwiseCiphers = v;
	}

	public void setAllowedProtocols(final AllowedProtocols v) {
		mAllowedProtocols = v;
	}

	public void setHiddenSsid(final Boolean v) {
		mHiddenSsid = v;
	}

	public void setPreSharedKey(final String v) {
		mPreSharedKey = v;
	}

	public void setStatus(final Status v) {
		mStatus = v;
	}

	/**
	 * Stores the given list itself, so a later addWepKey appends to the caller's list; after
	 * passing null, addWepKey throws NullPointerException.
	 */
	public void setWepKeys(final List<WepKey> v) {
		mWepKeys = v;
	}

	/**
	 * Appends to whichever list is current: the initial empty one, one given to setWepKeys, or the
	 * one produced by setFromDataMap.
	 */
	public void addWepKey(final WepKey v) {
		mWepKeys.add(v);
	}

	public void setWepTxKeyIndex(final Integer v) {
		mWepTxKeyIndex = v;
	}

	public void setEapMethod(final EapMethod v) {
		mEapMethod = v;
	}

	public void setPhase2Method(final Phase2Method v) {
		mPhase2Method = v;
	}

	public void setCaCertificates(final CaCertificate v) {
		mCaCertificate = v;
	}

	public void setDomain(final String v) {
		mDomain = v;
	}

	public void setClientCertificates(final ClientCertificate v) {
		mClientCertificate = v;
	}

	public void setIdentity(final String v) {
		mIdentity = v;
	}

	public void setAnonymousIdentity(final String v) {
		mAnonymousIdentity = v;
	}

	public void setPassword(final String v) {
		mPassword = v;
	}

	/**
	 * Holds one phase-2 choice as five nullable flags. Its map form is a single key such as "pap"
	 * mapped to an empty map, and the order none, pap, mschap, mschapv2, gtc decides which flag
	 * wins in reading, writing and getPhase2.
	 */
	public static class Phase2Method implements IDataMapper {
		public static final String MAP_KEY_NONE = "none";
		public static final String MAP_KEY_PAP = "pap";
		public static final String MAP_KEY_MSCHAP = "mschap";
		public static final String MAP_KEY_MSCHAPV2 = "mschapv2";
		public static final String MAP_KEY_GTC = "gtc";

		private Boolean mNone;
		private Boolean mPap;
		private Boolean mMschap;
		private Boolean mMschapv2;
		private Boolean mGtc;

		/**
		 * Only the first key found in that order is taken; for a map holding both pap and gtc,
		 * only mPap becomes true. Only key presence counts, never the value, and an empty map sets
		 * no flag.
		 */
		public void setFromDataMap(final Map<String, Object> m) {
			if (m.containsKey(MAP_KEY_NONE)) {
				mNone = true;

			} else if (m.containsKey(MAP_KEY_PAP)) {
				mPap = true;

			} else if (m.containsKey(MAP_KEY_MSCHAP)) {
				mMschap = true;

			} else if (m.containsKey(MAP_KEY_MSCHAPV2)) {
				mMschapv2 = true;

			} else if (m.containsKey(MAP_KEY_GTC)) {
				mGtc = true;
			}
		}

		/**
		 * A flag counts as chosen whenever it is non-null, so setPap(false) still writes "pap".
		 * With several flags set only the first in order is written; for example mNone and mGtc
		 * both set gives {none={}}.
		 */
		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			if (mNone != null) {
				DataMapUtil.putObject(m, MAP_KEY_NONE, Collections.emptyMap());

			} else if (mPap != null) {
				DataMapUtil.putObject(m, MAP_KEY_PAP, Collections.emptyMap());

			} else if (mMschap != null) {
				DataMapUtil.putObject(m, MAP_KEY_MSCHAP, Collections.emptyMap());

			} else if (mMschapv2 != null) {
				DataMapUtil.putObject(m, MAP_KEY_MSCHAPV2, Collections.emptyMap());

			} else if (mGtc != null) {
				DataMapUtil.putObject(m, MAP_KEY_GTC, Collections.emptyMap());
			}
			return m;
		}

		/**
		 * Returns the raw flag: null when not chosen, and any non-null value counts as chosen in
		 * toDataMap and getPhase2.
		 */
		public Boolean getNone() {
			return mNone;
		}

		public Boolean getPap() {
			return mPap;
		}

		public Boolean getMschap() {
			return mMschap;
		}

		public Boolean getMschapv2() {
			return mMschapv2;
		}

		public Boolean getGtc() {
			return mGtc;
		}

		/**
		 * Setting one flag does not clear the others; if several are set, the key order decides
		 * which one toDataMap writes and getPhase2 returns.
		 */
		public void setNone(final Boolean v) {
			mNone = v;
		}

		public void setPap(final Boolean v) {
			mPap = v;
		}

		public void setMschap(final Boolean v) {
			mMschap = v;
		}

		public void setMschapv2(final Boolean v) {
			mMschapv2 = v;
		}

		public void setGtc(final Boolean v) {
			mGtc = v;
		}


		/**
		 * Phase2MethodからIDを取得する(未設定時は0)
		 */
		public int getPhase2() {
			// Ids are the WifiEnterpriseConfig.Phase2 values, checked in key order. For example,
			// only mMschapv2 set gives MSCHAPV2. With no flag set the result is also NONE, so NONE
			// alone cannot tell "none" apart from unset.
			if (getNone() != null) {
				return WifiEnterpriseConfig.Phase2.NONE;

			} else if (getPap() != null) {
				return WifiEnterpriseConfig.Phase2.PAP;

			} else if (getMschap() != null) {
				return WifiEnterpriseConfig.Phase2.MSCHAP;

			} else if (getMschapv2() != null) {
				return WifiEnterpriseConfig.Phase2.MSCHAPV2;

			} else if (getGtc() != null) {
				return WifiEnterpriseConfig.Phase2.GTC;
			}

			return WifiEnterpriseConfig.Phase2.NONE;
		}
	}

	/**
	 * Same one-of layout as Phase2Method, with seven keys checked in the order peap, tls, ttls,
	 * pwd, sim, aka, aka_prime.
	 */
	public static class EapMethod implements IDataMapper {
		public static final String MAP_KEY_PEAP = "peap";
		public static final String MAP_KEY_TLS = "tls";
		public static final String MAP_KEY_TTLS = "ttls";
		public static final String MAP_KEY_PWD = "pwd";
		public static final String MAP_KEY_SIM = "sim";
		public static final String MAP_KEY_AKA = "aka";
		public static final String MAP_KEY_AKA_PRIME = "aka_prime";

		private Boolean mPeap;
		private Boolean mTls;
		private Boolean mTtls;
		private Boolean mPwd;
		private Boolean mSim;
		private Boolean mAka;
		private Boolean mAkaPrime;

		/**
		 * As in Phase2Method, the first present key wins; a map holding both tls and sim sets only
		 * mTls.
		 */
		public void setFromDataMap(final Map<String, Object> m) {
			if (m.containsKey(MAP_KEY_PEAP)) {
				mPeap = true;

			} else if (m.containsKey(MAP_KEY_TLS)) {
				mTls = true;

			} else if (m.containsKey(MAP_KEY_TTLS)) {
				mTtls = true;

			} else if (m.containsKey(MAP_KEY_PWD)) {
				mPwd = true;

			} else if (m.containsKey(MAP_KEY_SIM)) {
				mSim = true;

			} else if (m.containsKey(MAP_KEY_AKA)) {
				mAka = true;

			} else if (m.containsKey(MAP_KEY_AKA_PRIME)) {
				mAkaPrime = true;
			}
		}

		/**
		 * Writes at most one key, the first non-null flag in the same order, with an immutable
		 * empty map as its value; with no flag set the result is an empty map.
		 */
		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap();
			if (mPeap != null) {
				DataMapUtil.putObject(m, MAP_KEY_PEAP, Collections.emptyMap());

			} else if (mTls != null) {
				DataMapUtil.putObject(m, MAP_KEY_TLS, Collections.emptyMap());

			} else if (mTtls != null) {
				DataMapUtil.putObject(m, MAP_KEY_TTLS, Collections.emptyMap());

			} else if (mPwd != null) {
				DataMapUtil.putObject(m, MAP_KEY_PWD, Collections.emptyMap());

			} else if (mSim != null) {
				DataMapUtil.putObject(m, MAP_KEY_SIM, Collections.emptyMap());

			} else if (mAka != null) {
				DataMapUtil.putObject(m, MAP_KEY_AKA, Collections.emptyMap());

			} else if (mAkaPrime != null) {
				DataMapUtil.putObject(m, MAP_KEY_AKA_PRIME, Collections.emptyMap());
			}
			return m;
		}

		public Boolean getPeap() {
			return mPeap;
		}

		public Boolean getTls() {
			return mTls;
		}

		public Boolean getTtls() {
			return mTtls;
		}

		public Boolean getPwd() {
			return mPwd;
		}

		public Boolean getSim() {
			return mSim;
		}

		public Boolean getAka() {
			return mAka;
		}

		public Boolean getAkaPrime() {
			return mAkaPrime;
		}

		/**
		 * Like the other setters this leaves the remaining flags as they are; for example setting
		 * both peap and sim makes toDataMap and getEap report PEAP.
		 */
		public void setPeap(final Boolean v) {
			mPeap = v;
		}

		public void setTls(final Boolean v) {
			mTls = v;
		}

		public void setTtls(final Boolean v) {
			mTtls = v;
		}

		public void setPwd(final Boolean v) {
			mPwd = v;
		}

		public void setSim(final Boolean v) {
			mSim = v;
		}

		public void setAka(final Boolean v) {
			mAka = v;
		}

		public void setAkaPrime(final Boolean v) {
			mAkaPrime = v;
		}

		/**
		 * EapMethodからIDを取得する(未設定時は-1)
		 */
		public int getEap() {
			// Ids are the WifiEnterpriseConfig.Eap values. For example, only mAkaPrime set gives
			// AKA_PRIME. Unlike getPhase2, unset yields Eap.NONE (-1), so no method id collides
			// with the unset value.
			if (getPeap() != null) {
				// Non-null is the test here too, so setPeap(false) still yields PEAP.
				return WifiEnterpriseConfig.Eap.PEAP;

			} else if (getTls() != null) {
				return WifiEnterpriseConfig.Eap.TLS;

			} else if (getTtls() != null) {
				return WifiEnterpriseConfig.Eap.TTLS;

			} else if (getPwd() != null) {
				return WifiEnterpriseConfig.Eap.PWD;

			} else if (getSim() != null) {
				return WifiEnterpriseConfig.Eap.SIM;

			} else if (getAka() != null) {
				return WifiEnterpriseConfig.Eap.AKA;

			} else if (getAkaPrime() != null) {
				return WifiEnterpriseConfig.Eap.AKA_PRIME;
			}

			return WifiEnterpriseConfig.Eap.NONE;
		}
	}

	/**
	 * Wraps the selected_type number and a list of certificate entries read from the certificate
	 * key; unlike ClientCertificate, its list starts as null until setFromDataMap or
	 * setCertificate assigns one.
	 */
	public static class CaCertificate implements IDataMapper {
		public static final String MAP_KEY_SELECTED_TYPE = "selected_type";
		public static final String MAP_KEY_CERTIFICATE = "certificate";

		private Integer mSelectedType;
		private List<Certificate> mCertificates;

		public void setFromDataMap(final Map<String, Object> m) {
			mSelectedType = (Integer)DataMapUtil.getObject(m, MAP_KEY_SELECTED_TYPE, null);
			mCertificates = DataMapUtil.getDataMapList(m, MAP_KEY_CERTIFICATE, null, Certificate.class);
		}

		/**
		 * Passes the list as it stands, which is null until one has been assigned.
		 */
		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			DataMapUtil.putObject(m, MAP_KEY_SELECTED_TYPE, mSelectedType);
			DataMapUtil.putDataMapList(m, MAP_KEY_CERTIFICATE, mCertificates);
			return m;
		}

		public Integer getSelectedType() {
			return mSelectedType;
		}

		public List<Certificate> getCertificate() {
			return mCertificates;
		}

		public void setSelectedType(final Integer v) {
			mSelectedType = v;
		}

		public void setCertificate(final List<Certificate> v) {
			mCertificates = v;
		}

		/**
		 * One certificate entry of three strings, each read with a null default and written back
		 * under the same key.
		 */
		public static class Certificate implements IDataMapper {
			public static final String MAP_KEY_UUID = "uuid";
			public static final String MAP_KEY_FILE_BASE_NAME = "file_base_name";
			public static final String MAP_KEY_MD5 = "md5";

			private String mUuid;
			private String mFileBaseName;
			private String mMd5;

			public void setFromDataMap(final Map<String, Object> m) {
				mUuid = DataMapUtil.getString(m, MAP_KEY_UUID, null);
				mFileBaseName = DataMapUtil.getString(m, MAP_KEY_FILE_BASE_NAME, null);
				mMd5 = DataMapUtil.getString(m, MAP_KEY_MD5, null);
			}

			public Map<String, Object> toDataMap() {
				Map<String, Object> m = new HashMap<>();
				DataMapUtil.putString(m, MAP_KEY_UUID, mUuid);
				DataMapUtil.putString(m, MAP_KEY_FILE_BASE_NAME, mFileBaseName);
				DataMapUtil.putString(m, MAP_KEY_MD5, mMd5);
				return m;
			}

			public String getUuid() {
				return mUuid;
			}

			public void setUuid(final String v) {
				mUuid = v;
			}

			public String getFileBaseName() {
				return mFileBaseName;
			}

			public void setFileBaseName(final String v) {
				mFileBaseName = v;
			}

			public String getMd5() {
				return mMd5;
			}

			public void setMd5(final String v) {
				mMd5 = v;
			}
		}
	}

	/**
	 * Uses the same keys as CaCertificate, but its list starts as an empty ArrayList and its
	 * entries also carry a password.
	 */
	public static class ClientCertificate implements IDataMapper {
		public static final String MAP_KEY_SELECTED_TYPE = "selected_type";
		public static final String MAP_KEY_CERTIFICATE = "certificate";

		private Integer mSelectedType;
		private List<Certificate> mCertificates = new ArrayList<Certificate>();

		public void setFromDataMap(final Map<String, Object> m) {
			mSelectedType = (Integer)DataMapUtil.getObject(m, MAP_KEY_SELECTED_TYPE, null);
			// Replaces the list created with the field rather than adding to it.
			mCertificates = DataMapUtil.getDataMapList(m, MAP_KEY_CERTIFICATE, null, Certificate.class);
		}

		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			DataMapUtil.putObject(m, MAP_KEY_SELECTED_TYPE, mSelectedType);
			DataMapUtil.putDataMapList(m, MAP_KEY_CERTIFICATE, mCertificates);
			return m;
		}

		public Integer getSelectedType() {
			return mSelectedType;
		}

		public List<Certificate> getCertificate() {
			return mCertificates;
		}

		public void setSelectedType(final Integer v) {
			mSelectedType = v;
		}

		public void setCertificate(final List<Certificate> v) {
			mCertificates = v;
		}

		/**
		 * Same fields as the CA entry plus a password string under the password key.
		 */
		public static class Certificate implements IDataMapper {
			public static final String MAP_KEY_UUID = "uuid";
			public static final String MAP_KEY_FILE_BASE_NAME = "file_base_name";
			public static final String MAP_KEY_MD5 = "md5";
			public static final String MAP_KEY_PASSWORD = "password";

			private String mUuid;
			private String mFileBaseName;
			private String mMd5;
			private String mPassword;

			public void setFromDataMap(final Map<String, Object> m) {
				mUuid = DataMapUtil.getString(m, MAP_KEY_UUID, null);
				mFileBaseName = DataMapUtil.getString(m, MAP_KEY_FILE_BASE_NAME, null);
				mMd5 = DataMapUtil.getString(m, MAP_KEY_MD5, null);
				mPassword = DataMapUtil.getString(m, MAP_KEY_PASSWORD, null);
			}

			public Map<String, Object> toDataMap() {
				Map<String, Object> m = new HashMap<>();
				DataMapUtil.putString(m, MAP_KEY_UUID, mUuid);
				DataMapUtil.putString(m, MAP_KEY_FILE_BASE_NAME, mFileBaseName);
				DataMapUtil.putString(m, MAP_KEY_MD5, mMd5);
				DataMapUtil.putString(m, MAP_KEY_PASSWORD, mPassword);
				return m;
			}

			public String getUuid() {
				return mUuid;
			}

			public void setUuid(final String v) {
				mUuid = v;
			}

			public String getFileBaseName() {
				return mFileBaseName;
			}

			public void setFileBaseName(final String v) {
				mFileBaseName = v;
			}

			public String getMd5() {
				return mMd5;
			}

			public void setMd5(final String v) {
				mMd5 = v;
			}

			public String getPassword() {
				return mPassword;
			}

			public void setPassword(final String v) {
				mPassword = v;
			}
		}
	}

	/**
	 * One-of between wpa and rsn; wpa is checked first, so a map with both keys sets only mWpa and
	 * writes back only wpa.
	 */
	public static class AllowedProtocols implements IDataMapper {
		public static final String MAP_KEY_WPA = "wpa";
		public static final String MAP_KEY_RSN = "rsn";

		private Boolean mWpa;
		private Boolean mRsn;

		/**
		 * Only the presence of a key counts; the value stored under it is never read.
		 */
		public void setFromDataMap(final Map<String, Object> m) {
			if (m.containsKey(MAP_KEY_WPA)) {
				mWpa = true;

			} else if (m.containsKey(MAP_KEY_RSN)) {
				mRsn = true;
			}
		}

		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			if (mWpa != null) {
				DataMapUtil.putObject(m, MAP_KEY_WPA, Collections.emptyMap());

			} else if (mRsn != null) {
				DataMapUtil.putObject(m, MAP_KEY_RSN, Collections.emptyMap());
			}
			return m;
		}

		public Boolean getWpa() {
			return mWpa;
		}

		public Boolean getRsn() {
			return mRsn;
		}

		public void setWpa(final Boolean v) {
			mWpa = v;
		}

		public void setRsn(final Boolean v) {
			mRsn = v;
		}
	}

	/**
	 * One-of over none, tkip and ccmp in that order; for example {tkip={}, ccmp={}} reads as mTkip
	 * only.
	 */
	public static class AllowedPairwiseCiphers implements IDataMapper {
		public static final String MAP_KEY_NONE = "none";
		public static final String MAP_KEY_TKIP = "tkip";
		public static final String MAP_KEY_CCMP = "ccmp";

		private Boolean mNone;
		private Boolean mTkip;
		private Boolean mCcmp;

		public void setFromDataMap(final Map<String, Object> m) {
			if (m.containsKey(MAP_KEY_NONE)) {
				mNone = true;

			} else if (m.containsKey(MAP_KEY_TKIP)) {
				mTkip = true;

			} else if (m.containsKey(MAP_KEY_CCMP)) {
				mCcmp = true;
			}
		}

		/**
		 * A non-null flag counts as chosen, so setTkip(false) still writes tkip; only the first
		 * chosen flag in order is written.
		 */
		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			if (mNone != null) {
				DataMapUtil.putObject(m, MAP_KEY_NONE, Collections.emptyMap());

			} else if (mTkip != null) {
				DataMapUtil.putObject(m, MAP_KEY_TKIP, Collections.emptyMap());

			} else if (mCcmp != null) {
				DataMapUtil.putObject(m, MAP_KEY_CCMP, Collections.emptyMap());
			}
			return m;
		}

		public Boolean getNone() {
			return mNone;
		}

		public Boolean getTkip() {
			return mTkip;
		}

		public Boolean getCcmp() {
			return mCcmp;
		}

		public void setNone(final Boolean v) {
			mNone = v;
		}

		public void setTkip(final Boolean v) {
			mTkip = v;
		}

		public void setCcmp(final Boolean v) {
			mCcmp = v;
		}
	}

	/**
	 * Unlike the other selection sections, every key is read and written on its own, so several
	 * key-management types can be on at once; primitive booleans make an unset flag false, never
	 * null.
	 */
	public static class AllowedKeyManagement implements IDataMapper {
		public static final String MAP_KEY_NONE = "none";
		public static final String MAP_KEY_WPA_PSK = "wpa_psk";
		public static final String MAP_KEY_WPA_EAP = "wpa_eap";
		public static final String MAP_KEY_IEEE8021X = "ieee8021x";

		private boolean mNone;
		private boolean mWpaPsk;
		private boolean mWpaEap;
		private boolean mIeee8021x;

		public void setFromDataMap(final Map<String, Object> m) {
			// Each of the four keys is looked up independently, so the order of these reads does
			// not change the result.
			mNone = DataMapUtil.getEmptyToBoolean(m, MAP_KEY_NONE);
			mWpaPsk = DataMapUtil.getEmptyToBoolean(m, MAP_KEY_WPA_PSK);
			mWpaEap = DataMapUtil.getEmptyToBoolean(m, MAP_KEY_WPA_EAP);
			mIeee8021x = DataMapUtil.getEmptyToBoolean(m, MAP_KEY_IEEE8021X);
		}

		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			// All four flags are passed to the writer whether true or false.
			DataMapUtil.putEmptyFromBoolean(m, MAP_KEY_NONE, mNone);
			DataMapUtil.putEmptyFromBoolean(m, MAP_KEY_WPA_PSK, mWpaPsk);
			DataMapUtil.putEmptyFromBoolean(m, MAP_KEY_WPA_EAP, mWpaEap);
			DataMapUtil.putEmptyFromBoolean(m, MAP_KEY_IEEE8021X, mIeee8021x);
			return m;
		}

		public boolean isNone() { return mNone; }
		public boolean isWpaPsk() { return mWpaPsk; }
		public boolean isWpaEap() { return mWpaEap; }
		public boolean isIeee8021x() { return mIeee8021x; }
		public void setNone(final boolean v) { mNone = v; }
		public void setWpaPsk(final boolean v) { mWpaPsk = v; }
		public void setWpaEap(final boolean v) { mWpaEap = v; }
		public void setIeee8021x(final boolean v) { mIeee8021x = v; }
	}

	/**
	 * One-of over wep40, wep104, tkip and ccmp, checked in that order.
	 */
	public static class AllowedGroupCiphers implements IDataMapper {
		public static final String MAP_KEY_WEP40 = "wep40";
		public static final String MAP_KEY_WEP104 = "wep104";
		public static final String MAP_KEY_TKIP = "tkip";
		public static final String MAP_KEY_CCMP = "ccmp";

		private Boolean mWep40;
		private Boolean mWep104;
		private Boolean mTkip;
		private Boolean mCcmp;

		/**
		 * All four flags are cleared first so a reused instance reflects only this map; without
		 * it, a wep40 flag left by an earlier read would still win over a newly read ccmp in
		 * toDataMap.
		 */
		public void setFromDataMap(final Map<String, Object> m) {
			mWep40 = null;
			mWep104 = null;
			mTkip = null;
			mCcmp = null;
			if (m.containsKey(MAP_KEY_WEP40)) {
				mWep40 = true;

			} else if (m.containsKey(MAP_KEY_WEP104)) {
				mWep104 = true;

			} else if (m.containsKey(MAP_KEY_TKIP)) {
				mTkip = true;

			} else if (m.containsKey(MAP_KEY_CCMP)) {
				mCcmp = true;
			}
		}

		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			if (mWep40 != null) {
				DataMapUtil.putObject(m, MAP_KEY_WEP40, Collections.emptyMap());

			} else if (mWep104 != null) {
				DataMapUtil.putObject(m, MAP_KEY_WEP104, Collections.emptyMap());

			} else if (mTkip != null) {
				DataMapUtil.putObject(m, MAP_KEY_TKIP, Collections.emptyMap());

			} else if (mCcmp != null) {
				DataMapUtil.putObject(m, MAP_KEY_CCMP, Collections.emptyMap());
			}
			return m;
		}

		public Boolean getWep40() {
			return mWep40;
		}

		public Boolean getWep104() {
			return mWep104;
		}

		public Boolean getTkip() {
			return mTkip;
		}

		public Boolean getCcmp() {
			return mCcmp;
		}

		public void setWep40(final Boolean v) {
			mWep40 = v;
		}

		public void setWep104(final Boolean v) {
			mWep104 = v;
		}

		public void setTkip(final Boolean v) {
			mTkip = v;
		}

		public void setCcmp(final Boolean v) {
			mCcmp = v;
		}
	}

	/**
	 * One-of over open, shared and leap, checked in that order.
	 */
	public static class AllowedAuthAlgorithms implements IDataMapper {
		public static final String MAP_KEY_OPEN = "open";
		public static final String MAP_KEY_SHARED = "shared";
		public static final String MAP_KEY_LEAP = "leap";

		private Boolean mOpen;
		private Boolean mShared;
		private Boolean mLeap;

		/**
		 * Clearing first serves the same purpose as in AllowedGroupCiphers: reading {leap={}}
		 * after {open={}} leaves only mLeap set.
		 */
		public void setFromDataMap(final Map<String, Object> m) {
			mOpen = null;
			mShared = null;
			mLeap = null;
			if (m.containsKey(MAP_KEY_OPEN)) {
				mOpen = true;

			} else if (m.containsKey(MAP_KEY_SHARED)) {
				mShared = true;

			} else if (m.containsKey(MAP_KEY_LEAP)) {
				mLeap = true;
			}
		}

		/**
		 * Writes only the first non-null flag; open set together with leap gives {open={}}.
		 */
		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			if (mOpen != null) {
				DataMapUtil.putObject(m, MAP_KEY_OPEN, Collections.emptyMap());

			} else if (mShared != null) {
				DataMapUtil.putObject(m, MAP_KEY_SHARED, Collections.emptyMap());

			} else if (mLeap != null) {
				DataMapUtil.putObject(m, MAP_KEY_LEAP, Collections.emptyMap());
			}
			return m;
		}

		public Boolean getOpen() {
			return mOpen;
		}

		public Boolean getShared() {
			return mShared;
		}

		public Boolean getLeap() {
			return mLeap;
		}

		public void setOpen(final Boolean v) {
			mOpen = v;
		}

		public void setShared(final Boolean v) {
			mShared = v;
		}

		public void setLeap(final Boolean v) {
			mLeap = v;
		}
	}

	/**
	 * One-of over current, disabled and enabled; current is checked first, so a map holding
	 * current and enabled reads as current only.
	 */
	public static class Status implements IDataMapper {
		public static final String MAP_KEY_CURRENT = "current";
		public static final String MAP_KEY_DISABLED = "disabled";
		public static final String MAP_KEY_ENABLED = "enabled";

		private Boolean mCurrent;
		private Boolean mDisabled;
		private Boolean mEnabled;

		/**
		 * Only the presence of a key counts; the value stored under it is never read.
		 */
		public void setFromDataMap(final Map<String, Object> m) {
			if (m.containsKey(MAP_KEY_CURRENT)) {
				mCurrent = true;

			} else if (m.containsKey(MAP_KEY_DISABLED)) {
				mDisabled = true;

			} else if (m.containsKey(MAP_KEY_ENABLED)) {
				mEnabled = true;
			}
		}

		/**
		 * Writes at most one key with an empty map as its value, choosing the first non-null flag
		 * in the same order.
		 */
		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			if (mCurrent != null) {
				DataMapUtil.putObject(m, MAP_KEY_CURRENT, Collections.emptyMap());

			} else if (mDisabled != null) {
				DataMapUtil.putObject(m, MAP_KEY_DISABLED, Collections.emptyMap());

			} else if (mEnabled != null) {
				DataMapUtil.putObject(m, MAP_KEY_ENABLED, Collections.emptyMap());
			}
			return m;
		}

		public Boolean getCurrent() {
			return mCurrent;
		}

		public Boolean getDisabled() {
			return mDisabled;
		}

		public Boolean getEnabled() {
			return mEnabled;
		}

		public void setCurrent(final Boolean v) {
			mCurrent = v;
		}

		public void setDisabled(final Boolean v) {
			mDisabled = v;
		}

		public void setEnabled(final Boolean v) {
			mEnabled = v;
		}
	}

	/**
	 * One WEP key slot holding an ASCII form and a hex form as separate strings.
	 */
	public static class WepKey implements IDataMapper {
		public static final String MAP_KEY_ASCII = "ascii";
		public static final String MAP_KEY_HEX = "hex";

		private String mAscii;
		private String mHex;

		public void setFromDataMap(final Map<String, Object> m) {
			mAscii = DataMapUtil.getString(m, MAP_KEY_ASCII, null);
			mHex = DataMapUtil.getString(m, MAP_KEY_HEX, null);
		}

		public Map<String, Object> toDataMap() {
			Map<String, Object> m = new HashMap<>();
			DataMapUtil.putString(m, MAP_KEY_ASCII, mAscii);
			DataMapUtil.putString(m, MAP_KEY_HEX, mHex);
			return m;
		}

		public String getAscii() {
			return mAscii;
		}

		public String getHex() {
			return mHex;
		}

		public void setAscii(final String v) {
			mAscii = v;
		}

		public void setHex(final String v) {
			mHex = v;
		}

		/**
		 * True when either form is non-empty; for example ascii "" with hex "ab" gives true, while
		 * both null gives false.
		 */
		public boolean existKey() {
			return existAscii() || existHex();
		}

		/**
		 * Null and the empty string both count as absent.
		 */
		public boolean existAscii() {
			return mAscii != null && mAscii.length() > 0;
		}

		public boolean existHex() {
			return mHex != null && mHex.length() > 0;
		}
	}
}
