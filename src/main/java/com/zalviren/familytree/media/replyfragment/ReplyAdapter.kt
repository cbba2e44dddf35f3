/*
 * Holds replies in replyList, where a null entry is shown as a footer row (view type 1) and each
 * non-null entry as a data-bound reply row (type 0). The like, edit and delete controls on each
 * row forward to an OnItemClickListener, which setItemClickListener must supply before any row is
 * used. A like is reported at once, and half a second later the local like flag and count are
 * updated. setData either replaces the whole list or drops the footer and appends a page.
 * addNewReply, editReply and removeReply change the list and send matching change notifications.
 */
package com.zalviren.familytree.media.replyfragment

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalviren.familytree.R
import com.zalviren.familytree.base.BaseViewHolder
import com.zalviren.familytree.databinding.FooterViewBinding
import com.zalviren.familytree.databinding.ItemViewReplyBinding
import com.zalviren.familytree.models.Like
import com.zalviren.familytree.models.Reply
import com.zalviren.familytree.utils.SharedPref
import com.zalviren.familytree.utils.Utills
import com.like.LikeButton
import com.like.OnLikeListener

class ReplyAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var replyList: ArrayList<Reply?> = ArrayList()//hold all reply details
    /**
     * Must be set through setItemClickListener before any row button is pressed; otherwise the
     * lateinit access throws.
     */
    lateinit var onItemClickListener: OnItemClickListener// interface for item click
    /**
     * Taken from the parent in onCreateViewHolder and used to convert the last row's bottom margin
     * to pixels.
     */
    var context: Context? = null

    // interface on item click listener
    interface OnItemClickListener {

        /*
        * callback after  on like and dislike of reply*/
        fun onItemClick(likeData: Like)


        /*
      * callback after  on clicking on edit reply button*/
        fun onEditBtnClick(reply: Reply, position: Int)


        /*
    * callback after  on clicking on delete button*/
        fun onDeleteBtnClick(reply: Reply, position: Int)

    }


    override fun getItemViewType(position: Int): Int {
        // A null entry is the footer (type 1); every Reply is type 0.
        return if (replyList.get(position) == null) 1 else 0

    }


    /*
  * bind view holder
  * */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows get no binding or listeners.
        if (replyList.get(position) != null) {

            (holder as ReplyViewHolder).setIsRecyclable(false)
            // Holders are marked non-recyclable before binding. The listeners below read
            // adapterPosition at click time instead of the bound position, so they follow the row
            // after inserts and removals.
            holder.onBind(position)


            //on reply like button click
            (holder.itemView.findViewById(R.id.replyLikeBtn) as LikeButton).setOnLikeListener(object : OnLikeListener {
                override fun liked(p0: LikeButton?) {
                    // Passes the current reply and its current position; createObjectForLike
                    // reports the like and later updates the count.
                    createObjectForLike(true, replyList.get(holder.adapterPosition), holder.adapterPosition)


                }

                override fun unLiked(p0: LikeButton?) {
                    createObjectForLike(false, replyList.get(holder.adapterPosition), holder.adapterPosition)

                }

            })


            // on edit button  click
            (holder.itemView.findViewById(R.id.replyEditBtn) as TextView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Passes the reply at the click-time position; the !! relies on that row not
                    // being the footer.
                    onItemClickListener.onEditBtnClick(replyList.get(holder.adapterPosition)!!, holder.adapterPosition)


                }

            })

            //on delete button click
            (holder.itemView.findViewById(R.id.replyDeleteBtn) as TextView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    onItemClickListener.onDeleteBtnClick(replyList.get(holder.adapterPosition)!!, holder.adapterPosition)
                }

            })


            // Only the row at the last index gets the bottom margin; while a footer is last, the
            // footer is never bound here, so no reply row gets the margin.
            if (holder.adapterPosition == replyList.size - 1) {
                val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = Utills.getPixelForAllScreens(context, 80f)

            }

        }
    }

    /*
   * create like object
   * */
    private fun createObjectForLike(isLike: Boolean, reply: Reply?, position: Int) {
        // Builds a Like with response type id 4, the stored user's token and id, and the reply id
        // as the related id, then hands it to the listener.
        var like = Like()
        like.setResponseTypeId(4)
        like.setApiToken(SharedPref.getInstance().getUser().getApiToken())
        like.setRelatedId(reply?.id!!.toInt())
        like.setUserid(SharedPref.getInstance().getUser().getUserId())
        like.setIsLiked(isLike)
        onItemClickListener.onItemClick(like)
        // After 500 ms, the row's like flag is set and likeCount moves by one, for example 3
        // becomes 4 on like or 2 on unlike; the row is then redrawn at the position captured at
        // click time.
        Handler().postDelayed({


            if (isLike) {
                //updating reply like data
                replyList.get(position)?.setIsLike(true)
                replyList.get(position)?.likeCount = replyList.get(position)?.likeCount!!.plus(1)
            } else {

                //updating reply like data
                replyList.get(position)?.setIsLike(false)
                replyList.get(position)?.likeCount = replyList.get(position)?.likeCount!!.minus(1)
            }

            notifyItemChanged(position)
        }, 500)


    }

    /*
   * set item click listener
   * */
    fun setItemClickListener(onItemClickListener: OnItemClickListener) {
        this@ReplyAdapter.onItemClickListener = onItemClickListener
    }

    /*
    * set all reply data and notify adapter
    * */
    fun setData(alReply: java.util.ArrayList<Reply>, isReloadData: Boolean) {
        // A reload replaces every entry and redraws all rows.
        if (isReloadData) {
            replyList.clear()
            replyList.addAll(alReply)
            notifyDataSetChanged()
        } else {
            // Otherwise a page is appended: the first null footer is removed first, so the new
            // replies follow the existing ones instead of the footer.
            val footerPos = replyList.indexOf(null)
            if (replyList.remove(null))
                notifyItemRemoved(footerPos)

            if (alReply.isNotEmpty()) {

                // pos is the first index of the appended page.
                val pos = replyList.size
                replyList.addAll(alReply)
                // For example, with 10 replies plus a footer, the footer at 10 is removed and a
                // 5-reply page fills positions 10 to 14.
                notifyItemRangeInserted(pos, alReply.size)
            } else {
                // An empty page still triggers a full refresh after the footer is removed.
                notifyDataSetChanged()
            }
        }


    }


    /**
     * Appends a null entry at the end, which is shown as the footer row until setData removes it.
     */
    fun addNullObject() {
        var pos = replyList.size
        replyList.add(null)
        notifyItemInserted(pos)
    }

    /*
    * add new reply in update adapter
    * */
    fun addNewReply(pos: Int, reply: Reply) {
        // -1 appends at the end; any other value inserts at that index and shifts the later rows
        // down.
        if (pos == -1) {
            replyList.add(reply)
            notifyItemInserted(replyList.size - 1)

        } else {
            replyList.add(pos, reply)
            notifyItemInserted(pos)
            // Both the inserted row and the row that is now last are rebound, since
            // onBindViewHolder gives the last index its bottom margin.
            notifyItemChanged(pos)
            notifyItemChanged(replyList.size - 1)

        }

    }

    /*
   * edit reply
   * */
    fun editReply(position: Int, reply: Reply) {
        // Replaces the entry in place, so only that one row is redrawn.
        replyList.set(position, reply)
        notifyItemChanged(position)
    }

    /*
   * remove reply from update adapter
   * */
    fun removeReply(position: Int) {
        replyList.removeAt(position)
        // The notification depends on what remains. With more than one entry left, the removal is
        // animated, and row 0 is rebound if the first entry was removed. With exactly one left,
        // the survivor at 0 is rebound. With none left, everything is refreshed.
        if (replyList.size > 1) {
            notifyItemRemoved(position)
            if (position == 0) {
                notifyItemChanged(0)
            }
        } else if (replyList.size == 1) {
            notifyItemRemoved(position)
            notifyItemChanged(0)
        } else {
            notifyDataSetChanged()
        }
    }


    override fun getItemCount(): Int {
        return replyList.size
    }

    override fun getItemId(position: Int): Long {
        // Returns the base value, so the adapter has no stable ids.
        return super.getItemId(position)
    }


    /*
    * hold view holder
    * */
    inner class ReplyViewHolder(replyBinding: ItemViewReplyBinding) : BaseViewHolder(replyBinding.root) {

        var replyBinding: ItemViewReplyBinding
        lateinit var replyViewModel: ReplyViewModel

        init {
            // The binding is kept so onBind can attach a view model and flush it.
            this.replyBinding = replyBinding
        }

        override fun onBind(position: Int) {
            // Each bind wraps the reply at this position in a new ReplyViewModel;
            // executePendingBindings applies it right away instead of waiting for the next frame.
            replyViewModel = ReplyViewModel(replyList.get(position)!!)
            replyBinding.replyViewModel = replyViewModel
            replyBinding.executePendingBindings()
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The context is overwritten by every parent that creates a holder.
        context = parent.context
        val viewHolder: BaseViewHolder
        // Type 0 gets a reply row; any other type gets the footer layout.
        if (viewType == 0) {

            var replyBinding = ItemViewReplyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewHolder = ReplyViewHolder(replyBinding)
            return viewHolder
        } else {
            var footerViewBinding = FooterViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewHolder = FooterViewHolder(footerViewBinding)
            return viewHolder

        }
    }

    /*
 * hold footer view holder
 * */
    inner class FooterViewHolder(footerViewBinding: FooterViewBinding) : BaseViewHolder(footerViewBinding.root) {
        var footerViewBinding: FooterViewBinding = footerViewBinding
        /**
         * The footer has nothing to bind.
         */
        override fun onBind(position: Int) {

        }
    }


}
