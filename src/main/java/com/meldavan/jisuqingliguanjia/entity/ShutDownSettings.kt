/*
 * Pairs a fixed text label with a selection flag that can change.
 */
package com.meldavan.jisuqingliguanjia.entity

data class ShutDownSettings(val text : String,var isSelected : Boolean)
