/*
 * Shows the photos in Config.alPhotoList in a swipeable pager, starting at the index from the
 * position extra, or 0 when it is absent. The is_friends flag is handed to the pager adapter, and
 * the static imageViewActivity exposes the running instance. On back, the album list's live
 * instance is asked to rebuild its views, and any failure there is ignored.
 */
package com.zalviren.familytree.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.ImageScreenPagerAdapter;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.utils.Config;

import java.util.ArrayList;

/**
 * Image View Screen
 */
public class ImageViewActivity extends BaseActivity {

    public static ImageViewActivity imageViewActivity;
    private ViewPager aiVpImages;
    private boolean isFriend;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        imageViewActivity = this;
        int position = getIntent().getIntExtra(getString(R.string.position_value), 0);
        isFriend = getIntent().getBooleanExtra(con.getString(R.string.is_friends), false);
        initView();
        initSwipeFragmentAdapter(position, Config.alPhotoList);
    }

    private void initView() {
        aiVpImages = findViewById(R.id.aiVpImages);
    }

    public void initSwipeFragmentAdapter(int position, ArrayList<Photo> alAlphoto) {
        try {
            ImageScreenPagerAdapter adapter = new ImageScreenPagerAdapter(getSupportFragmentManager(),
                    alAlphoto, this, aiVpImages, isFriend);
            aiVpImages.setAdapter(adapter);
            // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept.
            aiVpImages.setOffscreenPageLimit(0);
            aiVpImages.setCurrentItem(position);
        } catch (Exception e) {
            // If the pager cannot be built, a generic error toast is shown.
            createToast(getString(R.string.something_went_wrong), getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            AlbumPhotoListActivity.albumPhotoListActivity.initView();
        } catch (Exception ignored) {
        }
    }
}
