package com.sk.weichat.bean;

/**
 * A reason one can report a user or a post for: its code (sent as "reason") and its text.
 */
public class Report {
    /**
     * Both final and set only by the constructor, so a listed reason cannot change.
     */
    private final int reportId;
    private final String reportContent;

    public Report(int reportId, String reportContent) {
        this.reportId = reportId;
        this.reportContent = reportContent;
    }

    public int getReportId() {
        return reportId;
    }

    public String getReportContent() {
        return reportContent;
    }
}
