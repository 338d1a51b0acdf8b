/*
 * Reads a JSON payload stored for a package in the app-manager settings provider and turns it into
 * a GenericApplication. It then binds to that package's service to deliver one Message.
 * createGenericApplication maps service_name, what and permissions to fields. Every other key
 * becomes a Bundle string after its %key% placeholders are filled from the agent preferences
 * provider. bind checks that the package is installed and signed with the same certificate as this
 * app. It grants the listed permissions when this app is device owner, sends the message once
 * connected and unbinds at once.
 */
package jp.co.telvezo.bizagent.api;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.regex.Matcher;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.provider.AppManagerSettingProvider;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericBind {
    /**
     * コンテキスト
     */
    private Context context;

    /**
     * プレースホルダー
     */
    private static final String PLACEHOLDER_PATTERN = "%([^%]*)%";

    /**
     * コンストラクタ
     *  
     * @param context コンテキスト
     */
    public GenericBind(Context context) {
        this.context = context;    
    }

    /**
     * ジェネリックアプリケーション情報を取得する。
     * 
     * @param packageName パッケージ名
     * @return ジェネリックアプリケーション情報
     */
    public GenericApplication readGenericApplication(String packageName) {
        // Queries only the payload column of rows whose package_name equals the argument; the
        // result is null when there is no row, every payload is empty, or parsing fails.
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{
                "payload"
        };
        String[] selectionArgs = new String[]{packageName};
        String selection = "package_name = ?";
        
        GenericApplication genericApplication = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_GENERIC_URI(context),
                    projection, selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                int payloadColumn = cursor.getColumnIndex("payload");
                // Stops at the first payload that parses; if createGenericApplication returns null
                // for a row, genericApplication stays null and the loop goes on to later rows.
                while (cursor.moveToNext() && genericApplication == null) {
                    String payload = cursor.getString(payloadColumn);
                    
                    if (!TextUtils.isEmpty(payload)) {
                        genericApplication = createGenericApplication(packageName, payload);
                    }
                }
            }

        } finally {
            // Closing in finally releases the cursor even when the query or parsing throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return genericApplication;
    }

    /**
     * Service にバインドします。
     * <p>バインド先アプリが端末に存在し、署名が一致する場合のみバインドします。
     * 
     * @param app バインド先のアプリケーション情報
     */
    public void bind(final GenericApplication app) {
    	// A null app is an error, but a missing package or a signature mismatch just returns
    	// without binding or granting anything.
    	if (app == null) {
    		throw new IllegalArgumentException();
    	}
    	// 一致する端末内のアプリのパッケージ名
    	String packageName = app.getPackageName();
    	
        // 端末に bind 先アプリが存在しなければ return
        if (!exists(packageName)) {
            return ;
        }
    	
        // 署名が BizAgent と端末内のアプリと一致しなければ return
        if (!isSameSignature(packageName)) {
            return ;
        }
        
        // 許可権限
        if (app.getPermissions() != null) {
            // grantPermissions also skips an empty array and does nothing unless this app is
            // device owner.
            grantPermissions(packageName, app.getPermissions());
        }

        ComponentName component = new ComponentName(app.getPackageName(), app.getServiceClassName());
        Intent intent = new Intent();
        intent.setComponent(component);
        // BIND_AUTO_CREATE lets the system start the target service if it is not running; the
        // connection object below holds the only Messenger.
        context.bindService(intent, new ServiceConnection() {
            
            private Messenger messenger;
            
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Message message = null;
                // Without a what value, Message.obtain() leaves what at 0; otherwise the stored
                // int becomes the message code.
                if (app.getWhat() == null) {
                    message = Message.obtain();
                } else {
                    message = Message.obtain(null, app.getWhat().intValue());
                }

                Bundle data = app.getData();
                // An absent or empty Bundle is not attached, so the service receives a message
                // with no data.
                if (data != null && !data.isEmpty()) {
                    message.setData(data);
                }

                messenger = new Messenger(service);
                try {
                    messenger.send(message);
                   
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A DeadObjectException means the remote process is gone, so the messenger is
                    // dropped; other RemoteExceptions are only printed.
                    if (e instanceof DeadObjectException) {
                        messenger = null;
                    }
                } 
                
                // Unbinds right after the single send attempt, so each bind delivers at most one
                // message and then releases the service.
                GenericBind.this.context.unbindService(this);
            }
            
            @Override
            public void onServiceDisconnected(ComponentName name) {
                messenger = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * ジェネリック情報からアプリケーション情報を返す。
     * 
     * @param packageName パッケージ名
     * @param specification ジェネリック情報
     * @return アプリケーション情報
     */
    public GenericApplication createGenericApplication(String packageName, String specification) {
        // Builds the application from the payload JSON, for example
        // {"service_name":"a.Svc","what":3,"token":"x%id%y"} with pref id = 7 gives service a.Svc,
        // what 3 and data token = "x7y". Any JSONException, such as a non-integer what, or a
        // placeholder whose key is absent from preferences makes the whole result null.
        GenericApplication application = new GenericApplication();
        application.setPackageName(packageName);
        Bundle data = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(specification);
            
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {

                String key = iter.next();
                
                if ("service_name".equals(key)) {
                    application.setServiceClassName(jsonObject.getString(key));
                } else if ("what".equals(key)) {
                    application.setWhat(jsonObject.getInt(key));
                } else if ("permissions".equals(key)) {
                    // Copies each JSON array element with getString, keeping the order of the
                    // array.
                    JSONArray permissionsJsonArray = jsonObject.getJSONArray(key);
                    int permissionsMax = permissionsJsonArray.length();
                    String[] permissions = new String[permissionsMax];
                    for (int permissionsIndex = 0; permissionsIndex < permissionsMax; permissionsIndex++) {
                        permissions[permissionsIndex] = permissionsJsonArray.getString(permissionsIndex);
                    }
                    application.setPermissions(permissions);
                } else {
                    String value = jsonObject.getString(key);
                    // Each pass replaces only the leftmost placeholder, so "%a%-%b%" needs two
                    // passes. A preference value that itself contains %...% would be expanded
                    // again on the next pass.
                    while (hasPlaceHolder(value)) {
                        
                        String replaceKey = getKey(value);
                        if (containsKey(replaceKey)) {
                            String v = readString(replaceKey); 
                            value = value.replaceFirst(PLACEHOLDER_PATTERN,
                                    Matcher.quoteReplacement(v == null ? "" : v));
                        } else {
                            Log.e(GenericBind.class.getSimpleName(), "No such key exists: " + replaceKey);
                            return null;
                        }
                    }
                    
                    data.putString(key, value);
                }
            }
            
            // Leaves data unset when only the special keys were present, so bind sends no Bundle.
            if (!data.isEmpty()) {
                application.setData(data);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return application;
    }

    /**
     * True when PackageManager knows the package; flags 0 asks for no extra package details.
     */
    boolean exists(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean exists = false;
        try {
            pm.getPackageInfo(packageName, 0);
            exists = true;
        } catch (PackageManager.NameNotFoundException e) {
            exists = false;
        }
        return exists;
    }
    
    /**
     * Returns false for a null or empty name without asking PackageManager; otherwise true only on
     * SIGNATURE_MATCH between this app and the package.
     */
    boolean isSameSignature(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }
    
    boolean hasPlaceHolder(String value) {
        // String.matches needs a full match, hence the .* on both sides; "%%" also counts, with an
        // empty key.
        return value.matches(".*" + PLACEHOLDER_PATTERN + ".*");
    }
    
    String getKey(String value) {
        // Returns the name inside the first placeholder, e.g. "a%x%b%y%" becomes "x", because
        // [^%]* cannot run past the first %.
        return value.replaceFirst("[^%]*" + PLACEHOLDER_PATTERN + ".*", "$1");
    }
    
    boolean containsKey(String key) {
        return AgentPrefsProviderUtil.contains(context, key);
    }
    
    String readString(String key) {
        return AgentPrefsProviderUtil.readPrefsProviderString(context, key);
    }

    /**
     * Each permission is set to granted in turn through the admin component AgentAdminReceiver of
     * this app, acting for the given package.
     */
    void grantPermissions(String packageName, String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        if (!DeviceOwnerController.isDeviceOwner(context)) {
            return;
        }
        ComponentName deviceAdmin = new ComponentName(
                context.getApplicationContext().getPackageName(),
                AgentAdminReceiver.class.getName());
        DeviceOwnerController ownerController = new DeviceOwnerController(context);
        for (String permission : permissions) {
            ownerController.setPermissionGrantState(deviceAdmin, packageName, permission,
                    DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
        }
    }
}
