/*
 * Integer constants naming antivirus types, each a distinct positive value from 1 to 3.
 */
package jp.co.telvezo.bizagent.antivirusservice;

public class AntivirusType {

    /**
     * McAfee
     */
    public static final int MCAFEE = 1;

    /**
     * SecureBrain
     */
    public static final int SECURE_BRAIN = 2;

    /**
     * PelsaVio
     */
    public static final int TREND_MICRO = 3;
}
