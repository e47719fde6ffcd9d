/*
 * Static helpers for text fields. They stop the soft keyboard from opening on focus, and they turn
 * a touch into a click that hides the keyboard first. They also report when a field switches
 * between empty and non-empty, and check whether every field in a list holds text. Each helper
 * stands alone; only setOnChangeListener keeps state, and it shares that state between
 * beforeTextChanged and afterTextChanged of one watcher.
 */
package com.meldavan.jisuqingliguanjia.basic.widget

import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.utils.InputMethodUtils

class EditextHelper {




    companion object Factory {

        @JvmStatic
        fun disableShowSoftInput(editText: EditText) {
            val version = Build.VERSION.SDK_INT // 当前版本
            // On API 10 and below, TYPE_NULL turns off keyboard entry for the field.
            if (version <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                editText.inputType = InputType.TYPE_NULL

            } else {
                // 通过反射关闭获取焦点时自动弹出软键盘
                try {
                    // Two method names are tried by reflection. Each failure is swallowed, so if a
                    // name is missing the field just keeps its default keyboard behaviour.
                    var method = EditText::class.java.getMethod(
                        "setShowSoftInputOnFocus",
                        Boolean::class.javaPrimitiveType
                    )
                    method.isAccessible = true
                    method.invoke(editText, false)
                } catch (ignore: Exception) {
                }

                try {
                    var method = EditText::class.java.getMethod(
                        "setSoftInputShownOnFocus",
                        Boolean::class.javaPrimitiveType
                    )
                    method.isAccessible = true
                    method.invoke(editText, false)
                } catch (ignore: Exception) {
                }
            }
        }

        @JvmStatic
        fun setClick(activity: BaseActivity, editText: TextView, callback: (View) -> Unit) {
            // The keyboard is hidden before the callback runs. Because onTouch returns true for
            // every event, the view's own focus, cursor and click handling never run, and the
            // callback on ACTION_UP is its only reaction.
            editText.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                    if (event!!.action == MotionEvent.ACTION_UP) {
                        InputMethodUtils.hideKeyboard(activity)
                        callback(v!!)
                    }
                    return true
                }

            })
        }

        @JvmStatic
        fun setOnChangeListener(editText: TextView, callback: (View) -> Unit) {
            //记住文本编辑前的内容
            var originText=editText.text.toString()
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val currentText = editText.text.toString()
                    if ((TextUtils.isEmpty(originText) && !TextUtils.isEmpty(currentText) ) ||
                        (!TextUtils.isEmpty(originText) && TextUtils.isEmpty(currentText) )
                    ){
                        callback(editText)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    originText=s.toString()
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
        }

        @JvmStatic
        fun checkFill(inputList: List<TextView>):Boolean{
            // The scan returns false at the first empty field. An empty list falls through to
            // true, and the index check ends the loop on the last field with the same result.
            inputList.forEachIndexed { index, itemInput ->
                if (TextUtils.isEmpty(itemInput.text.toString())) {
                    return false
                }
                if (index == inputList.size - 1) {
                    return true
                }
            }
            return true
        }
    }




}
