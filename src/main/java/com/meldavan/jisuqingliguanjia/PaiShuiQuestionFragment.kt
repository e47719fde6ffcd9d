/*
 * Shows a fixed question-and-answer text about draining water from the phone speaker.
 * getContentViewId supplies the shared help layout, and initView does nothing. The text is put
 * into tv_text only in onViewCreated, once the fragment's view exists. Other fragments open this
 * screen through start.
 */
package com.meldavan.jisuqingliguanjia

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment

class PaiShuiQuestionFragment : BaseFragment() {
    override fun getContentViewId(): Int = R.layout.fragment_cleanquestion

    override fun initView(contentView: View) {
    }
    /**
     * Held as a plain property and shown unchanged. Pairs of line breaks separate each question
     * from its answer, and extra ones separate each pair from the next.
     */
    val text = "Q:什么情况下使用极速清理管家?\n" +
            "\n" +
            "A:极速清理管家的排水,主要是在手机进水后,在其他部位水分处理完成干净,但是扬声器的声音依然嘈杂,或者只是手机的扬声器的部分轻微进水的情况下,可以利用扬声器清除扬声器的水分如果不及时清理灰尘,很有可能会导致手机声音变小等一系列问题。\n" +
            "\n" +
            "\n" +
            "Q:为什么要使用极速清理管家排水?\n" +
            "\n" +
            "A:因为手机扬声器的内部结构较为脆弱,当进入水汽之后,为避免损害,可通过“声波震动排水的概念将水分排出,减少对扬声器的损害。\n" +
            "\n" +
            "\n" +
            "Q:极速清理管家的排水原理是什么?\n" +
            "\n" +
            "A:这款软件主要参考了 Apple Watch Series2利用声波振动防水的的概念设计,利用高频赫兹产生的气化现象的冲击和系统自身不停地作上下运动,可以使扬声器核心部位产生振动,使手机内部的水汽收到挤压,并受到排出手机,达到排水的效果。\n" +
            "\n" +
            "\n" +
            "Q:极速清理管家的排水模式,如何去选择?\n" +
            "\n" +
            "A:为了更方便大家的使用,我们已经将排水分为自定义排水、深度排水和轻度排水三个部分,深度排水设置为赫兹440HZ时间为3分钟,轻度排水设置为230HZ,时间为2分钟,自定义排水,则可以自由选择排水时长和赫兹。您可以根据自己的手机的进水的多少以及进水会见的长短自行选择所需的排水模式。\n" +
            "\n" +
            "\n" +
            "Q:极速清理管家音量的大小有规定吗?\n" +
            "\n" +
            "A:极速清理管家的音量建议调节至60%80%的阶段,可以更好的促进扬声器的共振,是排水的效果达到更好\n" +
            "\n" +
            "\n"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the same view passed in here, so tv_text is looked up inside this
        // fragment's own layout.
        requireView().findViewById<TextView>(R.id.tv_text).text=text
    }
    companion object Factory {
        @JvmStatic
        fun start(baseFragment: BaseFragment) {
            // Opens this fragment in the caller's common host with the title 排水原理, an empty Bundle
            // and request code 0.
            baseFragment.jumpCommonActivityForResult("排水原理", PaiShuiQuestionFragment::class.java, Bundle(), 0)
        }
    }
}
