/*
 * Gives a TextView's ClickableSpan links visible touch feedback. Pressing a link paints a white
 * background span over it and selects it, dragging keeps the highlight but drops the selection,
 * and lifting runs the link's onClick and clears both. getInstance hands out one shared instance,
 * so the single highlight span is shared by every TextView that uses it.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyLinkMovementMethod extends LinkMovementMethod {
    private static LinkMovementMethod sInstance;
    /**
     * One span, so each touch event moves it instead of adding another; the lift removes it.
     */
    private final BackgroundColorSpan mHighlight = new BackgroundColorSpan(Color.WHITE);
    public static MovementMethod getInstance(){
        // Created on the first request; every later call returns the same object.
        if(sInstance == null){
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN||action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to layout coordinates by subtracting the total padding and
            // then adding the scroll offset: with 16 px left padding, a touch at x 40 and no
            // scroll gives 24.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // An empty range at the touched offset returns the clickable spans that touch that
            // character; only the first one is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                    buffer.removeSpan(mHighlight);
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    buffer.setSpan(mHighlight, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }else if (action == MotionEvent.ACTION_MOVE){
                    buffer.setSpan(mHighlight, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                }
                // Reports the event as handled whenever the finger is over a link.
                return true;
            } else {
                // Leaving a link, or touching plain text, clears the highlight and the selection
                // and returns false.
                buffer.removeSpan(mHighlight);
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }
}
