/*
 * RecyclerView holder base; subclasses implement onBind to fill views for one adapter position.
 */
package com.zalviren.familytree.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * bind view holder data
     * */
    abstract fun onBind(position: Int)

}
