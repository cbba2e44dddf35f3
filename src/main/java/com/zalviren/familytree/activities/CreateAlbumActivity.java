/*
 * Lets the user create a new album or edit an existing one, depending on a boolean intent extra.
 * In create mode a multi-image picker runs first, and its results are path-checked, stored as
 * Photo objects in the shared Config.album and passed on to ImageCropActivity. In edit mode a
 * dialog opens, prefilled from a serialized Album. The static Config.album and Config.location
 * carry state between the picker result, the place-autocomplete result, the dialog's Done button
 * and the UpdateAlbum task. initView resets both, so it must run before any of them. UpdateAlbum
 * sends the edited album in the background and, on success, reopens AlbumPhotoListActivity with
 * the updated data.
 */
package com.zalviren.familytree.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.zalviren.familytree.utils.SharedPref;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.material.textfield.TextInputLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateAlbumActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the place-autocomplete result (1) from the
     * image-picker result (10000), so the two values must stay distinct.
     */
    private final int PLACE_PICKER_REQUEST = 1;
    private final int REQUEST_CODE_CHOOSE = 10000;
    /**
     * Read once in onCreate from the is_edit extra. It decides whether the edit dialog or the
     * picker opens at start, and which branch of the Done button runs.
     */
    private boolean isEdit;
    private ImageButton tlBack;
    private EditText caEtAlbumDesc;
    EditText capEtAlbumName;
    private LinearLayout caLlAddPhotos;
    private RecyclerView acaRvSelectedImageList;
    /**
     * Both are set by the picker result and read by isValid. isPhotoChoose becomes true once any
     * valid photo is added, while isValidFile reflects the last file checked. An invalid file
     * after valid ones therefore leaves isPhotoChoose true but isValidFile false, which blocks
     * validation.
     */
    private boolean isValidFile = false, isPhotoChoose = false;
    /**
     * Refreshed from the text fields when Done is pressed.
     */
    private String albumName = "", albumDesc = "";
    /**
     * The album being edited, set only in edit mode. It is updated in place after a successful
     * update so it can be forwarded to the next screen.
     */
    private Album albumData;
    Button capBtCancel, capBtLocation, capBtDone;

    public CreateAlbumActivity() {
    }

    private void initView() {
        // Resets the shared album and location so values from an earlier screen are not reused.
        // onCreate calls this before showPopup, setData or the picker.
        Config.album = new Album();
        Config.location = "";
        tlBack = findViewById(R.id.tlBack);
        ImageButton tlDone = findViewById(R.id.tlMore);

        TextInputLayout caTilAlbumDesc = findViewById(R.id.caTilAlbumDesc);

        caEtAlbumDesc = findViewById(R.id.caEtAlbumDesc);
        caLlAddPhotos = findViewById(R.id.caLlAddPhotos);
        acaRvSelectedImageList = findViewById(R.id.acaRvSelectedImageList);

        // Pans the window instead of resizing it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // INVISIBLE hides the toolbar's right button but keeps its space in the layout.
        tlDone.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks the name first, then whether any photo was chosen, then file validity, and reports
     * only the first failure. An empty name sets a field error with no toast, even if no photos
     * are chosen. Returns true only when all three checks pass. It reads capEtAlbumName, which
     * only showPopup assigns.
     */
    private boolean isValid() {
        boolean isValidate = false;
        albumName = capEtAlbumName.getText().toString();
        albumDesc = caEtAlbumDesc.getText().toString();

        if (albumName.isEmpty()) {
            capEtAlbumName.setError(getString(R.string.enter_album_name));
        } else {
            if (!isPhotoChoose) {
                createToast(getString(R.string.select_images_validation), con);
            } else {
                if (isValidFile) {
                    isValidate = true;
                } else {
                    createToast(getString(R.string.file_validation), con);
                }
            }
        }
        return isValidate;
    }

    /**
     * Fills the edit form from albumData. showPopup must run first, because the name field and
     * location button live in its dialog view.
     */
    private void setData() {
        caEtAlbumDesc.setText(albumData.getAlbumDesc());
        capEtAlbumName.setText(albumData.getAlbumName());
        capBtLocation.setText(albumData.getAlbumLocation());

        // Shows the edited album's photos in a three-column grid.
        GridLayoutManager mLayoutManager = new GridLayoutManager(con, 3);
        acaRvSelectedImageList.setLayoutManager(mLayoutManager);
        SelectedPhotoListAdapter adapter = new SelectedPhotoListAdapter(con, albumData);
        acaRvSelectedImageList.setAdapter(adapter);
    }

    /**
     * Wires the add-photos row to the same picker onCreate opens (PNG or JPEG, up to 10, numbered
     * selection), and the toolbar back button to the activity's back behaviour.
     */
    private void setOnClick() {
        caLlAddPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Matisse.from(CreateAlbumActivity.this)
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
                onBackPressed();
            }
        });
    }

    /**
     * Builds and shows the album dialog. The name field and the location, cancel and done buttons
     * come from the inflated view, so those fields stay unset until this runs.
     */
    private void showPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
        LayoutInflater inflater = ((Activity) con).getLayoutInflater();
        View view = inflater.inflate(R.layout.create_album_popup, null);
        alertDialog.setView(view);

        capBtLocation = view.findViewById(R.id.capBtLocation);
        capBtCancel = view.findViewById(R.id.capBtCancel);
        capBtDone = view.findViewById(R.id.capBtDone);
        capEtAlbumName = view.findViewById(R.id.capEtAlbumName);

        // Opens place autocomplete as an overlay, and its result arrives in onActivityResult under
        // PLACE_PICKER_REQUEST. If Play services is missing or needs repair, the exception is
        // caught and nothing opens.
        capBtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** Constructs intent for place autocomplete **/
                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder(
                            PlaceAutocomplete.MODE_OVERLAY
                    ).build(CreateAlbumActivity.this);
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);
                }
                /** Handles GooglePlayServices Related Exception **/
                catch (GooglePlayServicesRepairableException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                }
            }
        });

        capBtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Edit mode builds a fresh Config.album holding only id, name, description,
                // location and token, so photos are not part of the update.
                if (isEdit) {
                    albumName = capEtAlbumName.getText().toString();
                    albumDesc = caEtAlbumDesc.getText().toString();

                    // An empty name stops here with a field error, while the description may be
                    // empty.
                    if (!albumName.isEmpty()) {
                        Config.album = new Album();
                        Config.album.setAlbumId(albumData.getAlbumId());
                        Config.album.setAlbumName(albumName);
                        Config.album.setAlbumDesc(albumDesc);
                        // When no place was picked, the album's existing location is sent. The
                        // create path instead skips an empty location.
                        Config.album.setAlbumLocation(Config.location != null && !Config.location.isEmpty()
                                ? Config.location : albumData.getAlbumLocation());
                        Config.album.setApiToken(SharedPref.getInstance().getApiToken());

                        // Connectivity is checked here and again inside UpdateAlbum.
                        if (isConnectedToInternet()) {
                            new UpdateAlbum().execute();
                        } else {
                            noInternet(con);
                        }
                    } else {
                        capEtAlbumName.setError(getString(R.string.enter_album_name));
                    }
                } else {
                    // The create branch copies the name into Config.album, plus the description
                    // and location only when they are non-empty. Any photos the picker stored
                    // there are kept. No request is started.
                    if (isValid()) {
                        Config.album.setAlbumName(capEtAlbumName.getText().toString());
                        if (!(caEtAlbumDesc.getText().toString()).isEmpty()) {
                            Config.album.setAlbumDesc(caEtAlbumDesc.getText().toString());
                        }
                        if (Config.location != null && !Config.location.isEmpty()) {
                            Config.album.setAlbumLocation(Config.location);
                        }
                    }
                }
            }
        });

        // Cancel calls the activity's onBackPressed rather than dismissing the dialog.
        capBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        alertDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String photoPath;
        List<String> mSelected;
        // Built fresh on each result, so once a valid photo is added, a new pick replaces the
        // earlier list in Config.album rather than adding to it.
        ArrayList<Photo> photoList = new ArrayList<>();

        // Each picked path is resolved through getRealPathFromUri. If that gives an empty string,
        // or throws (for example when it returns null, since equalsIgnoreCase is then called on
        // null), the raw Uri path is used instead.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainPathResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);

            for (int i = 0; i < (mSelected.size()); i++) {
                String checkPath = getRealPathFromUri(con, Uri.parse(mSelected.get(i)));
                try {
                    if (!(checkPath.equalsIgnoreCase("")) && !(checkPath.equalsIgnoreCase(null))) {
                        photoPath = getRealPathFromUri(con, Uri.parse(mSelected.get(i)));
                    } else {
                        photoPath = (Uri.parse(mSelected.get(i))).getPath();
                    }
                } catch (Exception e) {
                    photoPath = (Uri.parse(mSelected.get(i))).getPath();
                }

                Photo photo = new Photo();
                File file = new File(photoPath);
                // The first file that fails getValidFile stops the loop: photos already accepted
                // stay in Config.album, and isValidFile becomes false. For example, picking A, B
                // and C with B invalid stores only A and shows the toast once.
                if (getValidFile(file)) {
                    isValidFile = true;
                    photo.setFile(file);
                    photo.setPhotoPath(photoPath);

                    photoList.add(photo);
                    // The same list object is set again after each addition.
                    Config.album.setAlPhotoList(photoList);
                    isPhotoChoose = true;
                } else {
                    isValidFile = false;
                    createToast(getString(R.string.file_validation), con);
                    break;
                }
            }

            try {
                // Rebuilds the grid from Config.album whether or not any photo was accepted. Any
                // exception in this block is swallowed.
                GridLayoutManager mLayoutManager = new GridLayoutManager(con, 3);
                acaRvSelectedImageList.setLayoutManager(mLayoutManager);
                SelectedPhotoListAdapter adapter = new SelectedPhotoListAdapter(con, Config.album);
                acaRvSelectedImageList.setAdapter(adapter);

                //  Redirect to image crop activity
                if (!photoList.isEmpty()) {
                    // Cropping opens only when at least one photo was accepted, with a false
                    // add-photo flag and an empty album id as extras.
                    Intent mIntent = new Intent(con, ImageCropActivity.class);
                    mIntent.putExtra(getString(R.string.is_photo_add), false);
                    mIntent.putExtra(getString(R.string.album_id), "");
                    startActivity(mIntent);
                }
            } catch (Exception e) {}

        } else if (requestCode == PLACE_PICKER_REQUEST) {
            /* when user click on any place from place picker */
            if (resultCode == RESULT_OK) {
                // retrieve the data by using getPlace() method.
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.e("place_picker", "Place: " + place.getName());
                // The place name becomes the shared location that the Done button reads. The
                // button text changes only for a non-empty name.
                Config.location = (String) place.getName();
                if (Config.location != null && !Config.location.isEmpty()) {
                    capBtLocation.setText(Config.location);
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On an autocomplete error only the status message is logged, and any other non-OK
                // result code does nothing.
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("place_picker", status.getStatusMessage());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;
        // Defaults to create mode when the extra is absent.
        isEdit = getIntent().getBooleanExtra(getString(R.string.is_edit), false);
        setContentView(R.layout.activity_create_album);
        initView();
        if (isEdit) {
            // Must come before showPopup and setData, which read it.
            albumData = (Album) getIntent().getSerializableExtra(con.getString(R.string.album_data));
            // The form setData fills and Done submits; nothing else opened it.
            showPopup();
            setData();
        } else {
            // Create mode opens the picker at once, and the dialog is not shown on this path.
            Matisse.from(CreateAlbumActivity.this)
                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                    .countable(true)
                    .maxSelectable(10)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE);
        }
        // Runs after initView in both modes, since it needs tlBack and caLlAddPhotos.
        setOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared location so the next album screen does not inherit it.
        Config.location = "";
    }

    /**
     * Sends Config.album to the server off the main thread, and onPostExecute decides the outcome
     * from Config.status. Here Config.status is set to the no-internet value, or to an empty
     * string on an exception. Otherwise its value is left to updateAlbumData.
     */
    private class UpdateAlbum extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.displayProgressDialog(con);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (isConnectedToInternet()) {
                    new PostService(con).updateAlbumData(Config.album);
                } else {
                    Config.status = getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Log.e("UpdateAlbum", "update failed", e);
                Config.status = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismissProgressDialog();
            // On success albumData receives the new name, description and location, so the photo
            // list screen opens with them, and this activity finishes. A no-internet status shows
            // the offline message, and anything else shows the generic error.
            if (isSuccess(Config.status, con)) {
                createToast("Album Updated Successfully", con);
                albumData.setAlbumName(Config.album.getAlbumName());
                albumData.setAlbumDesc(Config.album.getAlbumDesc());
                albumData.setAlbumLocation(Config.album.getAlbumLocation());

                Intent mIntent = new Intent(con, AlbumPhotoListActivity.class);
                mIntent.putExtra(con.getString(R.string.album_data), albumData);
                startActivity(mIntent);
                finish();
            } else if (isNetworkError(Config.status, con)) {
                noInternet(con);
            } else {
                somethingWrong(con);
            }
        }
    }
}
