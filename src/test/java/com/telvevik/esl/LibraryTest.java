/*
 * Tests library code that the row menus do not reach: the dialog helpers in uiHelper, the ad
 * dialog's cancel, and how a new database is seeded and orders its items. Dialogs are shown
 * through the started activity's fragment manager and read back after the main looper has been
 * idled.
 */
package com.telvevik.esl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.telvevik.lib.data.database;
import com.telvevik.lib.helpers.uiHelper;
import com.telvevik.lib.interfaces.ISpec;
import com.telvevik.lib.model.item;
import com.telvevik.lib.model.items;
import com.telvevik.lib.parse.parser;
import com.telvevik.lib.web.directory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest
{
    @Rule
    public Host.Web web = new Host.Web();

    /**
     * Idling carries out the dialog fragment's pending show, so the latest alert dialog is the one
     * just requested.
     */
    private static AlertDialog shown()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alertOkDialogOverloads() throws Exception
    {
        MainActivity activity = Host.start().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        // Each Show overload uses its resource or string as the dialog's title.
        uiHelper.AlertOkDialog.Show(fm, R.string.Translation);
        assertEquals("Translation", shadowOf(shown()).getTitle());
        // The overload without a fragment manager returns the dialog, which the caller shows.
        uiHelper.AlertOkDialog.Show(R.string.Abort).show(fm, "dialog");
        assertEquals("Abort", shadowOf(shown()).getTitle());
        uiHelper.AlertOkDialog.Show(fm, "A title");
        assertEquals("A title", shadowOf(shown()).getTitle());

        uiHelper.AlertOkDialog.Warning(fm, R.string.load_error_text);
        AlertDialog warning = shown();
        // With a resource, Warning is titled Error, uses the resource as its message and shows the
        // warning icon.
        assertEquals("Error", shadowOf(warning).getTitle());
        assertEquals(activity.getString(R.string.load_error_text), shadowOf(warning).getMessage());
        assertEquals(R.drawable.ic_action_warning, shadowOf(warning).getIconId());
        // Without a fragment manager, the asserts expect the resource as the title.
        uiHelper.AlertOkDialog.Warning(R.string.Translation).show(fm, "dialog");
        assertEquals("Translation", shadowOf(shown()).getTitle());
        // With a string, Warning is titled Information and uses the string as its message.
        uiHelper.AlertOkDialog.Warning(fm, "A message");
        warning = shown();
        assertEquals("Information", shadowOf(warning).getTitle());
        assertEquals("A message", shadowOf(warning).getMessage());
    }

    @Test
    public void cancellingTheAdDialogFinishesTheActivity() throws Exception
    {
        MainActivity activity = Host.start().get();
        uiHelper.AdDialog.Show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Advertisement", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        // Cancelling the ad dialog must finish the activity.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static item episode(String name, String date) throws Exception
    {
        // Each date text carries its own offset, so the parsed instant does not depend on the
        // JVM's time zone.
        return new item(name, "http://pages/" + name, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).parse(date));
    }

    @Test
    public void firstRunSeedsTheInitialItemsAndDatesSortByTime() throws Exception
    {
        final items seed = new items();
        seed.add(episode("b", "2016-12-09 20:00:00 +0000"));
        seed.add(episode("a", "2016-12-09 08:00:00 +0000"));
        seed.add(episode("d", "2017-01-01 00:30:00 +0100"));
        seed.add(episode("c", "2016-02-10 00:00:00 -0800"));
        // Every member of the spec but getInitialItems returns null or 0. The test expects the
        // new, empty database to hold the seed.
        database db = new database(RuntimeEnvironment.getApplication(), new ISpec()
        {
            public items getInitialItems() { return seed; }
            public parser getParser() { return null; }
            public directory getDirectory() { return null; }
            public parser getParserArchive() { return null; }
            public directory getDirectoryArchive() { return null; }
            public int getTitle() { return 0; }
            public String getWebUrl() { return null; }
            public String getMarketUrl() { return null; }
        }, null);

        List<String> names = new ArrayList<>();
        for (item one : db.getItems(false, false, true))
        {
            names.add(one.getName());
            // Each date must come back unchanged after going through the date column.
            assertEquals(Host.first(seed, one.getName()).getDate(), one.getDate());
        }
        // In UTC, b is at 20:00 and a at 08:00 on the same day. d, at 00:30 +0100, is at 23:30 UTC
        // on the day before its own, and is still the newest. c, at 00:00 -0800, is at 08:00 UTC
        // and is still the oldest. Newest first, that gives d, b, a, c.
        assertEquals(asList("d", "b", "a", "c"), names);
    }
}
