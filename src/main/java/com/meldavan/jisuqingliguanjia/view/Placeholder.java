/*
 * Holds no state, and its constructor and only method do nothing.
 */
package com.meldavan.jisuqingliguanjia.view;

/**
 * 占位类
 */

public class Placeholder {
    public Placeholder() {
    }

    public void empty() {
    }
}
