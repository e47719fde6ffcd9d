/*
 * Binds ShutDownSettings items to rows of item_shutdown_settings. A selected item gets blue text
 * with its arrow shown; every other item gets black text with the arrow hidden.
 */
package com.meldavan.jisuqingliguanjia

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldavan.jisuqingliguanjia.entity.ShutDownSettings

class ShutDownSettingsAdapter : BaseQuickAdapter<ShutDownSettings, BaseViewHolder>(R.layout.item_shutdown_settings) {


    override fun convert(helper: BaseViewHolder?, item: ShutDownSettings?) {
        // A null holder or item skips binding, so the row keeps whatever it showed before.
        helper?:return
        item?:return
        helper.setText(R.id.tv_text,item.text)
        if (item.isSelected){
            helper.setTextColor(R.id.tv_text,mContext.resources.getColor(R.color.main_blue))
            helper.setVisible(R.id.tv_arrow,true)
        }else{
            helper.setTextColor(R.id.tv_text,mContext.resources.getColor(R.color.main_black))
            helper.setVisible(R.id.tv_arrow,false)
        }
    }

    /**
     * Only clears the flags. The rows still show the old state until the caller notifies the
     * adapter.
     */
    fun clearStatus() {
        data.forEach {
            it.isSelected = false
        }
    }


}
