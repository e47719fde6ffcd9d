/*
 * Shows at most one progress dialog across the app at a time. showProgressDialog() first dismisses
 * any earlier dialog, then builds an AlertDialog from the progress layout and shows it. Only after
 * that does it widen the dialog's window to 95% of the display width and centre it. dismiss()
 * closes the stored dialog and forgets it.
 */
package com.meldavan.jisuqingliguanjia.basic.utils

import android.content.Context
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.meldavan.jisuqingliguanjia.basic.R

object ProgressDialogUtil {

    /**
     * Held by a singleton, so it keeps the last dialog, and the context it was built from, until
     * dismiss().
     */
    private var mAlertDialog: AlertDialog? = null

    fun showProgressDialog(context: Context) {
        dismiss()
        var layoutParams: WindowManager.LayoutParams? = null
        var width: Int = 0
        var window: Window? = null
        try {
            val builder = AlertDialog.Builder(context, R.style.MyAlertDialog)
            mAlertDialog = builder.create()
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.dialog_progress_utils, null)
            mAlertDialog?.setView(view)
            // The title feature is removed before show(), while the window can still accept
            // feature requests.
            mAlertDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mAlertDialog?.show()
            // If the dialog has no window, the method returns after showing it and keeps the
            // default width.
            window = mAlertDialog?.window ?: return
            val windowManager: WindowManager = window.windowManager
            val display: Display = windowManager.getDefaultDisplay()
            layoutParams = window.attributes
            width = display.width
        } catch (e: Exception) {
            Log.getStackTraceString(e)
            return
        }
        try {
            // For example, a display 1080 pixels wide gives (1080 * 0.95).toInt() = 1026 pixels.
            layoutParams!!.width = (width * 0.95).toInt()
            layoutParams.gravity = Gravity.CENTER
            window!!.attributes = layoutParams
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
    }

    fun dismiss() {
        try {
            //关闭前判断dialog还是否存在，存在就关掉
            if (mAlertDialog != null && mAlertDialog!!.isShowing) {
                mAlertDialog!!.dismiss()
            }
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }

        // The reference is cleared even when dismiss threw, so the next show starts fresh.
        mAlertDialog = null
    }

}
