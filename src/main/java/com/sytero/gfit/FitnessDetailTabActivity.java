/*
 * Tabbed detail screen with four pages (steps, calories, sleep, distance), each a StepsFragment
 * configured for one screen. An int extra under FRAG_NUM chooses the page that opens first.
 * setupMyViewPager must run before tabLayout.setupWithViewPager, because the tabs are created from
 * the adapter's pages and only then can the icons be set by index.
 */
package com.sytero.gfit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class FitnessDetailTabActivity extends AppCompatActivity {
    /**
     * Intent extra key for the first page to show: 0 steps, 1 calories, 2 sleep, 3 distance. It
     * defaults to 0 when absent.
     */
    public static final String FRAG_NUM = "GFit.FRAG_NUM";

    private ViewPager viewPager;
    private int fragNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_detail_tab);

        fragNum = getIntent().getIntExtra(FRAG_NUM, 0);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setupMyViewPager();
        tabLayout.setupWithViewPager(viewPager);

        // The icon indexes assume the adding order in setupMyViewPager. Changing that order or the
        // page count would mismatch icons or make getTabAt return null.
        tabLayout.getTabAt(0).setIcon(R.drawable.steps_tab_on);
        tabLayout.getTabAt(1).setIcon(R.drawable.calorie_tab_on);
        tabLayout.getTabAt(2).setIcon(R.drawable.sleep_tab_on);
        tabLayout.getTabAt(3).setIcon(R.drawable.dist_tab_on);
    }

    private void setupMyViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        StepsFragment stepsFragment = new StepsFragment();
        stepsFragment.setScreen(StepsFragment.FRAG_SCREEN_STEPS);
        adapter.addFragment(stepsFragment, "Steps");
        StepsFragment calFragment = new StepsFragment();
        calFragment.setScreen(StepsFragment.FRAG_SCREEN_CALORIES);
        adapter.addFragment(calFragment, "Calories");
        StepsFragment sleepFragment = new StepsFragment();
        sleepFragment.setScreen(StepsFragment.FRAG_SCREEN_SLEEP);
        adapter.addFragment(sleepFragment, "Sleep");
        StepsFragment distFragment = new StepsFragment();
        distFragment.setScreen(StepsFragment.FRAG_SCREEN_DIST);
        adapter.addFragment(distFragment, "Distance");
        viewPager.setAdapter(adapter);

        // Set after the adapter is attached, so the pager has pages to select.
        viewPager.setCurrentItem(fragNum);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so a page's
     * title and fragment share the same index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragList = new ArrayList<>();
        private final List<String> fragTitle = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragList.add(fragment);
            fragTitle.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragTitle.get(position);
        }
    }
}
