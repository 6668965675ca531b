/*
 * Adds no behaviour to EditText; the three constructors only forward to the platform's, so layouts
 * can inflate it with attributes or a default style.
 */
package com.valrevo.shuiyusdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK布局中使用的输入框
 */
public class SYEditText extends EditText {

    public SYEditText(Context context) {
        super(context);
    }

    public SYEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SYEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
