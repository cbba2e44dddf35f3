/*
 * Shows the likes and comments for one post in tabs. onCreate inflates the layout and finds the
 * tab strip and pager, then reads the post sent as a string extra and rebuilds it. The rebuilt
 * post's id goes to a pager adapter whose pages the tab strip mirrors. A null extra shows an error
 * toast instead.
 */
package com.zalviren.familytree.posts;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.media.ResponsePagerAdapter;
import com.zalviren.familytree.models.Post;
import com.zalviren.familytree.utils.Utills;
import com.google.android.material.tabs.TabLayout;

public class PostLikeCommentActivity extends BaseActivity {

    private TabLayout activityMediaTab;
    private View activityMediaVHorizontal;
    private ViewPager activityMediaVpLikeComments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_comment_view);

        // Views are found before the intent is read, since setViewPager needs the pager and tab
        // views.
        initView();
        getIntentData();
    }

    private void getIntentData() {
        String post="";
        if(getIntent().hasExtra(getString(R.string.post_data))){
            post=getIntent().getStringExtra(getString(R.string.post_data));
        }
        // Only a null string skips parsing and shows the toast.
        if(post !=null){
            Post posts= (Post) Utills.convertStringToObject(post,Post.class);
            setViewPager(posts);
        }else{
            createToast(getString(R.string.something_went_wrong),PostLikeCommentActivity.this);
        }
    }

    private void initView() {
        activityMediaTab = findViewById(R.id.activity_media_tab);
        activityMediaVHorizontal = findViewById(R.id.activity_media_v_horizontal);
        activityMediaVpLikeComments = findViewById(R.id.activity_media_vp_like_comments);
    }

    /*
     * method to setup viewpager adapter, viewpager with the tablayout
     */
    private void setViewPager(Post posts) {
        // The post id plus the fixed values 2 and 1 configure the pager, and setupWithViewPager
        // then builds the tabs from its pages.
        ResponsePagerAdapter adapter = new ResponsePagerAdapter(getSupportFragmentManager(), posts.getId(),2,1);
        activityMediaVpLikeComments.setAdapter(adapter);
        activityMediaTab.setupWithViewPager(activityMediaVpLikeComments);
    }
}
