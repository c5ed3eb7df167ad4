/*
 * Caches the five widgets of an item row, looked up once by id from the given view so ItemAdapter
 * can reuse them when that row view is recycled.
 */
package com.telvevik.lib.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevik.lib.R;

public class ItemViewHolder
{
    public TextView ItemName;
    public TextView ItemCategory;
    public TextView ItemDate;
    public ImageView ItemDownloaded;
    public ImageView ItemFavourite;

    public ItemViewHolder(View view)
    {
        this.ItemName = (TextView) view.findViewById(R.id.ItemName);
        this.ItemCategory = (TextView) view.findViewById(R.id.ItemCategory);
        this.ItemDate = (TextView) view.findViewById(R.id.ItemDate);
        this.ItemDownloaded = (ImageView) view.findViewById(R.id.ItemDownloaded);
        this.ItemFavourite = (ImageView) view.findViewById(R.id.ItemFavourite);
    }
}
