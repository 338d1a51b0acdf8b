/*
 * Declares an empty final class that has no fields or methods.
 */
package jp.co.telvezo.bizagent.activity;

public final class LockActivitySupportedLockNow$$ExternalSyntheticApiModelOutline1 {
}
