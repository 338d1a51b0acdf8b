/*
 * Wraps a device system library behind one object, so the same calls work on real hardware and on
 * an emulator or when no context is given. Most methods first ask IsEmulator. On the device path
 * they either call static VxLibrary methods directly or look up an instance method by reflection
 * through getLibraryMethod, which tries one name and then another and leaves the result in the
 * shared SysMethod field. On the emulator path they read or write plain fields that start at fixed
 * defaults. Reflection failures during a call are rethrown as RuntimeException, while a method
 * that cannot be found yields a fixed fallback such as false, 0 or -1.
 */
package jp.dradania.vx.framework.system;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Api {

    /**
     * Set only by the Context constructor; it is reset to null when the class cannot be loaded or
     * instantiated.
     */
    private Class<?> SysClass;
    /**
     * Receiver for every reflective invoke. Only the Context constructor assigns it; the
     * no-argument constructor never needs it because IsEmulator returns true whenever ApiContext
     * is null.
     */
    private VxLibrary SysLib;
    /**
     * Holds the result of the most recent getLibraryMethod lookup, or null when neither name was
     * found. The next lookup replaces it, so each caller tests and uses it right after its own
     * lookup.
     */
    private Method SysMethod;
    /**
     * Loaded with Class.forName and cast to VxLibrary, so it must name VxLibrary or a subclass;
     * any other class raises ClassCastException, which the constructor does not catch.
     */
    private String SysClassName = "jp.dradania.vx.framework.system.VxLibrary";
    /**
     * Value returned by getStatus; only the private setStatus writes it, and it starts at 0.
     */
    private int Status;
    /**
     * Emulator-path value for SD card cover detection, starting false until
     * setSDCardCoverDetection stores a flag.
     */
    private boolean g_SDCardCoverDetection;
    /**
     * Holder returned by getCradleIP. Both constructors create it; it is filled in place from the
     * library on the device path and replaced by the caller's object in setCradleIP on the
     * emulator path.
     */
    private LanCradle g_cradle;

    /**
     * On the device path the three library strings are copied into g_cradle in place, so a
     * LanCradle kept from an earlier call sees the new values too. On the emulator path it returns
     * whatever g_cradle holds: three empty strings until setCradleIP stores an object.
     */
    public LanCradle getCradleIP()
    {
        new VxLibrary.LanCradle();

        if (!IsEmulator())
        {
            VxLibrary.LanCradle vxLan = VxLibrary.getCradleIP();
            g_cradle.SetIP(vxLan.IP);
            g_cradle.SetSubNetMask(vxLan.SubNetMask);
            g_cradle.SetDefaultGateway(vxLan.DefaultGateway);
        }

        Log.d("SystemLibrary", "getCradleIP returns cradle.IP=" + g_cradle.GetIP() + ".");
        Log.d("SystemLibrary", "getCradleIP returns cradle.SubNetMask=" + g_cradle.GetSubNetMask() + ".");
        Log.d("SystemLibrary", "getCradleIP returns cradle.DefaultGateway=" + g_cradle.GetDefaultGateway() + ".");
        return g_cradle;
    }

    /**
     * A holder with an empty IP is rejected with false before anything else, while the mask and
     * gateway pass through unchecked. On the device path the strings are copied into a
     * VxLibrary.LanCradle and the library's result is returned. On the emulator path the caller's
     * own object becomes g_cradle, so later edits to it show up in getCradleIP without another
     * set.
     */
    public boolean setCradleIP(LanCradle cradle)
    {

        VxLibrary.LanCradle vxLan = new VxLibrary.LanCradle();
        boolean status;
        // A freshly constructed LanCradle has IP "", so it is refused here until SetIP gives it a
        // value.
        if (cradle.GetIP().isEmpty()) {
            status = false;
        } else {
            if (!IsEmulator()) {
                vxLan.IP = cradle.GetIP();
                vxLan.SubNetMask = cradle.GetSubNetMask();
                vxLan.DefaultGateway = cradle.GetDefaultGateway();

                status = VxLibrary.setCradleIP(vxLan);
                Log.e("SystemLibrary", "setCradleID returns " + status + ".");
            } else {
                g_cradle = cradle;
                status = true;
                Log.d("SystemLibrary", "setCreadleIP returns true.");
            }
        }
        return status;
    }

    /**
     * Alias under the alternate spelling; it behaves exactly like getCradleIP.
     */
    public LanCradle getCreadleIP()
    {
       return getCradleIP();
    }

    /**
     * Alias for setCradleIP, with the same checks and results.
     */
    public boolean setCreadleIP(LanCradle cradle)
    {
        return setCradleIP(cradle);
    }

    /**
     * Non-static inner class, so outside code creates it through an Api instance, for example
     * api.new LanCradle(). It carries IP, subnet mask and default gateway as plain strings with no
     * format checks.
     */
    public class LanCradle {
        private String IP;
        private String SubNetMask;
        private String DefaultGateway;

        /**
         * All three fields start as empty strings rather than null. This is the state setCradleIP
         * rejects, and the one getCradleIP reports on the emulator before anything is set.
         */
        public LanCradle() {
            IP = "";
            SubNetMask = "";
            DefaultGateway = "";
        }

        public void SetIP(String _IP) {
            IP = _IP;
        }
        public String GetIP() {
            return IP;
        }

        public void SetSubNetMask(String _SubNetMask) {
            SubNetMask = _SubNetMask;
        }
        public String GetSubNetMask() {
            return SubNetMask;
        }

        public void SetDefaultGateway(String _DefaultGateway) {
            DefaultGateway = _DefaultGateway;
        }
        public String GetDefaultGateway() {
            return DefaultGateway;
        }
    }

    /**
     * Emulator-path distributor ID. setDistributerID replaces it only when the caller supplies the
     * value currently stored here.
     */
    private String g_distributerID = "00";
    /**
     * Value getDeviceID returns on the emulator until the private setDeviceID replaces it.
     */
    private String g_deviceID = "0123456789ABC";
    /**
     * Emulator-path cradle ID, starting at the top of the 0 to 255 range that setCradleID accepts.
     */
    private int g_cradleID = 255;
    /**
     * Emulator-path values for the magnetic sensor wake, the loud buzzer and eco charge settings;
     * of these, only the buzzer and charge start enabled.
     */
    private boolean g_magnetic = false;
    private boolean g_buzzer = true;
    private boolean g_charge = true;
    /**
     * Emulator-path cradle IP settings flag; it starts false, so getCradleIPSettings reports false
     * until it is set.
     */
    private boolean g_CradleIPSettings;
    /**
     * ApiContext is held per instance, so new Api() puts only that instance on the emulator path.
     */
    Context ApiContext = null;

    /**
     * Leaves ApiContext null, so IsEmulator is always true for this instance and no library
     * instance is created.
     */
    public Api() {
        ApiContext = null;
        g_cradle = new LanCradle();
    }

    /**
     * Loads VxLibrary by name and instantiates it for the reflective calls. On any of the three
     * caught failures SysClass is reset to null, SysLib stays unset, and construction still
     * completes.
     */
    public Api(Context context) {
        ApiContext = context;
        try {
            SysClass = Class.forName(SysClassName);
            SysLib = (VxLibrary) SysClass.newInstance();
        } catch (ClassNotFoundException e) {
            SysClass = null;
        } catch (InstantiationException e) {
            SysClass = null;
        } catch (IllegalAccessException e) {
            SysClass = null;
        }
        // g_cradle is created after the try block, so it exists whichever way loading went.
        g_cradle = new LanCradle();
    }

    public int getStatus() {
        return Status;
    }

    private void setStatus(int status) {
        Status = status;
    }

    static final String EmulatorID = "bfa721fa0644e575";

    /**
     * Depends only on ApiContext and the build model, never on a Context passed to individual
     * methods. A model such as "Test Emulator" counts as an emulator, but the match is
     * case-sensitive, so "test emulator" does not.
     */
    private boolean IsEmulator() {
        boolean result = false;
        // A null context returns true before Build.MODEL is read.
        if (ApiContext == null) {
            return true;
        } else {
            String model = Build.MODEL;

            if (model.endsWith("Emulator")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Looks up a public method on SysLib's class under orgFuncName and, only if that name is
     * missing, under newFuncName; a null parameterTypes means a no-argument signature. A
     * SecurityException from either lookup is rethrown as RuntimeException. When both names are
     * missing, SysMethod is left null. When the two names are equal, the second lookup just
     * repeats the first and fails the same way.
     */
    private void getLibraryMethod(String orgFuncName, String newFuncName, Class<?>[] parameterTypes) {
        try {
            if (parameterTypes != null) {
                SysMethod = SysLib.getClass().getMethod(orgFuncName, parameterTypes);
            } else {
                SysMethod = SysLib.getClass().getMethod(orgFuncName);
            }
            Log.d("SystemLibrary", "getLibraryMethod returns old method name.");
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            // Fallback lookup under the second name with the same parameter types.
            try {
                if (parameterTypes != null) {
                    SysMethod = SysLib.getClass().getMethod(newFuncName, parameterTypes);
                } else {
                    SysMethod = SysLib.getClass().getMethod(newFuncName);
                }
                Log.d("SystemLibrary", "getLibraryMethod returns new method name.");
            } catch (SecurityException e1) {
                Log.d("SystemLibrary", "getLibraryMethod cannot find method.");
                throw new RuntimeException(e1);
            } catch (NoSuchMethodException e1) {
                // Null tells callers that neither name exists; each caller checks for it before
                // calling invoke.
                SysMethod = null;
                Log.d("SystemLibrary", "getLibraryMethod some error.");
            }
        }
    }

    /**
     * モデル判別(0 = VT500,1 = VN200)
     **/
    public int getModelName() {
        int iResult = 0;
        if (!IsEmulator()) {
            // Both names are the same here, so only one no-argument signature is really tried.
            this.getLibraryMethod("getModelName", "getModelName", null);
            if (SysMethod == null)
            {
                Log.d("SystemLibrary", "getModelName not found.");
                return -1;
            }

            try {
                // The declared return type decides how the result is read. An int is taken as the
                // model code directly; anything else is cast to String and classified by its first
                // three characters.
                if (SysMethod.getReturnType() == int.class)
                {
                    int iJudgModel = ((Integer)SysMethod.invoke(SysLib)).intValue();
                    iResult = iJudgModel;
                    Log.d("SystemLibrary", "VxLibrary " + "getModelName" + " returns " + iJudgModel + ".");
                }
                else
                {
                    String strJudgModel = (String)SysMethod.invoke(SysLib);
                    Log.d("SystemLibrary", "VxLibrary " + "getModelName" + " returns " + strJudgModel + ".");
                    // Only the prefix matters, and case is ignored: "V-N200" gives "V-N" and so 1,
                    // "v-t500" gives 0, and any other prefix gives -1.
                    String strModel = strJudgModel.substring(0, 3);
                    if (strModel.compareToIgnoreCase("V-T") == 0)
                    {
                        iResult = 0;
                    }
                    else if (strModel.compareToIgnoreCase("V-N") == 0)
                    {
                        iResult = 1;
                    }
                    else
                    {
                        iResult = -1;
                    }
                }
            } catch (IllegalArgumentException e) {
                // Reflection failures do not show up in the return value; they are rethrown
                // unchecked, so callers get an exception rather than -1.
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            Log.d("SystemLibrary", "getModelName returns true.");
            // The emulator always reports code 0 without touching the library.
            return 0;
        }
        Log.d("SystemLibrary", "getModelName returns " + iResult + ".");
        return iResult;
    }

    /**
     * モデル判別(文字列)
     **/
    public String getModelNameString() {
        // Default reported on the emulator, when the method is missing, and when the library
        // returns an int code other than 1 (VN200).
        String strResult = "V-T500";
        if (!IsEmulator()) {
            // Uses the same lookup as getModelName, so both methods read the same library method.
            this.getLibraryMethod("getModelName", "getModelName", null);
            if (SysMethod == null)
            {
                Log.d("SystemLibrary", "getModelName not found.");
                return strResult;
            }

            try {
                if (SysMethod.getReturnType() == int.class)
                {
                    int iJudgModel = ((Integer)SysMethod.invoke(SysLib)).intValue();
                    // Only code 1 changes the default; an int of 0, -1 or any other value still
                    // yields "V-T500".
                    if (iJudgModel == 1)
                    {
                        strResult = "V-N200";
                    }
                    Log.d("SystemLibrary", "VxLibrary " + "getModelNameString" + " returns " + iJudgModel + ".");
                }
                else
                {
                    String strJudgModel = (String)SysMethod.invoke(SysLib);
                    // A String result is passed through unchanged, so the full model name is
                    // returned, not just its prefix.
                    strResult = strJudgModel;
                    Log.d("SystemLibrary", "VxLibrary " + "getModelNameString" + " returns " + strJudgModel + ".");
                }
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            Log.d("SystemLibrary", "getModelName returns " + strResult + ".");
            return strResult;
        }
        Log.d("SystemLibrary", "getModelNameString returns " + strResult + ".");
        return strResult;
    }

    /**
     * ディストリビューターID設定
     **/
    public boolean setDistributerID(String destributerID, String currentID) {
        // A null in either argument fails before any library or emulator work.
        if ((destributerID == null) || (currentID == null)) {
            Log.e("SystemLibrary", "setDistributerID returns parameter error.");
            return false;
        }

        if (!IsEmulator()) {

            // The signature (String, String) must match the library method exactly for getMethod
            // to find it.
            Class<?>[] paramTypes = new Class<?>[2];
            paramTypes[0] = String.class;
            paramTypes[1] = String.class;
            // The older spelling is tried first, and the newer spelling only if that is missing.
            this.getLibraryMethod("setDestributerID", "setDistributerID", paramTypes);
            if (SysMethod == null)
            {
                Log.d("SystemLibrary", "setDistributerID not found.");
                return false;
            }

            boolean status = false;
            try {
                // Arguments go in the order new ID, then current ID; the library's Boolean is
                // unboxed as the result.
                status = ((Boolean)SysMethod.invoke(SysLib, destributerID,currentID)).booleanValue();
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            Log.d("SystemLibrary", "setDistributerID returns " + status + ".");
            return status;
        } else {
            boolean status;
            // The emulator acts as a guarded change. With "A" stored, setDistributerID("B", "A")
            // returns true and stores "B"; a second call still passing "A" as current then returns
            // false and leaves "B" in place.
            if(currentID.equals(g_distributerID))
            {
                g_distributerID = destributerID;
                status = true;
                Log.d("SystemLibrary", "setDistributerID returns true.");
            }else {
                status = false;
                Log.e("SystemLibrary", "setDistributerID returns mismatched error.");
            }
            return status;
        }
    }

    /**
     * ディストリビューターID正当性判定
     **/
    public boolean verifyDistributerID(String destributerID) {
        // A null ID fails before any lookup.
        if (destributerID == null) {
            Log.e("SystemLibrary", "verifyDistributerID returns parameter error.");
            return false;
        }
        if (!IsEmulator()) {
            Class<?>[] paramTypes = new Class<?>[1];
            paramTypes[0] = String.class;
            // Same two-name lookup as setDistributerID, but with a single String parameter.
            this.getLibraryMethod("verifyDestributerID", "verifyDistributerID", paramTypes);
            if (SysMethod == null)
            {
                Log.d("SystemLibrary", "setDistributerID not found.");
                return false;
            }

            boolean status = false;
            try {
                status = ((Boolean)SysMethod.invoke(SysLib, destributerID)).booleanValue();
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            Log.d("SystemLibrary", "verifyDistributerID returns " + status + ".");
            return status;
        } else {
            boolean status;
            // On the emulator, verification is a case-sensitive equality test with the stored ID,
            // so it follows any change that setDistributerID made on the same instance.
            if(destributerID.equals(g_distributerID))
            {
                status = true;
                Log.d("SystemLibrary", "verifyDistributerID returns true.");
            }else {
                status = false;
                Log.e("SystemLibrary", "verifyDistributerID returns mismatched error.");
            }
            return status;
        }
    }

    /**
     * 端末へのデバイスID設定
     **/
    private boolean setDeviceID(String deviceID) {
        if (deviceID == null) {
            Log.e("SystemLibrary", "setDeviceID returns parameter error.");
            return false;
        }

        boolean status;
        if (!IsEmulator()) {
            // Calls the static library method directly, with no reflective lookup, so SysMethod is
            // left untouched.
            status = VxLibrary.setDeviceID(deviceID);
            Log.d("SystemLibrary", "setDeviceID returns " + status + ".");
        } else {
            g_deviceID = deviceID;
            status = true;
            Log.d("SystemLibrary", "setDeviceID returns true.");
        }
        return status;
    }

    /**
     * 端末へのデバイスID取得
     **/
    public String getDeviceID() {
        String deviceID;
        if (!IsEmulator()) {
            deviceID = VxLibrary.getDeviceID();
            Log.d("SystemLibrary", "getDeviceID returns " + deviceID + ".");
        } else {
            // Returns the last value given to setDeviceID on this instance, or the initial field
            // value.
            deviceID = g_deviceID;
            Log.d("SystemLibrary", "getDeviceID returns true.");
        }

        return deviceID;
    }

    /**
     * クレードルID set
     **/
    public boolean setCradleID(int cradleID) {
        // Accepts 0 through 255 inclusive; -1 or 256 return false without reaching the library or
        // changing the emulator value.
        if ((cradleID < 0) || (cradleID > 255)) {
            Log.e("SystemLibrary", "setCradleID returns parameter error.");
            return false;
        }

        boolean status;
        if (!IsEmulator()) {
            status = VxLibrary.setCradleID(cradleID);
            Log.d("SystemLibrary", "setCradleID returns " + status + ".");
        } else {
            g_cradleID = cradleID;
            status = true;
            Log.d("SystemLibrary", "setCradleID returns true.");
        }
        return status;
    }

    /**
     * クレードルID取得
     **/
    public int getCradleID() {
        int cradleID;
        if (!IsEmulator()) {
            cradleID = VxLibrary.getCradleID();
            Log.d("SystemLibrary", "getCradleID returns " + cradleID + ".");
        } else {
            // Returns the last accepted setCradleID value on this instance, or 255.
            cradleID = g_cradleID;
            Log.d("SystemLibrary", "getCradleID returns true.");
        }

        return cradleID;
    }

    // 動作モード切替スイッチ
    public int getOperationSwitchModeStatus(Context context) {
        // Alias under another name; it forwards the context unchanged and returns the same state.
        return getOperationModeSwitchState(context);
    }

    /**
     * 動作モード切替スイッチ取得
     **/
    public int getOperationModeSwitchState(Context context) {
        int state = 0;
        // The context argument is only handed to the library; the path choice depends on
        // ApiContext alone.
        if (!IsEmulator()) {
            state = VxLibrary.getOperationModeSwitchState(context);
            Log.d("SystemLibrary", "getOperationModeSwitchState returns " + state + ".");
        } else {
            // run on emulator
            state = 0;
            Log.d("SystemLibrary", "getOperationSwitchModeState returns true.");
        }

        return state;
    }

    /**
     * 電源オン要因取得
     **/
    private int getPowerOnFactor(Context context) {
        int ret;

        if (!IsEmulator()) {
            // The Context parameter types are prepared up front but used only in the second
            // lookup.
            Class<?>[] paramTypes = new Class<?>[1];
            paramTypes[0] = Context.class;
            // 新旧のメソッド接続
            this.getLibraryMethod("getPowerOnFactor", "getPowerOnFactor", null);
            if (SysMethod == null) {
                this.getLibraryMethod("getPowerOnFactor", "getPowerOnFactor", paramTypes);
                if (SysMethod == null)
                {
                    Log.d("SystemLibrary", "getPowerOnFactor not found.");
                    // With neither form available the result is 0, unlike the emulator, which
                    // reports 1.
                    return 0;
                }

                try {
                    // The argument passed is this method's context parameter, not ApiContext.
                    ret = ((Integer)SysMethod.invoke(SysLib, context)).intValue();
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            } else {
                try {
                    ret = ((Integer)SysMethod.invoke(SysLib)).intValue();
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
            Log.d("SystemLibrary", "getPowerOnFactor returns " + ret + ".");
        } else {
            // The emulator always reports 1.
            ret = 1;
            Log.d("SystemLibrary", "getPowerOnFactor returns true.");
        }

        return ret;
    }

    /**
     * 電源オフ要因取得
     **/
    private int getPowerOffFactor(Context context) {
        int ret;

        if (!IsEmulator()) {
            Class<?>[] paramTypes = new Class<?>[1];
            paramTypes[0] = Context.class;

            //新旧のメソッド接続
            this.getLibraryMethod("getPowerOffFactor", "getPowerOffFactor", null);
            if (SysMethod == null) {
                this.getLibraryMethod("getPowerOffFactor", "getPowerOffFactor", paramTypes);
                if (SysMethod == null)
                {
                    Log.d("SystemLibrary", "getPowerOffFactor not found.");
                    // The result is 0 when both forms are missing.
                    return 0;
                }

                try {
                    ret = ((Integer)SysMethod.invoke(SysLib, context)).intValue();
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            } else {
                try {
                    ret = ((Integer)SysMethod.invoke(SysLib)).intValue();
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
                Log.d("SystemLibrary", "getPowerOffFactor returns " + ret + ".");
        } else {
            // The emulator always reports 1.
            ret = 1;
            Log.d("SystemLibrary", "getPowerOffFactor returns true.");
        }

        return ret;
    }

    /**
     * 磁気センサー有効設定
     **/
    public boolean setWakeOnMagneticSensor(Context context, boolean magnetic) {

        boolean status;
        // The device path passes the given context and flag straight to the static library call;
        // the emulator stores the flag for getWakeOnMagneticSensor.
        if (!IsEmulator()) {
            status = VxLibrary.setWakeOnMagneticSensor(context, magnetic);
            Log.d("SystemLibrary", "setWakeOnMagneticSensor returns " + status + ".");
        } else {
            g_magnetic = magnetic;
            status = true;
            Log.d("SystemLibrary", "setWakeOnMagneticSensor returns true.");
        }

        return status;
    }

    /**
     * 磁気センサー有効取得
     **/
    public boolean getWakeOnMagneticSensor(Context context) {
        boolean magnetic;
        if (!IsEmulator()) {
            magnetic = VxLibrary.getWakeOnMagneticSensor(context);
            Log.d("SystemLibrary", "getWakeOnMagneticSensor returns " + magnetic + ".");
        } else {
            // Returns the last stored flag on this instance, or false.
            magnetic = g_magnetic;
            Log.d("SystemLibrary", "getWakeOnMagneticSensor returns true.");
        }

        return magnetic;
    }

    // ブザー鳴動
    private boolean playLoudBuzzer(int freq, int loudness, int duration) {

        boolean status;

        // Any negative frequency, loudness or duration returns false without reaching the library
        // or the emulator branch, while zero values pass. On the emulator, valid values just
        // return true.
        if ((freq < 0) || (loudness < 0) || (duration < 0)) {
            status = false;
        } else {
            if (!IsEmulator()) {
                status = VxLibrary.playLoudBuzzer(freq, loudness, duration);
                Log.d("SystemLibrary", "playLoudBuzzer returns " + status + ".");
            } else {
                Log.d("SystemLibrary", "playLoudBuzzer returns true.");
                status = true;
            }
        }
        return status;
    }

    // ブザー動作設定
    private boolean setLoudBuzzer(boolean buzzer) {

        boolean status;
        // The emulator stores the flag that getLoudBuzzer later returns.
        if (!IsEmulator()) {
            status = VxLibrary.setLoudBuzzer(buzzer);
            Log.d("SystemLibrary", "setLoudBuzzer returns " + status + ".");
        } else {
            g_buzzer = buzzer;
            status = true;
            Log.d("SystemLibrary", "setLoudBuzzer returns true.");
        }

        return status;
    }

    // ブザー動作取得
    private boolean getLoudBuzzer() {

        boolean buzzer;

        if (!IsEmulator()) {
            buzzer = VxLibrary.getLoudBuzzer();
            Log.d("SystemLibrary", "getLoudBuzzer returns " + buzzer + ".");
        } else {
            // Returns the last stored flag, or true.
            buzzer = g_buzzer;
            Log.d("SystemLibrary", "getLoudBuzzer returns true.");
        }

        return buzzer;
    }

    /**
     * 節電充電設定
     **/
    public boolean setEcoCharge(boolean charge) {
        boolean status;
        // The emulator stores the flag that getEcoCharge later returns.
        if (!IsEmulator()) {
            status = VxLibrary.setEcoCharge(charge);
            Log.d("SystemLibrary", "setEcoCharge returns " + status + ".");
        } else {
            g_charge = charge;
            status = true;
            Log.d("SystemLibrary", "setEcoCharge returns true.");
        }

        return status;
    }

    /**
     * 節電充電取得
     **/
    public boolean getEcoCharge() {
        boolean charge;

        if (!IsEmulator()) {
            charge = VxLibrary.getEcoCharge();
            Log.d("SystemLibrary", "getEcoCharge returns " + charge + ".");
        } else {
            // Returns the last stored flag, or true.
            charge = g_charge;
            Log.d("SystemLibrary", "getEcoCharge returns true.");
        }
        return charge;
    }

    public boolean setCradleIPSettings(Context context, boolean enable)
    {
        if (!IsEmulator()) {

            // The signature uses the primitive boolean class, so the library method must declare a
            // primitive parameter rather than Boolean.
            Class<?>[] paramTypes = new Class<?>[2];
            paramTypes[0] = Context.class;
            paramTypes[1] = boolean.class;
            // Tries setCradleIPSettings first and falls back to switchNetworkSettings.
            this.getLibraryMethod("setCradleIPSettings", "switchNetworkSettings", paramTypes);
            if (SysMethod == null)
            {
                Log.d("SystemLibrary", "setCradleIPSettings not found.");
                return false;
            }

            boolean status = false;
            try {
                // invoke boxes enable and unboxes it again for the primitive parameter.
                status = ((Boolean)SysMethod.invoke(SysLib, context, enable)).booleanValue();
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            Log.d("SystemLibrary", "setCradleIPSettings returns " + status + ".");
            return status;
        } else {
            // The emulator stores the flag for getCradleIPSettings and always reports success.
            g_CradleIPSettings = enable;
            boolean status = true;
            Log.d("SystemLibrary", "setCradleIPSettings returns true.");
            return status;
        }
    }

    public boolean getCradleIPSettings(Context context) {
        if (!IsEmulator()) {

            Class<?>[] paramTypes = new Class<?>[1];
            paramTypes[0] = Context.class;
            // Falls back from getCradleIPSettings to getNetworkSettings, both taking a single
            // Context.
            this.getLibraryMethod("getCradleIPSettings", "getNetworkSettings", paramTypes);
            if (SysMethod == null)
            {
                Log.d("SystemLibrary", "getCradleIPSettings not found.");
                // A missing method reads as false, the same as a disabled setting, so the two
                // cannot be told apart from the result.
                return false;
            }

            boolean status = false;
            try {
                status = ((Boolean)SysMethod.invoke(SysLib, context)).booleanValue();
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            Log.d("SystemLibrary", "getCradleIPSettings returns " + status + ".");
            return status;
        } else {
            // Returns the last flag stored by setCradleIPSettings, or false.
            boolean status = g_CradleIPSettings;
            Log.d("SystemLibrary", "getCradleIPSettings returns " + status + ".");
            return status;
        }
    }

    public boolean setSDCardCoverDetection(Context context, boolean enable)
    {
        boolean status;

        // The device path makes a direct static call; the emulator stores the flag for
        // getSDCardCoverDetection.
        if (!IsEmulator()) {
            status = VxLibrary.setSDCardCoverDetection(context, enable);
            Log.d("SystemLibrary", "setSDCardCoverDetection returns " + status + ".");
        }
        else
        {
            g_SDCardCoverDetection = enable;
            status = true;
            Log.d("SystemLibrary", "setSDCardCoverDetection returns true.");
        }

        return status;
    }

    public boolean getSDCardCoverDetection(Context context){
        boolean status;
        if (!IsEmulator()) {
            status = VxLibrary.getSDCardCoverDetection(context);
            Log.d("SystemLibrary", "getSDCardCoverDetection returns " + status + ".");
        }
        else
        {
            // Returns the last stored flag on this instance, or false.
            status = g_SDCardCoverDetection;
            Log.d("SystemLibrary", "getSDCardCoverDetection returns " + status + ".");
        }

        return status;
    }
}
