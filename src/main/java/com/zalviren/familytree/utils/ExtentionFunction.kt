/*
 * Loads images into an ImageView through Glide and reads the shown drawable back as a Bitmap.
 */
package com.zalviren.familytree.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zalviren.familytree.R

fun ImageView.displayImage(bitmap: Bitmap) {
    Glide.with(context).load(bitmap).into(this)
}

/**
 * Loads [url] into this view, showing a gender-specific placeholder while loading.
 */
fun ImageView.displayImage(url: String, genderId: Int = 1) {
    val resource = if (genderId == 2) R.drawable.female_image_2 else R.drawable.male_image_2
    // dontAnimate makes Glide swap the placeholder for the loaded image directly, without a
    // cross-fade.
    Glide.with(context).load(url).placeholder(resource).dontAnimate().into(this)
}

fun ImageView.getBitmapFromImageView(): Bitmap {
    val drawable = drawable
    // The view must hold a BitmapDrawable, because any other drawable makes this cast throw.
    val bitmapDrawable = drawable as BitmapDrawable
    return bitmapDrawable.bitmap
}
