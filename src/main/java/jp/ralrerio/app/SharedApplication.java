/*
 * Application subclass that publishes itself through the static instance field and hands itself to
 * ContextLoader once its base context is attached; markCrashCheck stores true under the key
 * CRASHCHECK in the preferences file of the same name.
 */
package jp.ralrerio.app;

import app.common.AppLog;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import loader.ContextLoader;

public class SharedApplication extends Application {
    public static final int DEFAULT_VALUE = 0;
    private static SharedApplication instance = new SharedApplication();

    public static SharedApplication getInstance() {
        return instance;
    }

    public static void markCrashCheck() {
        // getApplicationContext goes through the base context, so this must only run after Android
        // has attached the application.
        Context applicationContext = instance.getApplicationContext();
        applicationContext.getSharedPreferences("CRASHCHECK", 0).getBoolean("CRASHCHECK", false);
        SharedPreferences.Editor edit = applicationContext.getSharedPreferences("CRASHCHECK", 0).edit();
        edit.remove("CRASHCHECK");
        edit.commit();
        SharedPreferences.Editor edit2 = applicationContext.getSharedPreferences("CRASHCHECK", 0).edit();
        edit2.putBoolean("CRASHCHECK", true);
        // commit writes synchronously and its boolean result is ignored; after this second commit
        // the stored value is true.
        edit2.commit();
        AppLog.log("CRASHCHECK", "SAVE true");
    }

    public SharedApplication() {
        instance = this;
    }

    @Override
    protected final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        ContextLoader.attach(this);
    }
}
