/*
 * Reads the app's default shared preferences to choose the theme and dictionary mode. The "theme"
 * value is stored as a string: "0" (also the default when unset) means light, and any other value
 * means dark. SetTheme applies the matching style and reports whether it is dark, while GetTheme
 * only reports it.
 */
package com.telvevik.lib.helpers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvevik.lib.R;

public class preferencesHelper {

    public static boolean SetTheme(Activity activity)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String theme = prefs.getString("theme", "0");
        boolean dark = theme.compareTo("0") != 0;
        // Activity.setTheme affects only views inflated afterwards, so this must run before the
        // activity's content is set.
        activity.setTheme(dark ? R.style.AppTheme : R.style.AppTheme_Light);
        return dark;
    }

    public static boolean GetTheme(Activity activity)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String theme = prefs.getString("theme", "0");
        return theme.compareTo("0") != 0;
    }

    public static boolean GetDictionaryMode(Activity activity)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean("dictionary", true);
    }

}
