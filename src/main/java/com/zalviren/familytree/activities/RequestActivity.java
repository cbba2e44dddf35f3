/*
 * Shows the requests screen: a tab strip bound to a ViewPager that RequestPagerAdapter fills,
 * opened at the page index passed in the launching Intent. onCreate inflates the layout first,
 * because initView looks up the views. setViewPagerAdapter runs last, so viewPagerPosition, read
 * in initView, is already set when the pager moves to it.
 */
package com.zalviren.familytree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.RequestPagerAdapter;
import com.zalviren.familytree.utils.Config;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class RequestActivity extends BaseActivity {
    private TabLayout arTlRequests;
    private ViewPager arVpRequests;
    private FloatingActionButton arFbHome;
    /**
     * Starting page index; stays 0 unless the launching Intent carries the extra.
     */
    int viewPagerPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        initView();
        setOnClickOfButton();
        setViewPagerAdapter();
    }

    private void initView() {
        viewPagerPosition = getIntent().getIntExtra(getString(R.string.intent_vp_current_item), 0);

        ImageButton ppbIbBack = findViewById(R.id.ppbStImBtnLeft);
        TextView ppbTvTitle = findViewById(R.id.customActionBarTitle);
        ImageButton ppbIbEdit = findViewById(R.id.ppbStImBtnRight);

        arTlRequests = findViewById(R.id.arTlRequests);
        arVpRequests = findViewById(R.id.arVpRequests);
        arFbHome = findViewById(R.id.arFbHome);

        // The right-hand header button keeps its space in the layout but is hidden on this screen.
        ppbIbEdit.setVisibility(View.INVISIBLE);

        ppbTvTitle.setText(getString(R.string.requests));
        ppbIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //set click listener on home
    private void setOnClickOfButton() {
        // Opens TreeActivity and finishes this screen, so Back from the tree does not return here.
        arFbHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(con, TreeActivity.class));
                finish();
            }
        });
    }

    //set vp adapter
    private void setViewPagerAdapter() {
        try {
            RequestPagerAdapter viewPagerAdapter = new RequestPagerAdapter(getSupportFragmentManager(), con);
            arVpRequests.setAdapter(viewPagerAdapter);
            // Tabs are linked after the adapter is set, so the tab strip is built from the
            // adapter's pages.
            arTlRequests.setupWithViewPager(arVpRequests);
            arVpRequests.setCurrentItem(viewPagerPosition);
        } catch (Exception e) {
            // Any failure while building the pager is reported through Config and shown through
            // somethingWrong instead of crashing the screen.
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
    }
}
