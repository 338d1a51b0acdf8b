/*
 * Marker type for the object a subclass builds from a bound guest service's binder.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

public interface AntivirusServiceConnection {
}
