/*
 * Binds each string item to tv_content. The row at layout position 6, which is the seventh row,
 * always shows a fixed text in place of its item.
 */
package com.meldavan.jisuqingliguanjia.support

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldavan.jisuqingliguanjia.R

class SupportAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_support) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_content, item)
        if (helper?.layoutPosition == 6) {
            // Overwrites the text set just above, and only for this one position.
            helper.setText(R.id.tv_content, "1234567890")
        }
    }
}
