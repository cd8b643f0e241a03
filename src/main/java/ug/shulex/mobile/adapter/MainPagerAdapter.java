/*
 * Supplies the three main tabs to a pager: getItem builds a new fragment for each position, and
 * getPageTitle labels it from the title array. The length of that array sets the page count.
 */
package ug.shulex.mobile.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ug.shulex.mobile.Interfaces.HandleFragmentActions;
import ug.shulex.mobile.Views.Fragments.AssessmentFragment;
import ug.shulex.mobile.Views.Fragments.ClassFragment;
import ug.shulex.mobile.Views.Fragments.ContentFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private String title[] = {"CONTENT", "ASSESSMENTS",  "MY CLASSES"};
    private HandleFragmentActions handleFragmentActions;

    public MainPagerAdapter(@NonNull FragmentManager fm, HandleFragmentActions handleFragmentActions) {
        super(fm);
        this.handleFragmentActions = handleFragmentActions;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Plain fallback for positions outside 0 to 2, so getItem never returns null.
        Fragment fragment = new Fragment();

        switch (position){
            case 0:
                // Only the content tab receives the HandleFragmentActions callback.
                fragment = new ContentFragment(handleFragmentActions);
                break;
            case 1:
                fragment = new AssessmentFragment();
                break;
            case 2:
                fragment = new ClassFragment();
                break;
           default:
               break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the array throw ArrayIndexOutOfBoundsException.
        return title[position];
    }
}
