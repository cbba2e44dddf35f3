/*
 * Small helpers for the picker. They inflate rows and attach a BaseAdapter to a RecyclerView,
 * resolve a content Uri to a file path, and rotate bitmaps. They also set image and text views
 * through overloads, and store a bitmap in the device image store to get a Uri back.
 */
package com.dalbera.components.picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream

/*
    ViewGroup extensions
 */
fun ViewGroup.inflate(@LayoutRes lyt: Int): View {
    // Passing false keeps the new view detached while the parent still supplies its layout params,
    // as RecyclerView expects of inflated rows.
    return LayoutInflater.from(context).inflate(lyt, this, false)
}

fun <I> RecyclerView.init(items: List<I>,
                          @LayoutRes itemLayout: Int,
                          layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
                          bind: (view: View, item: I, position: Int) -> Unit,
                          itemClick: (item: I, position: Int) -> Unit = { _, _ -> }) {
    adapter = BaseAdapter(items, itemLayout, bind, itemClick)
    // Unless a layout manager is given, a vertical LinearLayoutManager built from this view's
    // context is used.
    this.layoutManager = layoutManager
}

/*
    Other Extensions
 */
fun Uri.realPath(context: Context) = with(context.contentResolver.query(this, null, null, null, null)) {
    // With no cursor from the resolver, the path part of this Uri is parsed back into a Uri.
    if (this == null) {
        Uri.parse(this@realPath.path)
    } else {
        try {
            moveToFirst()
            // Reads the image data column of the first row, and the finally block closes the
            // cursor even if this throws.
            Uri.parse(getString(getColumnIndex(MediaStore.Images.ImageColumns.DATA)))
        } finally {
            close()
        }
    }
}

fun Bitmap.rotate(degree: Int): Bitmap {
    val w = width
    val h = height

    val matrix = Matrix()
    matrix.postRotate(degree.toFloat())

    // createBitmap sizes the result to the rotated bounds, so turning a 400x300 bitmap by 90
    // degrees yields 300x400, and true turns on filtering.
    return Bitmap.createBitmap(this, 0, 0, w, h, matrix, true)
}

fun ImageView.set(@DrawableRes resId: Int) = setImageResource(resId)
fun ImageView.set(bitmap: Bitmap) = setImageBitmap(bitmap)
fun ImageView.set(drawable: Drawable) = setImageDrawable(drawable)
/**
 * setImageIcon exists only from API 23, hence the annotation.
 */
@RequiresApi(Build.VERSION_CODES.M)
fun ImageView.set(ic: Icon) = setImageIcon(ic)
fun ImageView.set(uri: Uri) = setImageURI(uri)

fun TextView.set(@StringRes resId: Int) = setText(resId)
fun TextView.set(text: String) = setText(text)

//Convert bitmap to uri
fun Bitmap.toUri(context: Context, title: String): Uri? {
    val bytes = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
    // insertImage stores the bitmap with the app name as its description and returns the new
    // content Uri as a string.
    val path = MediaStore.Images.Media.insertImage(context.contentResolver, this, title,
            context.getString(R.string.app_name))

    // insertImage gives null when the image could not be stored.
    return path?.let { Uri.parse(it) }
}
