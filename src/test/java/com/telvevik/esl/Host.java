/*
 * Helpers that the screen tests share. Web installs, for each test, an executor that only queues
 * AsyncTasks in tasks. Nothing runs until finishTasks, which runs the tasks one by one and idles
 * the main looper after each. The row helpers find the item list by its fragment id and build row
 * views from its adapter. They drive the popup menu that a row tap opens, finding its list inside
 * the latest popup window.
 */
package com.telvevik.esl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvevik.lib.data.database;
import com.telvevik.lib.model.item;
import com.telvevik.lib.model.items;
import com.telvevik.lib.ui.ItemFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RuntimeEnvironment;

import stubs.WebStandIn;

/** What the tests share: the web stand-in on the sample pages, and the host's steps. */
class Host
{
    /**
     * Relative to the working directory in which the tests run.
     */
    static final File PAGES = new File("src/test/resources/pages");

    /**
     * Static, so every test shares it. before clears it, so a test never runs tasks that an
     * earlier test queued.
     */
    private static final List<Runnable> tasks = new ArrayList<>();

    /**
     * Serves a folder of pages for one test, the sample pages unless the test switches it, and
     * holds the AsyncTasks back until finishTasks.
     */
    static class Web extends ExternalResource
    {
        private WebStandIn web;

        @Override
        protected void before() throws Exception
        {
            tasks.clear();
            // From here on, each AsyncTask only adds its runnable to tasks instead of running.
            ShadowPausedAsyncTask.overrideExecutor(tasks::add);
            serve(PAGES);
        }

        void serve(File folder) throws Exception
        {
            // Stops any server that is already running, so a test can switch folders part way
            // through.
            after();
            web = new WebStandIn(folder, 0);
            web.useAsProxy();
        }

        @Override
        protected void after()
        {
            if (web != null)
                web.stop();
        }
    }

    /** Runs the AsyncTasks held back so far and hands their results to the main looper. */
    static void finishTasks()
    {
        // Runs until the queue is empty, so tasks that are queued while results are handed on also
        // run.
        while (!tasks.isEmpty())
        {
            // Each task is removed before it runs, so a task it queues goes to the back of the
            // list.
            tasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ActivityController<MainActivity> start() throws Exception
    {
        // setup takes the activity through to resume. finishTasks then runs the feed fetch that
        // setup started, so the returned screen already shows the fetched list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        finishTasks();
        return controller;
    }

    static ListView list(MainActivity activity)
    {
        return ((ItemFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_items_list)).getListView();
    }

    static List<String> names(MainActivity activity)
    {
        List<String> names = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ItemName)).getText().toString());
        return names;
    }

    static View row(MainActivity activity, int position)
    {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    static items stored(MainActivity activity)
    {
        // Reads every stored item with no favourite or download filter, using the same arguments
        // as the unfiltered list.
        return new database(activity, activity.getSpec(), null).getItems(false, false, true);
    }

    /** Taps a row and returns the titles of the popup menu that it opens. */
    static List<String> tap(MainActivity activity, int position)
    {
        ListView list = list(activity);
        // The position is passed as the id as well; ItemFragment does not read the id.
        list.performItemClick(row(activity, position), position, position);
        // Idling lets the tap's popup menu appear before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        ListView menu = popupList();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            titles.add(menu.getAdapter().getItem(i).toString());
        return titles;
    }

    /** Taps a row, then the item of its popup menu with that title. */
    static void choose(MainActivity activity, int position, String title)
    {
        int index = tap(activity, position).indexOf(title);
        ListView menu = popupList();
        // A null view is enough, as the menu goes by index.
        menu.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView popupList()
    {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Walks down through the first children until it finds the ListView that the popup's
        // content wraps.
        while (!(content instanceof ListView))
            content = ((ViewGroup) content).getChildAt(0);
        return (ListView) content;
    }

    static item first(items all, String name)
    {
        for (item one : all)
            if (one.getName().equals(name))
                return one;
        // Null when no item has that name.
        return null;
    }
}
