package com.telvevik.lib.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.telvevik.lib.R;
import com.telvevik.lib.helpers.preferencesHelper;

/**
 * Edits "theme" and "dictionary" in the default shared preferences, the keys preferencesHelper
 * reads.
 */
public class SettingsActivity extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        preferencesHelper.SetTheme(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
