/*
 * Hosts three alert lists as swipeable tabs. A ViewPager gets its pages from SectionsPagerAdapter,
 * which builds AlertSqlite, Yesterday_Alert and OneWeekAlertList for positions 0 to 2, and a
 * TabLayout is linked to the pager in both directions. The toolbar's back icon closes the
 * activity.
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

public class AlertFromSqlite extends AppCompatActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;

    //ViewPager
    private ViewPager mViewPager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_alert_from_sqlite );
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle( "Alert" );
        toolbar.setTitleTextColor( Color.WHITE );
        toolbar.setNavigationIcon( R.mipmap.back_arro );
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        mSectionsPagerAdapter = new SectionsPagerAdapter( getSupportFragmentManager() );

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter( mSectionsPagerAdapter );

        TabLayout tabLayout = (TabLayout) findViewById( R.id.tabs );
        // The first listener moves the tab indicator when the user swipes; the second switches
        // pages when a tab is tapped. Both are needed to keep tabs and pages in step.
        mViewPager.addOnPageChangeListener( new TabLayout.TabLayoutOnPageChangeListener( tabLayout ) );
        tabLayout.addOnTabSelectedListener( new TabLayout.ViewPagerOnTabSelectedListener( mViewPager ) );

    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each field keeps the last instance that getItem built for its page.
         */
        AlertSqlite alertSqlite;
        OneWeekAlertList oneWeekAlertList;
        Yesterday_Alert yesterday_alert;

        public SectionsPagerAdapter(  FragmentManager fragmentManager ) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem( int position) {

            switch (position) {
                case 0:
                    alertSqlite = new AlertSqlite();

                    return alertSqlite;
                case 1:
                    yesterday_alert = new Yesterday_Alert();
                    return yesterday_alert;

                case 2:
                    oneWeekAlertList = new OneWeekAlertList();

                    return oneWeekAlertList;
                // The pager asks only for positions from 0 to getCount minus one, so it does not
                // reach this branch.
                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            return 3;
        }
    }
}
