/*
 * Binding adapters let layout XML set a like state, take an Int resource as a background or image
 * source, and load a reply's profile picture.
 */
package com.zalviren.familytree.utils

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.zalviren.familytree.models.Reply
import com.like.LikeButton

@BindingAdapter("isLiked")
fun isLiked(likeButton: LikeButton, isLike: Boolean) {
    likeButton.isLiked = isLike
}

@BindingAdapter("android:background")
fun setImageResource(button: Button, resource: Int) {
    button.setBackgroundResource(resource)
}

@BindingAdapter("android:src")
fun setImageResource(imageView: ImageView, resource: Int) {
    imageView.setImageResource(resource)
}

@BindingAdapter("android:background")
fun setImageResource(textView: TextView, resource: Int) {
    textView.setBackgroundResource(resource)
}

@BindingAdapter("android:background")
fun setImageResourceForButton(button: Button, resource: Int) {
    button.setBackgroundResource(resource)
}

/**
 * The whole Reply is bound so its genderId can pick the placeholder, and displayImage uses the
 * female one only when genderId is 2.
 */
@BindingAdapter("imageUrl")
fun setImageUrl(imageView: ImageView, reply: Reply) {
    val profilePic = reply.profilePic
    imageView.displayImage(profilePic, reply.genderId)
}
