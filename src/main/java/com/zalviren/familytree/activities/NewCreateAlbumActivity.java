/*
 * Collects photos, a name and an optional place for an album, then hands the album to an upload
 * service. onCreate resets the shared Config album and location. When the intent flags a new
 * album, it takes the serialized Album, binds its photo list to a three-column grid and opens a
 * bottom-sheet form 200 ms later. The add-photos row launches the Matisse picker, and picked paths
 * become Photo entries in albumData. The location button starts place autocomplete, whose name
 * lands in the static Config.location. Done validates, copies name and location into albumData,
 * starts UploadAlbumService with it and finishes with result 203.
 */
package com.zalviren.familytree.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.SelectedPhotoListAdapter;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.services.UploadAlbumService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;

public class NewCreateAlbumActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a place-autocomplete result from a Matisse
     * photo-pick result.
     */
    private final int PLACE_PICKER_REQUEST = 1;
    private final int REQUEST_CODE_CHOOSE = 10000;
    private boolean isValidFile = false;
    private RecyclerView acaRvSelectedImageList;
    /**
     * Album being built; its photo list feeds the grid adapter, receives picked photos and is sent
     * whole to the upload service.
     */
    private Album albumData;
    private ImageButton tlBack;
    /**
     * Form widgets reassigned by showPopup and by openBottomSheetDialog; isValid and the Done
     * handlers read whichever set was assigned last.
     */
    Button capBtLocation;
    Button capBtCancel;
    Button capBtDone;
    EditText capEtAlbumName;
    private EditText caEtAlbumDesc;
    private LinearLayout caLlAddPhotos;
    /**
     * Assigned only in openBottomSheetDialog; isValid sets the empty-name error on it.
     */
    TextInputLayout albumCreateTilName;

    private void initView() {
        // Resets the static album and location so a place picked on an earlier visit is not copied
        // into this album by Done, which applies Config.location whenever it is non-empty.
        Config.album = new Album();
        Config.location = "";

        tlBack = findViewById(R.id.tlBack);
        TextView tlTitle = findViewById(R.id.tlTitle);
        ImageButton tlEdit = findViewById(R.id.tlEdit);
        caEtAlbumDesc = findViewById(R.id.caEtAlbumDesc);
        caLlAddPhotos = findViewById(R.id.caLlAddPhotos);
        acaRvSelectedImageList = findViewById(R.id.acaRvSelectedImageList);

        //For Setting toolbar title
        tlTitle.setText(getString(R.string.pictures));
        // ADJUST_PAN pans the window to keep the focused field above the soft keyboard instead of
        // resizing the layout.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Edit button is not needed for this activity
        tlEdit.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // con is set before initView, setData and the dialogs, which all use it as their Context.
        con = (NewCreateAlbumActivity.this);
        // The extra defaults to false, so without it albumData is not loaded from the intent and
        // no form opens.
        boolean isNew = getIntent().getBooleanExtra(getString(R.string.is_newAlbum), false);

        setContentView(R.layout.activity_create_album);
        initView();

        if (isNew) {
            albumData = (Album) getIntent().getSerializableExtra(getString(R.string.album_data));
            setData();
            // The bottom sheet is posted 200 ms later on the main thread's Handler rather than
            // shown inline in onCreate.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    openBottomSheetDialog();
                }
            }, 200);
        }

        setOnClick();
    }

    private void setData() {
        // Three columns per row; onActivityResult adds photos to albumData's list and then calls
        // notifyDataSetChanged on this adapter to redraw the grid.
        GridLayoutManager glm = new GridLayoutManager(con, 3);
        acaRvSelectedImageList.setLayoutManager(glm);
        SelectedPhotoListAdapter spl = new SelectedPhotoListAdapter(con, albumData);
        acaRvSelectedImageList.setAdapter(spl);
    }

    private void setOnClick() {
        caLlAddPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Limits picks to PNG and JPEG, at most 10 per launch, with numbered selection and
                // Glide thumbnails scaled to 0.85. Each launch appends to the album, so an image
                // picked twice shows up twice.
                Matisse.from(NewCreateAlbumActivity.this)
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                        .countable(true)
                        .maxSelectable(10)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);


            }
        });

        tlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the toolbar arrow and the system back key both
                // open the profile screen.
                onBackPressed();
            }
        });
    }

    /**
     * Builds the same name, location, Done and Cancel form as openBottomSheetDialog, but inside a
     * non-cancelable AlertDialog.
     */
    private void showPopup() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(con);
        ((Activity) con).getLayoutInflater();
        View dialogView = View.inflate(con, R.layout.create_album_popup, null);
        dialogBuilder.setView(dialogView);

        capBtLocation = dialogView.findViewById(R.id.capBtLocation);
        capBtCancel = dialogView.findViewById(R.id.capBtCancel);
        capBtDone = dialogView.findViewById(R.id.capBtDone);
        capEtAlbumName = dialogView.findViewById(R.id.capEtAlbumName);

        capBtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If Play services is missing or needs repair, the exception is swallowed and no
                // picker opens.
                try {
                    Intent intent = new
                            PlaceAutocomplete
                            .IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(NewCreateAlbumActivity.this);

                    startActivityForResult(intent, PLACE_PICKER_REQUEST);

                } catch (GooglePlayServicesRepairableException ignored) {

                } catch (GooglePlayServicesNotAvailableException ignored) {

                }

            }
        });

        capBtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Offline, noInternet is shown and the dialog stays open. isValid also stores the
                // description field into albumData before it checks anything.
                if (ConnectivityReceiver.isConnected()) {
                    if (isValid()) {

                        albumData.setAlbumName(capEtAlbumName.getText().toString());
                        // Only a picked place overrides the album's location, because
                        // Config.location stays "" from initView until a pick succeeds.
                        if (Config.location != null && !Config.location.isEmpty()) {
                            albumData.setAlbumLocation(Config.location);
                        }

                        // The upload runs in UploadAlbumService with albumData in the photo_data
                        // extra; the activity finishes straight away with result 203 and does not
                        // wait for it.
                        Intent myIntent = new Intent(con, UploadAlbumService.class);
                        myIntent.putExtra(con.getString(R.string.photo_data), albumData);
                        startService(myIntent);

                        setResult(203);
                        finish();
                    }
                } else {
                    noInternet(con);
                }
            }
        });

        capBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns the same 203 result as Done, so the caller cannot tell the two
                // apart by result code.
                setResult(203);
                finish();
            }

        });

        final AlertDialog alertDialog = dialogBuilder.create();
        // Non-cancelable, so only Done or Cancel closes it; a back press or an outside tap does
        // nothing.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful place pick updates the location button of the form built last. Picked
        // photos join albumData, which the grid shows and Done uploads.
        if (requestCode == PLACE_PICKER_REQUEST) {

            if (resultCode == RESULT_OK) {

                // getPlace reads the chosen Place from the result intent; its name goes into
                // Config.location for Done to copy and becomes the button label.
                Place place = PlaceAutocomplete.getPlace(NewCreateAlbumActivity.this, data);
                Log.e("place_picker", "Place: " + place.getName());

                Config.location = (String) place.getName();
                capBtLocation.setText(Config.location);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // An autocomplete error is only logged, and the location stays unchanged.
                Status status = PlaceAutocomplete.getStatus(con, data);
                Log.e("place_picker", status.getStatusMessage());

            }
        } else if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // obtainPathResult returns the file paths of the picked items; each becomes a Photo
            // carrying both a File and the raw path, because isValid checks the File.
            for (String path : Matisse.obtainPathResult(data)) {
                Photo photo = new Photo();
                photo.setFile(new File(path));
                photo.setPhotoPath(path);
                albumData.getAlPhotoList().add(photo);
            }
            acaRvSelectedImageList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Runs checks in order and stops at the first failure: an empty name sets the error on the
     * name layout, an empty photo list shows a toast, then the first photo whose file fails
     * getValidFile shows a toast. Returns true only when all pass. For example, name "Trip" with 0
     * photos returns false with the select-images toast.
     */
    private boolean isValid() {
        String albumName = capEtAlbumName.getText().toString();
        // The description is written into albumData even when validation then fails.
        albumData.setAlbumDesc(caEtAlbumDesc.getText().toString());
        boolean isValidData = false;

        if (albumName.isEmpty()) {
            albumCreateTilName.setError(getString(R.string.enter_album_name));

            return isValidData;
        } else if (albumData.getAlPhotoList().size() == 0) {
            createToast(getString(R.string.select_images_validation), con);
            return isValidData;
        }

        if (albumData.getAlPhotoList().size() > 0) {
            for (Photo f : albumData.getAlPhotoList()) {
                if (!getValidFile(f.getFile())) {
                    createToast(getString(R.string.file_validation), con);
                    return isValidData;
                }
            }
        }
        return true;
    }

    /**
     * Sends Config.album to PostService off the main thread behind a progress dialog, then acts on
     * Config.status. When offline, it sets that status to the no-internet value instead of
     * posting.
     */
    private class UpdateAlbum extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.displayProgressDialog(con);
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try {

                if (isConnectedToInternet()) {
                    PostService postService = new PostService(con);

                    postService.updateAlbumData(Config.album);

                } else {
                    Config.status = getString(R.string.no_internet_value);
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pd.dismissProgressDialog();

            // On success the edited name, description and location are copied back into albumData,
            // which opens AlbumPhotoListActivity. Otherwise a network-error status shows
            // noInternet and any other status shows the generic error.
            if (isSuccess(Config.status, con)) {
                createToast("Album Updated Successfully", con);
                albumData.setAlbumName(Config.album.getAlbumName());
                albumData.setAlbumDesc(Config.album.getAlbumDesc());
                albumData.setAlbumLocation(Config.album.getAlbumLocation());

                Intent myIntent = new Intent(con, AlbumPhotoListActivity.class);
                myIntent.putExtra(con.getString(R.string.album_data), albumData);
                startActivity(myIntent);
                finish();

            } else {
                if (isNetworkError(Config.status, con)) {
                    noInternet(con);
                } else {
                    somethingWrong(con);
                }
            }

        }
    }

    /**
     * Neither super nor finish is called, so this activity stays alive underneath ProfileActivity,
     * which receives 3 in the intent_vp_current_item extra.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(con, ProfileActivity.class);
        intent.putExtra(con.getString(R.string.intent_vp_current_item), 3);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared location so a later screen that creates an album starts without this
        // place.
        Config.location = "";
    }

    /**
     * Builds the album form in a non-cancelable bottom sheet and looks up its widgets from the
     * dialog, so the fields, the place result and isValid refer to this sheet.
     */
    public void openBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.album_create_bottom_navigation, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        capBtLocation = dialog.findViewById(R.id.capBtLocation);
        capBtCancel = dialog.findViewById(R.id.capBtCancel);
        capBtDone = dialog.findViewById(R.id.capBtDone);
        capEtAlbumName = dialog.findViewById(R.id.capEtAlbumName);
        albumCreateTilName = dialog.findViewById(R.id.album_create_til_name);

        capBtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new
                            PlaceAutocomplete
                            .IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(NewCreateAlbumActivity.this);

                    startActivityForResult(intent, PLACE_PICKER_REQUEST);

                } catch (GooglePlayServicesRepairableException ignored) {

                } catch (GooglePlayServicesNotAvailableException ignored) {

                }

            }
        });

        capBtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ConnectivityReceiver.isConnected()) {
                    if (isValid()) {

                        albumData.setAlbumName(capEtAlbumName.getText().toString());
                        if (Config.location != null && !Config.location.isEmpty()) {
                            albumData.setAlbumLocation(Config.location);
                        }

                        Intent myIntent = new Intent(con, UploadAlbumService.class);
                        myIntent.putExtra(con.getString(R.string.photo_data), albumData);
                        startService(myIntent);

                        // The sheet is dismissed first; result 203 and finish follow 200 ms later
                        // on the main Handler.
                        dialog.dismiss();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setResult(203);
                                finish();
                            }
                        }, 200);

                    }
                } else {
                    noInternet(con);
                }
            }
        });

        capBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel follows the same dismiss-then-delayed-finish order and also returns 203.
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setResult(203);
                        finish();
                    }
                }, 200);

            }

        });

        dialog.show();
    }
}
