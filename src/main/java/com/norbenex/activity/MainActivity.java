/*
 * Sets up the home screen: a ViewPager of three tab fragments tied to a TabLayout, and a button
 * that starts the photo picker.
 */
package com.norbenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import com.norbenex.R;
import com.norbenex.fragment.GiphyFragment;
import com.norbenex.fragment.OtherFragment;
import com.norbenex.fragment.YourFragment;

/**
 * The start screen: the Your GIFs, Other GIFs and Giphy tabs, and the button that opens the photo
 * picker to make a new GIF.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set by ViewerActivity after it deleted a GIF from a tab's list.
     */
    public static boolean isMain, isMain_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Html.fromHtml wraps the app name in a white font tag to colour the title.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + getString(R.string.app_name) + "</font>"));
        // Tab order: index i of titles names the fragment getItem builds for position i, so both
        // must change together.
        final int[] titles = {R.string.tab_your_gifs, R.string.tab_other_gifs, R.string.tab_giphy};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is Your GIFs, 1 is Other GIFs, and any other position is Giphy;
                // getCount keeps positions to 0 to 2. The pager asks for a fragment only when it
                // holds none for that position, so a new one is not made on every swipe.
                return position == 0 ? new YourFragment() : position == 1 ? new OtherFragment() : new GiphyFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MultiPhotoSelectActivity.class));
            }
        });
    }
}
