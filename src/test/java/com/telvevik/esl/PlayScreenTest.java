/*
 * Drives the play screen under Robolectric. Each test starts the list screen through Host, picks a
 * row's menu entry, and builds the PlayActivity from the intent the list screen started for a
 * result. Playback checks read the static PlayActivity.mediaPlayer. Clicks idle the main looper so
 * the player's posted events have run before each assert. Every test presses back before it ends.
 */
package com.telvevik.esl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvevik.lib.ui.PlayActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest
{
    @Rule
    public Host.Web web = new Host.Web();

    /** Opens a row through its menu, as the list screen does, and builds the screen it starts. */
    private static PlayActivity open(MainActivity main, int position)
    {
        Host.choose(main, position, "Open");
        // The list screen starts the play screen for a result, so its intent is in the for-result
        // queue rather than the plain started list.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through resume and makes it visible, so views are laid out and
        // the height check below has real sizes.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        Host.finishTasks();
        // Hands the list screen a cancelled result, as when the play screen returns to it.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // The description's scroll view has the room above the seek bar.
        assertTrue(((View) play.findViewById(R.id.ItemContent).getParent()).getHeight() > 0);
        return play;
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a control and lets the player's posted events, such as a seek's end, run. */
    private static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerPlaysTheDownloadedFile() throws Exception
    {
        // The host's part: the media the shadow player knows of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        MainActivity main = Host.start().get();
        Host.choose(main, 0, "Download");
        Host.finishTasks();

        PlayActivity play = open(main, 0);
        assertEquals("Lesson 3 - At the Market", play.getTitle());
        assertTrue(text(play, R.id.ItemContent).contains("Full text: apples"));
        // The provider's 95000 ms duration is 95 seconds, shown as 01:35.
        assertEquals("01:35", text(play, R.id.AllTime));

        click(play, R.id.Plus10Sec);
        assertEquals(10000, PlayActivity.mediaPlayer.getCurrentPosition());
        // The first step back takes 10000 to 0. The second stays at 0, so seeking stops at the
        // start instead of going negative.
        click(play, R.id.Minus10Sec);
        click(play, R.id.Minus10Sec);
        assertEquals(0, PlayActivity.mediaPlayer.getCurrentPosition());
        for (int i = 0; i < 10; i++)
            click(play, R.id.Plus10Sec);
        // Ten steps forward would reach 100000, past the 95000 duration. The position stops at
        // 94999, one below the end.
        assertEquals(94999, PlayActivity.mediaPlayer.getCurrentPosition());

        ImageButton playPause = (ImageButton) play.findViewById(R.id.PlayPauseButton);
        click(play, R.id.PlayPauseButton);
        assertTrue(PlayActivity.mediaPlayer.isPlaying());
        // 94999 ms floors to 94 whole seconds, so the clock reads 01:34.
        assertEquals("01:34", text(play, R.id.CurrentTime));
        assertEquals(R.drawable.ic_action_pause_light, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        click(play, R.id.PlayPauseButton);
        assertFalse(PlayActivity.mediaPlayer.isPlaying());
        // The once-a-second updater is what switches the icon back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_action_play_light, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        play.onBackPressed();
        assertNull(PlayActivity.mediaPlayer);
        assertTrue(play.isFinishing());
    }

    @Test
    public void withoutTheFileTheDescriptionShowsAndTheControlsAreOff() throws Exception
    {
        // Row 1 is not downloaded here, so the screen has the row's description but no file to
        // play.
        PlayActivity play = open(Host.start().get(), 1);
        assertEquals("Resting at home.", text(play, R.id.ItemContent).trim());
        assertFalse(play.findViewById(R.id.PlayPauseButton).isEnabled());
        assertFalse(play.findViewById(R.id.Plus10Sec).isEnabled());
        assertFalse(play.findViewById(R.id.SeekBar).isEnabled());
        play.onBackPressed();
    }

    @Test
    public void leavingBeforeTheDescriptionIsReadyIsSafe() throws Exception
    {
        MainActivity main = Host.start().get();
        Host.choose(main, 1, "Open");
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        play.get().onBackPressed();
        // Destroying before Host.finishTasks leaves the pending work to finish after the screen is
        // gone. The test passes if nothing throws.
        play.destroy();
        Host.finishTasks();
    }

    @Test
    public void selectedTextGoesToTheDictionary() throws Exception
    {
        PlayActivity play = open(Host.start().get(), 1);
        TextView content = (TextView) play.findViewById(R.id.ItemContent);
        // Anchor 8 and focus 4 select backwards. The query is still the text from 4 to 8 of
        // "Resting at home.", which is "ing ".
        Selection.setSelection((Spannable) content.getText(), 8, 4);
        ActionMode mode = content.startActionMode(content.getCustomSelectionActionModeCallback());
        assertEquals("Translation", mode.getTitle());

        // No dictionary app is installed, yet the intent is recorded, because Robolectric only
        // checks that an activity resolves once checkActivities(true) is on.
        mode.getMenu().performIdentifierAction(R.id.action_translate, 0);
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals("colordict.intent.action.SEARCH", intent.getAction());
        assertEquals("ing ", intent.getStringExtra("EXTRA_QUERY"));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With resolution checked, starting the translate-text intent fails and the screen shows
        // its error dialog. The idle lets that dialog appear.
        mode.getMenu().performIdentifierAction(R.id.action_translate_text, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(play.getString(R.string.translation_errror_text), shadowOf(dialog).getMessage());
        play.onBackPressed();
    }

    @Test
    public void dictionaryOffSetsNoSelectionMenu() throws Exception
    {
        // commit writes synchronously, so the play screen opened next already reads the dictionary
        // as off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("dictionary", false).commit();
        PlayActivity play = open(Host.start().get(), 1);
        assertNull(((TextView) play.findViewById(R.id.ItemContent)).getCustomSelectionActionModeCallback());
        play.onBackPressed();
    }
}
