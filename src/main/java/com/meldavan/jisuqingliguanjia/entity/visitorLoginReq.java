package com.meldavan.jisuqingliguanjia.entity;

/**
 * Visitor login body. Nothing builds one yet, so it carries no fields.
 */
public class visitorLoginReq {
}
