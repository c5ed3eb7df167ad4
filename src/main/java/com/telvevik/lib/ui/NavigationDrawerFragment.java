/*
 * Shows the section list and reports each chosen position to the activity, which must implement
 * NavigationDrawerCallbacks. The chosen position is kept in the saved state, and onCreate reports
 * it again, so a recreated screen shows the same section. setUp stores the layout and the
 * container view that isDrawerOpen, selectItem and the toggle use, so the drawer cannot open or
 * close before setUp runs. Opening or closing the drawer rebuilds the options menu, and
 * onCreateOptionsMenu then sets the title for the drawer's new state.
 */
package com.telvevik.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvevik.lib.R;
import com.telvevik.lib.interfaces.ISpec;

/**
 * The drawer with the three sections. The home button opens and closes it; while it is open the
 * bar shows the app's title.
 */
public class NavigationDrawerFragment extends Fragment
{
    /**
     * The key under which onSaveInstanceState stores the position and onCreate reads it back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    public interface NavigationDrawerCallbacks
    {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private ISpec mSpec;
    /**
     * Stays at the first section on a fresh start, when there is no saved state.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);

        setHasOptionsMenu(true);

        // Reports the starting or restored section. The list and the layout do not exist yet, so
        // only the callback runs here.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectItem(position);
            }
        });
        // The positions follow this array: 0, 1 and 2 are title_section1, title_section2 and
        // title_section3.
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1,
                new String[] { getString(R.string.title_section1), getString(R.string.title_section2), getString(R.string.title_section3) }));
        // Checks the restored row now that the list exists, because selectItem could not check it
        // when onCreate called it.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    public boolean isDrawerOpen()
    {
        // False before setUp, when there is no layout yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, ISpec spec)
    {
        // The view that the drawer slides, looked up in the activity's layout by fragmentId.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mSpec = spec;

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // Rebuilding the menu calls onCreateOptionsMenu, which sets the title for the open
                // drawer.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        // The toggle is both the drawer listener and the handler for the home button.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void selectItem(int position)
    {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null)
            mDrawerListView.setItemChecked(position, true);
        // Closes the drawer so that the chosen section can be seen.
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        if (mCallbacks != null)
            mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only the open drawer is handled here. When it is closed, this method leaves the title as
        // it is.
        if (isDrawerOpen())
        {
            ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mSpec.getTitle());
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle takes the home button and opens or closes the drawer; any other item goes on
        // to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
