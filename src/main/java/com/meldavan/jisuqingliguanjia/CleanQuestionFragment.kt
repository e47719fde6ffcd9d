/*
 * Shows a fixed question-and-answer text about clearing dust from the phone speaker with sound
 * waves, placed into tv_text once the view exists. The companion start opens it from a fragment
 * under the title "除尘原理".
 */
package com.meldavan.jisuqingliguanjia

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment

class CleanQuestionFragment : BaseFragment() {
    override fun getContentViewId() = R.layout.fragment_cleanquestion

    override fun initView(contentView: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_text).text = text
    }

    /**
     * Within each pair, two newlines separate the question from its answer, and three newlines
     * separate one pair from the next. As a property initialiser, the string is ready before
     * onViewCreated reads it.
     */
    val text =
        "Q:手机为什么要除尘?\n\nA:很多手机在使用了一段时间后,灰尘,特别是扬声器?充电接口等这种地方,如果不及时清理灰尘,很有可能会导致手机声音变小等一系列问题。\n\n\nQ:极速清理管家主要是除哪里的灰尘?\n\nA:我们极速清理管家利用“赫兹共振”的原理,主要是清除手机扬声器的灰尘。\n\n\nQ:利用声波清除扬声器的好处是什么?\n\nA:因为扬声器的内部结构较为脆弱,利用声波去清除灰尘,可以让扬声器内部结构受到的损害最小。\n\n\nQ:极速清理管家的除尘原理是什么?\n\nA:手机放出高频的声波,使扬声器核心部位产生振动,从而带动灰尘自身不停地作上下运动,然后灰尘振动脱离扬声器,达到除尘的效果。"

    companion object Factory {
        @JvmStatic
        fun start(baseFragment: BaseFragment) {
            baseFragment.jumpCommonActivityForResult(
                "除尘原理",
                CleanQuestionFragment::class.java, Bundle(),
                0
            )
        }
    }
}
