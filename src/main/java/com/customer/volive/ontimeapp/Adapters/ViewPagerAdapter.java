/*
 * Supplies the pages of a fragment pager: page 0 is PackgedOneFragment and page 1 is
 * PackgedTwoFragment.
 */
package com.customer.volive.ontimeapp.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.customer.volive.ontimeapp.Fragments.PackgedOneFragment;
import com.customer.volive.ontimeapp.Fragments.PackgedTwoFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This is public and static, so a change here alters the page count for every instance.
     */
    public static int totalPage = 2;
    private Context _context;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through the switch and returns this plain, empty
        // Fragment.
        Fragment f_Frag = new Fragment();

        switch (position) {
            case 0:
                f_Frag = new PackgedOneFragment();
                break;
            case 1:
                f_Frag = new PackgedTwoFragment();
                break;
        }
        return f_Frag;
    }

    @Override
    public int getCount() {
        return totalPage;
    }
}
