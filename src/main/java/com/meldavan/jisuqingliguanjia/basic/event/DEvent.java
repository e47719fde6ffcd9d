package com.meldavan.jisuqingliguanjia.basic.event;

// 通用事件
public abstract class DEvent {
}
