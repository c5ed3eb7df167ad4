/*
 * Tests the episode list screen end to end against the sample pages. It covers what a start shows
 * and stores, a failed fetch, the row menu's favourite toggle, the drawer's sections and title,
 * the archive item, the link items and back. Each test starts the activity through Host, which
 * runs the held fetch tasks, so the list is filled before the asserts. The drawer is driven by
 * clicks on its list and on the home item, with the looper idled for time so that slides and title
 * changes finish.
 */
package com.telvevik.esl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvevik.lib.ui.NavigationDrawerFragment;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest
{
    @Rule
    public Host.Web web = new Host.Web();

    @Test
    public void startShowsTheFeedNewestFirstAndStoresOnlyNewEpisodes() throws Exception
    {
        MainActivity activity = Host.start().get();
        // Lesson 1's date ends in an escaped line break, so the parser hands it on in two pieces.
        assertEquals(asList("Lesson 3 - At the Market", "Lesson 2 - A Day Off", "Lesson 1 - Meeting People"), Host.names(activity));
        // Section 0, the whole list, sets this title.
        assertEquals("English - All", activity.getSupportActionBar().getTitle());
        // The first start stores the three episodes from the feed.
        assertEquals(3, Host.stored(activity).size());

        // A second start fetches the same feed again: the guids are known, so nothing is added.
        assertEquals(3, Host.stored(Host.start().get()).size());
    }

    @Test
    public void failedFetchKeepsTheStoredListAndWarns() throws Exception
    {
        // This first start stores the three sample episodes.
        Host.start();
        // An empty folder makes every page fetch fail on the next start.
        web.serve(Files.createTempDirectory("empty").toFile());

        MainActivity activity = Host.start().get();
        // The stored rows still show; the failed fetch only adds the warning.
        assertEquals(3, Host.names(activity).size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.load_error_text), shadowOf(dialog).getMessage());
    }

    @Test
    public void rowMenuSetsAndClearsFavourite() throws Exception
    {
        MainActivity activity = Host.start().get();
        // In newest-first order, row 1 is Lesson 2.
        Host.choose(activity, 1, "Add to favourites");
        assertTrue(Host.first(Host.stored(activity), "Lesson 2 - A Day Off").isFavourite());
        assertEquals(R.drawable.ic_action_favorite_true, icon(activity, 1));

        // The menu's favourite entry now reads Remove from favourites.
        assertEquals(asList("Download", "Open", "Remove from favourites", "View original page"), Host.tap(activity, 1));
        Host.choose(activity, 1, "Remove from favourites");
        assertFalse(Host.first(Host.stored(activity), "Lesson 2 - A Day Off").isFavourite());
        assertEquals(R.drawable.ic_action_favorite_false, icon(activity, 1));
    }

    @Test
    public void drawerSectionsFilterTheList() throws Exception
    {
        MainActivity activity = Host.start().get();
        // Row 2 is Lesson 1, so the Favourites section should hold only that episode.
        Host.choose(activity, 2, "Add to favourites");

        section(activity, 1);
        assertEquals("English - Favourites", activity.getSupportActionBar().getTitle());
        assertEquals(asList("Lesson 1 - Meeting People"), Host.names(activity));
        section(activity, 2);
        assertEquals("English - Downloaded", activity.getSupportActionBar().getTitle());
        // Nothing has been downloaded, so the Downloaded section is empty.
        assertEquals(0, Host.names(activity).size());

        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        home(activity);
        assertTrue(drawer.isDrawerOpen());
        // While the drawer is open, the bar shows the spec's title.
        assertEquals("English Learning Podcasts", activity.getSupportActionBar().getTitle());
        home(activity);
        assertFalse(drawer.isDrawerOpen());
        // Closing the drawer brings back the section's title.
        assertEquals("English - Downloaded", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void archiveAddsTheOlderEpisodes() throws Exception
    {
        MainActivity activity = Host.start().get();
        shadowOf(activity).clickMenuItem(R.id.action_archive);
        Host.finishTasks();
        // The archive episodes are added after the feed's, since their dates are older.
        assertEquals(asList("Lesson 3 - At the Market", "Lesson 2 - A Day Off", "Lesson 1 - Meeting People",
                "Lesson 900 - Old Times", "Lesson 899 - A Long Trip"), Host.names(activity));
    }

    @Test
    public void linksOpenTheirPages() throws Exception
    {
        MainActivity activity = Host.start().get();
        Host.choose(activity, 0, "View original page");
        // The page of the episode in row 0.
        assertEquals("http://www.eslpod.com/website/show_podcast.php?issue_id=3", view(activity));

        shadowOf(activity).clickMenuItem(R.id.action_web);
        assertEquals("http://www.eslpod.com/website/index_new.html", view(activity));
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.telvevik.esl", view(activity));
        shadowOf(activity).clickMenuItem(R.id.action_show_etn_toeictalk);
        assertEquals("market://details?id=com.telvevik.etn.toeictalk", view(activity));
    }

    @Test
    public void backFinishesAfterTheInterstitial() throws Exception
    {
        MainActivity activity = Host.start().get();
        activity.onBackPressed();
        // Pressing back must end with the activity finishing.
        assertTrue(activity.isFinishing());
    }

    private static int icon(MainActivity activity, int position)
    {
        // Reads the drawable resource that the row's favourite icon was created from.
        return shadowOf(((ImageView) Host.row(activity, position).findViewById(R.id.ItemFavourite)).getDrawable()).getCreatedFromResId();
    }

    private static void section(MainActivity activity, int position)
    {
        // The drawer fragment's view is its section ListView, because onCreateView returns the
        // list itself.
        ListView sections = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        sections.performItemClick(null, position, position);
        // Idles one second of looper time, so the drawer's close and the section switch both
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void home(MainActivity activity)
    {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // No frame is drawn here, so the drawer's slide is stepped the way drawing would step it.
        View drawerLayout = activity.findViewById(R.id.drawer_layout);
        // Fifty 20 ms steps make one second, enough for the slide to settle.
        for (int i = 0; i < 50; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawerLayout.computeScroll();
        }
    }

    private static String view(MainActivity activity)
    {
        // Fails unless the next started intent is ACTION_VIEW, and returns its data as text.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
