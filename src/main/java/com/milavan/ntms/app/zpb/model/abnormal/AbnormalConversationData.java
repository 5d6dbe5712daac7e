package com.milavan.ntms.app.zpb.model.abnormal;

import java.util.List;

/**
 * One reply in an exception's thread: text, or image keys with a marker content.
 */
public class AbnormalConversationData {

    public Long id;
    public String content;
    public String replyLoginName;
    public List<String> replyImages;

    @Override
    public String toString() {
        return "AbnormalConversationData{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", replyLoginName='" + replyLoginName + '\'' +
                ", replyImages=" + replyImages +
                '}';
    }
}
