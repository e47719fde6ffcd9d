/*
 * Shows an app-update prompt as a full-screen DialogFragment. The companion's create packs the
 * version text, content text, force flag and two dismiss flags into the fragment arguments, then
 * adds the fragment to the activity's fragment manager. The caller sets the three callbacks on the
 * returned instance. onCreateDialog builds the window and calls onViewCreated itself, which reads
 * the arguments, binds the views and wires the buttons to the callbacks. During a download the
 * caller calls setDownloading and then setProgress, which rely on the views bound by
 * onViewCreated, and every dismiss stores the current time through ClickUtils.
 */
package com.meldavan.jisuqingliguanjia.update

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.basic.extension.getDp
import com.meldavan.jisuqingliguanjia.basic.extension.setInVisible
import com.meldavan.jisuqingliguanjia.basic.utils.DLog
import com.meldavan.jisuqingliguanjia.utils.ClickUtils
import com.meldavan.jisuqingliguanjia.view.LogoutDialog
import com.meldavan.jisuqingliguanjia.view.NumberProgressBar
import com.meldavan.jisuqingliguanjia.view.RoundedCornersTransformation

class UpdateDialog : DialogFragment() {
    companion object Factory {
        const val VERSION = "version"
        const val CONTENT = "content"
        const val FORCE = "force"
        const val LEFT_DISSMIS = "leftDissmis"
        const val RIGHT_DISSMIS = "rightDissmis"
        @JvmStatic
        val TAG: String =
            LogoutDialog.Factory::class.java.name

        /**
         * Returns null without showing anything when the context is not a FragmentActivity.
         * Otherwise it returns the new instance, so the callbacks can be set before the user can
         * click.
         */
        @JvmStatic
        fun create(
            context: Context,
                   force: Boolean,
                   version: CharSequence? = null,
                   content: CharSequence? = null,
                   leftDissmis: Boolean? = true,
                   rightDissmis: Boolean? = true
        ):
                UpdateDialog? {
            if (context is FragmentActivity) {
                val manager = context.supportFragmentManager
                val dialog = UpdateDialog()
                val bundle = Bundle().apply {
                    putCharSequence(VERSION, version)
                    putCharSequence(CONTENT, content)
                    putBoolean(FORCE, force)
                    // A null flag is left out of the bundle, and onViewCreated then reads it with
                    // a default of true, so null behaves like true.
                    leftDissmis?.let {
                        putBoolean(LEFT_DISSMIS, it)
                    }
                    rightDissmis?.let {
                        putBoolean(RIGHT_DISSMIS, it)
                    }
                }
                dialog.arguments = bundle
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state. The transaction runs later, not inside this call.
                manager.beginTransaction().add(dialog, TAG)
                    .commitAllowingStateLoss()
                return dialog
            }
            return null
        }
    }

    /**
     * These are invoked from the button listeners in onViewCreated. When one is null, its button
     * only does its dismiss step, if any.
     */
    private var updateCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var forceCallback: (() -> Unit)? = null

    fun setUpdateCallback(callback: (() -> Unit)?) {
        updateCallback = callback
    }

    fun setCancelCallback(callback: (() -> Unit)?) {
        cancelCallback = callback
    }

    fun setForceCallback(callback: (() -> Unit)?) {
        forceCallback = callback
    }

