/*
 * Formats a count of seconds as zero-padded mm:ss text.
 */
package app.util;

public class DurationFormatter {
    /**
     * 将秒数转换成mm:ss格式的字符串
     *
     * @param milliSecond 秒数
     */
    public static String formatDuration(int milliSecond) {
        int minute = milliSecond / 60;
        int second = milliSecond % 60;
        // 125 gives "02:05". Past 99 minutes the field widens, so 6000 gives "100:00".
        return ((minute < 10 ? "0" + minute : minute)) + ":" + (second < 10 ? "0" + second : second);
    }

}
