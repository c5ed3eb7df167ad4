/*
 * Base screen for a list of feed items: subclasses supply an ISpec, and the activity wires a
 * navigation drawer, an item list fragment, downloads, favourites and interstitial ads around it.
 * Choosing a drawer entry replaces the container with a PlaceholderFragment whose onAttach calls
 * onSectionAttached, which sets the title and configures the item fragment for that section. Item
 * taps go through onFragmentInteraction to onMenuClick, which starts a download, opens the player,
 * writes to the database or opens the item's page. The theme flag and the running download helper
 * are static, so they outlive one activity instance and are picked up by the next.
 */
package com.telvevik.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telvevik.lib.R;
import com.telvevik.lib.data.database;
import com.telvevik.lib.helpers.downloadHelper;
import com.telvevik.lib.helpers.preferencesHelper;
import com.telvevik.lib.interfaces.ISpec;
import com.telvevik.lib.model.item;

public abstract class ListOfPodcastsActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ItemFragment.OnFragmentInteractionListener
{
    /**
     * Dark-theme flag returned by SetTheme in onCreate; being static, every instance, and
     * ItemAdapter through isDark, sees the last value set.
     */
    private static boolean bDark = false;
    /**
     * At most one download runs at a time: a helper is created only when this is null, and it is
     * cleared in its completion callback.
     */
    private static downloadHelper currentDownloadHelper = null;

