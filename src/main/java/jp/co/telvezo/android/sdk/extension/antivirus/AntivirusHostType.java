package jp.co.telvezo.android.sdk.extension.antivirus;

/**
 * Antivirus host type class.
 * <br>
 * <ul>
 * <li>
 * <b>SECUREBRAIN</b> Securebrain
 * </li>
 * <li>
 * <b>MCAFEE</b> McAfee
 * </li>
 * <li>
 * <b>PELSAVIO</b> PelsaVio
 * </li>
 * </ul>
 * <br>
 */
public enum AntivirusHostType {

    /**
     * Securebrain
     * <br>
     */
    SECUREBRAIN,
    
    /**
     * McAfee
     * <br>
     */
    MCAFEE,
    
    /**
     * PelsaVio
     * <br>
     */
    PELSAVIO,
}
