/*
 * Read-only string holder for one comment, including its reply and reply-name fields.
 */
package com.evrevex.lichdialect.entity;

public class CommentEntity {
    /**
     * Nothing here assigns these fields, so reflective mapping such as Gson must fill them,
     * matching these exact capitalised names.
     */
    private String Id;
    private String Name;
    private String Content;
    private String Time;
    private String Reply;
    private String ReplyName;
    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getContent() {
        return Content;
    }

    public String getTime() {
        return Time;
    }

    public String getReply() {
        return Reply;
    }

    public String getReplyName() {
        return ReplyName;
    }
}
