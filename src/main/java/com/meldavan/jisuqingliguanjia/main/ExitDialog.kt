/*
 * An exit confirmation shown as a full-screen DialogFragment with two buttons, exit and cancel.
 * create() puts two dismiss flags into the arguments and adds the fragment under a shared tag.
 * onCreateDialog sets up the window and then calls onViewCreated, which reads the flags and
 * attaches the click handlers. The handlers run callbacks the caller sets on the returned instance
 * after create().
 */
package com.meldavan.jisuqingliguanjia.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.view.LogoutDialog

class ExitDialog : DialogFragment() {

    companion object Factory {

        const val LEFT_DISSMIS = "leftDissmis"
        const val LEFT_STR = "leftStr"
        const val RIGHT_DISSMIS = "rightDissmis"
        const val RIGHT_STR = "rightStr"
        const val TITLE = "title"

        /**
         * Reused from LogoutDialog's companion class, the same value MarketDialog uses, so the tag
         * does not identify this dialog alone.
         */
        @JvmStatic
        val TAG: String = LogoutDialog.Factory.javaClass.name

        /**
         * Returns null without showing anything when the context is not a FragmentActivity.
         */
        @JvmStatic
        fun create(
            context: Context,
            leftDissmis: Boolean? = true,
            rightDissmis: Boolean? = true
        ): ExitDialog? {
            if (context !is FragmentActivity) return null

            val fragment = ExitDialog().apply {
                this.arguments = Bundle().apply {
                    // Null flags are skipped; a missing key reads as true below, so that button
                    // dismisses the dialog.
                    leftDissmis?.let { putBoolean(LEFT_DISSMIS, it) }
                    rightDissmis?.let { putBoolean(RIGHT_DISSMIS, it) }
                }
            }
            // The commit is asynchronous and tolerates an already saved activity state.
            context.supportFragmentManager.beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss()
            return fragment
        }

    }

    /**
     * Held only in memory, so a recreated fragment loses them and its buttons do nothing beyond
     * the optional dismiss.
     */
    private var leftCallback: (() -> Unit)? = null
    private var rightCallback: (() -> Unit)? = null

    fun setLeftCallback(leftCallback: (() -> Unit)?) {
        this.leftCallback = leftCallback
    }

    fun setRightCallback(rightCallback: (() -> Unit)?) {
        this.rightCallback = rightCallback
    }

    /**
     * Needs an attached activity (activity!! throws otherwise).
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity!!
        val dialog = Dialog(context, R.style.LogoutDialog).apply {
            //去掉dialog的标题，需要在setContentView()之前
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_exit)
            // 非取消显示
            setCanceledOnTouchOutside(false)
        }
        //获取对话框所在的窗体
        val dialogWindow = dialog.window
        dialogWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The window gets a centred, full-screen layout with dimAmount 0, so nothing behind it is
        // darkened.
        val lp = dialogWindow?.attributes?.apply {
            gravity = Gravity.CENTER
            dimAmount = 0f
            width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
            height = WindowManager.LayoutParams.MATCH_PARENT; //高度
        }

        //背景颜色。使用 android.R.color.transparent 可以将其设置成透明。
        dialogWindow?.run {
            setBackgroundDrawableResource(android.R.color.black)
            attributes = lp
        }

        // Called by hand because no onCreateView supplies a fragment view. The dialog layout must
        // contain cl, or passing null to the non-null view throws.
        onViewCreated(dialog.findViewById(R.id.cl), savedInstanceState)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Done after super, so the fragment stays the cancel and dismiss listener and the back key
        // removes it too.
        dialog?.setOnShowListener(null)
        dialog?.setOnCancelListener(this)
        dialog?.setOnDismissListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing flag, or missing arguments, reads as true.
        val leftDissmis = arguments?.getBoolean(LEFT_DISSMIS, true) ?: true
        val rightDissmis = arguments?.getBoolean(RIGHT_DISSMIS, true) ?: true
        val tvExit = view.findViewById<TextView>(R.id.tv_exit)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        // Unlike the cancel button, the callback runs before the optional dismiss, while the
        // dialog is still showing.
        tvExit.setOnClickListener {
            leftCallback?.invoke()
            if (leftDissmis) dismiss()
        }
        // The dialog is dismissed first (when the flag is true), then the callback runs.
        tvCancel.setOnClickListener {
            if (rightDissmis) dismiss()
            rightCallback?.invoke()
        }
    }
}
