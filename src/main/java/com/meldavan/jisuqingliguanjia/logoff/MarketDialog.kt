/*
 * A full-screen account-deletion confirmation shown as a DialogFragment with three buttons.
 * create() stores two dismiss flags in the arguments and adds the fragment to the activity's
 * fragment manager. The caller then sets callbacks on the returned instance. onCreateDialog builds
 * the window and then calls onViewCreated itself to wire the buttons. Each button can close the
 * dialog and then runs its own callback.
 */
package com.meldavan.jisuqingliguanjia.logoff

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

class MarketDialog : DialogFragment() {

    companion object Factory {

        const val LEFT_DISSMIS = "leftDissmis"
        const val LEFT_STR = "leftStr"
        const val RIGHT_DISSMIS = "rightDissmis"
        const val RIGHT_STR = "rightStr"
        const val TITLE = "title"

        /**
         * Taken from LogoutDialog's companion class, so ExitDialog uses this same tag and a lookup
         * by it cannot tell the two dialogs apart.
         */
        @JvmStatic
        val TAG: String = LogoutDialog.Factory.javaClass.name

        @JvmStatic
        fun create(
            context: Context,
            leftDissmis: Boolean? = true,
            rightDissmis: Boolean? = true
        ): MarketDialog? {
            // Any non-FragmentActivity context returns null and shows nothing, so callers must
            // handle the null.
            if (context !is FragmentActivity) return null

            val fragment = MarketDialog().apply {
                this.arguments = Bundle().apply {
                    // A null flag is left out of the bundle, which reads as true below, so that
                    // button dismisses.
                    leftDissmis?.let { putBoolean(LEFT_DISSMIS, it) }
                    rightDissmis?.let { putBoolean(RIGHT_DISSMIS, it) }
                }
            }
            // The add is committed asynchronously and allows state loss, so it does not throw
            // after the activity has saved its state. Callbacks set on the returned fragment still
            // apply, since the click listeners read the fields only when a button is tapped.
            context.supportFragmentManager.beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss()
            return fragment
        }

    }

    /**
     * Kept only on this instance, not in the arguments, so a fragment the system recreates starts
     * with no callbacks.
     */
    private var leftCallback: (() -> Unit)? = null
    private var noCallback: (() -> Unit)? = null
    private var rightCallback: (() -> Unit)? = null

    val text = "亲爱的用户：\n" +
            "      账号一旦注销成功，我们将清除当前APP的所有数据，您将再也无法使用此账号注册/登录当前APP。\n" +
            "      同时也无法享受以及使用当前APP提供的任何服务。\n"

    fun setLeftCallback(leftCallback: (() -> Unit)?) {
        this.leftCallback = leftCallback
    }

    fun setRightCallback(rightCallback: (() -> Unit)?) {
        this.rightCallback = rightCallback
    }

    fun setNoCallback(noCallback: (() -> Unit)?) {
        this.noCallback = noCallback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity.
        val context = activity!!
        val dialog = Dialog(context, R.style.LogoutDialog).apply {
            //去掉dialog的标题，需要在setContentView()之前
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            setContentView(R.layout.dialog_market)
            // 非取消显示
            setCanceledOnTouchOutside(false)
        }
        //获取对话框所在的窗体
        val dialogWindow = dialog.window
        dialogWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The window is stretched to fill the screen, with no dimming behind it.
        val lp = dialogWindow?.attributes?.apply {
            gravity = Gravity.CENTER
            dimAmount = 0f
            width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
            height = WindowManager.LayoutParams.MATCH_PARENT; //高度
        }

        //背景颜色。使用 android.R.color.transparent 可以将其设置成透明。
        dialogWindow?.run {
            // The window background is opaque black.
            setBackgroundDrawableResource(android.R.color.black)
            attributes = lp
        }

        // No view is created in onCreateView, so the framework does not call onViewCreated here.
        // This manual call wires the buttons, and the layout must contain the view cl or the
        // non-null parameter fails.
        onViewCreated(dialog.findViewById(R.id.cl), savedInstanceState)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after super: the show listener is dropped, and cancel and dismiss stay with this
        // fragment, so closing the dialog with the back key also removes the fragment.
        dialog?.setOnShowListener(null)
        dialog?.setOnCancelListener(this)
        dialog?.setOnDismissListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // create() never writes these three keys, so they come back empty unless arguments are set
        // elsewhere.
        val title = arguments?.getCharSequence(TITLE) ?: ""
        val leftStr = arguments?.getCharSequence(LEFT_STR) ?: ""
        val rightStr = arguments?.getCharSequence(RIGHT_STR) ?: ""
        // A missing flag, or missing arguments, reads as true.
        val leftDissmis = arguments?.getBoolean(LEFT_DISSMIS, true) ?: true
        val rightDissmis = arguments?.getBoolean(RIGHT_DISSMIS, true) ?: true
        val tvLike = view.findViewById<TextView>(R.id.tv_like)
        val tvUnlike = view.findViewById<TextView>(R.id.tv_unlike)
        val tvNo = view.findViewById<TextView>(R.id.tv_no)
        // Dismissal happens first and the callback runs afterwards; the dismiss flags only decide
        // whether the dialog closes.
        tvLike.setOnClickListener {
            if (leftDissmis) dismiss()
            leftCallback?.invoke()
        }
        tvUnlike.setOnClickListener {
            if (rightDissmis) dismiss()
            rightCallback?.invoke()
        }
        // This button always closes the dialog, whatever the flags say.
        tvNo.setOnClickListener {
            dismiss()
            noCallback?.invoke()
        }
    }
}
