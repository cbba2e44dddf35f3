/*
 * Lets the user edit an existing album's name, description and location, and add photos to it.
 * onCreate reads the album from the intent, resets the shared Config.album and Config.location in
 * initView, and fills the photo grid and description in setData. After 200 ms it opens a bottom
 * sheet that holds the name field and the location and Done buttons. Done rebuilds Config.album
 * from the entered values, the album id and the stored API token, then runs UpdateAlbum, which
 * posts it and on success returns to AlbumPhotoListActivity with the edited album. Picked photos
 * are checked, collected into a fresh Config.album and handed to ImageCropActivity.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.SelectedPhotoListAdapter;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.SharedPref;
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
import java.util.ArrayList;

public class EditAlbumActivity extends BaseActivity {

    private ImageButton tlBack;
    private EditText caEtAlbumDesc;
    private LinearLayout caLlAddPhotos;
    private RecyclerView acaRvSelectedImageList;
    /**
     * Assigned only when the bottom sheet is built; isValid puts the empty-name error on it.
     */
    private TextInputLayout albumCreateTilName;
    /**
     * Request code that lets onActivityResult tell a place pick from a photo pick;
     * REQUEST_CODE_CHOOSE plays the same role for the photo picker.
     */
    private final int PLACE_PICKER_REQUEST = 1;
    /**
     * The album being edited, read from the intent in onCreate; its id goes into every update, and
     * it is passed back to the album list when leaving.
     */
    private Album albumData;
    private final int REQUEST_CODE_CHOOSE = 10000;
    private boolean isValidFile = false;
    /**
     * Filled by isValid from the dialog's name field and the screen's description field.
     */
    private String albumName = "", albumDesc = "";
    private boolean isNewAlbum;
    /**
     * These dialog views are reassigned by whichever dialog was built last, so validation and the
     * place result work on that dialog.
     */
    EditText capEtAlbumName;
    Button capBtLocation, capBtCancel, capBtDone;

    private void initView() {
        // Config.album and Config.location are shared state, so both are reset here.
        // Config.location is what the update sends as the location: setData starts it from the
        // album being edited, and a place picked on this screen replaces it.
        Config.album = new Album();
        Config.location = "";
        tlBack = findViewById(R.id.tlBack);
        ImageButton tlIvTag = findViewById(R.id.tlIBMessage);
        caEtAlbumDesc = findViewById(R.id.caEtAlbumDesc);
        caLlAddPhotos = findViewById(R.id.caLlAddPhotos);
        acaRvSelectedImageList = findViewById(R.id.acaRvSelectedImageList);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        tlIvTag.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the name from the dialog's field, so a dialog must have been built before this runs.
     * Only an empty name fails: "" returns false and shows the error, while " " passes, and the
     * description may be empty.
     */
    private boolean isValid() {
        boolean isValid = true;
        albumName = capEtAlbumName.getText().toString();
        albumDesc = caEtAlbumDesc.getText().toString();
        if (albumName.isEmpty()) {
            isValid = false;
            albumCreateTilName.setError(getString(R.string.enter_album_name));
        }
        return isValid;
    }

    private void setData() {
        // Three columns per row in the photo grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(con, 3);
        acaRvSelectedImageList.setLayoutManager(gridLayoutManager);
        // The adapter receives the whole album, not just its photo list.
        SelectedPhotoListAdapter selectedPhotoListAdapter = new SelectedPhotoListAdapter(con, (albumData));
        acaRvSelectedImageList.setAdapter(selectedPhotoListAdapter);
        // Only the description lives on the main layout; the name is filled into the dialog when
        // it opens.
        caEtAlbumDesc.setText(albumData.getAlbumDesc());
        Config.location = albumData.getAlbumLocation();
    }

    private void setOnClick() {
        caLlAddPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Matisse gallery picker for PNG and JPEG images, at most 10 with
                // numbered selection; the paths come back to onActivityResult under
                // REQUEST_CODE_CHOOSE.
                Matisse.from(EditAlbumActivity.this)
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
            public void onClick(View v) {
                // Routes through onBackPressed, so leaving reopens the album list with albumData.
                onBackPressed();
            }
        });
    }

    /**
     * Builds the same name, location, Done and Cancel controls in a non-cancelable AlertDialog
     * instead of the bottom sheet, prefilled from albumData.
     */
    private void showPopup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(con);
        ((Activity) con).getLayoutInflater();
        View dialogLayout = View.inflate(con, R.layout.create_album_popup, null);
        builder.setView(dialogLayout);

        capBtLocation = dialogLayout.findViewById(R.id.capBtLocation);
        capBtCancel = dialogLayout.findViewById(R.id.capBtCancel);
        capBtDone = dialogLayout.findViewById(R.id.capBtDone);
        capEtAlbumName = dialogLayout.findViewById(R.id.capEtAlbumName);
        capEtAlbumName.setText(albumData.getAlbumName());
        // The location button shows the album's current location as its label until a place is
        // picked.
        capBtLocation.setText(albumData.getAlbumLocation());

        capBtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the place autocomplete overlay, and the chosen place comes back to
                    // onActivityResult under PLACE_PICKER_REQUEST. If Play services is missing or
                    // needs repair, the exception is swallowed and nothing opens.
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(EditAlbumActivity.this);
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {

                }
            }
        });
        capBtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    albumName = capEtAlbumName.getText().toString();
                    albumDesc = caEtAlbumDesc.getText().toString();

                    if (albumName != null) {
                        // A new Album is built rather than editing albumData, so albumData keeps
                        // its old values until UpdateAlbum reports success.
                        Config.album = new Album();
                        Config.album.setAlbumId(albumData.getAlbumId());
                        Config.album.setAlbumName(albumName);
                        Config.album.setAlbumDesc(albumDesc);
                        // Config.location holds either the album's original location or the last
                        // place picked on this screen.
                        Config.album.setAlbumLocation(Config.location);
                        Config.album.setApiToken(SharedPref.getInstance().getApiToken());
                        if (isConnectedToInternet())
                            new UpdateAlbum().execute();
                        else noInternet(con);
                    } else {
                        capEtAlbumName.setError(getString(R.string.enter_album_name));
                    }
                }
            }
        });

        capBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled place pick keeps the previous location. Picked photos go, as on the album
        // screen, through the crop screen to the album.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // getName returns a CharSequence, which is cast to String before it becomes the
                // location sent with the update.
                Place place = PlaceAutocomplete.getPlace(con, intent);
                Log.e("place_picker", "Place: " + place.getName());
                Config.location = (String) place.getName();
                // capBtLocation belongs to the last dialog built, so that dialog's label shows the
                // picked place.
                capBtLocation.setText(Config.location);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(con, intent);
                Log.e("place_picker", status.getStatusMessage());
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Replacing Config.album here drops any pending update data; the new album carries
            // only the name and the picked photos.
            Config.album = new Album();
            Config.album.setAlbumName(albumData.getAlbumName());
            Config.album.setAlPhotoList(new ArrayList<Photo>());
            for (String path : Matisse.obtainPathResult(intent)) {
                Photo photo = new Photo();
                photo.setFile(new File(path));
                photo.setPhotoPath(path);
                // The first file that fails getValidFile stops the loop, and the crop screen is
                // not opened. With three picked paths where the second fails, the toast shows and
                // Config.album keeps only the first photo.
                if (!getValidFile(photo.getFile())) {
                    createToast(getString(R.string.file_validation), con);
                    return;
                }
                Config.album.getAlPhotoList().add(photo);
            }
            Intent cropIntent = new Intent(con, ImageCropActivity.class);
            // These extras make ImageCropActivity send the photos to this album's id when its Done
            // is pressed.
            cropIntent.putExtra(getString(R.string.is_photo_add), true);
            cropIntent.putExtra(getString(R.string.album_id), albumData.getAlbumId());
            startActivity(cropIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so leaving always opens a new AlbumPhotoListActivity with albumData
        // and then closes this screen.
        Intent intent = new Intent(con, AlbumPhotoListActivity.class);
        intent.putExtra(con.getString(R.string.album_data), albumData);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // con must be set before initView, setData and the dialogs use it.
        con = this;
        setContentView(R.layout.activity_create_album);
        initView();
        // Read after initView and before setData, which dereferences it, so the activity needs the
        // album_data extra to start.
        albumData = (Album) getIntent().getSerializableExtra(con.getString(R.string.album_data));
        setData();
        // The handler is bound to the main thread here, so the bottom sheet opens on it 200 ms
        // after the layout is set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EditAlbumActivity.this.openBottomSheetDialog();
            }
        }, 200);
        setOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared location so a later screen does not start with the place seeded or
        // picked here.
        Config.location = "";
    }

    /**
     * Builds the bottom sheet with the album name, location, Done and Cancel controls, prefilled
     * from albumData.
     */
    public void openBottomSheetDialog() {
        BottomSheetDialog bottomSheetDialog;
        View bottomSheetView;
        bottomSheetView = getLayoutInflater().inflate(R.layout.album_create_bottom_navigation, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(bottomSheetView);
        // Not cancelable, so the sheet can be left only through Done or Cancel.
        bottomSheetDialog.setCancelable(false);

        // Storing these views in fields lets isValid and onActivityResult reach the sheet's
        // widgets.
        capBtLocation = bottomSheetDialog.findViewById(R.id.capBtLocation);
        capBtCancel = bottomSheetDialog.findViewById(R.id.capBtCancel);
        capBtDone = bottomSheetDialog.findViewById(R.id.capBtDone);
        capEtAlbumName = bottomSheetDialog.findViewById(R.id.capEtAlbumName);
        albumCreateTilName = bottomSheetDialog.findViewById(R.id.album_create_til_name);
        capEtAlbumName.setText(albumData.getAlbumName());
        capBtLocation.setText(albumData.getAlbumLocation());

        capBtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(EditAlbumActivity.this);
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {

                }
            }
        });
        capBtDone.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When ConnectivityReceiver reports no connection, isValid is not
                        // evaluated and the tap does nothing, with no message shown.
                        if (ConnectivityReceiver.isConnected() && isValid()) {
                            albumName = capEtAlbumName.getText().toString();
                            albumDesc = caEtAlbumDesc.getText().toString();
                            if (albumName != null) {
                                Config.album = new Album();
                                Config.album.setAlbumId(albumData.getAlbumId());
                                Config.album.setAlbumName(albumName);
                                Config.album.setAlbumDesc(albumDesc);
                                Config.album.setAlbumLocation(Config.location);
                                Config.album.setApiToken(SharedPref.getInstance().getApiToken());
                                // A second connectivity check shows the no-internet message if it
                                // fails.
                                if (isConnectedToInternet())
                                    new UpdateAlbum().execute();
                                else noInternet(con);
                            } else {
                                capEtAlbumName.setError(getString(R.string.enter_album_name));
                            }
                        }
                    }
                });

        capBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through onBackPressed after a 200 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 200);
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Sends Config.album to the server off the main thread. onPreExecute shows the progress
     * dialog, doInBackground leaves the outcome in Config.status, and onPostExecute reads it to
     * choose between success, no internet and a generic error.
     */
    private class UpdateAlbum extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Checked again because the connection can drop between the tap and this
                // background run.
                if (isConnectedToInternet()) {
                    PostService postService = new PostService(con);
                    postService.updateAlbumData(Config.album);
                } else Config.status = getString(R.string.no_internet_value);
            } catch (Exception ignored) {
                // Any failure blanks the status, which onPostExecute then judges.
                Config.status = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismissProgressDialog();
            // The edited name, description and location are copied into albumData only on success,
            // so a failed update leaves it unchanged.
            if (isSuccess(Config.status, con)) {
                createToast("Album Updated Successfully", EditAlbumActivity.this.con);
                albumData.setAlbumName(Config.album.getAlbumName());
                albumData.setAlbumDesc(Config.album.getAlbumDesc());
                albumData.setAlbumLocation(Config.album.getAlbumLocation());
                Intent intent = new Intent(con, AlbumPhotoListActivity.class);
                intent.putExtra(con.getString(R.string.album_data), albumData);
                startActivity(intent);
                finish();
            } else if (isNetworkError(Config.status, con)) {
                noInternet(con);
            } else somethingWrong(con);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.displayProgressDialog(con);
        }
    }
}
