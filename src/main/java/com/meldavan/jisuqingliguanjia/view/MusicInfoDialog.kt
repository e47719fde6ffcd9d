/*
 * Shows the song list as a bottom sheet with a RecyclerView and a close button, and reports taps
 * to the callback set with setClickCallback. Factory.create attaches the fragment through the
 * activity's fragment manager. onCreateDialog sizes the window and then calls onViewCreated
 * itself, which attaches the lazily built adapter. The adapter is filled from
 * MusicResourceUtils.list, so that list needs to be populated by MusicResourceUtils.create first.
 */
package com.meldavan.jisuqingliguanjia.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldavan.jisuqingliguanjia.MusicInfoAdapter
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.music.Song
import com.meldavan.jisuqingliguanjia.utils.MusicResourceUtils

// The default gives the no-argument constructor that restoring the fragment needs.
class MusicInfoDialog(val mBaseActivity: BaseActivity? = null) : DialogFragment() {

    private var clickCallback: ((Int) -> Unit)? = null

    /**
     * The adapter is built once, on first access, so a rebuilt view reuses the same adapter and
     * listener. The listener reads clickCallback only when a row is tapped, so a callback set
     * after creation still takes effect.
     */
    val adapter: MusicInfoAdapter by lazy {
        MusicInfoAdapter().apply {
            setNewData(MusicResourceUtils.list)
            setOnItemClickListener { _, _, position ->
                clickCallback?.invoke(position)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.MathBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_musicinfo)
        // Unlike LogoutDialog, a tap outside the sheet closes it.
        dialog.setCanceledOnTouchOutside(true)
        val window: Window? = dialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        // Bottom gravity plus a width equal to the display's pixel width, on a transparent window
        // background, places the layout as a full-width sheet along the bottom edge.
        layoutParams?.gravity = Gravity.BOTTOM
        //得到屏幕的宽度
        val dm = DisplayMetrics()
        activity!!.windowManager
            .defaultDisplay.getMetrics(dm)
        //设置透明背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //宽度设置为屏幕
        layoutParams?.width = dm.widthPixels
        window?.attributes = layoutParams
        val cl = dialog.findViewById<View>(R.id.cl)
        // The root with id cl is passed in here so the list and the close button are wired as soon
        // as the dialog exists.
        onViewCreated(cl, savedInstanceState)
        return dialog
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val tvDismiss = view.findViewById<TextView>(R.id.tv_dismiss)
        tvDismiss.setOnClickListener { dismiss() }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

    }

    fun setClickCallback(clickCallback: ((Int) -> Unit)?) {
        this.clickCallback = clickCallback
    }

    companion object Factory {
        @JvmStatic
        val TAG: String = javaClass.name

        const val LIST = "list"
        @JvmStatic
        fun create(mBaseActivity: BaseActivity,  list: ArrayList<Song>): MusicInfoDialog {
            val manager = mBaseActivity.supportFragmentManager
            val dialog = MusicInfoDialog(mBaseActivity)
            val bundle = Bundle()
            bundle.putParcelableArrayList(LIST, list)
            dialog.arguments = bundle
            manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss()
            return dialog
        }
    }
}
