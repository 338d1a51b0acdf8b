/*
 * Stand-in for jp.dradania.vx.framework.system.VxLibrary, the device vendor's system framework
 * (a shared library that only the vendor's devices carry; not served by any registry). Written
 * from the agent's jp.dradania.vx.framework.system.Api, which loads it by name and calls the
 * members below.
 *
 * A device provides this class from its own system image, not from the app. So the stand-in is
 * compile-only: the build compiles Api against it but leaves it out of the app's classes, and at
 * run time the agent behaves as on a device without the vendor framework (Api's
 * Class.forName fails and the caller's NoClassDefFoundError path is taken).
 */
package jp.dradania.vx.framework.system;

import android.content.Context;

/**
 * The vendor's device settings: cradle LAN, device and cradle ids, operation mode switch,
 * magnetic-sensor wake, buzzer, eco charge and SD card cover detection. Values are kept in memory.
 */
public class VxLibrary {

    /**
     * LAN settings of the cradle.
     */
    public static class LanCradle {
        public String IP;
        public String SubNetMask;
        public String DefaultGateway;
    }

    private static LanCradle sCradle = new LanCradle();
    private static String sDeviceID;
    private static int sCradleID;
    private static boolean sWakeOnMagneticSensor;
    private static boolean sLoudBuzzer;
    private static boolean sEcoCharge;
    private static boolean sSDCardCoverDetection;

    public VxLibrary() {
    }

    public static LanCradle getCradleIP() {
        LanCradle cradle = new LanCradle();
        cradle.IP = sCradle.IP;
        cradle.SubNetMask = sCradle.SubNetMask;
        cradle.DefaultGateway = sCradle.DefaultGateway;
        return cradle;
    }

    public static boolean setCradleIP(LanCradle cradle) {
        if (cradle == null) {
            return false;
        }
        sCradle = new LanCradle();
        sCradle.IP = cradle.IP;
        sCradle.SubNetMask = cradle.SubNetMask;
        sCradle.DefaultGateway = cradle.DefaultGateway;
        return true;
    }

    public static boolean setDeviceID(String deviceID) {
        sDeviceID = deviceID;
        return true;
    }

    public static String getDeviceID() {
        return sDeviceID;
    }

    public static boolean setCradleID(int cradleID) {
        sCradleID = cradleID;
        return true;
    }

    public static int getCradleID() {
        return sCradleID;
    }

    /**
     * The switch is hardware; with none fitted it reads 0.
     */
    public static int getOperationModeSwitchState(Context context) {
        return 0;
    }

    public static boolean setWakeOnMagneticSensor(Context context, boolean enable) {
        sWakeOnMagneticSensor = enable;
        return true;
    }

    public static boolean getWakeOnMagneticSensor(Context context) {
        return sWakeOnMagneticSensor;
    }

    /**
     * Sounds the buzzer only when it is switched on.
     */
    public static boolean playLoudBuzzer(int freq, int loudness, int duration) {
        return sLoudBuzzer;
    }

    public static boolean setLoudBuzzer(boolean enable) {
        sLoudBuzzer = enable;
        return true;
    }

    public static boolean getLoudBuzzer() {
        return sLoudBuzzer;
    }

    public static boolean setEcoCharge(boolean enable) {
        sEcoCharge = enable;
        return true;
    }

    public static boolean getEcoCharge() {
        return sEcoCharge;
    }

    public static boolean setSDCardCoverDetection(Context context, boolean enable) {
        sSDCardCoverDetection = enable;
        return true;
    }

    public static boolean getSDCardCoverDetection(Context context) {
        return sSDCardCoverDetection;
    }
}
