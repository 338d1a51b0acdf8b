/*
 * Declares a binder IPC contract of thirty-four calls and carries each call between processes in
 * both directions. A client turns an IBinder into this interface with Stub.asInterface, and when
 * the binder lives in another process every call goes through Proxy. Proxy writes the interface
 * token and the arguments into a Parcel, sends them under a fixed transaction code, and reads the
 * reply. On the serving side, Stub.onTransact switches on that code, reads the arguments in the
 * same order, calls the abstract method a service subclass supplies, and writes back the result, a
 * presence flag and a TmmsError. Both sides must agree on the descriptor, the codes and the exact
 * field order of every Parcel.
 */
package com.pelsavio.tmmssuite.consumer.oem.export;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.IntervalSpan;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.PatternInfo;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ProxySetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanScope;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScheduleScanSetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogData;

/**
 * Every method takes a TmmsError that the implementation fills in to report status. Across
 * processes it behaves as an out-parameter: the server starts from a fresh instance, and the Proxy
 * then overwrites the caller's object with what comes back. Any value the caller stored in it
 * beforehand is therefore never seen by a remote server. Every method except getChallengeText and
 * authenticateWithTmms takes a cookie String as its first argument.
 */
public interface ITmmsFeatureProvider extends IInterface
{
    /**
     * One of the two calls without a cookie: it sends a byte array and returns a String. The Proxy
     * writes the array with writeByteArray, which also encodes null, and the Stub rebuilds it with
     * createByteArray. A null array arrives as null and an empty array arrives as empty, so the
     * implementation must accept both.
     */
    String authenticateWithTmms(byte[] response, TmmsError error) throws RemoteException;

    boolean forceManualScan(String cookie, TmmsError error) throws RemoteException;

    boolean forceManualUpdate(String cookie, TmmsError error) throws RemoteException;

    boolean getActivationInfo(String cookie, TmmsError error) throws RemoteException;

    String getAppVersion(String cookie, TmmsError error) throws RemoteException;

    boolean getAutoScanSetting(String cookie, TmmsError error) throws RemoteException;

    /**
     * Takes only the error out-parameter. In the remote case the returned array is a new one built
     * from the reply by createByteArray, so the caller can change it without touching the server's
     * copy.
     */
    byte[] getChallengeText(TmmsError error) throws RemoteException;

    boolean getDeviceAdminAvailability(String cookie, TmmsError error) throws RemoteException;

    /**
     * This and the other methods returning a Parcelable type may return null. The Stub sends a
     * null result as a 0 flag with no object, and the Proxy turns that flag back into null for the
     * caller.
     */
    UpdateLogData getLatestUpdateLog(String cookie, TmmsError error) throws RemoteException;

    PatternInfo getPatternInfo(String cookie, TmmsError error) throws RemoteException;

    ProxySetting getProxySetting(String cookie, TmmsError error) throws RemoteException;

    boolean getRealtimeScanAvailability(String cookie, TmmsError error) throws RemoteException;

    ScanScope getScanOption(String cookie, TmmsError error) throws RemoteException;

    ScheduleScanSetting getScheduleScanSetting(String cookie, TmmsError error) throws RemoteException;

    boolean getScheduleUpdateAvailability(String cookie, TmmsError error) throws RemoteException;

    IntervalSpan getScheduleUpdateSetting(String cookie, TmmsError error) throws RemoteException;

    /**
     * The int travels unchanged in both directions; nothing in this file checks its range or sign,
     * so a value such as -1 given to setTTL reaches the implementation as -1.
     */
    int getTTL(String cookie, TmmsError error) throws RemoteException;

    boolean getUninstallProtectionAvailability(String cookie, TmmsError error) throws RemoteException;

    boolean getUninstallProtectionStatus(String cookie, TmmsError error) throws RemoteException;

    void notifyHeartBeat(String cookie, TmmsError error) throws RemoteException;

    void requireDeviceAdminRegistration(String cookie, TmmsError error) throws RemoteException;

