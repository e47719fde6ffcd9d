/*
 * Shows the account-cancellation status page. start puts the request time in a bundle and opens
 * this fragment in a common activity titled 账号注销 with request code 0. When the view is created,
 * the fragment writes the stored user name and that time into tv3. The close button finishes the
 * hosting activity, not just the fragment.
 */
package com.meldavan.jisuqingliguanjia.logoff

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ruffian.library.RTextView
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils

class LogoffStatusFragment: BaseFragment() {

    override fun initView(contentView: View?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing time argument prints as "null" in the text, because Kotlin string
        // concatenation turns a null value into that word.
        val time: String? = arguments?.getString("time")
        requireView().findViewById<TextView>(R.id.tv3).text = "注销账号：" + UserInfoUtils.getInstance().getName() +
                "\n注销申请时间：" + time + ""
        requireView().findViewById<RTextView>(R.id.btn_close).setOnClickListener { mBaseActivity.finish() }
    }

    companion object Factory {
        @JvmStatic
        fun start(baseActivity: BaseActivity, time: String) {
            val bundle = Bundle().apply {
                putString("time", time)
            }
            baseActivity.jumpCommonActivityForResult(
                "账号注销",
                LogoffStatusFragment::class.java,
                bundle,
                0
            )
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_logoff_status
    }
}
