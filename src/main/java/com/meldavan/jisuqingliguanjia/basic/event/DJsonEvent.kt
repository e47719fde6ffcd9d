/*
 * Immutable value pairing a key string with a JSON string.
 */
package com.meldavan.jisuqingliguanjia.basic.event

data class DJsonEvent(val key: String, val json: String)
