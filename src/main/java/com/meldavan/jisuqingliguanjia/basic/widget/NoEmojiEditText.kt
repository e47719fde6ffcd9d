/*
 * An EditText that keeps a NoEmojiFilter among its input filters. It adds one when no filter is
 * present at construction, and every setFilters call appends one after the given filters.
 */
package com.meldavan.jisuqingliguanjia.basic.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.meldavan.jisuqingliguanjia.basic.R

/**
 * 禁用emoji表情
 */
class NoEmojiEditText @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(
    context, attributeSet, defStyleAttr
) {

    init {
        if (filters.isNullOrEmpty()) {
            filters = arrayOf(NoEmojiFilter())
        }
    }

    /**
     * A null array leaves only the no-emoji filter; otherwise it is added last, after the caller's
     * filters.
     */
    override fun setFilters(filters: Array<out InputFilter>?) {
        if (filters != null) {
            super.setFilters(arrayOf(*filters, NoEmojiFilter()))
        } else {
            super.setFilters(arrayOf(NoEmojiFilter()))
        }
    }


}
