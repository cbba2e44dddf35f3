/*
 * Defines an adapter for place rows, each with a name and a description view. It reports no items
 * and binds nothing, so a list using it shows no rows.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;

public class PlacePickerAdapter extends RecyclerView.Adapter<PlacePickerAdapter.MyViewHolder> {

    public PlacePickerAdapter(Context con) {
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // With a count of zero, RecyclerView never calls onCreateViewHolder or onBindViewHolder
        // for this adapter.
        return 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int pos) {
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_place_picker, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Looks up the row container and the place name and description text views from the place
     * picker layout; nothing in the adapter writes to them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout llPlace;
        final TextView appTvPlaceName, appTvPlaceDesc;

        MyViewHolder(View itemView) {
            super(itemView);


            llPlace = (LinearLayout) itemView.findViewById(R.id.llPlace);

            appTvPlaceName = (TextView) itemView.findViewById(R.id.appTvPlaceName);
            appTvPlaceDesc = (TextView) itemView.findViewById(R.id.appTvPlaceDesc);
        }
    }

}
