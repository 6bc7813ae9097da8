package com.sk.weichat.bean.circle;

import java.io.Serializable;
import java.util.List;

/**
 * A post as the server sends it (circle message or short video). isPraise and isAttention are
 * the viewer's own: 1 when the viewer liked the post or follows its author. isCanPraise and
 * isCanComment are 1 when the author forbids likes or comments. state is the review state.
 */
public class PublicMessage implements Serializable {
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
    private Body body;
    private Count count;
    private List<Comment> comments;
    private List<Praise> praises;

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

    /**
     * What the post holds: type 1 text, 2 images, 3 voice, 4 video, 5 file, 6 link.
     */
    public static class Body implements Serializable {
        private int type;
        private String text;
        private List<Resource> images;
        private List<Resource> videos;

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
