/*
 * Shows a time picker dialog with two scrolling RIQiView columns, one for hours and one for
 * minutes, and passes the chosen pair to a listener. The constructor builds maps from each label
 * string back to its integer. onCreate builds the matching label lists and restores the last
 * values from the "music_cache" preferences. It also wires select callbacks that update the hour
 * and minute fields through those maps. Confirm reports the fields without dismissing.
 * setThemeColor works only after onCreate has found the views.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldavan.jisuqingliguanjia.R;
import com.meldavan.jisuqingliguanjia.basic.utils.DLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ShijianXuanzeDialog extends Dialog
        implements View.OnClickListener {

    private int hour = 0;
    RIQiView hour_pv;
    private HashMap<String, Integer> mHourMap = new HashMap<>();
    private HashMap<String, Integer> mMinuteMap = new HashMap<>();
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private int minute = 0;
    RIQiView minute_pv;
    private Activity activity;
    private onTimeDialogListener mOnTimeDialogListener;
    private SharedPreferences mPreferences;

    public ShijianXuanzeDialog(Activity activity) {
        super(activity, R.style.custom_dialog2);
        this.activity = activity;
        // Hours run from 0 through 24, which gives 25 unpadded labels, so "7" maps to 7; this must
        // match the hour list built in onCreate.
        for (int i = 0; i < 25; i++) {
            this.mHourMap.put(i + "", Integer.valueOf(i));
        }
        // Minute labels are zero-padded to two digits
        for (int j = 0; j < 60; j++) {
            StringBuilder builder = new StringBuilder();
            if (j < 10) {
                builder.append("0");
                builder.append(j);
            } else {
                builder.append(j);
            }
            // For j = 5 the key is "05", so the picker labels need the same padding, or the lookup
            // in the select callback gets null and unboxing it throws.
            this.mMinuteMap.put(builder.toString(), Integer.valueOf(j));
        }
    }

    private void setViewLocation() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        // y is offset by the full screen height.
        params.y = screenHeight;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Anchors the dialog full width at the bottom edge, with its height following its content.
        onWindowAttributesChanged(params);
    }

    public void onClick(View view) {
        // Any clicked view other than cancel, which here is the confirm button, reports the
        // current hour and minute. The dialog stays open unless the listener dismisses it.
        if (view.getId() != R.id.tv_timeselector_cancel) {
            if (this.mOnTimeDialogListener != null) {
                this.mOnTimeDialogListener.onPositiveClick(this.hour, this.minute);
            }
        } else {
            dismiss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeview);
        this.hour_pv = findViewById(R.id.hour_pv);
        this.minute_pv = findViewById(R.id.minute_pv);
        this.mTvCancel = findViewById(R.id.tv_timeselector_cancel);
        this.mTvConfirm = findViewById(R.id.tv_timeselector_confirm);
        ArrayList hourList = new ArrayList();
        ArrayList minuteList = new ArrayList();
        for (int i = 0; i < 25; i++) {
            hourList.add("" + i);
        }
        for (int j = 0; j < 60; j++) {
            StringBuilder builder = new StringBuilder();
            if (j < 10) {
                builder.append("0");
                builder.append(j);
            } else {
                builder.append(j);
            }
            minuteList.add(builder.toString());
        }
        this.hour_pv.setData(hourList);
        // Preferences are only read here; this class never writes them, so a confirmed time is not
        // kept unless the listener saves it.
        this.mPreferences = this.activity.getSharedPreferences("music_cache", Context.MODE_PRIVATE);
        // With no stored values the dialog starts at 0:30. The modulo keeps the value passed to
        // the picker within range, so a stored hour of 27 becomes 2.
        this.hour = this.mPreferences.getInt("play_hour", 0);
        this.hour_pv.setSelected(this.hour % 25);
        this.hour_pv.setOnSelectListener(new RIQiView.onSelectListener() {
            public void onSelect(String value) {
                // Turns the selected label back into an int through the map filled in the
                // constructor.
                ShijianXuanzeDialog.this.hour = ShijianXuanzeDialog.this.mHourMap.get(value);
            }
        });
        this.minute_pv.setData(minuteList);
        this.minute = this.mPreferences.getInt("play_minute", 30);
        this.minute_pv.setSelected(this.minute % 60);
        this.minute_pv.setOnSelectListener(new RIQiView.onSelectListener() {
            public void onSelect(String value) {
                DLog.i(value + "paramAnonymousString");
                ShijianXuanzeDialog.this.minute = ShijianXuanzeDialog.this.mMinuteMap.get(value);
            }
        });
        this.mTvCancel.setOnClickListener(this);
        this.mTvConfirm.setOnClickListener(this);
        // Runs after setContentView, so the window and its attributes exist when they are changed.
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    public void setOnTimeDialogListener(onTimeDialogListener listener) {
        this.mOnTimeDialogListener = listener;
    }

    /**
     * Needs onCreate to have run first, because before that the four views are still null.
     */
    public void setThemeColor(int color) {
        this.hour_pv.setThemeColor(color);
        this.minute_pv.setThemeColor(color);
        this.mTvCancel.setTextColor(color);
        this.mTvConfirm.setTextColor(color);
    }

    /**
     * Called with the hour (0 to 24) and minute (0 to 59) held when confirm is clicked.
     */
    public interface onTimeDialogListener {
        void onPositiveClick(int hour, int minute);
    }
}
