/*
 * Subclasses fill in the abstract hooks, and the base reads them at set points. onCreate asks
 * isDetailActivity whether to apply the style overlay, calls the subclass's setContentView, then
 * turns on Up from isParentReachable. A press on Up goes back to the class named first in
 * getParentClassNamesArray, and ParentChecker derives reachability from that same array.
 */
package com.garbedex.nature.wallpaper;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail styling, sets the content view, and shows the
 * title and Up in the action bar. Up starts the first of the parent classes.
 */
public abstract class AndromoActivity extends FragmentActivity {

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Detail screens get this overlay unless a subclass overrides the method with another style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style is forced over the current theme before super.onCreate and the content
            // view, so every view inflated afterwards takes these attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // getActionBar is null when the window's theme has no action bar, and Up is then skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            } catch (ClassNotFoundException e) {
                // A parent class that cannot be loaded reports the press as unhandled without
                // passing it to super.
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parent is reachable when the first parent class loads and is not the activity's own.
     */
    public static class ParentChecker {

        public boolean checkParentReachable(AndromoActivity activity, String theme) {
            String[] parentClassNames = activity.getParentClassNamesArray();
            if (parentClassNames == null || parentClassNames.length == 0) {
                return false;
            }
            try {
                // A screen whose first parent is its own class gets no Up.
                return Class.forName(parentClassNames[0]) != activity.getClass();
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }
}