    public boolean isDark()
    {
        return bDark;
    }

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    private InterstitialAd mInterstitialAd;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    int ACTIVITY_RESULT_CODE_SETTINGS = 1;
    int ACTIVITY_RESULT_CODE_PLAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme has to be applied before super.onCreate builds views; the returned flag is
        // kept for the settings comparison in onActivityResult.
        bDark = preferencesHelper.SetTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), getSpec());

        // A download still running from an earlier instance is reattached here; the null item and
        // zero position go unused because the helper already exists, and it is not executed again.
        if (currentDownloadHelper != null)
        {
            createDownloadHelper(null, 0);
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_play));
        // The ad is requested up front so it may be ready by the time an item is opened or back is
        // pressed.
        loadInterstitial();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (currentDownloadHelper != null)
        {
            // The static helper is kept after stopShow, so a recreated activity can reattach to it
            // in onCreate.
            currentDownloadHelper.stopShow();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back shows a loaded interstitial first and finishes when it is closed, or finishes at
        // once when none is loaded.
        showInterstitialPrev();
    }

    private void showInterstitialNext(final item oneItem)
    {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
        {
            // The listener is set on every show so that closing the ad continues to the item
            // picked now; load failures are ignored here.
            mInterstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                }

                @Override
                public void onAdClosed()
                {
                    goToNextLevel(oneItem);
                }
            });
            // After this ad is shown, the next one is requested only when the player returns, in
            // onActivityResult.
            mInterstitialAd.show();
        } else
        {
            goToNextLevel(oneItem);
        }
    }

    private void showInterstitialPrev()
    {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
        {
            mInterstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                }

                @Override
                public void onAdClosed()
                {
                    goToPrevLevel();
                }
            });
            mInterstitialAd.show();
        } else
        {
            goToPrevLevel();
        }
    }

    private void loadInterstitial()
    {
        if (mInterstitialAd != null)
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void goToNextLevel(item oneItem)
    {
        Intent intent = new Intent();

        // If a PlayActivity is already in the task, activities above it are cleared instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setClass(this, PlayActivity.class);

        intent = intent.putExtra("item", oneItem);

        startActivityForResult(intent, ACTIVITY_RESULT_CODE_PLAY);
    }

    private void goToPrevLevel()
    {
        finish();
    }

    @Override
    public void onFragmentInteraction(View view, final item selectedItem, int position)
    {
        // Any nonzero position opens the item directly; only position 0 shows a context popup.
        if (position != 0)
        {
            onMenuClick(selectedItem, R.id.open);
            return;
        }

        PopupMenu popupMenu = new PopupMenu(this, view);

        // Four menu resources cover the combinations of downloaded and favourite, so the popup
        // matches the item's current state.
        if (selectedItem.isDowloaded())
        {
            if (selectedItem.isFavourite())
            {
                popupMenu.inflate(R.menu.context_downloaded_favourite);
            } else
            {
                popupMenu.inflate(R.menu.context_downloaded);
            }
        } else
        {
            if (selectedItem.isFavourite())
            {
                popupMenu.inflate(R.menu.context_favourite);
            } else
            {
                popupMenu.inflate(R.menu.context_general);
            }
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // The click is handled by onMenuClick and then still passed to
                // onContextItemSelected, whose result becomes the return value.
                onMenuClick(selectedItem, item.getItemId());
                return onContextItemSelected(item);
            }
        });

        popupMenu.show();
    }

    /**
     * Both RefreshItem overloads and getPosition look up ItemFragment by id on each call, so that
     * fragment must be in the current layout.
     */
    private void RefreshItem(item aItem)
    {
        FragmentManager fm = getSupportFragmentManager();

        ItemFragment mItemFragment = (ItemFragment) fm.findFragmentById(R.id.fragment_items_list);

        mItemFragment.updateItem(aItem);
    }

    private void RefreshItem(int position)
    {
        FragmentManager fm = getSupportFragmentManager();

        ItemFragment mItemFragment = (ItemFragment) fm.findFragmentById(R.id.fragment_items_list);

        mItemFragment.updateItem(position);
    }

    private int getPosition(item aItem)
    {
        FragmentManager fm = getSupportFragmentManager();

        ItemFragment mItemFragment = (ItemFragment) fm.findFragmentById(R.id.fragment_items_list);

        return mItemFragment.getPosition(aItem);
    }

    private void createDownloadHelper(item selectedItem, int position)
    {
        boolean bNew = false;
        if (currentDownloadHelper == null)
        {
            currentDownloadHelper = new downloadHelper(selectedItem, position);
            bNew = true;
        }

        final ListOfPodcastsActivity activity = this;

        // show binds the helper to this activity and spec each time; on completion the callback
        // reads the saved position, clears the static helper so a new download can start, and on
        // success writes the item with setData(true) and redraws that row.
        currentDownloadHelper.show(this, this.getSpec(), new downloadHelper.OnComplete()
        {
            @Override
            public void asyncResponse(item oneItem, boolean bSuccess)
            {
                // Once the helper has been cleared, a further callback does nothing.
                if (currentDownloadHelper != null)
                {
                    int position = currentDownloadHelper.getPosition();

                    currentDownloadHelper = null;

                    if (bSuccess)
                    {
                        new database(activity, getSpec(), null).setData(oneItem, true);
                        RefreshItem(position);
                    }
                }
            }
        });

        // Only a newly created helper is executed; reattaching to a running one must not start it
        // twice.
        if (bNew)
            currentDownloadHelper.execute();
    }

    public void onMenuClick(final item selectedItem, int ID)
    {
        if (ID == R.id.download)
        {
            // If a download is already running, createDownloadHelper reuses it and this item and
            // position are ignored.
            createDownloadHelper(selectedItem, this.getPosition(selectedItem));
        } else if (ID == R.id.open)
        {
            showInterstitialNext(selectedItem);
        } else if (ID == R.id.delete)
        {
            new database(this, getSpec(), null).setData(selectedItem, false);

            RefreshItem(selectedItem);
        } else if (ID == R.id.set_favourite)
        {
            // The item object is changed in place, saved with setItem, then its row is redrawn.
            selectedItem.setFavourite(true);

            new database(this, getSpec(), null).setItem(selectedItem);

            RefreshItem(selectedItem);
        } else if (ID == R.id.clear_favourite)
        {
            selectedItem.setFavourite(false);

            new database(this, getSpec(), null).setItem(selectedItem);

            RefreshItem(selectedItem);
        } else if (ID == R.id.view_original)
        {
            // Opens the item's page in whatever app handles a view intent for that URI.
            String url = selectedItem.getPage();

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(url));

            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // SetTheme's result is compared with bDark after settings; when they differ the activity
        // is finished and started again so its views are rebuilt under the new theme.
        if (requestCode == ACTIVITY_RESULT_CODE_SETTINGS && (bDark != preferencesHelper.SetTheme(this)))
        {
            finish();
            startActivity(new Intent(this, this.getClass()));
        } else
        {
            if (requestCode == ACTIVITY_RESULT_CODE_PLAY)
            {
                // A fresh ad is requested after each return from the player.
                loadInterstitial();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position)
    {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();

        // commit schedules the replacement; the new fragment's onAttach then calls
        // onSectionAttached with this position.
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position))
                .commit();
    }

    public void onSectionAttached(int number)
    {

        ItemFragment mItemFragment = (ItemFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_items_list);

        // Section 0 passes false, false; 1 sets the first flag and 2 the second; any other number
        // leaves the title and fragment untouched but still refreshes the action bar.
        switch (number)
        {
            case 0:
                mTitle = getString(R.string.short_name) + " - " + getString(R.string.title_section1);
                mItemFragment.setUp(this.getSpec(), false, false);
                break;
            case 1:
                mTitle = getString(R.string.short_name) + " - " + getString(R.string.title_section2);
                mItemFragment.setUp(this.getSpec(), true, false);
                break;
            case 2:
                mTitle = getString(R.string.short_name) + " - " + getString(R.string.title_section3);
                mItemFragment.setUp(this.getSpec(), false, true);
                break;
        }

        restoreActionBar();
    }

    public void restoreActionBar()
    {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setTitle(mTitle);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
            actionBar.setLogo(R.drawable.ic_launcher);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (!mNavigationDrawerFragment.isDrawerOpen())
        {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);

            // The archive action is removed when the spec provides no archive parser.
            if (this.getSpec().getParserArchive() == null)
            {
                menu.removeItem(R.id.action_archive);
            }

            restoreActionBar();

            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Settings is started for a result so onActivityResult can detect a theme change.
        if (id == R.id.action_settings)
        {
            Intent intent = new Intent();

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setClass(this, SettingsActivity.class);

            startActivityForResult(intent, ACTIVITY_RESULT_CODE_SETTINGS);
            return true;
        }

        if (id == R.id.action_web)
        {
            String url = this.getSpec().getWebUrl();

            Intent i = new Intent(Intent.ACTION_VIEW);

            i.setData(Uri.parse(url));

            startActivity(i);

            return true;
        }

        if (id == R.id.action_rate)
        {
            String url = this.getSpec().getMarketUrl();

            Intent i = new Intent(Intent.ACTION_VIEW);

            i.setData(Uri.parse(url));

            startActivity(i);

            return true;
        }

        if (id == R.id.action_info)
        {
            Intent intent = new Intent();

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setClass(this, InfoActivity.class);

            startActivity(intent);

            return true;
        }

        // Each of these entries opens the store listing of the given package through
        // runSeeAlsoMarket and reports the menu item as handled.
        if (id == R.id.action_show_bbc)
        {
            return runSeeAlsoMarket("com.telvevik.brt");
        }

        if (id == R.id.action_show_esl)
        {
            return runSeeAlsoMarket("com.telvevik.esl");
        }

        if (id == R.id.action_show_voa)
        {
            return runSeeAlsoMarket("com.telvevik.voa");
        }

        if (id == R.id.action_show_brc)
        {
            return runSeeAlsoMarket("com.telvevik.brc");
        }

        if (id == R.id.action_show_lte)
        {
            return runSeeAlsoMarket("com.telvevik.lte");
        }

        if (id == R.id.action_show_mww)
        {
            return runSeeAlsoMarket("com.telvevik.mww");
        }

        if (id == R.id.action_show_nnz)
        {
            return runSeeAlsoMarket("com.telvevik.nnz");
        }

        if (id == R.id.action_show_bae)
        {
            return runSeeAlsoMarket("com.telvevik.bae");
        }

        if (id == R.id.action_show_aee)
        {
            return runSeeAlsoMarket("com.telvevik.aee");
        }

        if (id == R.id.action_show_cep)
        {
            return runSeeAlsoMarket("com.telvevik.cep");
        }

        if (id == R.id.action_show_coe)
        {
            return runSeeAlsoMarket("com.telvevik.coe");
        }

        if (id == R.id.action_show_ead)
        {
            return runSeeAlsoMarket("com.telvevik.ead");
        }

        if (id == R.id.action_show_etn_toeflconv)
        {
            return runSeeAlsoMarket("com.telvevik.etn.toeflconv");
        }

        if (id == R.id.action_show_etn_toefllect)
        {
            return runSeeAlsoMarket("com.telvevik.etn.toefllect");
        }

        if (id == R.id.action_show_etn_toeicconv)
        {
            return runSeeAlsoMarket("com.telvevik.etn.toeicconv");
        }

        if (id == R.id.action_show_etn_toeictalk)
        {
            return runSeeAlsoMarket("com.telvevik.etn.toeictalk");
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean runSeeAlsoMarket(String package_id)
    {

        // Builds a market-scheme URI for the package; startActivity throws if no app on the device
        // handles it.
        String url = "market://details?id=" + package_id;

        Intent i = new Intent(Intent.ACTION_VIEW);

        i.setData(Uri.parse(url));

        startActivity(i);

        return true;
    }

    /**
     * Supplies the feed specification used by the drawer, item fragment, database and download
     * helper.
     */
    public abstract ISpec getSpec();

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment
    {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber)
        {
            // The section number travels in the arguments bundle, which the framework keeps when
            // it recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            return rootView;
        }

        @Override
        public void onAttach(Activity activity)
        {
            // After the base attach, the section number set in newInstance is passed to the host,
            // which must be a ListOfPodcastsActivity.
            super.onAttach(activity);
            ((ListOfPodcastsActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }
}
