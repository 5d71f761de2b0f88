/*
 * Shows each string of the list in its own row. Each row is inflated from the given layout, and
 * its TextView is cached in a holder stored as the view tag. A recycled row reuses that holder
 * instead of searching the view again.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CityTimeAdapter extends ArrayAdapter<String>
{
    int layoutResourceId;
    Context context;
    ArrayList<String> data = null;

    public CityTimeAdapter(Context context, int resource, ArrayList<String> data)
    {
       super(context, resource, data);

        layoutResourceId = resource;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        AppHolder holder;

        if (row == null)
        {
            // The context is cast to Activity, so the adapter needs an Activity context to inflate
            // new rows.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new AppHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.txt_cityname_apapter);

            row.setTag(holder);
        } else
        {
            holder = (AppHolder) row.getTag();
        }

        // The text is set on every call because a recycled row still shows its previous item.
        holder.txtTitle.setText(data.get(position));

        return row;
    }

    private class AppHolder
    {
        private TextView txtTitle;
    }
}
