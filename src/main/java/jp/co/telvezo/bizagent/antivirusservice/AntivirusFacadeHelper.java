/*
 * Declares the two operations a vendor-specific helper performs on a guest facade: reading an
 * array of PropertyInfo entries, with the host package name and a PackageManager, and writing such
 * an array.
 */
package jp.co.telvezo.bizagent.antivirusservice;

import android.content.pm.PackageManager;

import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusGuestFacade;

public interface AntivirusFacadeHelper {

    void getProperties(AntivirusGuestFacade antivirusGuestFacade, PropertyInfo[] propertyInfos, String hostPackageName, PackageManager packageManager);

    void setProperties(AntivirusGuestFacade antivirusGuestFacade, PropertyInfo[] propertyInfos);
}
