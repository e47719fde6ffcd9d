/*
 * Hosts the feedback form opened by start. The form gets its label from the "text" argument and
 * its category from the "type" argument. On submit it checks the input and builds a FeedBackReq
 * from app, device and account details. It then sends the request through SupportDetailPresenter.
 * When the server call succeeds, addFeedbackSuccess closes the host activity. A text watcher
 * recolors the submit button by the same rule the submit check uses.
 */
package com.meldavan.jisuqingliguanjia.support

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import com.ruffian.library.RTextView
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment
import com.meldavan.jisuqingliguanjia.basic.extension.toast
import com.meldavan.jisuqingliguanjia.basic.utils.AndroidUtil
import com.meldavan.jisuqingliguanjia.basic.utils.Contact
import com.meldavan.jisuqingliguanjia.basic.utils.ToastUtil
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.basic.utils.VersionUtil
import com.meldavan.jisuqingliguanjia.basic.widget.NoEmojiEditText
import com.meldavan.jisuqingliguanjia.entity.FeedBackReq

class SupportDetailFragment : BaseFragment(), SupportDetailContract.View {
    override fun getContentViewId(): Int = R.layout.fragment_support_detail
    override fun initView(contentView: android.view.View) {

    }

    /**
     * Built with this fragment as its view, so the presenter's success callback lands in
     * addFeedbackSuccess below.
     */
    private var presenter = SupportDetailPresenter(this)

    override fun addFeedbackSuccess(resp: Boolean) {
        // Closes the host activity without reading resp, so a false response also ends the screen
        // and shows the thanks toast.
        mBaseActivity.finish()
        ToastUtil.showSingletonText("感谢您的反馈", 3000, 0)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to empty strings, so opening the fragment without start
        // sends an empty type.
        val text = arguments?.getString("text") ?: ""
        val type = arguments?.getString("type") ?: ""
        requireView().findViewById<TextView>(R.id.tv_text)
                .text = text
        requireView().findViewById<RTextView>(R.id.tv_commit)
                .setOnClickListener {
                    val feedback = requireView().findViewById<NoEmojiEditText>(R.id.et_feedback).text.toString()
                    // The length check comes first. "ab" gets the 4-character toast, while "    "
                    // (four spaces) passes the length check and then fails the trimmed-empty
                    // check.
                    if (feedback.length < 4) {
                        "至少输入4个字符".toast()
                    } else if (TextUtils.isEmpty(feedback.trim())) {
                        "不能为空~".toast()
                    } else {
                        val feedBackReq = FeedBackReq()
                        feedBackReq.appName = Contact.appname
                        feedBackReq.brand = Build.BRAND
                        feedBackReq.channel = Contact.APPSTORE
                        feedBackReq.deviceModel = Build.DEVICE
                        feedBackReq.deviceType = Contact.ANDROID
                        // The uuid field is filled from AndroidUtil.getMacAddress on the host
                        // activity.
                        feedBackReq.uuid = AndroidUtil.getMacAddress(mBaseActivity)
                        feedBackReq.version = VersionUtil.getVersionName(mBaseActivity)
                        feedBackReq.type = type
                        // The field is read again at click time, so the content is the same
                        // untrimmed text that passed the checks above.
                        feedBackReq.content = requireView().findViewById<NoEmojiEditText>(R.id.et_feedback).text.toString()
                        feedBackReq.accountId = UserInfoUtils.getInstance().getACCOUNTID()
                        presenter.addFeedback(feedBackReq)
                    }
                }
        // Only the color changes here. The button stays clickable, and the submit handler still
        // applies its own checks.
        requireView().findViewById<NoEmojiEditText>(R.id.et_feedback).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val feedback = requireView().findViewById<NoEmojiEditText>(R.id.et_feedback).text.toString()
                // Same rule as submit: "abc" shows the disabled color, and "abcd" shows main_blue.
                if (feedback.length < 4 || TextUtils.isEmpty(feedback.trim())) {
                    requireView().findViewById<RTextView>(R.id.tv_commit)
                            .setBackgroundColorNormal(resources.getColor(R.color.login_btn_unable))
                } else {
                    requireView().findViewById<RTextView>(R.id.tv_commit)
                            .setBackgroundColorNormal(resources.getColor(R.color.main_blue))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    companion object Factory {
        /**
         * 启动界面
         */
        @JvmStatic
        fun start(baseActivity: BaseActivity, text: String, type: String) {
            // These bundle keys must match the "text" and "type" keys read in onViewCreated.
            val bundle = Bundle()
            bundle.putString("text", text)
            bundle.putString("type", type)
            // Opens the fragment inside a common activity titled "帮助与反馈", with request code 0.
            baseActivity.jumpCommonActivityForResult("帮助与反馈", SupportDetailFragment::class.java, bundle, 0)
        }
    }
}
