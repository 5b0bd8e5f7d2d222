/*
 * Mutable state of one local photo or video: its date, its path, whether it is selected and
 * whether its selection box is shown. Implementing Serializable lets a Photo be put into an Intent
 * or Bundle.
 */
package com.valdemex.romanendoscope.model;

import java.io.Serializable;

/**
 * 本地照片/视频：time为文件名前10位的日期(yyyy-MM-dd)，url为文件路径
 */
public class Photo implements Serializable {

    private String time;
    private String url;
    //是否选中
    private boolean select;
    //是否显示选择框(选择模式)
    private boolean visble;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isVisble() {
        return visble;
    }

    public void setVisble(boolean visble) {
        this.visble = visble;
    }
}
