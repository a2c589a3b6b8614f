/*
 * Holds one forum notification: its id, the topic, comment, reply and targetReply it refers to,
 * and the sending user as a ResumeBean. Topic, Comment and Reply are static nested holders, each
 * carrying its own ids, text and author name and avatar. They refer to one another only by id
 * values: Comment.topic_id and Reply.comment_id. Nothing here checks that those ids agree with the
 * objects held alongside them. Every value is stored as given, with no validation.
 */
package com.pelvalio.classified.moudle.message.bean;

import com.pelvalio.classified.resume.model.ResumeBean;

public class ForumNotification {

    private int id;
    private Topic topic;
    private Comment comment;
    /**
     * The sender is held as a ResumeBean rather than as a type of its own.
     */
    private ResumeBean sendUser;
    private Reply reply;
    /**
     * reply and targetReply share the Reply type. This class stores both and sets up no link
     * between them.
     */
    private Reply targetReply;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public ResumeBean getSendUser() {
        return sendUser;
    }

    public void setSendUser(ResumeBean sendUser) {
        this.sendUser = sendUser;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    public Reply getTargetReply() {
        return targetReply;
    }

    public void setTargetReply(Reply targetReply) {
        this.targetReply = targetReply;
    }

    /**
     * Being a static nested class, it can be created on its own. Its fields have package access,
     * so code in this package can read them without the getters.
     */
    public static class Topic {

        int topic_id;
        int topic_user_id;
        String topic_title;

        /**
         * The author's avatar and nickname are stored as plain strings with the topic; nothing
         * here looks them up from topic_user_id.
         */
        String topic_user_avatar;
        String topic_user_nickname;

        public int getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(int topic_id) {
            this.topic_id = topic_id;
        }

        public int getTopic_user_id() {
            return topic_user_id;
        }

        public void setTopic_user_id(int topic_user_id) {
            this.topic_user_id = topic_user_id;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(String topic_title) {
            this.topic_title = topic_title;
        }

        public String getTopic_user_avatar() {
            return topic_user_avatar;
        }

        public void setTopic_user_avatar(String topic_user_avatar) {
            this.topic_user_avatar = topic_user_avatar;
        }

        public String getTopic_user_nickname() {
            return topic_user_nickname;
        }

        public void setTopic_user_nickname(String topic_user_nickname) {
            this.topic_user_nickname = topic_user_nickname;
        }
    }

    /**
     * Like Topic, it keeps package-access fields and can be created without an outer instance.
     */
    public static class Comment {

        String comment_content;
        String comment_user_avatar;
        String comment_user_nickname;
        /**
         * comment_time is a long stored exactly as given; nothing here converts or formats it.
         */
        long comment_time;
        int comment_id;
        int comment_user_id;
        /**
         * This matches a Topic.topic_id by value only. Nothing checks that it equals the topic
         * held in the same notification.
         */
        int topic_id;

        public String getComment_content() {
            return comment_content;
        }

        public void setComment_content(String comment_content) {
            this.comment_content = comment_content;
        }

        public String getComment_user_avatar() {
            return comment_user_avatar;
        }

        public void setComment_user_avatar(String comment_user_avatar) {
            this.comment_user_avatar = comment_user_avatar;
        }

        public String getComment_user_nickname() {
            return comment_user_nickname;
        }

        public void setComment_user_nickname(String comment_user_nickname) {
            this.comment_user_nickname = comment_user_nickname;
        }

        public long getComment_time() {
            return comment_time;
        }

        public void setComment_time(long comment_time) {
            this.comment_time = comment_time;
        }

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public int getComment_user_id() {
            return comment_user_id;
        }

        public void setComment_user_id(int comment_user_id) {
            this.comment_user_id = comment_user_id;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(int topic_id) {
            this.topic_id = topic_id;
        }
    }


    /**
     * One Reply type serves both the reply and targetReply fields of the notification.
     */
    public static class Reply {

        String reply_user_nickname;
        String reply_user_avatar;
        String reply_content;
        /**
         * reply_time is a long stored as given, the same as comment_time.
         */
        long reply_time;
        int reply_id;
        int reply_user_id;
        /**
         * comment_id ties a reply to a Comment by value only; the Comment object is not
         * referenced.
         */
        int comment_id;

        public String getReply_user_nickname() {
            return reply_user_nickname;
        }

        public void setReply_user_nickname(String reply_user_nickname) {
            this.reply_user_nickname = reply_user_nickname;
        }

        public String getReply_content() {
            return reply_content;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }

        public int getReply_id() {
            return reply_id;
        }

        public void setReply_id(int reply_id) {
            this.reply_id = reply_id;
        }

        public int getReply_user_id() {
            return reply_user_id;
        }

        public void setReply_user_id(int reply_user_id) {
            this.reply_user_id = reply_user_id;
        }

        public String getReply_user_avatar() {
            return reply_user_avatar;
        }

        public void setReply_user_avatar(String reply_user_avatar) {
            this.reply_user_avatar = reply_user_avatar;
        }

        public long getReply_time() {
            return reply_time;
        }

        public void setReply_time(long reply_time) {
            this.reply_time = reply_time;
        }

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }
    }
}
