/*
 * Empty final class in the activity package that declares no members at all.
 */
package jp.co.telvezo.bizagent.activity;

public final /* synthetic */ class RequestCapturePermissionActivity$$ExternalSyntheticApiModelOutline0 {
}
