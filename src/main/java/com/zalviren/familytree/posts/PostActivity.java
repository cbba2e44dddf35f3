/*
 * Shows posts in tabs over a ViewPager driven by PostPagerAdapter, beneath a custom toolbar with a
 * back button and the post title. onCreate sets the layout, binds the views, wires the pager to
 * the tabs and then sets click handlers, in that order, because each later step uses views found
 * by initView. A floating button opens AddNewPostActivity.
 */
package com.zalviren.familytree.posts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.addnewpost.AddNewPostActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * This class is used to show all types of post in tabs
 */
public class PostActivity extends BaseActivity implements PostContract.PostView {

    private TabLayout activityFeedTlTabs;
    private View activityFeedVHorizontal;
    private ViewPager activityFeedVp;
    PostPagerAdapter postPagerAdapter;
    private Toolbar myToolbar;
    private LinearLayout llTlButtons;
    private ImageButton tlBack;
    private ImageButton tlIbNotification;
    private TextView tlTvNotification;
    private TextView tlTvHeader;
    private ImageButton tlMenu;
    private FloatingActionButton activityFeedAddPost;

    /**
     * This method will be used to initialize xml element
     */
    private void initView() {
        activityFeedTlTabs = findViewById(R.id.activity_feed_tl_tabs);
        activityFeedVHorizontal = findViewById(R.id.activity_feed_v_horizontal);
        activityFeedVp = findViewById(R.id.activity_feed_vp);
        myToolbar = findViewById(R.id.my_toolbar);
        llTlButtons = findViewById(R.id.llTlButtons);
        tlBack = findViewById(R.id.tlBack);
        tlTvHeader = findViewById(R.id.tlTvHeader);
        tlIbNotification = findViewById(R.id.tlIbNotification);
        tlTvNotification = findViewById(R.id.tlTvNotification);
        tlMenu = findViewById(R.id.tlMenu);
        // The toolbar's menu button is hidden on this screen; the notification views are found but
        // not changed here.
        tlMenu.setVisibility(View.GONE);
        tlTvHeader.setText(getString(R.string.post_title));
        activityFeedAddPost = findViewById(R.id.activityFeedAddPost);
    }

    /**
     * This method will be used  to set on click listener
     */
    private void setOnClickOfButton() {
        tlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does what the system back action does, finishing this screen
                // unless BaseActivity changes that.
                onBackPressed();
            }
        });
        // Opening AddNewPostActivity does not finish this screen, so back returns to the tabs.
        activityFeedAddPost.setOnClickListener(v -> {
            startActivity(new Intent(PostActivity.this, AddNewPostActivity.class));
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById searches the content view.
        setContentView(R.layout.activity_posts);
        initView();
        // setViewPager needs the pager and tab views that initView found.
        setViewPager();
        setOnClickOfButton();
    }

    @Override
    public void setViewPager() {
        // The activity's own fragment manager holds the tab fragments, so they follow this
        // activity's lifecycle.
        postPagerAdapter = new PostPagerAdapter(getSupportFragmentManager());
        activityFeedVp.setAdapter(postPagerAdapter);
        // Tabs are built from the adapter's pages and kept in step with swipes, so the pager needs
        // its adapter before this call.
        activityFeedTlTabs.setupWithViewPager(activityFeedVp);
    }
}
