/*
 * Checks the settings and info screens reached from the list screen's menu. The theme test builds
 * settings from the for-result intent and changes the theme preference. It then hands the result
 * back, so the list screen finishes and starts a fresh copy of itself, which the test builds to
 * see it dark.
 */
package com.telvevik.esl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import com.telvevik.lib.ui.InfoActivity;
import com.telvevik.lib.ui.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoTest
{
    @Rule
    public Host.Web web = new Host.Web();

    @Test
    public void anotherThemeRestartsTheListScreenInIt() throws Exception
    {
        MainActivity main = Host.start().get();
        assertFalse(main.isDark());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // These are the defaults before any change: dictionary checked, and theme "0", under which
        // the list screen is light.
        assertTrue(((CheckBoxPreference) settings.findPreference("dictionary")).isChecked());
        ListPreference theme = (ListPreference) settings.findPreference("theme");
        assertEquals("0", theme.getValue());
        // setValue stores "1" in the shared preferences, which the list screen picks up once the
        // result below arrives.
        theme.setValue("1");
        settings.finish();

        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The fresh list screen built from the restart intent reads theme "1" and is dark.
        assertTrue(Robolectric.buildActivity(MainActivity.class, restart).setup().get().isDark());
    }

    @Test
    public void infoShowsTheVersionName() throws Exception
    {
        MainActivity main = Host.start().get();
        shadowOf(main).clickMenuItem(R.id.action_info);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1.0", ((TextView) info.findViewById(R.id.version_number)).getText().toString());
    }
}
