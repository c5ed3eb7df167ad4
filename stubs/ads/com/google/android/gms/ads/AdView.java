// Stand-in for the ads SDK's banner AdView: an empty view group that layouts can hold; it wraps its
// (absent) content, so it takes no room; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
    }
}
