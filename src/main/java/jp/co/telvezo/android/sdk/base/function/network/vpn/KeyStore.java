/*
 * Talks to the platform key store in two ways. saw and get call the android.security.KeyStore
 * singleton by reflection. put and delete instead write a binary request to the reserved local
 * socket named keystore and read the reply. The constructor must succeed first: it fetches the
 * singleton and copies its NO_ERROR and PROTOCOL_ERROR codes into the static fields that socket
 * replies are checked against. Each socket request leaves its outcome in mError, which put and
 * delete turn into a boolean.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * android.security.KeyStore にアクセスするためのクラス。
 */
class KeyStore {
    private static final String TAG = KeyStore.class.getName();
    /**
     * Platform object from getInstance, never null after construction; invoke and getErrorCode
     * reflect on it.
     */
    private Object mKeyStoreImpl;
    /**
     * Outcome of the last execute call: PROTOCOL_ERROR on local failure, the service's status byte
     * if it sent one, NO_ERROR after a complete reply.
     */
    private int mError;

    private static int NO_ERROR;
    private static int PROTOCOL_ERROR;
    private static final LocalSocketAddress sAddress = new LocalSocketAddress("keystore", LocalSocketAddress.Namespace.RESERVED);

    public KeyStore() {
        // getInstance returns null on failure, and then an OperationException is thrown here.
        mKeyStoreImpl = getInstance();
        if (mKeyStoreImpl == null) {
            SdkLog.e(TAG, "android.security.KeyStore is not available");
            throw new OperationException(new IllegalStateException("android.security.KeyStore is not available"));
        }
        // Must follow the null check above because getErrorCode reflects on mKeyStoreImpl; a
        // missing field surfaces as OperationException.
        NO_ERROR = getErrorCode("NO_ERROR");
        PROTOCOL_ERROR = getErrorCode("PROTOCOL_ERROR");
        mError = NO_ERROR;
    }

    public String[] saw(String prefix) {
        return invoke("saw", new Class[]{String.class}, new Object[]{prefix});
    }

    public byte[] get(String key) {
        return invoke("get", new Class[]{String.class}, new Object[]{key});
    }

    /**
     * Calls the static getInstance with no receiver; each caught reflection failure is only
     * printed and leaves the result null.
     */
    public static Object getInstance() {
        Object keyStoreInstance = null;
        try {
            Class<?> clazz = Class.forName("android.security.KeyStore");
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            keyStoreInstance = method.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return keyStoreInstance;
    }

    /**
     * KeyStore の指定された api をコールするリフレクション用 private メソッド
     *
     * @param name          KeyStore のメソッド名
     * @param parameterType 引数のタイプ
     * @param parameters    引数のオブジェクト
     * @param <T>           返り値のタイプ
     * @return KeyStore の指定されたメソッドの返り値
     */
    private <T> T invoke(String name, Class<?>[] parameterType, Object[] parameters) {
        try {
            Class<?> clazz = mKeyStoreImpl.getClass();
            // getDeclaredMethod finds only methods declared on the runtime class itself, with
            // exactly matching parameter types.
            Method method = clazz.getDeclaredMethod(name, parameterType);
            // The cast to T is unchecked, so a mismatched return type fails with
            // ClassCastException at the caller.
            return (T) method.invoke(mKeyStoreImpl, parameters);
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, "got NoSuchFieldException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }

    /**
     * KeyStore のフィールドからエラーコード取得用 private メソッド
     *
     * @param errorName エラーネーム
     * @return エラーコード
     */
    private int getErrorCode(String errorName) {
        try {
            Class<?> clazz = mKeyStoreImpl.getClass();
            // getField finds public fields, inherited ones included, and getInt ignores the
            // receiver when the field is static.
            Field field = clazz.getField(errorName);
            return field.getInt(mKeyStoreImpl);
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, "got NoSuchFieldException");
            throw new OperationException(e);
        } catch (OperationException e) {
            SdkLog.e(TAG, "got OperationException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        }
    }

    public boolean put(String key, String value) {
        return put(getBytes(key), getBytes(value));
    }

    /**
     * Securely stores the given key-value pair in the key store.
     */
    private boolean put(byte[] key, byte[] value) {
        execute(105, key, value);
        // Success comes from mError, not from execute's answer list.
        return mError == NO_ERROR;
    }

    /**
     * Deletes the given key and its value from the key store.
     */
    private boolean delete(byte[] key) {
        execute(100, key);
        return mError == NO_ERROR;
    }

    public boolean delete(String key) {
        return delete(getBytes(key));
    }

    /**
     * Executes a request on the key store. Requests have optional parameters. The returned array will be null if
     * the operation fails or the reply has any error codes.
     */
    private ArrayList<byte[]> execute(int command, byte[]... parameters) {
        // Assume failure until a full reply is read, so each early return below leaves
        // PROTOCOL_ERROR or the reply's own code.
        mError = PROTOCOL_ERROR;

        for (byte[] bytes : parameters) {
            // Lengths travel as two bytes, so 65535 is the largest parameter; a null or longer one
            // aborts before connecting.
            if (bytes == null || bytes.length > 65535) {
                return null;
            }
        }

        LocalSocket socket = new LocalSocket();
        try {
            socket.connect(sAddress);

            // Send request.
            OutputStream out = socket.getOutputStream();
            // Request layout: one command byte, then per parameter a big-endian two-byte length
            // and its bytes. write(int) sends only the low eight bits, so a 300-byte parameter
            // goes out as 1, 44, then the data.
            out.write(command);
            for (byte[] bytes : parameters) {
                out.write(bytes.length >> 8);
                out.write(bytes.length);
                out.write(bytes);
            }
            out.flush();
            socket.shutdownOutput();

            // Read reply.
            InputStream in = socket.getInputStream();
            // The first reply byte is the status; end of stream here keeps PROTOCOL_ERROR, and any
            // other non-success code is stored.
            int error = in.read();
            if (error != NO_ERROR) {
                if (error != -1) {
                    mError = error;
                }
                return null;
            }
            ArrayList<byte[]> answers = new ArrayList<byte[]>();
            // Answers are length-prefixed like the request; only a clean end of stream on a length
            // boundary sets NO_ERROR. For example, bytes 1 and 44 give a 300-byte answer.
            while (true) {
                int b1 = in.read();
                if (b1 == -1) {
                    mError = NO_ERROR;
                    return answers;
                }
                int b2 = in.read();
                if (b2 == -1) {
                    return null;
                }
                byte[] bytes = new byte[b1 << 8 | b2];
                // read may return fewer bytes than asked, so loop until full; an end of stream
                // mid-answer fails the whole reply.
                for (int i = 0; i < bytes.length; ) {
                    int count = in.read(bytes, i, bytes.length - i);
                    if (count == -1) {
                        return null;
                    }
                    i += count;
                }
                answers.add(bytes);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                // The socket is closed on every path, and a close failure is ignored so it cannot
                // replace the result.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * byte[] に変換
     *
     * @param s 変換元文字列
     * @return byte[]
     */
    private static byte[] getBytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
