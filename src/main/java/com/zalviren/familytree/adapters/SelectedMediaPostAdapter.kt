/*
 * Shows up to six picked media items as thumbnails loaded with Glide, and puts a count of the
 * remaining items on the sixth cell when more than six were picked.
 */
package com.zalviren.familytree.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalviren.familytree.R

class SelectedMediaPostAdapter(
    private val con: Context,
    private val selectedMedia: ArrayList<String>
) : RecyclerView.Adapter<SelectedMediaPostAdapter.MyViewHolder>() {

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            Glide.with(con).load(selectedMedia[position]).into(holder.adapter_selected_photo)
              // With nine paths, getItemCount returns 6 and position 5 shows "3 More"; the label
              // is only ever made visible here and is never hidden.
              if (position==5 && selectedMedia.size>6){
                  holder.aspTvMoreItem.visibility=View.VISIBLE
                  holder.aspTvMoreItem.text=""+(selectedMedia.size-6)+" More"
              }
        } catch (e: Exception) {
        }
    }

    /**
     * Each position gets its own view type, so a holder whose label was made visible at position 5
     * is never rebound at another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter_selected_photo: ImageView = view.findViewById(R.id.adapter_selected_photo)
        val aspTvMoreItem: TextView = view.findViewById(R.id.adapter_more_items_tv);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_selected_media, parent, false
        )
        return MyViewHolder(v)
    }

    /**
     * The grid stops at six cells; with fewer paths, all of them are shown.
     */
    override fun getItemCount(): Int {
        return if (selectedMedia.size<6) selectedMedia.size else 6
    }

}
