/*
 * Screen that pages between two alert lists by swipe or by tab tap. onCreate gives the toolbar a
 * white title and a back arrow that finishes the activity, attaches a two-page adapter to the
 * ViewPager, and then links pager and tab strip in both directions. The adapter creates the
 * fragments only when the pager asks for a page.
 */
package rentatec.unitrackadmin_com;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Hosts the server alerts in two tabs: today and the last week.
 */
public class Alert_Tabbed extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_tabbed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Alert");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The pager must have its adapter before the listeners below are added, so that both
        // listeners act on real pages.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Both listeners are needed: the first moves the tab indicator when the user swipes, the
        // second moves the pager when a tab is tapped. Without either one, tabs and pages fall out
        // of step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the page. Any
         * position other than 0 falls through to the weekly list.
         */
        @Override
        public Fragment getItem(int position) {
            // Tab order is 0 today's alerts, 1 the last week.
            if (position == 0) {
                return new Alert_Fragment();
            }
            return new Alert_Fragment_Week();
        }

        @Override
        public int getCount() {
            // Two pages, one for each branch of getItem. Raising this alone would only add more
            // weekly pages.
            return 2;
        }
    }
}
