/*
 * Message list wrapper: data holds DataBean entries with recipient, subject, read flag and type,
 * each carrying a nested MessageBean with sender, content and related object.
 */
package com.meldavan.jisuqingliguanjia.basic.entity.teacher;

import java.util.List;

public class SocketNewMsg {

    public List<DataBean> data;

    public static class DataBean {
        public String _id;
        public String to;
        public String toName;
        public String subject;
        public int __v;
        public String createdAt;
        public boolean isRead;
        public String msgtype;
        public MessageBean message;

        public static class MessageBean {
            public String _id;
            public String from;
            public String fromName;
            public String content;
            public String relatedObject;
        }
    }
}
