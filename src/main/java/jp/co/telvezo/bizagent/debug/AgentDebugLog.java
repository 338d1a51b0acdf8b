/*
 * Debug helpers that locate a SharedPreferences XML file on disk and write its text to the debug
 * log. getSharedPrefsFile first asks the Context for the file through MethodInvoker. If that
 * yields nothing that exists, it builds the path from the app data directory.
 * traceAgentPreferences uses it for one fixed preferences name and logs each line.
 */
package jp.co.telvezo.bizagent.debug;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.co.telvezo.bizagent.util.MethodInvoker;

public class AgentDebugLog {
    private static final String TAG = "AgentDebugLog";

    private static final String SHARED_PREFS_DIR = "/shared_prefs/";

    /**
     * The data directory is taken as the parent of getFilesDir(), so D/files gives D; a null
     * context or files directory gives null.
     */
    private static final String getPackageDataDirPath(Context context) {
        if (context != null) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                return filesDir.getParent();
            }
        }
        return null;
    }

    /**
     * 指定の名前を持つSharedPreferencesのファイルパスを返す。
     * 
     * @param context
     * @param name String
     * @return ファイルパス。context、nameがnullまたはファイルが存在しない場合はnull
     */
    public static final String getSharedPrefsFile(Context context, String name) {
        if (context != null && name != null) {
            // Calls the context's getSharedPrefsFile by name with one String parameter; a null or
            // non-existent File falls through to the path built below.
            File sharedPrefsFile = (File) MethodInvoker.invokeInstanceMethod(
                    context,
                    "getSharedPrefsFile",
                    new Class<?>[] {
                        String.class
                    },
                    new Object[] {
                        name
                    });

            if (sharedPrefsFile != null && sharedPrefsFile.exists()) {
                return sharedPrefsFile.toString();
            }

            String dirPath = getPackageDataDirPath(context);
            if (dirPath != null) {
                // A data directory D and name N give D/shared_prefs/N.xml, which is returned only
                // if that file exists.
                String path = new StringBuffer(dirPath).append(SHARED_PREFS_DIR).append(name)
                        .append(".xml").toString();
                File retFile  = new File(path);
                if (retFile.exists()) {
                    return path;
                }
            }
        }
        return null;
    }

    public static void traceAgentPreferences(Context context) {
        Log.d(TAG, "traceAgentPreferences");
        String targetFile = AgentDebugLog.getSharedPrefsFile(context, "jp.co.telvezo.bizagent");
        // When no file is found, nothing is logged beyond the entry message.
        if (targetFile == null) {
            return;
        }
        FileInputStream input = null;
        InputStreamReader inpuRrader = null;
        BufferedReader reader = null;
        try {
            input = new FileInputStream(targetFile);
            inpuRrader = new InputStreamReader(input);
            reader = new BufferedReader(inpuRrader);
            String text;
            // Each line is a separate debug log call, so the file content appears line by line
            // under TAG.
            while ((text = reader.readLine()) != null) {
                Log.d(TAG, text);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes from the outer reader inward, each in its own try, so one failing close does
            // not stop the others.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inpuRrader != null) {
                try {
                    inpuRrader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
