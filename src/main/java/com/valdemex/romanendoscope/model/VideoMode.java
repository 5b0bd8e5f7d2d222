/*
 * Pairs a date with its photos. The list is stored and returned as given, so changes made through
 * getPhotos affect the group.
 */
package com.valdemex.romanendoscope.model;

import java.util.List;

/**
 * 按日期分组的照片/视频
 */
public class VideoMode {

    private String time;
    private List<Photo> photos;

    public VideoMode(String time, List<Photo> photos) {
        this.time = time;
        this.photos = photos;
    }

    public String getTime() {
        return time;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
