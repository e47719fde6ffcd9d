/*
 * Shows a fixed question-and-answer text about sleep-aid music, using the same layout as the
 * water-draining help screen. initView is empty. The text is assigned to tv_text in onViewCreated,
 * after the base class has set up the view. start opens the screen through the caller's common
 * host.
 */
package com.meldavan.jisuqingliguanjia

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment

class ShuiMianQuestionFragment : BaseFragment() {
    override fun getContentViewId(): Int = R.layout.fragment_cleanquestion

    override fun initView(contentView: View) {
    }
    /**
     * The answers run on without a trailing full stop in places. The escaped quote is printed as
     * part of the text.
     */
    val text =
        "Q:音乐可以催眠吗?\n" + "\n" + "A:催眠音乐是常见的音乐疗法,又叫心灵修复音乐或治疗音乐,和常见的音乐不同,目的是是把大脑从兴奋慢慢引导到平静状态,从学术上来说,就是把脑电波从β波引导到波(睡眠状态)或α波(冥想状态)。这些音乐而不只是针对失眠,还可以帮助患者解除紧张、烦燥等心理情绪。不用药物,没有副作用。\n" +
                "\n" +
                "\n" +
                "Q:哪种类型的音乐可以帮助睡眠?\n" +
                "\n" +
                "A:催眠的音乐和普通的音乐不样,催眠的音乐不是纯音乐也不是歌手用的背景音乐,催眠的音乐主要是环境音乐(青蛙、蟋蟀、小鸟和海鸥叫声,流水、滴水和海浪声)、太空音乐(营造庞大的空间感,令听者心情舒畅而飘飘欲仙)和精神音乐(能释放负面情绪和激励信心)三类。\n" +
                "\n" +
                "\n" +
                "Q:这些音乐我听了都没有效果怎么办?\n" +
                "\n" +
                "A:睡眠障碍的治疗原理是“放空\"原理,这些歌曲主要是为了帮助听者进入到放松的状态,所以,在听的时候,大脑要进行防空的状态,身体放松,慢慢的就看了随著音乐进入睡眠状态\n" +
                "\n" +
                "\n"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_text).text=text
    }
    companion object Factory {
        @JvmStatic
        fun start(baseFragment: BaseFragment) {
            // Passes the title 助眠原理, an empty Bundle and request code 0 to the common host.
            baseFragment.jumpCommonActivityForResult("助眠原理", ShuiMianQuestionFragment::class.java, Bundle(), 0)
        }
    }
}
