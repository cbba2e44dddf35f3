/*
 * Shows each Relation as one line of text in a list and passes taps on that text to an optional
 * listener. getView builds every row from the relation at its position, and it attaches the click
 * handler only when a listener is already set at that moment.
 */
package com.zalviren.familytree.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.familytree.R;
import com.zalviren.familytree.models.Relation;

import java.util.ArrayList;

public class AddRelativeAdapter extends ArrayAdapter<Relation> {

    Context mContext;
    ArrayList<Relation> alRelatives;

    public AddRelativeAdapter(@NonNull Context context, ArrayList<Relation> relationArrayList) {
        super(context, 0, relationArrayList);
        mContext = context;
        alRelatives = relationArrayList;
    }

    @Override
    @SuppressLint("ViewHolder")
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, hence the ViewHolder
        // lint suppression. Rows drawn before setOnItemClickListener get no click handler until
        // they are drawn again.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);

        TextView titleTextView = (TextView) rowView.findViewById(R.id.liTvMember);


        titleTextView.setText(alRelatives.get(position).getRelation());
        if (onItemClickListener != null)
            titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is looked up in the shared list at tap time, so the
                    // listener gets whatever Relation sits at that index then.
                    onItemClickListener.onItemClick(alRelatives.get(position));
                }
            });
        return rowView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(Relation relation);
    }

    // Define the listener member variable
    OnItemClickListener onItemClickListener;
}
