/*
 * Declares an empty final class in the activity package, with no fields or methods.
 */
package jp.co.telvezo.bizagent.activity;

public final /* synthetic */ class CompleteResetPasswordActivity$$ExternalSyntheticApiModelOutline1 {
}
