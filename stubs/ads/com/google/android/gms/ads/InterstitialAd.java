// Stand-in for the ads SDK's InterstitialAd: no network. A load makes it ready at once; showing a
// loaded ad uses it up and reports it closed, so the app's own listener runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private boolean loaded = false;
    private AdListener listener;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
        loaded = true;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void setAdListener(AdListener adListener)
    {
        listener = adListener;
    }

    public void show()
    {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
