/*
 * Converts playback positions in milliseconds to display text and percentages, and maps a
 * percentage back to a whole-second millisecond position.
 */
package com.drarira.rustom.activities;

public class ProgressUtils {

    public String formatDuration(long ms) {
        int hours, minutes, seconds;

        // Example: 3,725,000 ms gives 1 h, 2 min and 5 s, formatted as 1:2:05; minutes are not
        // zero-padded.
        hours = (int) (ms / (1000 * 60 * 60));
        minutes = (int) ((ms % (1000 * 60 * 60)) / (1000 * 60));
        seconds = (int) (((ms % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        String duration = "";

        if (hours > 0) {
            duration += "" + hours + ":";
        }
        duration += "" + minutes + ":";
        duration += (seconds < 10 ? "0" + seconds : "" + seconds);

        return duration;
    }

    public int percentComplete(long currentMs, long totalMs) {
        Double percentComplete = 0d;

        // Both values are cut to whole seconds first; for example, 30,500 of 120,999 ms gives 30 /
        // 120 * 100 = 25.
        percentComplete = (double) (int) (currentMs / 1000) / (int) (totalMs / 1000) * 100;

        return percentComplete.intValue();
    }

    public int scaleByPercent(int percent, int totalMs) {
        return (int) (totalMs / 1000 * (percent / 100.0)) * 1000;

    }
}
