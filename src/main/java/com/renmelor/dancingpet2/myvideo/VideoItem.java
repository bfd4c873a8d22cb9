/*
 * Serializable holder for one video's date added, duration, title and file path; numbers that are
 * never set stay -1 and strings stay empty.
 */
package com.renmelor.dancingpet2.myvideo;

import java.io.Serializable;

public class VideoItem implements Serializable {
    /**
     * -1 marks a date that was never set, so sortByDateDescending places such items after any with
     * a non-negative date.
     */
    private long dateAdded = -1;
    private long duration = -1;
    private String title = "";
    private String path = "";

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // No-op.
    public void setIndex(int index) {}
}
