/*
 * Carries a single string id in a public field.
 */
package com.meldavan.jisuqingliguanjia.basic.entity.teacher;

public class SocketReceivedMessage {
    public String id;
}
