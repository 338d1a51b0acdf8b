/*
 * Works out which kind of Wi-Fi security a WifiConfiguration uses and returns it as a
 * WifiSecurityInfo subtype. read looks first at the key-management and auth-algorithm bit sets.
 * When none of IEEE8021X, WPA_EAP or WPA_PSK is set, it chooses among WEP, none and unknown;
 * otherwise it reads EAP or PSK details. Enterprise values come from public fields found by name,
 * each holding an object whose value() method gives the string. Reflection failures become
 * OperationException, and unsupported combinations UnsupportedOperationException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.BitSet;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/*package*/ class WifiSecurityInfoReaderImpl implements WifiSecurityInfoReader {
	
	static final String TAG = WifiSecurityInfoReaderImpl.class.getName();
	
	private final WifiConfiguration mConfiguration;
	
	public WifiSecurityInfoReaderImpl(WifiConfiguration configuration) {
		mConfiguration = configuration;
	}

	@Override
	public WifiSecurityInfo read() {
		final WifiConfiguration configuration = mConfiguration;
		final BitSet key = configuration.allowedKeyManagement;  //許可する鍵マネジメントの指定
		final BitSet auth = configuration.allowedAuthAlgorithms; //許可する認証アルゴリズムの指定
		
		
	    //個人・企業の判定
		final boolean hasIeee8021x = key.get(WifiConfiguration.KeyMgmt.IEEE8021X);
		final boolean hasEap = key.get(WifiConfiguration.KeyMgmt.WPA_EAP);
		final boolean hasWpa = key.get(WifiConfiguration.KeyMgmt.WPA_PSK);
		// Any of the three bits, PSK included, sends the configuration past the open and WEP
		// checks.
		final boolean useEap = hasIeee8021x || hasEap || hasWpa;
		
		String eap = null;
		String password = null;
		if (!useEap) {
			if (key.get(WifiConfiguration.KeyMgmt.NONE)) {
				if (auth.get(WifiConfiguration.AuthAlgorithm.OPEN) 
						|| auth.get(WifiConfiguration.AuthAlgorithm.SHARED)) {
					// The WEP keys are not read: the result carries a single "*" entry and key
					// index 0.
					return new WifiSecurityWepInfo(Arrays.asList(new String[]{"*"}), 0);
				}  
				// OPEN, SHAREDどちらもFalseの場合
				return new WifiSecurityNoneInfo();							
			}
			
			// Reached when NONE is not set either, nor any of the three bits checked above.
			return new WifiSecurityUnknownInfo();
		}
		
		// With both WPA_EAP and WPA_PSK set, the stored values decide. An eap value gives EAP info
		// and a pre-shared key gives PSK info; having both, or neither, throws.
		if (hasEap && hasWpa) {
			eap = getValueFromWifiConfiguration("eap");
			password = getPskFromWifiConfiguration();
			
			if (eap != null && password != null) {
				throw new UnsupportedOperationException(
						"EAP and PSK fields are both null.");
			}
			
			if (eap != null) {
				return getEapInfosFromWifiConfiguration();
			}
			else if (password != null){
				return new WifiSecurityWpaPskInfo(password);
			}
			else{
				throw new UnsupportedOperationException(
						"EAP and PSK fields are both null.");
			}
		} else if (hasEap) {
			return getEapInfosFromWifiConfiguration();
		} else if (hasWpa) {
			password = getPskFromWifiConfiguration();
			return new WifiSecurityWpaPskInfo(password);
		} else {
			// Reached only when IEEE8021X is the sole bit set among the three.
			throw new UnsupportedOperationException(
					"EAP and PSK bits are both disabled.");
		}
	}
	
	/**
	 * Reads seven values by field name, then maps eap to an EapMethod. Any eap value other than
	 * PEAP, TLS or TTLS makes the whole read fail.
	 */
	private WifiSecurityEapInfo getEapInfosFromWifiConfiguration(){
		String eap = getValueFromWifiConfiguration("eap");
		String phase2 = getValueFromWifiConfiguration("phase2");
		String ca_cert = getValueFromWifiConfiguration("ca_cert");
		String user_cert = getValueFromWifiConfiguration("client_cert");
		String identity = getValueFromWifiConfiguration("identity");
		String anonymous = getValueFromWifiConfiguration("anonymous_identity");
		String password = getValueFromWifiConfiguration("password");
		
		// Only an empty password becomes "*"; any other value, null included, is passed on as
		// read.
		if(password != null && password.equals("")){
			password = "*";
		}else{
			SdkLog.i(TAG, "password is null or blank string. ignored.");
		}
		
		WifiSecurityEapInfo.EapMethod eapMethod = convertEapMethod(eap); 

		return new WifiSecurityEapInfo(eapMethod, phase2, ca_cert, user_cert, identity,	anonymous, password);
	}
	
	private String getPskFromWifiConfiguration(){
		try {
			Field preSharedKey = mConfiguration.getClass().getField("preSharedKey");
			return (String) preSharedKey.get(mConfiguration);
		} catch (NoSuchFieldException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		}
	}
	
	/**
	 * Uses two reflective steps: it gets the public field of this name, then calls value() on the
	 * object it holds and casts the result to String.
	 */
	private String getValueFromWifiConfiguration(String FieldName){
		Object retObj = null;
		try {
			Field eapField = mConfiguration.getClass().getField(FieldName);
			retObj = eapField.get(mConfiguration);
			
			Method valueMethod = retObj.getClass().getMethod("value");
			retObj = valueMethod.invoke(retObj);
			
		} catch (NoSuchFieldException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (InvocationTargetException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		}
		
		return (String) retObj;
	}
	
    /**
     * The comparison is exact and case-sensitive; null matches no constant and throws.
     */
    private WifiSecurityEapInfo.EapMethod convertEapMethod(String eapMethod) {
    	if( WifiSecurityEapInfo.EapMethod.PEAP.toString().equals(eapMethod)){
    		return WifiSecurityEapInfo.EapMethod.PEAP;    		
    	}else if(WifiSecurityEapInfo.EapMethod.TLS.toString().equals(eapMethod)){
    		return WifiSecurityEapInfo.EapMethod.TLS;    		
    	}else if(WifiSecurityEapInfo.EapMethod.TTLS.toString().equals(eapMethod)){
    		return WifiSecurityEapInfo.EapMethod.TTLS;    		
    	}else{ 
        SdkLog.w(TAG, "Not support eapMethod. eapMethod = " + eapMethod);
    	throw new UnsupportedOperationException(
    			"Not support eapMethod. eapMethod = " + eapMethod);
    }
}
}
