/*
 * Formats millisecond durations as m:ss text and sorts video lists newest first in place.
 */
package com.renmelor.dancingpet2.myvideo;

import java.util.ArrayList;

public class VideoUtils {

    /**
     * Format duration of video
     * @param duration duration of video
     * @return string m:ss
     */
    public static String formatDuration(long duration) {
        // For example, 125000 ms gives ss 5 and mm 2, which formats as 2:05, and 0 gives 0:00.
        // Minutes are taken modulo 60, so 3725000 ms also gives 2:05.
        String ss = "" + duration / 1000 % 60;
        String mm = "" + duration / (60 * 1000) % 60;

        StringBuilder output = new StringBuilder();

        if (mm.equals("0")) {
            mm = "0";
        } else if (Integer.parseInt(mm) < 10) {
            mm = "" + mm;
        }
        output.append(mm).append(":");

        if (ss.equals("0")) {
            ss = "00";
        } else if (Integer.parseInt(ss) < 10) {
            ss = "0" + ss;
        }

        output.append(ss);
        return output.toString();
    }

    /**
     * Sort videos by date added in descending order
     * @param videos list videoItems
     */
    public static void sortByDateDescending(ArrayList<VideoItem> videos) {
        // Bubble sort by dateAdded, largest first. Equal dates are never swapped, so their order
        // is kept. A null or empty list is left untouched.
        if (videos != null && videos.size() != 0) {
            for (int i = 0; i < videos.size(); i++) {
                for (int j = 1; j < videos.size() - i; j++) {
                    if (videos.get(j - 1).getDateAdded() < videos.get(j).getDateAdded()) {
                        VideoItem temp = videos.get(j - 1);
                        videos.set(j - 1, videos.get(j));
                        videos.set(j, temp);

                    }
                }
            }
        }
    }
}
