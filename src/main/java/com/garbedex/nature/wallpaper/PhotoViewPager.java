/*
 * A ViewPager subclass inflated from layout XML through the two-argument constructor, holding a
 * nullable pendingPage.
 */
package com.garbedex.nature.wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewers' pager.
 */
public class PhotoViewPager extends ViewPager {
    Integer pendingPage;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
