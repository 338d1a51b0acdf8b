/*
 * Outcome of an apply call: verified, failed, or no change needed.
 */
package jp.co.telvezo.bizagent.controller.factoryresetprotection;

public enum FactoryResetProtectionResult {
    SUCCEED,
    FAILED,
    SKIPPED,
}
