/*
 * Shows one album's header details and its photos in a two-column grid, and lets the owner add
 * photos, edit the album or delete it. onCreate reads the Album and friend flag from the intent,
 * fills the header in initView, wires the buttons, starts the first photo load and then listens
 * for scrolling to the bottom to load more. Photo loads run in getUserAlbumPhotos and share static
 * state with the rest of the app through Config.alPhotoList, Config.status, alPhotoIds and
 * photoListAdapter. Picked images are checked, stored in Config.album and handed to
 * ImageCropActivity under request 107; result 203 from that request closes this screen.
 */
package com.zalviren.familytree.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.PhotoListAdapter;
import com.zalviren.familytree.customviews.BottomSheetDialog;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class AlbumPhotoListActivity extends BaseActivity {
    /**
     * Request code given to Matisse.forResult and matched in onActivityResult; it must differ from
     * 107, which is used for the crop screen.
     */
    private final int REQUEST_CODE_CHOOSE = 10000;
    /**
     * Static and shared: built over Config.alPhotoList on a first-page load and only notified on
     * later loads.
     */
    public static PhotoListAdapter photoListAdapter;
    private RecyclerView aaplRvPhotos;
    private LinearLayout aaplLlAddPhotos;
    private NestedScrollView aaplSvnested;

    private Album albumData;
    private boolean isFriend;
    static AlbumPhotoListActivity albumPhotoListActivity;
    private ImageButton tlMenu, tlBack;
    /**
     * Parsed in onCreate from the album's string photo count and shown in the header text.
     */
    public static int photoCount;
    /**
     * Given to each photo request; getAlbumPhotos resets it to a list holding only "0" before a
     * first-page load.
     */
    public static ArrayList<String> alPhotoIds;
    /**
     * False for the first-page load and true for scroll-triggered loads; it decides whether the
     * progress dialog is shown and whether the adapter is rebuilt or just notified.
     */
    private boolean isMoreData;

    /**
     * Method to initialize all view object
     */
    public void initView() {
        tlBack = (ImageButton) findViewById(R.id.tlBack);
        TextView tvTlTitle = (TextView) findViewById(R.id.tlTvTitle);
        tlMenu = (ImageButton) findViewById(R.id.tlMenu);
        TextView aalpTvAlbumName = (TextView) findViewById(R.id.aalpTvAlbumName);
        TextView aalpTvAlbumDetail = (TextView) findViewById(R.id.aalpTvAlbumDetail);
        TextView aalpTvAlbumDescription = (TextView) findViewById(R.id.aalpTvAlbumDescription);
        aaplRvPhotos = (RecyclerView) findViewById(R.id.aaplRvPhotos);
        aaplLlAddPhotos = (LinearLayout) findViewById(R.id.aaplLlAddPhotos);
        aaplSvnested = (NestedScrollView) findViewById(R.id.aaplSvnested);

        //set layout manager
        GridLayoutManager mLayoutManager = new GridLayoutManager(con, 2);
        aaplRvPhotos.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the outer NestedScrollView scrolls the grid; the load-more
        // check in onScrollOfRecyclerView depends on that outer view reaching its end.
        aaplRvPhotos.setNestedScrollingEnabled(false);

        //set album name
        aalpTvAlbumName.setText(albumData.getAlbumName());

        //set page title
        tvTlTitle.setText(R.string.album_details);

        //set album details
        try {
            // An empty updated date falls back to the created date, and a null one throws into the
            // catch, which does the same. With photoCount 5 and no updated date the text reads "5
            // photos ● " plus the created_at label and the converted created date.
            if (albumData.getUpdatedDate().isEmpty()) {
                aalpTvAlbumDetail.setText(photoCount + " photos ● " + getString(R.string.created_at)
                        + " " + convertDateToShow(albumData.getCreatedDate()));
            } else {
                aalpTvAlbumDetail.setText(photoCount + " photos ● " + getString(R.string.updated_at)
                        + " " + convertDateToShow(albumData.getUpdatedDate()));
            }
        } catch (NullPointerException ex) {
            aalpTvAlbumDetail.setText(photoCount + " photos ● " + getString(R.string.created_at)
                    + " " + convertDateToShow(albumData.getCreatedDate()));
        }

        //set album description
        try {
            // A null description throws into the catch; both null and empty hide the view.
            if (albumData.getAlbumDesc().isEmpty()) {
                aalpTvAlbumDescription.setVisibility(View.GONE);
            } else {
                aalpTvAlbumDescription.setText(albumData.getAlbumDesc());
            }
        } catch (NullPointerException ex) {
            aalpTvAlbumDescription.setVisibility(View.GONE);
        }

        //set album location
        TextView aalpTvLocation = (TextView) findViewById(R.id.aalpTvLocation);
        try {
            // Same rule as the description: null or empty location hides the view.
            if (albumData.getAlbumLocation().isEmpty()) {
                aalpTvLocation.setVisibility(View.GONE);
            } else {
                aalpTvLocation.setText(albumData.getAlbumLocation());
            }
        } catch (NullPointerException ex) {
            aalpTvLocation.setVisibility(View.GONE);
        }

        // Friends get a read-only view: the add row is removed from layout, while the menu button
        // keeps its space but is hidden.
        if (isFriend) {
            aaplLlAddPhotos.setVisibility(View.GONE);
            tlMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts a fresh first-page load, clearing the shared photo list and id list first; any
     * exception shows the generic error.
     */
    private void getAlbumPhotos() {
        try {
            if (isConnectedToInternet()) {
                Config.alPhotoList = new ArrayList<>();
                alPhotoIds = new ArrayList<>();
                alPhotoIds.add("0");
                // Marks this as a first-page load so onPostExecute builds a new adapter instead of
                // notifying the old one.
                isMoreData = false;
                new getUserAlbumPhotos().execute();
            } else {
                noInternet(con);
            }
        } catch (Exception ex) {
            somethingWrong(con);
        }
    }

    /**
     * Fetches one batch of album photos off the main thread into Config.alPhotoList, then binds or
     * refreshes the grid on the main thread.
     */
    private class getUserAlbumPhotos extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isMoreData) {
                // show progress dialog only when loading the first page
                pd.displayProgressDialog(con);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isConnectedToInternet()) {
                Photo photo = new Photo();
                photo.setAlPhotoIds(alPhotoIds);
                // A friend's album is requested under the friend's user id, otherwise under the
                // signed-in user's id.
                photo.setUserId(isFriend ? SharedPref.getInstance().getFriendUserId() : SharedPref.getInstance().getUserId());
                photo.setPhotoAlbumId(albumData.getAlbumId());
                // The returned list replaces Config.alPhotoList; onPostExecute then reads
                // Config.status, which this class sets itself only on the no-internet branch.
                Config.alPhotoList = new PostService(con).getAllUserAlbumPhotos(photo);
            } else {
                Config.status = getString(R.string.no_internet_value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed only when onPreExecute showed it, that is, on the first page.
            if (!isMoreData) {
                pd.dismissProgressDialog();
            }
            try {
                if (Config.status.equalsIgnoreCase(getString(R.string.success_value))) {
                    // A null or empty result leaves the grid as it was.
                    if (Config.alPhotoList != null && Config.alPhotoList.size() > 0) {
                        // Later pages refresh the existing adapter; the first page, or a later one
                        // with no adapter yet, creates a new adapter over Config.alPhotoList.
                        if (isMoreData && aaplRvPhotos.getAdapter() != null) {
                            photoListAdapter.notifyDataSetChanged();
                        } else {
                            photoListAdapter = new PhotoListAdapter(con, Config.alPhotoList, isFriend);
                            aaplRvPhotos.setAdapter(photoListAdapter);
                        }
                    }
                } else if (Config.status.equalsIgnoreCase(getString(R.string.no_internet_value))) {
                    createToast(getString(R.string.no_internet_conn), con);
                }
            } catch (Exception ex) {
                // Errors while binding are only reported through trackException; the user sees
                // nothing.
                Config.getInstance().trackException(ex);
            }
        }
    }

    private void onClickButtons() {
        tlMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show options
                PopupMenu popup = new PopupMenu(con, tlMenu);
                // The dismiss listener has an empty body.
                popup.setOnDismissListener(new OnDismissListener());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new OnMenuItemClickListener());
                popup.inflate(R.menu.album_detail_menu);
                popup.show();
            }
        });

        tlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aaplLlAddPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Matisse picker for PNG and JPEG only, with numbered selection of up to
                // 10 images in any orientation; the result arrives in onActivityResult under
                // REQUEST_CODE_CHOOSE.
                Matisse.from(AlbumPhotoListActivity.this)
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                        .countable(true)
                        .maxSelectable(10)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });
    }

    /**
     * Class for handling popup dismiss listener
     */
    class OnDismissListener implements PopupMenu.OnDismissListener {

        @Override
        public void onDismiss(PopupMenu menu) {

        }
    }

    /**
     * Class for handling popup item click listener
     */
    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        /**
         * Returns false for every item. Edit opens EditAlbumActivity with this album and is_edit
         * true and closes this screen; delete asks for confirmation first.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.album_edit_details:
                    Intent intent = new Intent(con, EditAlbumActivity.class);
                    intent.putExtra(con.getString(R.string.album_data), albumData);
                    intent.putExtra(getString(R.string.is_edit), true);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.album_delete:
                    BottomSheetDialog.getInstance(AlbumPhotoListActivity.this).setDialogActionListener(new BottomSheetDialog.DialogActionListener() {
                        @Override
                        public void onPositiveBtnClicked() {
                            // The connection is checked again when the user confirms, since it may
                            // have dropped while the dialog was open.
                            if (isConnectedToInternet()) {
                                new DeleteAlbum().execute();
                            } else {
                                noInternet(AlbumPhotoListActivity.this);
                            }
                        }

                        @Override
                        public void onNegativeBtnClicked() {

                        }
                    }).setPositiveBtnText(getString(R.string.delete)).setNegativeBtnText(getString(R.string.cancel)).openDialog(getString(R.string.delete_album), getString(R.string.delete_album_message));
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Method to handle scroll actions on recycler view
     */
    private void onScrollOfRecyclerView() {
        // This listener has an empty body; loading is driven by the NestedScrollView listener
        // below.
        aaplSvnested.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

            }
        });

        aaplSvnested.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY equals the child height minus the viewport height, the
                // exact bottom. With a 2400px child and a 1600px viewport it fires at scrollY 800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    try {
                        if (isConnectedToInternet()) {
                            // Marks the load as a later page so no progress dialog is shown and
                            // the adapter is notified rather than replaced.
                            isMoreData = true;
                            new getUserAlbumPhotos().execute();
                        } else {
                            noInternet(con);
                        }
                    } catch (IndexOutOfBoundsException exception) {
                        // An IndexOutOfBoundsException restarts loading from the first page.
                        getAlbumPhotos();
                    }
                }
            }
        });
    }

    /**
     * Deletes the album on the server, then on success opens the user's profile and closes this
     * screen.
     */
    private class DeleteAlbum extends AsyncTask<Void, Void, Void> {
        Album deleteAlbum;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.displayProgressDialog(con);
            // The request carries only the album id and the API token.
            deleteAlbum = new Album();
            deleteAlbum.setAlbumId(albumData.getAlbumId());
            deleteAlbum.setApiToken(SharedPref.getInstance().getApiToken());
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isConnectedToInternet()) {
                new PostService(con).deleteAlbum(deleteAlbum);
            } else {
                Config.status = getString(R.string.no_internet_value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismissProgressDialog();
            // On success the user's own id comes from MeData and is passed to ProfileActivity with
            // 3 as the intent_vp_current_item value; network errors and other failures get their
            // own messages.
            if (isSuccess(Config.status, con)) {
                createToast(getString(R.string.album_deleted), con);
                dbObj = new FamilyTreeDb(con);
                MeData meData = new MeData(con, SharedPref.getInstance().getUserId(), false);
                //open profile
                Intent intent = new Intent(con, ProfileActivity.class);
                intent.putExtra(con.getString(R.string.family_profile_id), meData.getMyId());
                intent.putExtra(con.getString(R.string.intent_vp_current_item), 3);
                con.startActivity(intent);
                finish();
            } else if (isNetworkError(Config.status, con)) {
                noInternet(con);
            } else {
                somethingWrong(con);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK on every back press so the caller always receives OK.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 107 is the crop screen started below; when it returns 203, this screen closes as
        // well.
        if (resultCode == 203 && requestCode == 107) {
            finish();
        } else if (requestCode == REQUEST_CODE_CHOOSE) {
            //creating object of album and assign values
            Config.album = new Album();
            ArrayList<Photo> photoList = new ArrayList<>();
            Config.album.setAlbumName(albumData.getAlbumName());
            if (resultCode == RESULT_OK) {
                List<String> mSelected;
                mSelected = Matisse.obtainPathResult(data);
                Log.d("Matisse", "mSelected: " + mSelected);
                boolean isValidFile = false;
                for (int i = 0; i < mSelected.size(); i++) {
                    String realPath;
                    String picturePath = getRealPathFromUri(con, Uri.parse(mSelected.get(i)));
                    try {
                        // A non-empty resolved path is used; an empty one falls back to the URI's
                        // path part. A null path throws at the first equalsIgnoreCase and the
                        // catch uses the same fallback.
                        if (!picturePath.equalsIgnoreCase("") && !picturePath.equalsIgnoreCase(null)) {
                            realPath = getRealPathFromUri(con, Uri.parse(mSelected.get(i)));
                        } else {
                            realPath = Uri.parse(mSelected.get(i)).getPath();
                        }
                    } catch (Exception e) {
                        realPath = Uri.parse(mSelected.get(i)).getPath();
                    }
                    File imgFile;
                    Photo photo = new Photo();
                    imgFile = new File(realPath);

                    //check is valid file or not
                    if (getValidFile(imgFile)) {
                        //set file data in alblum data
                        isValidFile = true;
                        photo.setFile(imgFile);
                        photo.setPhotoPath(realPath);
                        photoList.add(photo);
                        // The same list is set on each pass, so Config.album always holds all
                        // photos accepted so far.
                        Config.album.setAlPhotoList(photoList);
                    } else {
                        createToast(getString(R.string.file_validation), con);
                        isValidFile = false;
                        break;
                    }
                }

                // True only when every selected file passed; an empty selection never enters the
                // loop and stays false.
                if (isValidFile) {
                    //pass album data in image crop activity
                    Intent intent = new Intent(con, ImageCropActivity.class);
                    intent.putExtra(getString(R.string.is_photo_add), true);
                    intent.putExtra(getString(R.string.album_id), albumData.getAlbumId());
                    startActivityForResult(intent, 107);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // con must be set before the getString calls below and before initView, which uses it.
        con = this;
        // Static reference to the current instance.
        albumPhotoListActivity = this;
        setContentView(R.layout.activity_album_photos_list);

        albumData = (Album) getIntent().getSerializableExtra(con.getString(R.string.album_data));
        isFriend = getIntent().getBooleanExtra(con.getString(R.string.is_friends), false);

        // The count arrives as a string; a non-numeric value throws NumberFormatException here. It
        // must be parsed before initView, which shows it.
        photoCount = Integer.parseInt(albumData.getPhotoCount());

        initView();

        onClickButtons();

        getAlbumPhotos();

        // The scroll listener is attached after the first load starts, so a scroll-triggered load
        // always comes after the reset done in getAlbumPhotos.
        onScrollOfRecyclerView();
    }
}
