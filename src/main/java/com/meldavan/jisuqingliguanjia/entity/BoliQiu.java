package com.meldavan.jisuqingliguanjia.entity;

/**
 * One bubble of BoliQiuView: position, radius, rise speed in px per frame, and its start point as
 * fractions of the view's width and height.
 */
public class BoliQiu {
    public int x;
    public int y;
    public float r;
    public int s;
    public float[] sizeList;
}
