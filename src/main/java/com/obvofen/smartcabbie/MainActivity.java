/*
 * Builds the home screen: a toolbar, a ViewPager whose adapter makes a new fragment for each
 * position in TITLES order, and a TabLayout that takes its tab labels from getPageTitle. The pager
 * then jumps to SmartCabbie.PAGE_NO, which other screens set before returning here. The options
 * menu opens notifications, the product list or the profile, or shares an invitation text.
 */
package com.obvofen.smartcabbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.obvofen.smartcabbie.fragment.FragmentJobs;
import com.obvofen.smartcabbie.fragment.FragmentLessons;
import com.obvofen.smartcabbie.fragment.FragmentSentences;
import com.obvofen.smartcabbie.fragment.FragmentWords;

/** Home: tabs Lessons, Words, Sentences and Jobs, opening on the page SmartCabbie.PAGE_NO names. */
public class MainActivity extends AppCompatActivity {
    /**
     * The order must match the cases in getItem and the page numbers in PAGE_NO; getCount and the
     * tab labels are derived from this array.
     */
    private static final String[] TITLES = {"Lessons", "Words", "Sentences", "Jobs"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 3, and anything past the cases, falls to the default FragmentJobs, so a
                // new title needs its own case above.
                switch (position) {
                    case 0: return new FragmentLessons();
                    case 1: return new FragmentWords();
                    case 2: return new FragmentSentences();
                    default: return new FragmentJobs();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // Set after setupWithViewPager so the selected tab follows the page; ViewPager clamps an
        // index outside 0..3 into range.
        viewPager.setCurrentItem(SmartCabbie.PAGE_NO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notifications:
                startActivity(new Intent(this, ActivityNotification.class));
                return true;
            case R.id.action_cart:
                startActivity(new Intent(this, ActivityProductList.class));
                return true;
            case R.id.action_profile:
                startActivity(new Intent(this, ActivityProfile.class));
                return true;
            case R.id.action_share:
                // Sends the fixed invitation text to whatever app the system offers for plain
                // text.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi! I am learning English for my job with the Sample Learning App. "
                        + "Click on this link https://app.example/download to download the Sample Learning App.");
                startActivity(sendIntent);
                return true;
            default:
                // Other ids go to AppCompatActivity, which returns false for items it does not
                // handle.
                return super.onOptionsItemSelected(item);
        }
    }
}
