/*
 * Top-level helpers: toasts and dp conversion hand off to ToastUtil and DisplayMetricsUtil, and
 * emptyView builds a placeholder view carrying a tip. setGone, setInVisible and stop change view
 * state only when it differs. The LinkedHashMap helpers walk the entries in iteration order with a
 * fresh iterator on each call, so each lookup takes time linear in the map size. next, previous,
 * nextV and previousV find an entry by key or value and return its neighbour, giving back the
 * found entry itself at either end.
 */
package com.meldavan.jisuqingliguanjia.basic.extension

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.meldavan.jisuqingliguanjia.basic.R
import com.meldavan.jisuqingliguanjia.basic.utils.DisplayMetricsUtil
import com.meldavan.jisuqingliguanjia.basic.utils.ToastUtil

fun toast(stringRes: Int) {
    ToastUtil.showShort(stringRes)
}

fun toast(string: String) {
    ToastUtil.showShort(string)
}

fun Int.getDp(): Int {
    return DisplayMetricsUtil.dip2px(this)
}

fun Context.emptyView(tip: String = "空空如也"): View {
    // Inflates view_empty with no parent and writes the tip into its tv_tip text view, so the
    // caller must attach the returned view.
    val view = View.inflate(this, R.layout.view_empty, null)
    val tvTip = view.findViewById<TextView>(R.id.tv_tip)
    tvTip.text = tip
    return view
}

fun setGone(gone: Boolean, vararg views: View) {
    // Visibility is written only when it differs; clearing gone always makes views VISIBLE, even
    // ones that were INVISIBLE before, and passing no views does nothing.
    for (view in views) {
        if (gone) {
            if (view.visibility != View.GONE)
                view.visibility = View.GONE
        } else {
            if (view.visibility != View.VISIBLE)
                view.visibility = View.VISIBLE
        }
    }
}

fun setInVisible(inVisible: Boolean, vararg views: View) {
    // Same pattern as setGone, using INVISIBLE instead of GONE.
    for (view in views) {
        if (inVisible) {
            if (view.visibility != View.INVISIBLE)
                view.visibility = View.INVISIBLE
        } else {
            if (view.visibility != View.VISIBLE)
                view.visibility = View.VISIBLE
        }
    }
}

fun SwipeRefreshLayout.stop() {
    if (isRefreshing) isRefreshing = false
}

/**
 * 链表头部
 */
fun <K, V> LinkedHashMap<K, V>.getHead(): MutableMap.MutableEntry<K, V> {
    // On an empty map the iterator's next() throws NoSuchElementException, so callers must ensure
    // the map is non-empty.
    return entries.iterator().next()
}

/**
 * 链表尾部
 */
fun <K, V> LinkedHashMap<K, V>.getTail(): MutableMap.MutableEntry<K, V>? {
    // Walks every entry to reach the last one; an empty map returns null.
    val entryIterator = entries.iterator()
    var entry: MutableMap.MutableEntry<K, V>? = null
    while (entryIterator.hasNext()) {
        entry = entryIterator.next()
    }
    return entry
}

/**
 * 当前 -> 尾部
 */
fun <K, V> LinkedHashMap<K, V>.next(key: K): MutableMap.MutableEntry<K, V>? {
    // For keys a, b, c, next(b) is c and next(c) is c itself because nothing follows; an absent
    // key leaves exist false and gives null.
    val entryIterator = entries.iterator()
    var exist = false
    var next: MutableMap.MutableEntry<K, V>? = null
    while (entryIterator.hasNext()) {
        next = entryIterator.next()
        if (next.key == key) {
            exist = true
            break
        }
    }
    var nextEntry: MutableMap.MutableEntry<K, V>? = null
    if (entryIterator.hasNext()) {
        nextEntry = entryIterator.next()
    } else {
        nextEntry = next
    }
    return if (exist) nextEntry else null
}

/**
 * 当前 -> 头部
 */
fun <K, V> LinkedHashMap<K, V>.previous(key: K): MutableMap.MutableEntry<K, V>? {
    // For keys a, b, c, previous(b) is a; previous(a) has no earlier entry, so original, which is
    // a itself, is returned; an absent key gives null.
    val entryIterator = entries.iterator()
    var exist = false
    var previous: MutableMap.MutableEntry<K, V>? = null
    var original: MutableMap.MutableEntry<K, V>? = null
    while (entryIterator.hasNext()) {
        original = entryIterator.next()
        if (original.key != key) {
            previous = original
        } else {
            exist = true
            break
        }
    }
    var previousEntry: MutableMap.MutableEntry<K, V>? = null
    if (previous != null) {
        previousEntry = previous
    } else {
        previousEntry = original
    }
    return if (exist) previousEntry else null
}

/**
 * 当前 -> 尾部
 */
fun <K, V> LinkedHashMap<K, V>.nextV(value: V): MutableMap.MutableEntry<K, V>? {
    // Stops at the first entry whose value matches and returns the one after it, or the matched
    // entry if it is last; if nothing matches, the loop runs out and the last entry is returned,
    // and an empty map gives null.
    val entryIterator = entries.iterator()
    var next: MutableMap.MutableEntry<K, V>? = null
    while (entryIterator.hasNext()) {
        next = entryIterator.next()
        if (next.value == value) {
            break
        }
    }
    return if (entryIterator.hasNext()) {
        entryIterator.next()
    } else {
        next
    }
}

/**
 * 当前 -> 头部
 */
fun <K, V> LinkedHashMap<K, V>.previousV(value: V): MutableMap.MutableEntry<K, V>? {
    val entryIterator = entries.iterator()
    var previous: MutableMap.MutableEntry<K, V>? = null
    var original: MutableMap.MutableEntry<K, V>? = null
    while (entryIterator.hasNext()) {
        original = entryIterator.next()
        if (original.value != value) {
            // previous trails one entry behind the cursor and original two behind, so at a match
            // previous holds the entry just before it.
            val current = original
            original = previous
            previous = current
        } else {
            // A match on the first entry leaves previous null, so original, still the matched
            // entry, is returned.
            if (previous != null) {
                original = previous
            }
            break
        }
    }
    return original
}