    void setActivationInfo(String cookie, boolean value, TmmsError error) throws RemoteException;

    void setAutoScanSetting(String cookie, boolean value, TmmsError error) throws RemoteException;

    void setBizAgentRemoteLockStatus(String cookie, boolean value, TmmsError error) throws RemoteException;

    /**
     * A null setting is allowed. The Proxy sends a 0 flag in place of the object, and the Stub
     * hands null to the implementation, which must handle it; the same holds for the other
     * Parcelable arguments.
     */
    void setProxySetting(String cookie, ProxySetting proxySetting, TmmsError error) throws RemoteException;

    void setRealtimeScanAvailability(String cookie, boolean value, TmmsError error) throws RemoteException;

    void setScanOption(String cookie, ScanScope scanScope, TmmsError error) throws RemoteException;

    void setScheduleScanSetting(String cookie, ScheduleScanSetting scheduleScanSetting, TmmsError error) throws RemoteException;

    void setScheduleUpdateAvailability(String cookie, boolean value, TmmsError error) throws RemoteException;

    void setScheduleUpdateSetting(String cookie, IntervalSpan intervalSpan, TmmsError error) throws RemoteException;

    void setTTL(String cookie, int ttl, TmmsError error) throws RemoteException;

    /**
     * The password travels as a plain String after the cookie, and the Stub reads the two strings
     * in that same order. Swapping the two writes in the Proxy would swap the two values on the
     * server, without any error.
     */
    void setUninstallPassword(String cookie, String password, TmmsError error) throws RemoteException;

    void setUninstallProtectionAvailability(String cookie, boolean value, TmmsError error) throws RemoteException;

    boolean verifyAuthCookie(String cookie, TmmsError error) throws RemoteException;

    /**
     * Base class a service extends. It registers itself under DESCRIPTOR at construction, returns
     * itself from asBinder, and unpacks each incoming transaction in onTransact before calling the
     * subclass's implementation. Subclasses supply the thirty-four methods; the nested Proxy is
     * the client-side counterpart that produces the Parcels this class reads.
     */
    public abstract class Stub extends Binder implements ITmmsFeatureProvider
    {
        /**
         * Interface token, written first into every request and checked on arrival by
         * enforceInterface; it is also the key used by attachInterface and queryLocalInterface.
         * Client and server must use the identical string: with a mismatch every request fails the
         * check, and the same-process lookup finds nothing.
         */
        private static final String DESCRIPTOR = "com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider";
        /**
         * Transaction codes 1 to 34, one per method and each distinct. Code 1 equals
         * IBinder.FIRST_CALL_TRANSACTION, so none of them collides with framework codes such as
         * INTERFACE_TRANSACTION. The constants are listed by name, not by number. Renumbering one
         * breaks any client compiled with the old value, because the Stub would dispatch that
         * client's request to a different method and misread its arguments.
         */
        static final int TRANSACTION_authenticateWithTmms = 3;
        static final int TRANSACTION_forceManualScan = 18;
        static final int TRANSACTION_forceManualUpdate = 26;
        static final int TRANSACTION_getActivationInfo = 6;
        static final int TRANSACTION_getAppVersion = 1;
        static final int TRANSACTION_getAutoScanSetting = 25;
        static final int TRANSACTION_getChallengeText = 2;
        static final int TRANSACTION_getDeviceAdminAvailability = 32;
        static final int TRANSACTION_getLatestUpdateLog = 27;
        static final int TRANSACTION_getPatternInfo = 19;
        static final int TRANSACTION_getProxySetting = 8;
        static final int TRANSACTION_getRealtimeScanAvailability = 13;
        static final int TRANSACTION_getScanOption = 17;
        static final int TRANSACTION_getScheduleScanSetting = 15;
        static final int TRANSACTION_getScheduleUpdateAvailability = 21;
        static final int TRANSACTION_getScheduleUpdateSetting = 23;
        static final int TRANSACTION_getTTL = 10;
        static final int TRANSACTION_getUninstallProtectionAvailability = 30;
        static final int TRANSACTION_getUninstallProtectionStatus = 33;
        static final int TRANSACTION_notifyHeartBeat = 11;
        static final int TRANSACTION_requireDeviceAdminRegistration = 31;
        static final int TRANSACTION_setActivationInfo = 5;
        static final int TRANSACTION_setAutoScanSetting = 24;
        static final int TRANSACTION_setBizAgentRemoteLockStatus = 34;
        static final int TRANSACTION_setProxySetting = 7;
        static final int TRANSACTION_setRealtimeScanAvailability = 12;
        static final int TRANSACTION_setScanOption = 16;
        static final int TRANSACTION_setScheduleScanSetting = 14;
        static final int TRANSACTION_setScheduleUpdateAvailability = 20;
        static final int TRANSACTION_setScheduleUpdateSetting = 22;
        static final int TRANSACTION_setTTL = 9;
        static final int TRANSACTION_setUninstallPassword = 28;
        static final int TRANSACTION_setUninstallProtectionAvailability = 29;
        static final int TRANSACTION_verifyAuthCookie = 4;

