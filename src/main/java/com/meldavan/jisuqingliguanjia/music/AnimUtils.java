/*
 * Spins the cat image. On its first call AnimationStart creates one ObjectAnimator that turns the
 * view from 0 to 360 degrees and repeats forever; later calls resume that animator, and
 * AnimationPause pauses it in place. Separately, initAnimationDemo loads three view animations
 * from resources and joins two of them in an AnimationSet, using the Context given to the
 * constructor.
 */
package com.meldavan.jisuqingliguanjia.music;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.meldavan.jisuqingliguanjia.R;

public class AnimUtils {

    private Animation scaleCatAlphaAnim;
    private Animation rotateCatAnim;
    private Animation rotateBackgroundAnim;
    private Context context;
    private AnimationSet set;

    /**
     * Pausing keeps the current angle so AnimationStart can resume from it. Does nothing before the
     * first AnimationStart.
     */
    public void AnimationPause(ImageView back, ImageView cat) {
        if (catRotation != null) {
            catRotation.pause();
        }

    }

    public AnimUtils(Context context) {
        this.context = context;
    }

    public void initAnimationDemo() {
        scaleCatAlphaAnim = AnimationUtils.loadAnimation(context, R.anim.scale_cat_alpha_anim);
        rotateCatAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_cat);
        rotateBackgroundAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_background);

        rotateBackgroundAnim.setInterpolator(new LinearInterpolator());

        // Passing true makes every child share the set's interpolator, so the linear one set below
        // replaces those from the scale and rotate resources.
        set = new AnimationSet(true);
        set.setInterpolator(new LinearInterpolator());
        set.addAnimation(scaleCatAlphaAnim);
        set.addAnimation(rotateCatAnim);
    }

    ObjectAnimator catRotation;

    public void AnimationStart(ImageView back, ImageView cat) {
        if (catRotation == null) {
            catRotation = ObjectAnimator.ofFloat(cat, "rotation", 0, 360);
            // 20000 ms per full turn, which is 18 degrees a second.
            catRotation.setDuration(20000);
            catRotation.setRepeatCount(ObjectAnimator.INFINITE);
            catRotation.start();
        } else {
            catRotation.resume();
        }
    }
}
