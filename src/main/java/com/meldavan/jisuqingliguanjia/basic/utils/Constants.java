/*
 * Shared non-final static values: a data ID key and a page size of 5.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

public class Constants {
    /**
     * 数据ID
     */
    public static String ID ="ID";
    /**
     * 分页大小
     */
    public static int PAPE_SIZE = 5;

}
