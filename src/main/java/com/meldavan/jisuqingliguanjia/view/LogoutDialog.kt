/*
 * Shows a full-screen, two-button confirmation dialog whose title, button texts and dismiss
 * behaviour come from the arguments bundle that Factory.create builds. create attaches the
 * fragment. onCreateDialog builds the window and then calls onViewCreated itself with the layout
 * root, which is where the texts and click handlers are bound. Each button first runs its
 * callback, set through setLeftCallback or setRightCallback, and then dismisses the dialog unless
 * its flag was false.
 */
package com.meldavan.jisuqingliguanjia.view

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
import com.meldavan.jisuqingliguanjia.R

class LogoutDialog : DialogFragment() {

    /**
     * Callbacks are kept only in these fields and not in the arguments, so they are set on the
     * instance that create returns.
     */
    private var leftCallback: (() -> Unit)? = null
    private var rightCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.LogoutDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_logout)
        // A touch outside the dialog does not close it, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false)
        val window: Window? = dialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        // MATCH_PARENT in both directions, together with the black window background and zero dim,
        // makes the dialog cover the whole screen.
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.setBackgroundDrawableResource(android.R.color.black)
        layoutParams?.dimAmount = 0f // dialog以外区域的透明度
        window?.attributes = layoutParams
        val cl = dialog.findViewById<View>(R.id.cl)
        // Views are bound here rather than through onCreateView, using the root with id cl from
        // the layout set above.
        onViewCreated(cl, savedInstanceState)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the base setup: the show listener is cleared, and cancel and dismiss stay with
        // this fragment, so closing the dialog with the back key also removes the fragment.
        dialog?.setOnShowListener(null)
        dialog?.setOnCancelListener(this)
        dialog?.setOnDismissListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title: CharSequence = arguments?.getCharSequence(TITLE) ?: ""
        val leftStr: CharSequence = arguments?.getCharSequence(LEFT_STR) ?: ""
        val rightStr: CharSequence = arguments?.getCharSequence(RIGHT_STR) ?: ""
        // A missing key gives true, so a flag that create received as null acts as true.
        val leftDissmis: Boolean = arguments?.getBoolean(LEFT_DISSMIS, true) ?: true
        val rightDissmis: Boolean = arguments?.getBoolean(RIGHT_DISSMIS, true) ?: true

        val tvLeft = view.findViewById<TextView>(R.id.tv_left)
        val tvRight = view.findViewById<TextView>(R.id.tv_right)
        val etTitle: TextView = view.findViewById(R.id.et_title)

        // Empty or missing button texts leave the text the layout gives those views. The title
        // below is always overwritten, with an empty string when none was passed.
        if (!TextUtils.isEmpty(leftStr)) {
            tvLeft.text = leftStr
        }
        if (!TextUtils.isEmpty(rightStr)) {
            tvRight.text = rightStr
        }

        etTitle.text = title

        tvLeft.setOnClickListener {
            leftCallback?.invoke()
            if (leftDissmis) {
                dismiss()
            }
        }
        tvRight.setOnClickListener {
            rightCallback?.invoke()
            if (rightDissmis) {
                dismiss()
            }
        }
    }

    fun setLeftCallback(leftCallback: (() -> Unit)?) {
        this.leftCallback = leftCallback
    }

    fun setRightCallback(rightCallback: (() -> Unit)?) {
        this.rightCallback = rightCallback
    }

    companion object Factory {
        /**
         * Here javaClass is the companion object's class, so the tag is the name of the nested
         * Factory class.
         */
        @JvmStatic
        val TAG: String = javaClass.name

        const val TITLE = "title"
        const val LEFT_STR = "leftStr"
        const val RIGHT_STR = "rightStr"
        const val LEFT_DISSMIS = "leftDissmis"
        const val RIGHT_DISSMIS = "rightDissmis"

        @JvmStatic
        fun create(
            context: Context,
            title: CharSequence? = null,
            leftStr: CharSequence? = null,
            rightStr: CharSequence? = null,
            leftDissmis: Boolean? = true,
            rightDissmis: Boolean? = true
        ): LogoutDialog? {
            // Only a FragmentActivity supplies the supportFragmentManager needed to add the
            // fragment. Any other Context returns null and shows nothing.
            if (context is FragmentActivity) {
                val manager = context.supportFragmentManager
                val dialog = LogoutDialog()
                val bundle = Bundle()
                bundle.putCharSequence(TITLE, title)
                bundle.putCharSequence(LEFT_STR, leftStr)
                bundle.putCharSequence(RIGHT_STR, rightStr)
                leftDissmis?.let {
                    bundle.putBoolean(LEFT_DISSMIS, leftDissmis)
                }
                rightDissmis?.let {
                    bundle.putBoolean(RIGHT_DISSMIS, rightDissmis)
                }
                dialog.arguments = bundle
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, though the fragment may then not be restored.
                manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss()
                return dialog
            }
            return null
        }
    }
}
