/*
 * Nests one help-centre page: DataBean holds the list of records, and each RecordsBean gives a
 * question's title, description, answer and creation time.
 */
package com.sk.weichat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the help centre (help-center/page): its records, each one question and its answer.
 */
public class SysHelpBean {

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Serializable, unlike its enclosing classes, so one record can be serialized on its own
         * without the page around it.
         */
        public static class RecordsBean implements Serializable {
            private String issueTitle;
            private String issueDescribe;
            private String issueAnswer;
            private String createTime;

            public String getIssueTitle() {
                return issueTitle;
            }

            public String getIssueDescribe() {
                return issueDescribe;
            }

            public String getIssueAnswer() {
                return issueAnswer;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
