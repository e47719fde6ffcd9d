// Small stand-in for RWidgetHelper (RTextView), written from this app's callers: only the members
// the app calls.
package com.ruffian.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose background colour can be changed from code. A shape background (GradientDrawable,
 * e.g. rounded corners from the layout) keeps its shape and only gets the new fill colour; any
 * other background is replaced by a plain colour.
 */
public class RTextView extends AppCompatTextView {

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RTextView setBackgroundColorNormal(int color) {
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            // mutate so other views sharing the drawable keep their colour
            GradientDrawable shape = (GradientDrawable) background.mutate();
            shape.setColor(color);
            setBackground(shape);
        } else {
            setBackground(new ColorDrawable(color));
        }
        return this;
    }
}
