// Stand-in for the Cocos Creator template's org.cocos2dx.javascript.SDKWrapper (the game's side,
// not in this tree): loads the service classes that assets/project.json lists under
// "serviceClassPath" (a JSON array of class names, here MangoHelper), hands each the game activity
// through init, and forwards the activity's lifecycle to every one of them.
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SDKWrapper {
    private static final String TAG = "SDKWrapper";
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    private Context mainActivity;
    private final List<SDKClass> sdkClasses = new ArrayList<>();

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    /** The game activity given to init. */
    public Context getContext() {
        return mainActivity;
    }

    public void init(Context context) {
        mainActivity = context;
        sdkClasses.clear();
        for (String className : readServiceClassPath(context)) {
            try {
                SDKClass sdk = (SDKClass) Class.forName(className).getDeclaredConstructor().newInstance();
                sdkClasses.add(sdk);
                sdk.init(context);
            } catch (Exception e) {
                Log.e(TAG, "cannot load service " + className, e);
            }
        }
    }

    private static List<String> readServiceClassPath(Context context) {
        List<String> names = new ArrayList<>();
        try (InputStream in = context.getAssets().open("project.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray paths = new JSONObject(out.toString("UTF-8")).optJSONArray("serviceClassPath");
            if (paths != null) {
                for (int i = 0; i < paths.length(); i++) {
                    names.add(paths.getString(i));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read project.json", e);
        }
        return names;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onNewIntent(intent);
        }
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onPause();
        }
    }

    public void onRestart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestart();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onResume() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStart();
        }
    }

    public void onStop() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStop();
        }
    }
}
