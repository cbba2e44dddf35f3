/*
 * Builds a new-post screen where a bottom sheet starts the camera through MediaPicker, and each
 * captured result is listed in a three-column thumbnail grid. The activity is also MediaPicker's
 * Provider: it supplies its own context and the file a camera picture is written to. onCreate
 * inflates the layout, sets the header and wires the button that opens the sheet. The picker's
 * result arrives through onActivityResult, which appends the Uri string to filePaths and then
 * creates or refreshes the grid adapter that holds that same list.
 */
package com.zalviren.familytree.addnewpost

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalviren.familytree.R
import com.zalviren.familytree.adapters.SelectedMediaPostAdapter
import com.zalviren.familytree.models.Media
import com.zalviren.familytree.utils.Utills
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.miguelgaeta.media_picker.MediaPicker
import com.miguelgaeta.media_picker.RequestType

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class AddNewPostActivity : AppCompatActivity(), MediaPicker.Provider {


    private var selectedMedia= ArrayList<Media>();
    private var isValidFile: Boolean=true
    private val NEW_POST_MATTISE = 10000
    private var CAPTURE_MEDIA: Int= 368;
     /**
      * Passed by reference to SelectedMediaPostAdapter, so the adapter reads this list directly.
      */
     private val filePaths = ArrayList<String>()


    private fun initView() {
        // INVISIBLE hides the toolbar's menu button but keeps the space it takes up.
        val profile_btn: ImageButton = this.findViewById(R.id.tlMenu)
        profile_btn.visibility = View.INVISIBLE
        val headerTV: TextView = this.findViewById(R.id.tlTvHeader)
        headerTV.text = getString(R.string.add_new_post)
    }
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is handed to MediaPicker, which reports the outcome through one of
        // the three callbacks below.
        MediaPicker.handleActivityResult(this,requestCode,resultCode,data, object : MediaPicker.OnResult {
            override fun onCancelled() {
                Log.e("MediaPicker", "Got cancelled event.")
            }

            override fun onError(e: IOException) {
                Log.e("MediaPicker", "Got file error.", e)
                Toast.makeText(this@AddNewPostActivity.context, "Got file error:${e.message}", Toast.LENGTH_LONG).show();
            }

            override fun onSuccess(result: Uri, requestType: RequestType) {
                // Each success adds one entry, so repeated captures build up in the list, and
                // duplicates are not checked.
                filePaths.add(result.toString())
                setOrNotifyAdapter()
            }
        })
    }

    /**
     * The first call attaches a GridLayoutManager with three spans plus the adapter; later calls
     * only refresh, because the adapter already reads the longer filePaths.
     */
    private fun setOrNotifyAdapter() {
        if (this.findViewById<RecyclerView>(R.id.recyclerview_item_selected_newpost).adapter == null) {
            this.findViewById<RecyclerView>(R.id.recyclerview_item_selected_newpost).layoutManager =
                GridLayoutManager(this, 3)
            this.findViewById<RecyclerView>(R.id.recyclerview_item_selected_newpost).adapter=
                SelectedMediaPostAdapter(
                    this@AddNewPostActivity, filePaths
                )
        } else {
            this.findViewById<RecyclerView>(R.id.recyclerview_item_selected_newpost).adapter!!.notifyDataSetChanged()
        }
    }
    //bottom sheet dialog for post
    private fun setOnClickofButton() {
        val addepisodetv: TextView = this.findViewById(R.id.add_to_post_textview)
         addepisodetv.setOnClickListener {
             val addBottomSheet = BottomSheetDialog(this)
             addBottomSheet.setContentView(R.layout.bottomsheet_post_options)
             setOnClickOfOptions(addBottomSheet)
             addBottomSheet.show()
         }
    }

    private fun setOnClickOfOptions(addBottomSheet: BottomSheetDialog) {
        // The dialog's findViewById returns null if the inflated sheet lacks the view, so each
        // listener is set only when its view exists.
        if (addBottomSheet.findViewById<TextView>(R.id.select_camera) !=null) {
            addBottomSheet.findViewById<TextView>(R.id.select_camera)!!.setOnClickListener {
                // The sheet is dismissed before the camera starts, so it is already gone when the
                // activity comes back.
                addBottomSheet.dismiss()
                MediaPicker.startForCamera(this, object : MediaPicker.OnError {
                    override fun onError(e: IOException?) {
                       // An error while starting the camera only shows a generic snackbar on the
                       // root layout; the message in e is not used.
                       Utills.showSnackbar(this@AddNewPostActivity,this@AddNewPostActivity.findViewById<ConstraintLayout>(R.id.activityAddPostRoot),this@AddNewPostActivity.getString(R.string.something_went_wrong))
                    }
                });
            }
        }
        if (addBottomSheet.findViewById<TextView>(R.id.select_photo_video) !=null) {
            addBottomSheet.findViewById<TextView>(R.id.select_photo_video)!!.setOnClickListener {
                addBottomSheet.dismiss()
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_post)
         initView()
        setOnClickofButton()
     }

    /**
     * Supplies the Context that MediaPicker needs; the error Toast in onActivityResult also gets
     * its context through this method.
     */
    override fun getContext(): Context {
        return this@AddNewPostActivity
    }

    override fun getImageFile(): File {
            val photoDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictures")
            // mkdirs returns false when the folder already exists, so the isDirectory check tells
            // that case apart; a real failure is only logged, and the file is still returned.
            if (!photoDir.mkdirs() && !photoDir.isDirectory()) {
                Log.e("MediaPicker", "Directory not created")
            }
            // Names follow the pattern imageFile-yyyyMMdd_HHmmss.jpg, so two captures in the same
            // second get the same path.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".jpg"
            return File(photoDir, "imageFile-$timeStamp")
    }
}
