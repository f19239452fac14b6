/*
 * Stand-in for the support library's FragmentStatePagerAdapter (not served by any registry here):
 * adds each page's fragment to the pager's container with the framework's fragments, and
 * removes it when the page is destroyed. Pages are rebuilt by getItem after a recreation.
 */
package android.support.v4.app;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            android.app.FragmentManager fm = fragmentManager.fragmentManager;
            android.app.FragmentTransaction transaction = fm.beginTransaction();
            if (fragments.size() == 0) {
                // Pages the framework restored after a recreation are dropped: getItem builds them anew.
                for (android.app.Fragment restored : fm.getFragments()) {
                    if (restored.getId() == container.getId()) {
                        transaction.remove(restored);
                    }
                }
            }
            fragment = getItem(position);
            transaction.add(container.getId(), fragment).commitNowAllowingStateLoss();
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * The fragment is removed without saving its state, unlike the support library, which saves it
     * and restores it when the page comes back.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        fragmentManager.fragmentManager.beginTransaction()
                .remove((Fragment) object).commitNowAllowingStateLoss();
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
