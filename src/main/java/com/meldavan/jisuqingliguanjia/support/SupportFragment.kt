/*
 * Presents a list of feedback categories, a QQ contact entry and an account cancellation entry,
 * and routes each tap. The adapter is built lazily on first access in onViewCreated. Its click
 * handler opens a detail screen with a category constant, calls Untils.go2QQ, or starts the
 * cancellation flow. Cancellation state lives in a per-user SharedPreferences store: the click
 * handler reads the saved "time", and logoffSuccess, called back through LogoffPresenter, writes
 * it and opens the status screen.
 */
package com.meldavan.jisuqingliguanjia.support

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment
import com.meldavan.jisuqingliguanjia.basic.entity.CancelAccountResp
import com.meldavan.jisuqingliguanjia.basic.utils.AndroidUtil
import com.meldavan.jisuqingliguanjia.basic.utils.Contact
import com.meldavan.jisuqingliguanjia.basic.utils.DateUtils
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper
import com.meldavan.jisuqingliguanjia.basic.utils.Untils
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.basic.utils.VersionUtil
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.logoff.LogoffContract
import com.meldavan.jisuqingliguanjia.logoff.LogoffDialog
import com.meldavan.jisuqingliguanjia.logoff.LogoffPresenter
import com.meldavan.jisuqingliguanjia.logoff.LogoffStatusFragment

/**
 * @Description 帮助与反馈
 */
class SupportFragment : BaseFragment(), LogoffContract.View {

    /**
     * The store name is "user" followed by the current user's name, so each account keeps its own
     * cancellation timestamp. It is resolved on first use, so the name at that moment is fixed for
     * this fragment's lifetime.
     */
    val sp by lazy {
        SharedPreferencesHelper(
            mBaseActivity,
            "user${
                UserInfoUtils.getInstance().name
            }"
        )
    }
    /**
     * Order matters: click positions 0 to 6 map to these entries by index, so reordering or
     * inserting labels requires updating the when branches below.
     */
    val navigationList = listOf(
        "界面问题",
        "功能问题",
        "内容相关",
        "其他问题",
        "产品建议",
        "客服QQ",
        "账号注销"
    )

    /**
     * Passes this fragment as the view, so presenter results arrive at logoffSuccess.
     */
    private val presenter = LogoffPresenter(this)

    val adapter by lazy {
        SupportAdapter()
            .apply {
                setNewData(navigationList)
                addHeaderView(View.inflate(context, R.layout.header_support, null))
                // The position serves both as the branch selector and as the index into
                // navigationList for the detail screen's title.
                setOnItemClickListener { adapter, view, position ->
                    when (position) {
                        0 -> SupportDetailFragment.start(
                            mBaseActivity,
                            navigationList[position],
                            Contact.UI
                        )
                        1 -> SupportDetailFragment.start(
                            mBaseActivity,
                            navigationList[position],
                            Contact.FUNCTION
                        )
                        2 -> SupportDetailFragment.start(
                            mBaseActivity,
                            navigationList[position],
                            Contact.CONTENT
                        )
                        3 -> SupportDetailFragment.start(
                            mBaseActivity,
                            navigationList[position],
                            Contact.OTHER
                        )
                        4 -> SupportDetailFragment.start(
                            mBaseActivity,
                            navigationList[position],
                            Contact.PROD_SUGGEST
                        )
                        5 -> Untils.go2QQ(mBaseActivity)
                        6 -> {
                            // -1 means no cancellation has been recorded; any other value is the
                            // millisecond timestamp stored by logoffSuccess.
                            val time = sp.get("time", -1L)
                            // A stored value means a request already succeeded, so the status
                            // screen opens with that date instead of offering the dialog again.
                            if (time != -1L) {
                                LogoffStatusFragment.start(mBaseActivity, DateUtils.timeStamp2Date(time))
                            } else {

                                var logoffDialog =
                                    LogoffDialog.create(mBaseActivity)
                                // The safe call leaves nothing wired when create returns null.
                                // Otherwise the request is built only when the left callback
                                // fires, so its fields reflect that moment.
                                logoffDialog?.leftCallback = {
                                    val loginReq = LoginReq().apply {
                                        appName = Contact.appname
                                        brand = Build.BRAND
                                        channel = Contact.APPSTORE
                                        deviceModel = Build.DEVICE
                                        deviceType = Contact.ANDROID
                                        uuid = AndroidUtil.getMacAddress(mBaseActivity)
                                        version = VersionUtil.getVersionName(mBaseActivity)
                                        accountId = UserInfoUtils.getInstance().getACCOUNTID()
                                    }
                                    presenter.logoff(loginReq)
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * The timestamp is taken locally rather than from resp, so the status date is the device time
     * of the successful response.
     */
    override fun logoffSuccess(resp: CancelAccountResp) {
        val time = System.currentTimeMillis()
        // Persisting before navigating means a later tap on the last entry skips the dialog and
        // goes straight to the status screen.
        sp.put("time", time)
        LogoffStatusFragment.start(mBaseActivity, DateUtils.timeStamp2Date(time))
    }

    companion object Factory {
        @JvmStatic
        fun start(baseActivity: BaseActivity) {
            // Opens this fragment inside a common host activity titled with the same label, using
            // an empty argument bundle and request code 0.
            baseActivity.jumpCommonActivityForResult(
                "帮助与反馈",
                SupportFragment::class.java,
                Bundle(),
                0
            )
        }
    }

    override fun getContentViewId(): Int = R.layout.fragment_support

    /**
     * Left empty because the list is wired in onViewCreated.
     */
    override fun initView(contentView: View?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading adapter on the next line triggers its lazy construction, which inflates the
        // header using context.
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }
}
