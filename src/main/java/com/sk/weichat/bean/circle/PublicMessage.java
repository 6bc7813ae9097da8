package com.sk.weichat.bean.circle;

import java.io.Serializable;
import java.util.List;

/**
 * A post as the server sends it (circle message or short video). isPraise and isAttention are
 * the viewer's own: 1 when the viewer liked the post or follows its author. isCanPraise and
 * isCanComment are 1 when the author forbids likes or comments. state is the review state.
 * source 1 marks a post forwarded by fowardUserId (with fowardText); type is the post's type, as
 * its body's; isCollect is 1 when the viewer collected it (emojiId names the collection entry).
 */
public class PublicMessage implements Serializable {
    /**
     * Every nested type this class holds (Body, Resource, Count, Comment, Praise) is Serializable
     * too. A new field of a non-serializable type would make serializing the post fail.
     */
    private String messageId;
    private String userId;
    private String nickName;
    private long time;
    private int state;
    private int isPraise;
    private int isAttention;
    private int isCanPraise;
    private int isCanComment;
    /**
     * The exposures an ad is shown for; count.total is how many it has had.
     */
    private int totalViews;
    /**
     * Null when the answer has no body. getCollectionType and the getFirst methods check for that.
     */
    private Body body;
    /**
     * Null when the answer has no counts. getPraise and getCommnet then read 0, and setPraise
     * creates the object.
     */
    private Count count;
    /**
     * Null, not empty, when the answer carries no comments.
     */
    private List<Comment> comments;
    private List<Praise> praises;
    private int source;
    private int type;
    private int userIsVip;
    private int isCollect;
    private String fileName;
    private String emojiId;
    private String shareUrl;
    private String location;
    private double latitude;
    private double longitude;
    private String fowardUserId;
    private String fowardNickname;
    private String fowardText;

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public long getTime() {
        return time;
    }

    public int getState() {
        return state;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        // This setter and the ones for isAttention and isCollect let the viewer's actions update
        // the post in place.
        this.isPraise = isPraise;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getIsCanPraise() {
        return isCanPraise;
    }

    public int getIsCanComment() {
        return isCanComment;
    }

    public int getTotalViews() {
        return totalViews;
    }

    public Body getBody() {
        return body;
    }

    public Count getCount() {
        return count;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Praise> getPraises() {
        return praises;
    }

    public void setPraises(List<Praise> praises) {
        this.praises = praises;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public int getUserIsVip() {
        return userIsVip;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFowardUserId() {
        return fowardUserId;
    }

    public String getFowardNickname() {
        return fowardNickname;
    }

    public String getFowardText() {
        return fowardText;
    }

    /**
     * The number of likes, kept in count.
     */
    public int getPraise() {
        // Returns 0, not an error, when the post came without counts.
        return count == null ? 0 : count.getPraise();
    }

    public void setPraise(int praise) {
        // A post sent without counts gets a fresh Count here, so a locally changed like is kept.
        // The new Count's other counters start at 0.
        if (count == null) {
            count = new Count();
        }
        count.setPraise(praise);
    }

    public int getCommnet() {
        // Returns the comment count, or 0 when count is null, as getPraise does.
        return count == null ? 0 : count.getComment();
    }

    /**
     * What a collection of the post holds: 1 images, 2 video, 3 file, 4 voice, 5 text (of a text
     * or link post).
     */
    public int getCollectionType() {
        // Indexed by body type 0 to 6. Images (2) give 1, voice (3) gives 4, video (4) gives 2 and
        // file (5) gives 3. Text (1), link (6) and 0 all give 5.
        int[] byBodyType = {5, 5, 1, 4, 2, 3, 5};
        // A missing body, or a body type past 6, gives 0.
        return body == null || body.getType() >= byBodyType.length ? 0 : byBodyType[body.getType()];
    }

    public String getFirstImageOriginal() {
        return body == null ? null : first(body.getImages());
    }

    public String getFirstVideo() {
        return body == null ? null : first(body.getVideos());
    }

    public String getFirstAudio() {
        return body == null ? null : first(body.getAudios());
    }

    public String getFirstFile() {
        return body == null ? null : first(body.getFiles());
    }

    private static String first(List<Resource> resources) {
        // Returns the first resource's original address, or null when the list is missing or
        // empty.
        return resources == null || resources.isEmpty() ? null : resources.get(0).getOriginalUrl();
    }

    /**
     * What the post holds: type 1 text, 2 images, 3 voice, 4 video, 5 file, 6 link.
     */
    public static class Body implements Serializable {
        private int type;
        private String text;
        private List<Resource> images;
        private List<Resource> videos;
        private List<Resource> audios;
        private List<Resource> files;
        private String sdkIcon;
        private String sdkTitle;
        private String sdkUrl;

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public List<Resource> getImages() {
            return images;
        }

        public List<Resource> getVideos() {
            return videos;
        }

        public List<Resource> getAudios() {
            return audios;
        }

        public List<Resource> getFiles() {
            return files;
        }

        public String getSdkIcon() {
            return sdkIcon;
        }

        public String getSdkTitle() {
            return sdkTitle;
        }

        public String getSdkUrl() {
            return sdkUrl;
        }
    }

    /**
     * One attached file: its address, a preview image, the play length in seconds and the size.
     */
    public static class Resource implements Serializable {
        private String originalUrl;
        private String thumbnailUrl;
        private long length;
        private long size;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public long getLength() {
            return length;
        }

        public long getSize() {
            return size;
        }
    }

    /**
     * A post's counters; each reads 0 when the answer leaves it out. Only praise, comment and gift
     * can be set locally.
     */
    public static class Count implements Serializable {
        private int praise;
        private int comment;
        private int share;
        private int gift;
        private int total;

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getShare() {
            return share;
        }

        public int getGift() {
            return gift;
        }

        public void setGift(int gift) {
            this.gift = gift;
        }

        public int getTotal() {
            return total;
        }
    }
}
