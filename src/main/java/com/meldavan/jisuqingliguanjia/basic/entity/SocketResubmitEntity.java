/*
 * Mutable bean holding an id, a related object and content, all strings, through getters and
 * setters; the full constructor fills all three at once, while the no-argument one leaves them
 * null for later setters.
 */
package com.meldavan.jisuqingliguanjia.basic.entity;

public class SocketResubmitEntity {
    private String _id;
    private String relatedObject;
    private String content;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getRelatedObject() {
        return relatedObject;
    }

    public void setRelatedObject(String relatedObject) {
        this.relatedObject = relatedObject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SocketResubmitEntity(String _id, String relatedObject, String content) {
        this._id = _id;
        this.relatedObject = relatedObject;
        this.content = content;
    }

    public SocketResubmitEntity() {
    }
}
