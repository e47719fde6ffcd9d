/*
 * Shows a full-screen account-cancellation notice with two buttons, and touching outside the
 * dialog does not close it. Callers go through create, which stores the optional button labels and
 * dismiss flags in the fragment arguments and adds the fragment by tag; they then set leftCallback
 * or rightCallback. onCreateDialog builds the window from the layout and calls onViewCreated
 * itself. That call reads the arguments, sets the labels and the fixed notice text, and makes each
 * button run its callback and then dismiss if its flag allows.
 */
package com.meldavan.jisuqingliguanjia.logoff

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.view.LogoutDialog

class LogoffDialog : DialogFragment() {

    /**
     * Fixed notice shown in the title view on every dialog, whatever title was passed to create.
     */
    val text = "亲爱的用户：\n" +
            "      账号一旦注销成功，我们将清除当前APP的所有数据，您将再也无法使用此账号注册/登录当前APP。\n" +
            "      同时也无法享受以及使用当前APP提供的任何服务。\n"
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached to an activity when the dialog is
        // built.
        val dialog = Dialog(activity!!, R.style.LogoutDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_logoff)
        dialog.setCanceledOnTouchOutside(false) //外部不可点击
        val window = dialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        var wl = window?.getAttributes()
        wl?.gravity = Gravity.CENTER
        wl?.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // A black window background with zero dim fills the whole screen, with no translucent
        // overlay behind it.
        window?.setBackgroundDrawableResource(android.R.color.black);
        wl?.dimAmount = 0.00F
        window?.setAttributes(wl)
        // The dialog's cl view is passed to onViewCreated by hand, so the labels and click
        // listeners are set before the dialog is returned.
        onViewCreated(dialog.findViewById(R.id.cl),savedInstanceState)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The show listener is cleared after super runs; cancel and dismiss stay with this fragment,
        // so closing the dialog with the back key also removes the fragment.
        dialog?.setOnShowListener(null)
        dialog?.setOnCancelListener(this)
        dialog?.setOnDismissListener(this)
    }
    /**
     * Set by the caller after create; each is read only when its button is clicked, so it can be
     * assigned any time before that.
     */
    var leftCallback: (() -> Unit)? = null
    var rightCallback: (() -> Unit)? = null

    companion object Factory {

        /**
         * Argument keys shared by create, which writes them, and onViewCreated, which reads them
         * back.
         */
        const val TITLE = "title"
        const val LEFT_STR = "leftStr"
        const val RIGHT_STR = "rightStr"
        const val LEFT_DISSMIS = "leftDissmis"
        const val RIGHT_DISSMIS = "rightDissmis"


        @JvmStatic
        val TAG = LogoutDialog.Factory::class.java.name

        /**
         * @param context
         * @param title 标题内容
         * @param leftStr 提示框按钮左侧文字
         * @param rightStr 提示框按钮右侧文字
         * @param leftDissmis 点击提示框左侧文字后是否关闭对话框，不传默认为true
         * @param rightDissmis 点击提示框右侧文字按钮后是否关闭对话框，不传默认为true
         * */
        @JvmStatic
        fun create(
            context: Context,
            title: CharSequence? = null,
            leftStr: CharSequence? = null,
            rightStr: CharSequence? = null,
            leftDissmis: Boolean? = true,
            rightDissmis: Boolean? = true
        ): LogoffDialog? {
            // Any other kind of context gets null back and no dialog is added.
            if (context is FragmentActivity) {
                val fragmentManager: FragmentManager = context.getSupportFragmentManager()
                val rtnDialog = LogoffDialog()
                val args = Bundle().apply {
                    putCharSequence(TITLE, title)
                    putCharSequence(LEFT_STR, leftStr)
                    putCharSequence(RIGHT_STR, rightStr)
                    // A null flag leaves the key out of the bundle. getBoolean then returns true,
                    // so passing null means that button dismisses.
                    if (leftDissmis != null) putBoolean(LEFT_DISSMIS, leftDissmis)
                    if (rightDissmis != null) putBoolean(RIGHT_DISSMIS, rightDissmis)
                }
                rtnDialog.setArguments(args)
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state; the transaction runs later, so the dialog is not built yet when
                // create returns.
                fragmentManager.beginTransaction().add(rtnDialog, TAG).commitAllowingStateLoss()
                return rtnDialog
            }
            return null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title: CharSequence = arguments?.getCharSequence(TITLE) ?: ""
        val leftStr: CharSequence = arguments?.getCharSequence(LEFT_STR) ?: ""
        val rightStr: CharSequence = arguments?.getCharSequence(RIGHT_STR) ?: ""
        // A missing flag, or missing arguments, reads as true.
        val leftDissmis: Boolean = arguments?.getBoolean(LEFT_DISSMIS, true) ?: true
        val rightDissmis: Boolean = arguments?.getBoolean(RIGHT_DISSMIS, true) ?: true
        val tvLeft: TextView = view.findViewById(R.id.tv_left)
        val tvRight: TextView = view.findViewById(R.id.tv_right)
        val tvTitle: TextView = view.findViewById(R.id.et_title)
        // An empty or missing label keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(leftStr)) tvLeft.text = leftStr
        if (!TextUtils.isEmpty(rightStr)) tvRight.text = rightStr

        // The title view always shows the fixed notice text
        tvTitle.text = text
        // The callback runs before any dismiss; with the flag false the dialog stays open and the
        // callback decides what happens next.
        tvLeft.setOnClickListener({
            leftCallback?.invoke()
            if (leftDissmis) {
                dismiss()
            }
        })
        tvRight.setOnClickListener({
            rightCallback?.invoke()
            if (rightDissmis) {
                dismiss()
            }
        })
    }


}
