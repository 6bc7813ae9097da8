/*
 * Declares two row types of a search answer: DataForUserBean for a found user and DataForGroupBean
 * for a found group. The outer class has no fields of its own.
 */
package com.sk.weichat.bean;

import java.util.List;

/**
 * Users and groups of a search, each found row with the user or group it stands for (object).
 */
public class ShoutingListBean {

    /**
     * A found user: memberId sits on the row itself, while the user's id, nickname and isVip sit
     * in object.
     */
    public static class DataForUserBean {
        private String memberId;
        private ObjectBean object;

        public String getMemberId() {
            return memberId;
        }

        public ObjectBean getObject() {
            return object;
        }

        public static class ObjectBean {
            private String userId;
            private String nickname;
            private int isVip;

            public String getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public int getIsVip() {
                return isVip;
            }
        }
    }

    /**
     * A found group: unlike the user row it carries only object, whose jid, name and members
     * describe the group.
     */
    public static class DataForGroupBean {
        private ObjectBean object;

        public ObjectBean getObject() {
            return object;
        }

        /**
         * This ObjectBean is a different type from DataForUserBean.ObjectBean even though the
         * simple names match, so qualify it by its outer class.
         */
        public static class ObjectBean {
            private String jid;
            private String name;
            private List<MembersBean> members;

            public String getJid() {
                return jid;
            }

            public String getName() {
                return name;
            }

            public List<MembersBean> getMembers() {
                return members;
            }

            /**
             * A member is known only by userId.
             */
            public static class MembersBean {
                private String userId;

                public String getUserId() {
                    return userId;
                }
            }
        }
    }
}
