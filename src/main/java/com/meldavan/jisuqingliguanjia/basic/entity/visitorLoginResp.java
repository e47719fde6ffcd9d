/*
 * Visitor login result: account id, nickname and a temporary token.
 */
package com.meldavan.jisuqingliguanjia.basic.entity;

public class visitorLoginResp {
    public String accountId;//账号id
    public String name;//用户昵称
    public String token;//临时token,用于标识身份
}
