/*
 * Adapts a list to a RecyclerView with a single row layout. Rows are inflated from that layout,
 * filled by the caller's bind lambda, and a row click calls itemClick with the item and its
 * position.
 */
package com.dalbera.components.picker

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class BaseAdapter<I>(private val items: List<I>,
                     @LayoutRes private val lyt: Int,
                     private val bind: (view: View, item: I, position: Int) -> Unit,
                     private val itemClick: (item: I, position: Int) -> Unit = { _, _ -> }) :
        RecyclerView.Adapter<BaseAdapter.BaseViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BaseViewHolder, c: Int) {
        val b = items[c]
        bind(holder.itemView, b, c)
        // The listener is set again on every bind, so a recycled view reports the item it now
        // shows, with the position as it was at bind time.
        holder.itemView.setOnClickListener { itemClick(b, c) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = parent.inflate(lyt)
        return BaseViewHolder(view)
    }

    class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
