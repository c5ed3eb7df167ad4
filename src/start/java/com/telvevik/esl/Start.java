// The start, with Robolectric as the host: runs the web stand-in on a folder of sample pages
// (-Dpages=FOLDER, by default the tests' own), starts MainActivity as the host starts it, lets the
// feed load finish and prints the rows that the list shows.
package com.telvevik.esl;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telvevik.lib.ui.ItemFragment;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        WebStandIn web = new WebStandIn(new File(System.getProperty("pages", "src/test/resources/pages")), 0);
        web.useAsProxy();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The feed is fetched on AsyncTask's serial executor: once a later task has run there, its
        // result is waiting on the main looper.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        ItemFragment list = (ItemFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_items_list);
        ListAdapter rows = list.getListAdapter();
        System.out.println(activity.getSupportActionBar().getTitle());
        for (int i = 0; i < rows.getCount(); i++)
        {
            View row = rows.getView(i, null, list.getListView());
            System.out.println(((TextView) row.findViewById(R.id.ItemDate)).getText() + "  " + ((TextView) row.findViewById(R.id.ItemName)).getText());
        }
        web.stop();
    }
}