    val text = """亲爱的用户：
      账号一旦注销成功，我们将清除当前APP的所有数据，您将再也无法使用此账号注册/登录当前APP。
      同时也无法享受以及使用当前APP提供的任何服务。
"""
    private var seekbar: NumberProgressBar? = null
    private var tv_update: TextView? = null
    private var tv_cancel: TextView? = null
    private var tv_forceupdate: TextView? = null
    /**
     * This is built on first access and throws if the fragment is not attached to an activity.
     * onCreateDialog, onViewCreated and the listeners all share this one instance.
     */
    val fullScreenDialog: Dialog by lazy {
        Dialog(activity!!, R.style.LogoutDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Android requires the no-title feature to be requested before setContentView, so these
        // two calls cannot be swapped.
        fullScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        fullScreenDialog.setContentView(R.layout.dialog_update)

        val window = fullScreenDialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // The window fills the screen in both directions on a black background, and setting
        // dimAmount to zero turns off dimming behind it.
        val attributes = window?.attributes
        attributes?.gravity = Gravity.CENTER
        attributes?.width =  ViewGroup.LayoutParams. MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams. MATCH_PARENT

        window?.setBackgroundDrawableResource(android.R.color.black)
        attributes?.dimAmount = 0.0f

        if (window != null) {
            // The changed attributes only take effect once they are written back to the window
            // here.
            window.setAttributes(attributes)
        }
        // The dialog's content is built here, so bind its views manually
        onViewCreated(fullScreenDialog.findViewById<View>(R.id.cl), savedInstanceState)

        return fullScreenDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the show listener; closing the dialog directly reaches the fragment's
        // onCancel/onDismiss, which removes the fragment.
        dialog?.apply {
            setOnShowListener(null)
            setOnCancelListener(this@UpdateDialog)
            setOnDismissListener(this@UpdateDialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val iv = view.findViewById<ImageView>(R.id.iv)
        val roundedCornersLeft = RoundedCornersTransformation(
            getDp(10),
            0,
            RoundedCornersTransformation.CornerType.TOP_LEFT
        )
        val roundedCornersRight = RoundedCornersTransformation(
            getDp(10),
            0,
            RoundedCornersTransformation.CornerType.TOP_RIGHT
        )
        // The transformations apply in order: CenterCrop first, then rounding of the top-left and
        // top-right corners at a 10 dp radius, which leaves the bottom corners square.
        val transformation = MultiTransformation<Bitmap>(
            CenterCrop(),
            roundedCornersLeft,
            roundedCornersRight
        )
        val requestOptions = RequestOptions.bitmapTransform(transformation)
        Glide.with(context!!).load(R.drawable.window_background).apply(requestOptions).into(iv)

        var version = (arguments?.getCharSequence(VERSION)) ?: ""
        var content = (arguments?.getCharSequence(CONTENT)) ?: ""
        // If FORCE is missing or the arguments are null, the value is false, so the dialog is
        // treated as an optional update.
        var force = (arguments?.getBoolean(FORCE)) ?: false
        DLog.i("${dialog?.toString()}dialog")
        // With force true, tapping outside does nothing and the key listener below consumes the
        // back key, so only a button can close it.
        fullScreenDialog.setCanceledOnTouchOutside(!force)
        // A forced update swallows the back key
        fullScreenDialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && force
        }
        // The explicit default of true covers the case where create received null and skipped the
        // key.
        var leftDissmis = (arguments?.getBoolean(LEFT_DISSMIS, true)) ?: true
        var rightDissmis = (arguments?.getBoolean(RIGHT_DISSMIS, true)) ?: true

        val tv_content = view.findViewById<TextView>(R.id.tv_content)

        val tv_version = view.findViewById<TextView>(R.id.tv_version)
        seekbar = view.findViewById<NumberProgressBar>(R.id.seekbar)

        tv_version.text = "版本号：${version}"
        tv_content.text = content
        tv_update = view.findViewById<TextView>(R.id.tv_update)
        tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_forceupdate = view.findViewById<TextView>(R.id.tv_forceupdate)
        // The update and cancel pair gets force as its flag, and the force button gets the
        // opposite, so the two groups are always in opposite states.
        setInVisible(
            force,
            tv_update!!,
            tv_cancel!!
        )
        setInVisible(
            force.not(),
            tv_forceupdate!!
        )
        // dismiss runs before the callback, so the timestamp in dismiss is written before
        // updateCallback runs. When leftDissmis is false, the dialog stays open.
        tv_update?.setOnClickListener {
            if (leftDissmis) {
                dismiss()
            }
            updateCallback?.invoke()
        }
        tv_cancel?.setOnClickListener {
            if (rightDissmis) {
                dismiss()
            }
            cancelCallback?.invoke()
        }
        // The force button never dismisses; only forceCallback decides what happens next.
        tv_forceupdate?.setOnClickListener {
            forceCallback?.invoke()
        }
    }

    fun getSeekbar(): NumberProgressBar? {
        return seekbar
    }

    fun setSeekbar(seekbar: NumberProgressBar?) {
        this.seekbar = seekbar
    }

    fun getTv_update(): TextView? {
        return tv_update
    }

    fun setTv_update(tv_update: TextView?) {
        this.tv_update = tv_update
    }

    fun getTv_cancel(): TextView? {
        return tv_cancel
    }

    fun setTv_cancel(tv_cancel: TextView?) {
        this.tv_cancel = tv_cancel
    }

    fun getTv_forceupdate(): TextView? {
        return tv_forceupdate
    }

    fun setTv_forceupdate(tv_forceupdate: TextView?) {
        this.tv_forceupdate = tv_forceupdate
    }

    /**
     * This throws if onViewCreated has not bound the views yet. The buttons get true and the
     * seekbar false, the reverse of their flags in each other.
     */
    fun setDownloading() {
        setInVisible(
            true,
            tv_update!!,
            tv_cancel!!,
            tv_forceupdate!!
        )
        setInVisible(
            false,
            seekbar!!
        )
    }

    /**
     * progress is read as a fraction, so 0.456 becomes round(45.6) = 46 on a 0 to 100 scale.
     * Nothing happens before the seekbar is bound.
     */
    fun setProgress(progress: Float, total: Long) {
        seekbar?.setProgress(Math.round(progress * 100))
        seekbar?.max = 100
    }

    /**
     * The current time in milliseconds is stored on every dismiss, including the ones done by the
     * update and cancel buttons.
     */
    override fun dismiss() {
        super.dismiss()
        ClickUtils.putIsNeedUpdate(context, System.currentTimeMillis())

    }

}
