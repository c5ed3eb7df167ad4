package com.telvevik.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.telvevik.lib.R;
import com.telvevik.lib.data.database;
import com.telvevik.lib.helpers.uiHelper;
import com.telvevik.lib.interfaces.ISpec;
import com.telvevik.lib.model.item;
import com.telvevik.lib.model.items;
import com.telvevik.lib.parse.parser;
import com.telvevik.lib.web.directory;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The list of stored episodes for one drawer section, newest first. The first setUp also fetches
 * the live feed, and the Archive menu item fetches the archive; both store only the episodes whose
 * guid is new.
 */
public class ItemFragment extends ListFragment
{
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(View view, item selectedItem, int position);
    }

    private OnFragmentInteractionListener mListener;
    private ISpec mSpec;
    private boolean mOnlyFavourites;
    private boolean mOnlyDownloaded;
    private boolean bFetched = false;
    private items mItems = new items();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mListener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    public void setUp(ISpec spec, boolean onlyFavourites, boolean onlyDownloaded)
    {
        mSpec = spec;
        mOnlyFavourites = onlyFavourites;
        mOnlyDownloaded = onlyDownloaded;

        // A restored section can call this before the restored list is attached; the drawer
        // selects the section again once it is.
        if (getActivity() == null)
            return;

        showStored();

        if (!bFetched)
        {
            bFetched = true;
            fetch(spec.getDirectory(), spec.getParser());
        }
    }

    private void showStored()
    {
        mItems = new database(getActivity(), mSpec, null).getItems(mOnlyFavourites, mOnlyDownloaded, true);
        setListAdapter(new ItemAdapter(getActivity(), R.layout.fragment_item, mItems));
    }

    /**
     * Fetches and parses off the UI thread, then shows the stored list again; a failure keeps the
     * list and shows a warning.
     */
    private void fetch(final directory oneDirectory, final parser oneParser)
    {
        final Context context = getActivity().getApplicationContext();
        final ISpec spec = mSpec;

        new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                try
                {
                    database db = new database(context, spec, null);
                    items known = db.getItems(false, false, false);
                    known.merge(oneParser.parse(oneDirectory.getContent()));
                    db.setItems(known);
                    return true;
                } catch (IOException | ParserConfigurationException | SAXException e)
                {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean bSuccess)
            {
                if (getActivity() == null)
                    return;
                if (bSuccess)
                    showStored();
                else
                    uiHelper.AlertOkDialog.Warning(getFragmentManager(), R.string.load_error_text);
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == R.id.action_archive)
        {
            fetch(mSpec.getDirectoryArchive(), mSpec.getParserArchive());
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Every row asks for its popup menu, so the third argument is 0.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        if (mListener != null)
            mListener.onFragmentInteraction(v, mItems.get(position), 0);
    }

    public int getPosition(item aItem)
    {
        for (int i = 0; i < mItems.size(); i++)
        {
            if (mItems.get(i).getId() == aItem.getId())
                return i;
        }
        return -1;
    }

    public void updateItem(item aItem)
    {
        int position = getPosition(aItem);
        if (position >= 0)
            mItems.set(position, aItem);
        ((ItemAdapter) getListAdapter()).notifyDataSetChanged();
    }

    /**
     * The row's new state is in the database only, so the shown rows are read again.
     */
    public void updateItem(int position)
    {
        showStored();
    }
}
