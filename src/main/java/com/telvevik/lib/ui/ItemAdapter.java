/*
 * Fills one list row per item, reusing row views through an ItemViewHolder stored as the view's
 * tag, so lookups by id happen only when a row is first inflated. Each row shows the item's name,
 * category and a medium-length date in the default locale, plus download and favourite icons
 * chosen from the item's flags together with the theme flag read once at construction.
 */
package com.telvevik.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telvevik.lib.R;
import com.telvevik.lib.model.item;

import java.text.DateFormat;
import java.util.List;

public class ItemAdapter    extends ArrayAdapter<item>
{
    private Context     context;
    private int         resource;
    private List<item>  objects;
    private boolean     bDark = false;

    public ItemAdapter(Context context, int resource, List<item> objects)
    {
        super(context, resource, objects);

        this.context = context;
        this.resource = resource;
        this.objects = objects;

        // The context must be a ListOfPodcastsActivity or this cast throws; a later theme change
        // reaches the adapter only when a new adapter is created.
        bDark = ((ListOfPodcastsActivity) context).isDark();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemViewHolder holder;

        if (convertView == null)
        {
            // Inflating with a null parent means the row root's layout parameters are not applied
            // against the list.
            convertView = ((Activity) context).getLayoutInflater().inflate(this.resource, null);

            holder = new ItemViewHolder(convertView);

            convertView.setTag(holder);
        } else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }

        item data = objects.get(position);

        holder.ItemName.setText(data.getName());
        holder.ItemCategory.setText(data.getCategory());

        holder.ItemDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(data.getDate()));

        if (data.isDowloaded())
            holder.ItemDownloaded.setImageResource(bDark ? R.drawable.ic_action_download_false : R.drawable.ic_action_download_true);
        else
            holder.ItemDownloaded.setImageResource(bDark ? R.drawable.ic_action_download_true : R.drawable.ic_action_download_false);

        if (data.isFavourite())
            holder.ItemFavourite.setImageResource(bDark? R.drawable.ic_action_favorite_false : R.drawable.ic_action_favorite_true);
        else
            holder.ItemFavourite.setImageResource(bDark? R.drawable.ic_action_favorite_true : R.drawable.ic_action_favorite_false);

        return convertView;
    }

}
