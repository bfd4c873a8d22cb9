package com.renmelor.dancingpet2.media;

/**
 * Builds the argument lists for ffmpeg runs.
 */
public class FfmpegArgs {

    /** Muxes a video and an audio file into one .mp4 that stops with the shorter stream. */
    public static String[] mergeWithShortestArgs(String videoPath, String audioPath, String outPath) {
        // Tokens are joined with "@#" instead of spaces, so the paths may contain spaces. A path
        // containing "@#" would be split into separate tokens.
        String cmd = "-i@#" + videoPath
                + "@#-i@#"    + audioPath
                + "@#-vcodec@#mpeg4"
                + "@#-q:v@#3"
                + "@#-c:v@#copy"
                + "@#-c:a@#aac"
                + "@#-strict@#experimental"
                + "@#-shortest"
                + "@#" + outPath;
        return cmd.split("@#");
    }

    /** Overlays top on bottom at position 0:0. */
    public static String[] overlayArgs(String bottomPath, String topPath, String outPath) {
        // This is split on single spaces, so bottomPath, topPath and outPath must not contain a
        // space.
        String cmd = "-i " + bottomPath
                + " -i " + topPath
                + " -filter_complex [0:v][1:v]overlay=0:0 -vcodec mpeg4 -q:v 3 -acodec copy "
                + outPath;
        return cmd.split(" ");
    }

    /** Loops one image into a clip of the given length. */
    public static String[] imageLoopArgs(String imgPath, String outPath, float durationS, int scalePx) {
        // durationS is printed by Float.toString, so 2.5f gives "-t 2.5". The output is always 20
        // fps and a square of scalePx by scalePx. No path may contain a space.
        String cmd = "-loop 1"
                + " -i "  + imgPath
                + " -r 20"
                + " -t "  + durationS
                + " -vcodec mpeg4"
                + " -q:v 3"
                + " -vf scale=" + scalePx + ":" + scalePx
                + " " + outPath;
        return cmd.split(" ");
    }

    /** Joins the clips end to end through the concat demuxer. */
    public static String[] concatArgs(String listFilePath, String outPath) {
        // "-safe 0" lets the list file name absolute paths, and "-y" overwrites outPath. Neither
        // path may contain a space.
        String cmd = "-f concat"
                + " -safe 0"
                + " -i "    + listFilePath
                + " -c copy"
                + " -y "    + outPath;
        return cmd.split(" ");
    }

    /** Builds a slideshow from a sequence of images numbered upward. */
    public static String[] imageSequenceArgs(float frameSpanS, String pattern, String outPath, int scalePx) {
        // Each image lasts frameSpanS seconds: 2.0f gives "-framerate 1/2.0", and "-r 20" then
        // repeats frames up to 20 fps. The pattern's numbering must start at 0.
        String cmd = "-framerate 1/" + frameSpanS
                + " -start_number 0"
                + " -i " + pattern
                + " -vcodec mpeg4"
                + " -q:v 3"
                + " -r 20"
                + " -vf scale=" + scalePx + ":" + scalePx
                + " " + outPath;
        return cmd.split(" ");
    }
}
