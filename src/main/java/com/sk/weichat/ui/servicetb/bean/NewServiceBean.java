package com.sk.weichat.ui.servicetb.bean;

import java.util.List;

/**
 * A section of the service centre: its name and its services.
 */
public class NewServiceBean {
    private String name;
    /**
     * No default value: a section without a data list leaves this null, and getData returns it as
     * it is, so callers check for null.
     */
    private List<DataDTO> data;

    public String getName() {
        return name;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * A service: what it is called, its icon and the page it opens.
     */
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