        /**
         * attachInterface stores this object under DESCRIPTOR so that queryLocalInterface on the
         * same binder returns it. Without this call, asInterface in the serving process would wrap
         * the service in a Proxy and marshal every call to itself through Parcels.
         */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into the interface. Null gives null. A binder in this process
         * registered under DESCRIPTOR is returned as is. Anything else, normally a binder from
         * another process, is wrapped in a new Proxy. The direct case skips Parcels entirely, so
         * the implementation then receives the caller's own TmmsError and argument objects rather
         * than copies, and its changes to them are seen at once.
         */
        public static ITmmsFeatureProvider asInterface(IBinder iBinder)
        {
            if(iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface matches only on the descriptor string, so the cast is guarded by
            // instanceof. A local object that is registered under this descriptor but is not of
            // this type falls through to the Proxy branch.
            if(iInterface != null && iInterface instanceof ITmmsFeatureProvider)
                return (ITmmsFeatureProvider)iInterface;
            // A new Proxy is made on each call and nothing is cached. Two calls with the same
            // binder give two Proxy objects that share that binder.
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder()
        {
            // The Stub is itself the Binder, so it is the object handed to other processes, for
            // example from a bound service.
            return this;
        }

        /**
         * For a call from another process this runs on a binder thread of the serving process.
         * Each case follows the same steps: check the token, read the arguments in the order the
         * Proxy wrote them, make a fresh TmmsError, call the method, then write the no-exception
         * header, the return value if any, the int 1 and the error. Returning true tells the
         * framework that the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Descriptor query from the binder framework
            if(code == IBinder.INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch(code)
            {
            case TRANSACTION_getAppVersion:
            {
                // enforceInterface reads the token the Proxy wrote first and throws
                // SecurityException if it is not DESCRIPTOR, so a request built for another
                // interface never reaches the implementation. Every case repeats this check before
                // reading any argument, because the token has to be consumed before the arguments
                // can be read.
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                // The caller's TmmsError does not cross processes, so a new one is made here for
                // each call. The implementation fills in this instance, and it is written back
                // after the result.
                TmmsError error = new TmmsError();
                String appVersion = getAppVersion(cookie, error);
                // writeNoException writes the header that the Proxy's readException consumes, and
                // it must come before the result because the Proxy reads in that order. If
                // getAppVersion throws, none of the writes below happen; the Binder base class
                // reports the exception in the reply instead, and readException rethrows it to the
                // caller.
                reply.writeNoException();
                reply.writeString(appVersion);
                // Presence flag for the error object. The error is never null here, so every case
                // writes 1, and the Proxy reads an error only when this flag is non-zero.
                reply.writeInt(1);
                // PARCELABLE_WRITE_RETURN_VALUE, since the object is written as a result. The Proxy
                // writes its arguments with 0.
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getChallengeText:
            {
                data.enforceInterface(DESCRIPTOR);
                TmmsError error = new TmmsError();
                byte[] challengeText = getChallengeText(error);
                reply.writeNoException();
                // writeByteArray encodes null as a length of -1, so a null challenge reaches the
                // Proxy as null rather than as an empty array.
                reply.writeByteArray(challengeText);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_authenticateWithTmms:
            {
                data.enforceInterface(DESCRIPTOR);
                // createByteArray returns null when the Proxy wrote null, and otherwise a new
                // array holding the sent bytes; the response has no other framing.
                byte[] response = data.createByteArray();
                TmmsError error = new TmmsError();
                String result = authenticateWithTmms(response, error);
                reply.writeNoException();
                reply.writeString(result);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_verifyAuthCookie:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                boolean result = verifyAuthCookie(cookie, error);
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false, and the Proxy treats any
                // non-zero value as true. For boolean results the reply is therefore: header,
                // result int, flag, error.
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setActivationInfo:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                // The boolean argument is read as an int, so any non-zero value from a caller
                // counts as true; a client writing 1 or -1 gets true either way.
                boolean value = data.readInt() != 0;
                TmmsError error = new TmmsError();
                setActivationInfo(cookie, value, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getActivationInfo:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                boolean result = getActivationInfo(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setProxySetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                ProxySetting proxySetting;
                // A leading int says whether a ProxySetting follows; 0 means the caller passed
                // null, and the implementation then receives null. When the int is non-zero,
                // CREATOR.createFromParcel reads the object's fields from this same Parcel, so it
                // must read exactly what the Proxy's writeToParcel wrote.
                if(data.readInt() != 0)
                    proxySetting = ProxySetting.CREATOR.createFromParcel(data);
                else
                    proxySetting = null;
                TmmsError error = new TmmsError();
                setProxySetting(cookie, proxySetting, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getProxySetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                ProxySetting proxySetting = getProxySetting(cookie, error);
                reply.writeNoException();
                // A null result is sent as the flag 0 with no object, and a non-null result as 1
                // followed by the object. The error flag and the error come after the object. For
                // that reason ProxySetting's writeToParcel and its CREATOR must handle exactly the
                // same fields, or the Proxy would read the error from the wrong position.
                if(proxySetting != null)
                {
                    reply.writeInt(1);
                    proxySetting.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setTTL:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                // The value is taken as is; no bounds are applied here, so zero or a negative
                // number reaches setTTL unchanged.
                int ttl = data.readInt();
                TmmsError error = new TmmsError();
                setTTL(cookie, ttl, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getTTL:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                int ttl = getTTL(cookie, error);
                reply.writeNoException();
                // The int result goes ahead of the error flag, matching the Proxy, which reads the
                // result before the flag.
                reply.writeInt(ttl);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_notifyHeartBeat:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                // A call without a result: its reply holds only the header, the flag and the
                // error. The caller learns the outcome from the error alone.
                notifyHeartBeat(cookie, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setRealtimeScanAvailability:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                boolean value = data.readInt() != 0;
                TmmsError error = new TmmsError();
                setRealtimeScanAvailability(cookie, value, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getRealtimeScanAvailability:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                boolean result = getRealtimeScanAvailability(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setScheduleScanSetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                ScheduleScanSetting scheduleScanSetting;
                // Same null-or-object encoding as in setProxySetting, here for
                // ScheduleScanSetting; with a 0 flag the implementation receives null.
                if(data.readInt() != 0)
                    scheduleScanSetting = ScheduleScanSetting.CREATOR.createFromParcel(data);
                else
                    scheduleScanSetting = null;
                TmmsError error = new TmmsError();
                setScheduleScanSetting(cookie, scheduleScanSetting, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getScheduleScanSetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                ScheduleScanSetting scheduleScanSetting = getScheduleScanSetting(cookie, error);
                reply.writeNoException();
                // The flag lets getScheduleScanSetting return null without the reply losing its
                // layout. The error still follows at the position the Proxy expects.
                if(scheduleScanSetting != null)
                {
                    reply.writeInt(1);
                    scheduleScanSetting.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setScanOption:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                ScanScope scanScope;
                // ScanScope arrives by the same flag-then-object scheme; its CREATOR consumes its
                // own fields before the Stub goes on.
                if(data.readInt() != 0)
                    scanScope = ScanScope.CREATOR.createFromParcel(data);
                else
                    scanScope = null;
                TmmsError error = new TmmsError();
                setScanOption(cookie, scanScope, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getScanOption:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                ScanScope scanScope = getScanOption(cookie, error);
                reply.writeNoException();
                // The object is written with PARCELABLE_WRITE_RETURN_VALUE because it is a result.
                // The Proxy writes ScanScope arguments with flags 0.
                if(scanScope != null)
                {
                    reply.writeInt(1);
                    scanScope.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_forceManualScan:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                // The implementation runs synchronously on this binder thread, and the caller
                // stays blocked until it returns. The boolean result is sent only after
                // forceManualScan has finished.
                boolean result = forceManualScan(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getPatternInfo:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                PatternInfo patternInfo = getPatternInfo(cookie, error);
                reply.writeNoException();
                // PatternInfo follows the same nullable-result layout. A type whose writeToParcel
                // writes a different number of fields than its CREATOR reads would shift the error
                // that follows.
                if(patternInfo != null)
                {
                    reply.writeInt(1);
                    patternInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setScheduleUpdateAvailability:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                boolean value = data.readInt() != 0;
                TmmsError error = new TmmsError();
                setScheduleUpdateAvailability(cookie, value, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getScheduleUpdateAvailability:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                boolean result = getScheduleUpdateAvailability(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setScheduleUpdateSetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                IntervalSpan intervalSpan;
                // A null IntervalSpan from the caller gives a 0 flag here and null for
                // setScheduleUpdateSetting.
                if(data.readInt() != 0)
                    intervalSpan = IntervalSpan.CREATOR.createFromParcel(data);
                else
                    intervalSpan = null;
                TmmsError error = new TmmsError();
                setScheduleUpdateSetting(cookie, intervalSpan, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getScheduleUpdateSetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                IntervalSpan intervalSpan = getScheduleUpdateSetting(cookie, error);
                reply.writeNoException();
                // The span is sent only when non-null; afterwards the error flag is written
                // unconditionally, so the reply always ends with the error.
                if(intervalSpan != null)
                {
                    reply.writeInt(1);
                    intervalSpan.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setAutoScanSetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                boolean value = data.readInt() != 0;
                TmmsError error = new TmmsError();
                setAutoScanSetting(cookie, value, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getAutoScanSetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                boolean result = getAutoScanSetting(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_forceManualUpdate:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                // As with forceManualScan, the reply is produced only after forceManualUpdate
                // returns.
                boolean result = forceManualUpdate(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getLatestUpdateLog:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                UpdateLogData updateLogData = getLatestUpdateLog(cookie, error);
                reply.writeNoException();
                // The same nullable-result layout for UpdateLogData: flag, optional object, then
                // the error flag and the error.
                if(updateLogData != null)
                {
                    reply.writeInt(1);
                    updateLogData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setUninstallPassword:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                // The two strings are read in the order the Proxy wrote them, cookie first.
                // readString gives null where the caller passed null, so either value may be null
                // here.
                String password = data.readString();
                TmmsError error = new TmmsError();
                setUninstallPassword(cookie, password, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setUninstallProtectionAvailability:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                boolean value = data.readInt() != 0;
                TmmsError error = new TmmsError();
                setUninstallProtectionAvailability(cookie, value, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getUninstallProtectionAvailability:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                boolean result = getUninstallProtectionAvailability(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_requireDeviceAdminRegistration:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                // A void call: nothing is written between the header and the error flag, and the
                // Proxy likewise reads nothing in between.
                requireDeviceAdminRegistration(cookie, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getDeviceAdminAvailability:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                boolean result = getDeviceAdminAvailability(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getUninstallProtectionStatus:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                TmmsError error = new TmmsError();
                // The status is returned as an int result like every other boolean call in this
                // switch.
                boolean result = getUninstallProtectionStatus(cookie, error);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_setBizAgentRemoteLockStatus:
            {
                data.enforceInterface(DESCRIPTOR);
                String cookie = data.readString();
                // A boolean argument read as a non-zero int; the reply carries no result, only the
                // error.
                boolean value = data.readInt() != 0;
                TmmsError error = new TmmsError();
                setBizAgentRemoteLockStatus(cookie, value, error);
                reply.writeNoException();
                reply.writeInt(1);
                error.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            default:
                // Codes not listed here, including framework codes for dumping and pinging, go to
                // Binder.onTransact. It handles its own codes and returns false for any code it
                // does not know.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder in another process. Each method obtains two pooled Parcels,
         * writes the token and the arguments, and calls transact with its code and flags 0, which
         * blocks until the server replies. It then reads the reply in exactly the order the Stub
         * wrote it and recycles both Parcels in finally.
         */
        private static class Proxy
            implements ITmmsFeatureProvider
        {
            /**
             * The remote binder that every call goes through; it is set once in the constructor
             * and never changed in this class.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the remote binder rather than this Proxy, so passing it to asInterface
                // again yields a new Proxy over the same binder.
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                // The same token the Stub checks with enforceInterface and that each method here
                // writes first.
                return DESCRIPTOR;
            }

            @Override
            public String getAppVersion(String cookie, TmmsError error)
                throws RemoteException
            {
                // Parcel.obtain takes Parcels from a pool, and each must be handed back with
                // recycle. The finally block does that even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    // The token must be the first thing written, because enforceInterface on the
                    // server reads it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // With flags 0 the call is synchronous: this thread waits until the server's
                    // onTransact has filled the reply. If the server process has died, transact
                    // throws a RemoteException such as DeadObjectException, and this method passes
                    // it on.
                    mRemote.transact(TRANSACTION_getAppVersion, data, reply, 0);
                    // readException rethrows an exception the server reported. Otherwise it
                    // consumes the header written by writeNoException, leaving the position at the
                    // result.
                    reply.readException();
                    result = reply.readString();
                    // Reads the error flag. When it is non-zero, readFromParcel overwrites the
                    // caller's TmmsError in place, so error must not be null or this line throws
                    // NullPointerException. With a server built on this Stub the flag is 1, so the
                    // error is refreshed on each call that returns normally.
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    // The String read above does not depend on the Parcel, so it stays valid after
                    // recycle. After recycle neither Parcel may be used again.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public byte[] getChallengeText(TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                byte[] result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getChallengeText, data, reply, 0);
                    reply.readException();
                    // createByteArray gives null when the server returned null, and otherwise a
                    // new array; the caller should check for null.
                    result = reply.createByteArray();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String authenticateWithTmms(byte[] response, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null response is sent as length -1 and arrives as null in
                    // authenticateWithTmms on the server.
                    data.writeByteArray(response);
                    mRemote.transact(TRANSACTION_authenticateWithTmms, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean verifyAuthCookie(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_verifyAuthCookie, data, reply, 0);
                    reply.readException();
                    // The result int is read before the error flag, in the order the Stub wrote
                    // them; reversing the two reads would swap the result and the flag.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setActivationInfo(String cookie, boolean value, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // The boolean is written as 1 or 0, which the Stub reads back as
                    // non-zero-means-true.
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setActivationInfo, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getActivationInfo(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getActivationInfo, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setProxySetting(String cookie, ProxySetting proxySetting, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // Writes a 0 flag for null or a 1 flag followed by the object. Flags 0 rather
                    // than PARCELABLE_WRITE_RETURN_VALUE mark it as an argument.
                    if(proxySetting != null)
                    {
                        data.writeInt(1);
                        proxySetting.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setProxySetting, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ProxySetting getProxySetting(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ProxySetting proxySetting;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getProxySetting, data, reply, 0);
                    reply.readException();
                    // A 0 flag means the server returned null, and no object bytes follow in that
                    // case.
                    if(reply.readInt() != 0)
                        proxySetting = ProxySetting.CREATOR.createFromParcel(reply);
                    else
                        proxySetting = null;
                    // The error is read only after the optional object has been fully consumed,
                    // since the Stub wrote it after the object.
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                // The returned setting is a new object built by CREATOR from the reply. Changing
                // it does not affect the server until it is sent back with setProxySetting.
                return proxySetting;
            }

            @Override
            public void setTTL(String cookie, int ttl, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // Any int is sent unchanged; the server receives exactly this value.
                    data.writeInt(ttl);
                    mRemote.transact(TRANSACTION_setTTL, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTTL(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int ttl;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getTTL, data, reply, 0);
                    reply.readException();
                    // The result comes first, then the error flag; ttl keeps its value even if the
                    // error reports a failure.
                    ttl = reply.readInt();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return ttl;
            }

            @Override
            public void notifyHeartBeat(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_notifyHeartBeat, data, reply, 0);
                    reply.readException();
                    // No result precedes the flag in this reply, so the next int read is the error
                    // flag.
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRealtimeScanAvailability(String cookie, boolean value, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // The boolean goes out as an int after the cookie, matching the two reads in
                    // the Stub's case for this code.
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setRealtimeScanAvailability, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getRealtimeScanAvailability(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getRealtimeScanAvailability, data, reply, 0);
                    reply.readException();
                    // Any non-zero result int counts as true, so the Stub's 1 and any other
                    // non-zero value decode to true.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setScheduleScanSetting(String cookie, ScheduleScanSetting scheduleScanSetting, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // The same flag-then-object request layout; passing null sends just the 0
                    // flag.
                    if(scheduleScanSetting != null)
                    {
                        data.writeInt(1);
                        scheduleScanSetting.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setScheduleScanSetting, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ScheduleScanSetting getScheduleScanSetting(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ScheduleScanSetting scheduleScanSetting;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getScheduleScanSetting, data, reply, 0);
                    reply.readException();
                    // The object and the error are read from the one reply in sequence, so the
                    // CREATOR must leave the position just past the setting's own fields.
                    if(reply.readInt() != 0)
                        scheduleScanSetting = ScheduleScanSetting.CREATOR.createFromParcel(reply);
                    else
                        scheduleScanSetting = null;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return scheduleScanSetting;
            }

            @Override
            public void setScanOption(String cookie, ScanScope scanScope, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // ScanScope is written with flags 0 because it is an argument, not a return
                    // value.
                    if(scanScope != null)
                    {
                        data.writeInt(1);
                        scanScope.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setScanOption, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ScanScope getScanOption(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ScanScope scanScope;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getScanOption, data, reply, 0);
                    reply.readException();
                    // A 0 flag gives a null ScanScope to the caller; otherwise CREATOR builds a
                    // new instance from the reply.
                    if(reply.readInt() != 0)
                        scanScope = ScanScope.CREATOR.createFromParcel(reply);
                    else
                        scanScope = null;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return scanScope;
            }

            @Override
            public boolean forceManualScan(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_forceManualScan, data, reply, 0);
                    reply.readException();
                    // This returns only after the server's forceManualScan has returned, so the
                    // caller waits for the whole duration of that method.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public PatternInfo getPatternInfo(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                PatternInfo patternInfo;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getPatternInfo, data, reply, 0);
                    reply.readException();
                    // The nullable PatternInfo is read before the error, mirroring the write order
                    // in onTransact.
                    if(reply.readInt() != 0)
                        patternInfo = PatternInfo.CREATOR.createFromParcel(reply);
                    else
                        patternInfo = null;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return patternInfo;
            }

            @Override
            public void setScheduleUpdateAvailability(String cookie, boolean value, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // The same 1 or 0 encoding as the other setters; this code is 20 on both
                    // sides.
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setScheduleUpdateAvailability, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getScheduleUpdateAvailability(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getScheduleUpdateAvailability, data, reply, 0);
                    reply.readException();
                    // The boolean result is read, then the error flag, matching the order of the
                    // Stub's writes.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setScheduleUpdateSetting(String cookie, IntervalSpan intervalSpan, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // A null IntervalSpan is sent as a lone 0 flag, which the Stub turns back into
                    // null.
                    if(intervalSpan != null)
                    {
                        data.writeInt(1);
                        intervalSpan.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setScheduleUpdateSetting, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IntervalSpan getScheduleUpdateSetting(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IntervalSpan intervalSpan;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getScheduleUpdateSetting, data, reply, 0);
                    reply.readException();
                    // The span is rebuilt by its CREATOR only when the flag is non-zero, and the
                    // error is read after it.
                    if(reply.readInt() != 0)
                        intervalSpan = IntervalSpan.CREATOR.createFromParcel(reply);
                    else
                        intervalSpan = null;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return intervalSpan;
            }

            @Override
            public void setAutoScanSetting(String cookie, boolean value, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // Sent under code 24, which the Stub maps to setAutoScanSetting; the code and
                    // the argument order must stay in step with onTransact.
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setAutoScanSetting, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getAutoScanSetting(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getAutoScanSetting, data, reply, 0);
                    reply.readException();
                    // As in the other boolean getters: result int first, then the error flag and
                    // the error.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean forceManualUpdate(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_forceManualUpdate, data, reply, 0);
                    reply.readException();
                    // This blocks until the server's forceManualUpdate has returned and written
                    // its result.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public UpdateLogData getLatestUpdateLog(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                UpdateLogData updateLogData;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getLatestUpdateLog, data, reply, 0);
                    reply.readException();
                    // The update log may come back null when the server returned none; the error
                    // is read after it.
                    if(reply.readInt() != 0)
                        updateLogData = UpdateLogData.CREATOR.createFromParcel(reply);
                    else
                        updateLogData = null;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return updateLogData;
            }

            @Override
            public void setUninstallPassword(String cookie, String password, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // The password is written after the cookie, the order in which the Stub reads
                    // its two strings.
                    data.writeString(password);
                    mRemote.transact(TRANSACTION_setUninstallPassword, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setUninstallProtectionAvailability(String cookie, boolean value, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // The boolean is written after the cookie; the Stub reads the cookie first,
                    // then the int.
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setUninstallProtectionAvailability, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getUninstallProtectionAvailability(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getUninstallProtectionAvailability, data, reply, 0);
                    reply.readException();
                    // The result int is read before the flag, like every boolean call in this
                    // class.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void requireDeviceAdminRegistration(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // No arguments besides the cookie and no result; the reply carries only the
                    // header and the error.
                    mRemote.transact(TRANSACTION_requireDeviceAdminRegistration, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getDeviceAdminAvailability(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getDeviceAdminAvailability, data, reply, 0);
                    reply.readException();
                    // Decoded the same way as the other boolean results: any non-zero int is true.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean getUninstallProtectionStatus(String cookie, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    mRemote.transact(TRANSACTION_getUninstallProtectionStatus, data, reply, 0);
                    reply.readException();
                    // Sent under code 33; the result is read before the error as the Stub wrote
                    // it.
                    result = reply.readInt() != 0;
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setBizAgentRemoteLockStatus(String cookie, boolean value, TmmsError error)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cookie);
                    // A boolean argument under code 34, the highest code in this interface.
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setBizAgentRemoteLockStatus, data, reply, 0);
                    reply.readException();
                    // The caller's error is filled from the reply here, since this void call
                    // returns nothing else.
                    if(reply.readInt() != 0)
                        error.readFromParcel(reply);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
