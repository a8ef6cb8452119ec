/*
 * Hosts a toolbar, a ViewPager and a TabLayout that show the distance summary screens as swipeable
 * tabs. SectionsPagerAdapter makes a new fragment for each of its three positions:
 * Distance_Smry_to_Day, DistanceSummry_Yestrday and DistanceSummry_Week. The pager and the tabs
 * are wired to each other in both directions, and the toolbar's back icon opens MainActivity.
 */
package rentatec.unitrackadmin_com;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class DistanceSummry extends AppCompatActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_summry);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Distance Summary");
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        // Starts MainActivity as a new screen; this activity is not finished here, so it stays in
        // the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DistanceSummry.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Swiping the pager moves the tab indicator, and tapping a tab sets the pager's page; both
        // listeners are needed to keep the two in step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position yet, so each field below is just the latest instance made for its slot.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        DistanceSummry_Month distanceSummryMonth;
        DistanceSummry_Yestrday distanceSummry_yestrday;
        Distance_Smry_to_Day distance_smry_to_day;
        DistanceSummry_Week distanceSummry_week;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    distance_smry_to_day = new Distance_Smry_to_Day();
                    return distance_smry_to_day;
                case 1:
                    distanceSummry_yestrday = new DistanceSummry_Yestrday();
                    return distanceSummry_yestrday;
                case 2:
                    distanceSummry_week = new DistanceSummry_Week();
                    return distanceSummry_week;



            }
            // Reached only for a position outside 0 to 2, which the pager does not request while
            // getCount returns 3.
            return null;
        }

        @Override
        public int getCount() {
            return 3;

        }
    }
}
