/*
 * Shows one post's location. The post arrives as a serialized string in the launching intent's
 * extras and is converted to a Post. Its coordinates then drive the header text, a Mapbox map and
 * a directions button. onCreate sets the layout, then initView parses the post, reverse-geocodes
 * the header and sets up the map, and only then attaches click listeners. The map view's lifecycle
 * is driven by hand: it gets onCreate and onStart when it is set up, onStart again on restart, and
 * onStop and onDestroy along with the activity.
 */
package com.zalviren.familytree.locationdetails

import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.zalviren.familytree.R
import com.zalviren.familytree.activities.BaseActivity
import com.zalviren.familytree.models.Post
import com.zalviren.familytree.utils.Utills
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import kotlinx.android.synthetic.main.activity_location_details.*

import java.io.IOException
import java.util.Locale

class LocationDetailsActivity : BaseActivity() {

    /**
     * Set once in initView and read by the map callback and the directions button; reading it
     * before initView runs throws, because it is lateinit.
     */
    lateinit var postData: Post;

    /*
    * get address from lat long
    * */
    private fun getAddressDetails(postData: Post): CharSequence {
          val geoCoder = Geocoder(this, Locale.getDefault())
           // Asks the geocoder for at most one address at the post's coordinates; an IOException
           // becomes null, and a null or empty result gives an empty header.
           val addressData= try { geoCoder.getFromLocation(postData.getLatitude(), postData.getLongitude(),1) } catch (e: IOException) { null };
                if (addressData != null && addressData.isNotEmpty()) {
                   val fetchAddress = addressData[0]

                   // Only the first address line of the first match is returned.
                   val addresLine= fetchAddress.getAddressLine(0)
                    return addresLine;
               }

         return "";
    }

    /*
    * set view data
    * */
    private fun initView() {
        val intent = intent
        var strObject: String? = null
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            // The extra's key is the media_details string resource, so the sender must put the
            // post under that same string.
            strObject = bundle!!.getString(getString(R.string.media_details))
        }
        // strObject stays null when the intent has no extras; the converter's result is cast
        // directly to Post.
        postData = Utills.convertStringToObject(strObject, Post::class.java) as Post
        val header = findViewById<View>(R.id.tlTvHeader) as TextView
        // setMapData later reads this text back as the marker title, so the header must be filled
        // before the map is set up.
        header.text = getAddressDetails(postData)

        val ibMenu = findViewById<View>(R.id.tlMenu) as ImageButton
        // INVISIBLE hides the menu button but keeps its space in the layout.
        ibMenu.visibility = View.INVISIBLE
        setMapData()

    }

    /*
    * set Latitude and longitute on map using mapbox
    * */
    private fun setMapData() {
        // No saved state is passed to the map view; this onStart pairs with the onStop in onStop,
        // and onRestart calls onStart again.
        locationMapView.onCreate(null)
        locationMapView.onStart()
        locationMapView.getMapAsync { mapboxMap ->
            val latLngCam: LatLng = LatLng(postData.getLatitude(), postData.getLongitude())
            mapboxMap.uiSettings.isAllGesturesEnabled = true
            // Animates the camera to the post's point at zoom level 12.
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngCam, 12.0))
            val options: MarkerOptions = MarkerOptions().position(LatLng(latLngCam))
            // Reads the header set in initView, so the marker title is the geocoded address, or
            // empty when the lookup failed.
            var markerTitle: String = (findViewById<View>(R.id.tlTvHeader) as TextView).text.toString()
            options.title(markerTitle)

            mapboxMap.addMarker(options)
            // Hides the map's attribution and logo overlays.
            mapboxMap.uiSettings.isAttributionEnabled = false
            mapboxMap.uiSettings.isLogoEnabled = false;


        }
    }

    /**
     * set all onclick listener
     * */
    private fun setOnClickOfButton() {

        // on back click
        val backBtn=findViewById<View>(R.id.tlBack) as ImageButton
       backBtn.setOnClickListener({
           onBackPressed()
       });

        val btnGetDirection=findViewById<View>(R.id.locationGetDirection) as Button
        btnGetDirection.setOnClickListener { view->

              val destination= postData.getLatitude().toString()+","+postData.getLongitude().toString()

                // The destination is "lat,lng" built from the post's doubles, for example
                // "12.5,77.25", placed in a directions URL with driving mode; ACTION_VIEW lets
                // whichever app handles the link open it.
                var gmapIntentDirection=   Intent(Intent.ACTION_VIEW,  Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${destination}&travelmode=driving"))
                startActivity(gmapIntentDirection)
        }

    }

    /*
  * activity create
  * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_details)
        initView();

        setOnClickOfButton()
    }

    override fun onRestart() {
        super.onRestart()
        // Starts the map again when the activity comes back after onStop.
        locationMapView.onStart()
    }

    override fun onStop() {
        // The map view is stopped, and in onDestroy destroyed, before the activity's own super
        // call.
        locationMapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        locationMapView.onDestroy()
        super.onDestroy()
    }
}
