/*
 * Puts each string item into the tv text view of its item_navigation row; a null holder is
 * skipped.
 */
package com.meldavan.jisuqingliguanjia

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NavigationAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_navigation) {

    override fun convert(helper: BaseViewHolder?, item: String?) {

        helper?.setText(R.id.tv, item)
    }
}
