/*
 * Shows a list of stop-playback timer choices beneath a header that reports the remaining time,
 * and sends the chosen delay in milliseconds as a PAUSE event on RxBus. The selected row index is
 * saved in shared preferences. The lazy adapter restores that index only when a nonzero time came
 * in through the fragment arguments; otherwise it resets the saved index to 0. REMAIN_TIME events
 * keep the header text current and reselect the first row once the countdown reaches zero. The
 * custom row opens a time picker and is marked selected only after the user confirms.
 */
package com.meldavan.jisuqingliguanjia

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment
import com.meldavan.jisuqingliguanjia.basic.event.Events
import com.meldavan.jisuqingliguanjia.basic.event.RxBus
import com.meldavan.jisuqingliguanjia.basic.utils.DateUtils
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper
import com.meldavan.jisuqingliguanjia.entity.ShutDownSettings
import com.meldavan.jisuqingliguanjia.view.ShijianXuanzeDialog

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_shutdown_settings.*

/**
 * 定时设置页面
 */
class ShutDownSettingsFragment : BaseFragment() {
    // Stays null until onViewCreated reads the arguments, and the adapter's lazy block reads it,
    // so the adapter must not be built earlier.
    private var time: Long? = null

    val sp: SharedPreferencesHelper by lazy {
        SharedPreferencesHelper(mBaseActivity, "ShutDownSettingsFragment")
    }
    val header: View by lazy {
        View.inflate(context, R.layout.header_shutdownsettings, null)
    }
    val tv_text: TextView by lazy {
        header.findViewById<TextView>(R.id.tv_text)
    }
    // Row indexes 0 to 5 match the when branches in the click listener; index 5 is the custom row,
    // which opens the dialog.
    val list = listOf("不开启", "10分钟后", "20分钟后", "30分钟后", "60分钟后", "自定义")
    val adapter: ShutDownSettingsAdapter by lazy {
        ShutDownSettingsAdapter().apply {
            var position = sp.get("timesettingPosition", 0)
            // For example, a saved position of 3 with a time of 0 shows the not-enabled text and
            // stores 0 again, so the first row is the one selected.
            if (position == 0 || time == null || time == 0L) {
                tv_text.text = "定时功能未开启"
                sp.put("timesettingPosition", 0)
                position = 0
            } else {
                time?.let { tv_text.text = "${DateUtils.showRemainTime(it)}后，将停止播放音乐" }

            }
            // Each row is flagged selected only when its index equals the restored position.
            val data = list.mapIndexed { index, t -> ShutDownSettings(t, position == index) }
            setNewData(data)
            this.addHeaderView(header)
            setOnItemClickListener { _, _, i ->
                // 自定义项在弹窗确认后才选中
                if (i != 5) {
                    adapter.clearStatus()
                    data[i].isSelected = true
                    adapter.notifyDataSetChanged()
                    sp.put("timesettingPosition", i)
                }
                when (i) {
                    0 -> {
                        tv_text.text = "定时功能未开启"
                        RxBus.getInstance().send(Events.PAUSE, 0L)
                    }
                    1 -> {
                        tv_text.text = "10分钟后，将停止播放音乐"
                        // 10 * 60 * 1000L gives 600000 ms; the other fixed rows follow the same
                        // minutes-to-milliseconds pattern.
                        RxBus.getInstance().send(Events.PAUSE, 10 * 60 * 1000L)
                    }
                    2 -> {
                        tv_text.text = "20分钟后，将停止播放音乐"
                        RxBus.getInstance().send(Events.PAUSE, 20 * 60 * 1000L)
                    }
                    3 -> {
                        tv_text.text = "30分钟后，将停止播放音乐"
                        RxBus.getInstance().send(Events.PAUSE, 30 * 60 * 1000L)
                    }
                    4 -> {
                        tv_text.text = "60分钟后，将停止播放音乐"
                        RxBus.getInstance().send(Events.PAUSE, 60 * 60 * 1000L)
                    }
                    5 -> {
                        showTimeDialog()
                    }
                }

            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_shutdown_settings
    }

    override fun initRxBus() {
        super.initRxBus()
        addDisposable(RxBus.with<Long>(Events.REMAIN_TIME).onNext(Consumer {
            // A remaining time of zero or less resets the view to the first row, but the saved
            // preference index is not changed here.
            if (it <= 0) {
                tv_text.text = "定时功能未开启"
                adapter.clearStatus()
                // This guard avoids an index error if the adapter holds no rows.
                if (adapter.data.size > 0) {
                    adapter.data[0].isSelected = true
                }
                adapter.notifyDataSetChanged()
            } else {
                tv_text.text = "${DateUtils.showRemainTime(it)}后，将停止播放音乐"
            }
        }).start())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        time = arguments?.getLong("time")
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }

    private fun showTimeDialog() {
        val timeSelectDialog = ShijianXuanzeDialog(mBaseActivity).apply { show() }
        timeSelectDialog.setThemeColor(ContextCompat.getColor(mBaseActivity, R.color.main_blue))

        timeSelectDialog.setOnTimeDialogListener { hour, minute ->
            adapter.clearStatus()
            adapter.data[5].isSelected = true
            adapter.notifyDataSetChanged()
            sp.put("timesettingPosition", 5)
            tv_text.text = "${hour}小时${minute}分钟后，将停止播放音乐"
            // For example, 1 hour and 30 minutes gives (60 + 30) * 60 * 1000 = 5400000 ms. The
            // product is computed as an Int before the conversion to Long.
            RxBus.getInstance().send(Events.PAUSE, ((hour * 60 + minute) * 60 * 1000).toLong())
            timeSelectDialog.dismiss()
        }
    }

    override fun initView(contentView: View?) {}

    companion object Factory {
        /**
         * 打开定时关闭页面
         * @param baseFragment 发起跳转的页面
         */
        @JvmStatic
        fun start(baseFragment: BaseFragment,  time:Long) {
            // The remaining time is stored under the "time" key, which onViewCreated reads. The
            // page is opened for a result with request code 0.
            val bundle = Bundle().apply {
                putLong("time",time)
            }
            baseFragment.jumpCommonActivityForResult("定时关闭", ShutDownSettingsFragment::class.java, bundle,   0)
        }
    }

}
