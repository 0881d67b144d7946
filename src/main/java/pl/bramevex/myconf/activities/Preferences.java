package pl.bramevex.myconf.activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.UUID;

import pl.bramevex.iatdmct2021.R;

/**
 * The settings screen: agenda and stream times in local time, and the chat nickname.
 */
public class Preferences extends PreferenceActivity {
    public static final String LOCAL_TIME = "local_time";
    public static final String NICKNAME = "chat_nickname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    /**
     * Whether agenda times are shown shifted to the device's time zone.
     */
    public static Boolean getPreference(Context ctx) {
        // The default is off, so times stay as given until the setting is turned on.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(LOCAL_TIME, false);
    }

    /**
     * The streams read the same local-time setting.
     */
    public static Boolean isUse24Hour(Context ctx) {
        return getPreference(ctx);
    }

    public static String getNickname(Context ctx) {
        // Null until a nickname has been set.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(NICKNAME, null);
    }

    /**
     * The id this installation keeps for the chat, made on first use.
     */
    public static synchronized String getInstallId(Context ctx) {
        android.content.SharedPreferences prefs = ctx.getSharedPreferences("install", Context.MODE_PRIVATE);
        if (!prefs.contains("uuid")) {
            // commit writes at once, so the read below sees the new id.
            prefs.edit().putString("uuid", UUID.randomUUID().toString()).commit();
        }
        return prefs.getString("uuid", null);
    }
}
