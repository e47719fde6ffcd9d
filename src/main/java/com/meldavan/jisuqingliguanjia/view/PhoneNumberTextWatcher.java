package com.meldavan.jisuqingliguanjia.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups digits as "3 4 4", for example "13812345678" becomes "138 1234 5678".
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    private int lastContentLength;
    private boolean isDelete;
    private EditText editText;

    public PhoneNumberTextWatcher(EditText editText){
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // insert spaces after the 3rd and 7th digit
        // Old spaces go first, so a digit deleted or added in a group moves the later spaces.
        StringBuffer sb = new StringBuffer(s.toString().replace(" ", ""));
        // Index 3 and index 8 are where the spaces sit in "138 1234 5678".
        if (sb.length() >= 4) {
            sb.insert(3, ' ');
        }
        if (sb.length() >= 9) {
            sb.insert(8, ' ');
        }
        if (!sb.toString().equals(s.toString())) {
            setContent(sb);
        }

    }

    /**
     * Replacing the text runs this watcher again. The cursor is always moved to the end, even
     * after an edit in the middle.
     */
    private void setContent(StringBuffer sb) {
        editText.setText(sb.toString());
        editText.setSelection(sb.length());
    }


}
