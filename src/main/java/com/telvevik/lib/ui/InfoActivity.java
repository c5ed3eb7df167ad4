/*
 * Shows the app's version name on an info screen, applying the stored theme before the base
 * onCreate so views are inflated with it. The version comes from the package manager's entry for
 * this package; if that lookup fails the stack trace is printed and the text view keeps its layout
 * text. The options menu only inflates its resource and defers selections to the base class.
 */
package com.telvevik.lib.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.telvevik.lib.R;
import com.telvevik.lib.helpers.preferencesHelper;

public class InfoActivity extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        preferencesHelper.SetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        TextView tv = (TextView) findViewById(R.id.version_number);

        PackageInfo pInfo;
        try
        {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            String version = pInfo.versionName;

            tv.setText(version);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
