/*
 * Drives the row menu's Download and Delete download through the real screen, against the sample
 * pages served by WebStandIn. Host holds every AsyncTask back, so a test can check the progress
 * dialog before the download task runs. Each test starts the activity, which loads the feed first.
 * It then reads the outcome back from the database, from the saved file and from the row's
 * download icon.
 */
package com.telvevik.esl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.telvevik.lib.model.item;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
    /**
     * The newest sample episode, which is row 0 after start.
     */
    private static final String MARKET = "Lesson 3 - At the Market";

    @Rule
    public Host.Web web = new Host.Web();

    @Test
    public void downloadSavesTheAudioAndTheFullDescription() throws Exception
    {
        MainActivity activity = Host.start().get();
        Host.choose(activity, 0, "Download");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The task is still held back, so the progress dialog must be showing.
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        Host.finishTasks();

        // Finishing the task leads through complete to stopShow, which dismisses the dialog.
        assertFalse(dialog.isShowing());
        item stored = Host.first(Host.stored(activity), MARKET);
        assertTrue(stored.isDowloaded());
        // The full description comes from the episode's page through parseOne, not from the feed.
        assertEquals("<h2>" + MARKET + "</h2><tr><td>Full text: apples, pears and the market's prices.</td></tr>", stored.getDescription());
        // The file holds exactly the bytes served as the episode's audio.
        assertEquals("sample audio bytes\n", new String(Files.readAllBytes(new File(stored.getFilePath(activity)).toPath())));
        assertEquals(R.drawable.ic_action_download_true, icon(activity));
    }

    @Test
    public void recreatedScreenGetsTheRunningDownload() throws Exception
    {
        ActivityController<MainActivity> controller = Host.start();
        Host.choose(controller.get(), 0, "Download");
        Dialog first = ShadowDialog.getLatestDialog();
        // The held task outlives the recreated screen. The old screen's dialog must be gone, and
        // the new screen must show its own.
        controller.recreate();

        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.finishTasks();
        // The result reaches the new screen, whose row shows the downloaded icon.
        assertEquals(R.drawable.ic_action_download_true, icon(controller.get()));
    }

    @Test
    public void abortOrFailureStoresNothing() throws Exception
    {
        MainActivity activity = Host.start().get();
        // The dialog's negative button cancels the held download before it has run.
        Host.choose(activity, 0, "Download");
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The cancel ends in onCancelled, so the item is not flagged as downloaded and no file is
        // left.
        Host.finishTasks();
        item stored = Host.first(Host.stored(activity), MARKET);
        assertFalse(stored.isDowloaded());
        assertFalse(new File(stored.getFilePath(activity)).exists());

        // Neither the page nor the audio of this episode is served.
        Host.choose(activity, 1, "Download");
        // This download fails with an IOException in the task, which deletes the file and reports
        // false.
        Host.finishTasks();
        stored = Host.first(Host.stored(activity), "Lesson 2 - A Day Off");
        assertFalse(stored.isDowloaded());
        assertFalse(new File(stored.getFilePath(activity)).exists());
        // After the failure, the row's menu still offers Download.
        assertEquals(asList("Download", "Open", "Add to favourites", "View original page"), Host.tap(activity, 1));
    }

    @Test
    public void deleteClearsTheFlagAndTheFile() throws Exception
    {
        MainActivity activity = Host.start().get();
        Host.choose(activity, 0, "Download");
        Host.finishTasks();
        Host.choose(activity, 0, "Add to favourites");
        // Once the row is downloaded, Delete download takes the place of Download in the menu, and
        // the favourite entry follows the favourite flag.
        assertEquals(asList("Open", "Delete download", "Remove from favourites", "View original page"), Host.tap(activity, 0));
        Host.choose(activity, 0, "Remove from favourites");
        assertEquals(asList("Open", "Delete download", "Add to favourites", "View original page"), Host.tap(activity, 0));

        // Deleting must clear the flag, remove the file and switch the row's icon back.
        Host.choose(activity, 0, "Delete download");
        item stored = Host.first(Host.stored(activity), MARKET);
        assertFalse(stored.isDowloaded());
        assertFalse(new File(stored.getFilePath(activity)).exists());
        assertEquals(R.drawable.ic_action_download_false, icon(activity));
    }

    private static int icon(MainActivity activity)
    {
        // Reads the drawable resource that the row's download icon was created from.
        return shadowOf(((ImageView) Host.row(activity, 0).findViewById(R.id.ItemDownloaded)).getDrawable()).getCreatedFromResId();
    }
}
