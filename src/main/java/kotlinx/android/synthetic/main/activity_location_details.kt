// Generated in a Gradle build by the kotlin-android-extensions plugin, which Kotlin 2 no longer runs:
// the synthetic view properties that LocationDetailsActivity.kt imports.
package kotlinx.android.synthetic.main.activity_location_details

import android.app.Activity
import com.mapbox.mapboxsdk.maps.MapView
import com.zalviren.familytree.R

val Activity.locationMapView: MapView get() = findViewById(R.id.locationMapView)
