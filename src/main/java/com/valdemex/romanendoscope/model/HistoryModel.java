/*
 * Record of one history report, set once through the constructor. Title, date and time have
 * getters, while type is stored without one.
 */
package com.valdemex.romanendoscope.model;

/**
 * 历史诊断报告
 */
public class HistoryModel {

    private String title;
    private String date;
    private String time;
    private int type;

    public HistoryModel(String title, String date, String time, int type) {
        this.title = title;
        this.date = date;
        this.time = time;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
