/*
 * Routes each page to one of three subclass hooks by its position relative to the selected page:
 * more than one page away is invisible, -1 through 0 is the left page, and above 0 through 1 is
 * the right page.
 */
package com.meldavan.jisuqingliguanjia.basic.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Position 0, the settled page, goes to the left-page hook, and exactly -1 and 1 still
        // count as visible.
        if (position < -1) {
            this.handleInvisiblePage(view, position);
        } else if (position <= 0) {
            this.handleLeftPage(view, position);
        } else if (position <= 1) {
            this.handleRightPage(view, position);
        } else {
            this.handleInvisiblePage(view, position);
        }
    }

    public abstract void handleInvisiblePage(@NonNull View view, float position);

    public abstract void handleLeftPage(@NonNull View view, float position);

    public abstract void handleRightPage(@NonNull View view, float position);
}
