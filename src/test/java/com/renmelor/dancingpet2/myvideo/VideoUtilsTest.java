/*
 * Checks two VideoUtils helpers: formatting a length in milliseconds, and sorting VideoItems
 * newest first by date added.
 */
package com.renmelor.dancingpet2.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;

public class VideoUtilsTest {

    @Test
    public void formatsLengthAsMinutesAndTwoDigitSecondsDroppingTheMilliseconds() {
        // 999 ms gives 0:00, so milliseconds are cut off, not rounded.
        assertEquals("0:00", VideoUtils.formatDuration(999));
        assertEquals("0:07", VideoUtils.formatDuration(7000));
        assertEquals("1:05", VideoUtils.formatDuration(65000));
        assertEquals("10:00", VideoUtils.formatDuration(600000));
        // 3599999 ms is 59 min 59.999 s and shows as 59:59, with no hour part.
        assertEquals("59:59", VideoUtils.formatDuration(3599999));
    }

    private static VideoItem item(long dateAdded) {
        VideoItem item = new VideoItem();
        item.setDateAdded(dateAdded);
        return item;
    }

    @Test
    public void sortsNewestFirstKeepingTheOrderOfEqualDates() {
        VideoItem oldest = item(100);
        VideoItem newest = item(300);
        VideoItem sameA = item(200);
        VideoItem sameB = item(200);
        ArrayList<VideoItem> videos = new ArrayList<>();
        videos.add(oldest);
        videos.add(sameA);
        videos.add(newest);
        videos.add(sameB);
        VideoUtils.sortByDateDescending(videos);
        assertSame(newest, videos.get(0));
        // sameA was added before sameB and both have date 200, so keeping that order shows the
        // sort is stable.
        assertSame(sameA, videos.get(1));
        assertSame(sameB, videos.get(2));
        assertSame(oldest, videos.get(3));
    }
}
