package com.sk.weichat.ui.main.chat88;

import java.util.List;

/**
 * One section of the shop page: its name and its entries, each a web page with an icon.
 */
public class Chat88Bean {
    private String name;
    private List<DataDTO> data;

    public String getName() {
        return name;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String applyDescribe;
        private String icon;
        private String url;

        public String getApplyDescribe() {
            return applyDescribe;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
