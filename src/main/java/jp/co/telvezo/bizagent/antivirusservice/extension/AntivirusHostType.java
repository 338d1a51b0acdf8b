/*
 * Identifies which antivirus host an AntivirusHostService is built for.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

public enum AntivirusHostType {

    SECUREBRAIN,

    MCAFEE,

    PELSAVIO;

}
