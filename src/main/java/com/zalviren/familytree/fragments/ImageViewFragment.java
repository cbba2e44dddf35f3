/*
 * Shows one photo as a page of an image pager, with its description and a delete button that is
 * hidden for a friend's photo. Tapping delete opens a confirmation bottom sheet. Confirming builds
 * a request holding just this photo's id and the API token, then runs an AsyncTask that calls
 * PostService off the main thread. Afterwards the task reads the shared Config.status and, on
 * success, lowers the album count and removes the photo from the shared Config.alPhotoList at this
 * fragment's position. It then either returns to the profile screen or rebuilds the pager around a
 * neighbouring photo.
 */
package com.zalviren.familytree.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AlbumPhotoListActivity;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.activities.ImageViewActivity;
import com.zalviren.familytree.customviews.BottomSheetDialog;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;

import java.util.ArrayList;

public class ImageViewFragment extends Fragment {

    private BaseActivity ba;
    /**
     * photo is the page's content; deletePhoto is the request body built only when a delete is
     * confirmed.
     */
    private Photo photo, deletePhoto;
    private Button aivIvDelete;
    private View vImageViewFragment;
    private ImageView ivPostImage;
    private TextView aivTvPhotoDesc;
    private ConnectionDetector cd;
    private boolean isFriend;
    /**
     * Index of this page's photo in Config.alPhotoList, used to pick which entry to remove after a
     * delete.
     */
    private int pos;

    /**
     * The pager argument is not stored. The values live only in fields, so an instance made by the
     * no-argument constructor has a null photo and takes the early return in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ImageViewFragment(final Photo photo, final ViewPager vpImageView, final boolean isFriend, int position) {
        this.photo = photo;
        this.isFriend = isFriend;
        this.pos = position;
    }

    public ImageViewFragment() {

    }

    private void initAllViews() {
        ivPostImage = (ImageView) vImageViewFragment.findViewById(R.id.adpiIvPostImage);
        aivTvPhotoDesc = (TextView) vImageViewFragment.findViewById(R.id.aivTvPhotoDesc);
        aivIvDelete = (Button) vImageViewFragment.findViewById(R.id.aivIvDelete);
        // INVISIBLE rather than GONE keeps the button's space, so the layout looks the same for
        // own and friends' photos.
        if (isFriend) {
            aivIvDelete.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("PrivateResource")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vImageViewFragment = inflater.inflate(R.layout.adapter_imageview, container, false);
        initAllViews();

        cd = new ConnectionDetector(getContext());
        ba = new BaseActivity();
        // Clears any previous image before Glide loads the new one, so an empty page shows
        // nothing.
        ivPostImage.setImageResource(0);

        // With no photo there is nothing to load or delete, so the button is hidden and no
        // listener is attached.
        if (photo == null) {
            aivIvDelete.setVisibility(View.INVISIBLE);
            return vImageViewFragment;
        }

        Glide.with(getActivity()).load(photo.getPhotoPath()).into(ivPostImage);

        aivTvPhotoDesc.setText(photo.getPhotoDesc());

        aivIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog bottomSheetDialog = BottomSheetDialog.getInstance(getContext());

                bottomSheetDialog.setDialogActionListener(new BottomSheetDialog.DialogActionListener() {

                    @Override
                    public void onNegativeBtnClicked() {

                    }

                    @Override
                    public void onPositiveBtnClicked() {
                        // The delete API takes a list of ids, so the single id is wrapped in a
                        // one-element list.
                        SharedPref sharedPref = SharedPref.getInstance();
                        ArrayList<String> alPhotoId = new ArrayList<>();
                        alPhotoId.add(photo.getPhotoId());
                        deletePhoto = new Photo();
                        deletePhoto.setAlPhotoIds(alPhotoId);
                        deletePhoto.setApiToken(sharedPref.getApiToken());
                        // Connectivity is checked before the task starts; offline, only a notice
                        // is shown and nothing is removed.
                        if (cd.isConnectedToInternet()) {
                            new DeletePhoto(deletePhoto).execute();
                        } else
                            ba.noInternet(getContext());
                    }
                }).setPositiveBtnText(getString(R.string.delete)).setNegativeBtnText(getString(R.string.cancel)).openDialog(getString(R.string.delete_picture), getString(R.string.delete_pic));
            }
        });

        return vImageViewFragment;
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground makes the service call, and
     * onPostExecute dismisses the dialog and acts on the result.
     */
    private class DeletePhoto extends AsyncTask<Void, Void, Void> {

        final Photo delPic;
        final CustomProgressDialog cpd;

        public DeletePhoto(Photo delPic) {
            this.delPic = delPic;
            this.cpd = new CustomProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PostService postService = new PostService(getContext());
            postService.deletePhoto(delPic);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            cpd.dismissProgressDialog();
            try {
                // The outcome is read from the shared Config.status, not from a value returned by
                // doInBackground.
                if (Config.status.equalsIgnoreCase(getString(R.string.success_value))) {
                    try {
                        // For example, a count of 8 becomes 7; if the update throws, the count is
                        // reset to 0.
                        AlbumPhotoListActivity.photoCount = AlbumPhotoListActivity.photoCount - 1;
                    } catch (Exception ex) {
                        AlbumPhotoListActivity.photoCount = 0;
                    }
                    // Shown before the pager is rebuilt, which detaches this fragment from its context.
                    ba.createToast("Photo Deleted Successfully", getContext());
                    int pos = ImageViewFragment.this.pos;
                    Intent intent;
                    // One photo left: open the profile at pager item 3 and close this screen. Last
                    // index: with 5 photos and pos 4, remove it and reopen at 3. Otherwise reopen
                    // at the same pos, which now holds the next photo; with pos 2 of 5, the old
                    // index 3 moves to 2.
                    if (Config.alPhotoList.size() == 1) {
                        intent = new Intent(getContext(), ProfileActivity.class);
                        intent.putExtra(getContext().getString(R.string.intent_vp_current_item), 3);
                        getContext().startActivity(intent);
                        getActivity().finish();
                        // The list entry is removed only after the profile screen is started and
                        // this activity is finishing.
                        Config.alPhotoList.remove(pos);
                    } else if (pos == Config.alPhotoList.size() - 1) {
                        Config.alPhotoList.remove(pos);
                        AlbumPhotoListActivity.photoListAdapter.notifyDataSetChanged();
                        ImageViewActivity.imageViewActivity.initSwipeFragmentAdapter(pos - 1, Config.alPhotoList);
                    } else {
                        Config.alPhotoList.remove(pos);
                        AlbumPhotoListActivity.photoListAdapter.notifyDataSetChanged();
                        ImageViewActivity.imageViewActivity.initSwipeFragmentAdapter(pos, Config.alPhotoList);
                    }
                } else {
                    ba.somethingWrong(getContext());
                }
            } catch (Exception ex) {
                Log.e("error imagefrag", ex.getMessage());
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cpd.displayProgressDialog(getContext());
        }
    }

}
