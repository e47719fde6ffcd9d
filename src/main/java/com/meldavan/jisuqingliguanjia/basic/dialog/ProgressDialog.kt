/*
 * Shows a progress layout as a DialogFragment with an optional title. showDialog stores the title
 * and applies it, and onCreateView applies a title stored before the views existed, so the calls
 * work in either order. isTransparent decides whether the title text is hidden. hideDialog
 * dismisses the dialog and sets isTransparent back to true.
 */
package com.meldavan.jisuqingliguanjia.basic.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.meldavan.jisuqingliguanjia.basic.R
import com.meldavan.jisuqingliguanjia.basic.widget.LoadingView

class ProgressDialog : DialogFragment {
    /**
     * Defaults to true, so the no-argument constructor gives a dialog whose title stays hidden.
     */
    private var isTransparent: Boolean = true
    private var tv_progress_title: TextView? = null
    private var loadingview: LoadingView? = null
    private var v_bg: View? = null
    private var title: String? = null

    constructor()

    /**
     * When isTransparent is true, the title text is hidden.
     */
    constructor(context: Context, isTransparent: Boolean) : this() {
        this.isTransparent = isTransparent
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            // Removes the window's title bar so only the inflated layout shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        val rootView = inflater.inflate(R.layout.dialog_progress, container)
        tv_progress_title = rootView.findViewById<TextView>(R.id.tv_progress_title)
        v_bg = rootView.findViewById(R.id.v_bg)
        // Applies a title that showDialog stored before the views were created.
        title?.let { showDialog(it) }
        return rootView
    }


    fun showDialog(title: String): ProgressDialog {
        // The views exist only after onCreateView. Called earlier, the title is kept and
        // onCreateView applies it and its visibility.
        this.title = title
        if (tv_progress_title != null) {
            tv_progress_title!!.text = title
        }
        if (isTransparent) {
            if (tv_progress_title != null) {
                tv_progress_title!!.visibility = View.INVISIBLE
            }
        } else {
            if (tv_progress_title != null) {
                tv_progress_title!!.visibility = View.VISIBLE
            }
        }
        return this
    }

    /**
     * Dismisses first, then clears the background colour only when the dialog was not transparent.
     * Resetting isTransparent to true means a later showDialog on this same instance hides the
     * title.
     */
    fun hideDialog(): ProgressDialog {
        super.dismiss()
        if (!isTransparent) {
            if (v_bg != null) {
                v_bg?.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        isTransparent = true
        if (loadingview != null) {
            loadingview?.stop()
        }
        return this
    }

    companion object Factory {
        const val TAG = "ProgressDialog"

    }
}
