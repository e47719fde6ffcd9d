/*
 * Flips pages about the vertical axis in place. Each visible page is shifted back by its own
 * offset so it stays centred, turned by 180 degrees times its position, and shown only within half
 * a page of centre.
 */
package com.meldavan.jisuqingliguanjia.basic.widget;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 卡片开门特效，带旋转
 */
public class FlipPageTransformer extends BasePageTransformer {
    private static final float ROTATION = 180.0F;

    @Override
    public void handleInvisiblePage(View view, float position) {
    }

    @Override
    public void handleLeftPage(View view, float position) {
        ViewCompat.setTranslationX(view, -view.getWidth() * position);
        ViewCompat.setRotationY(view, ROTATION * position);
        // Past -0.5 the page has turned more than 90 degrees (-0.6 gives -108), so it is hidden.
        if (position > -0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void handleRightPage(View view, float position) {
        ViewCompat.setTranslationX(view, -view.getWidth() * position);
        ViewCompat.setRotationY(view, ROTATION * position);

        if (position < 0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
