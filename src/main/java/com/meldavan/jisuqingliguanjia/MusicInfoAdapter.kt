/*
 * Binds each Song to an item_music_info row: the name goes into tv, and iv shows only while
 * isSelected is true.
 */
package com.meldavan.jisuqingliguanjia

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldavan.jisuqingliguanjia.music.Song

class MusicInfoAdapter : BaseQuickAdapter<Song, BaseViewHolder>(R.layout.item_music_info){


    override fun convert(helper: BaseViewHolder?, item: Song?) {

        if (helper != null && item != null) {
            helper.setText(R.id.tv,item.name)

            helper.setVisible(R.id.iv,item.isSelected)
        }

    }


}
