/*
 * Shows a tabbed check-in screen: a SectionsPagerAdapter supplies the pages to a ViewPager, and
 * the TabLayout shows those pages as tabs.
 */
package com.calvevik.zoopfeedback.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.activity.ui.main.SectionsPagerAdapter;

public class CheckInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        // Tabs are built from the adapter's pages and stay in step with the ViewPager, so swiping
        // and tapping a tab select the same page.
        tabs.setupWithViewPager(viewPager);
    }

}
