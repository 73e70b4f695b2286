/*
 * Converts between server timestamps in seconds and local Date or millisecond values, shifting by
 * the default time zone's raw offset. That offset ignores daylight saving.
 */
package com.valtezo.view.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * 时间日期工具类
 * 
 */
public class DateTimeUtil {

    /**
     * 获取时间日期，参数为服务器返回的时间
     * 
     * @param timeStamp 服务器返回的秒数
     * @return 去掉本地时区偏移后的日期
     */
    public static Date getDateOfSerVer(long timeStamp) {
        // Example: a timeStamp of 3600 in a +8 h zone (28,800,000 ms offset) gives 3,600,000 −
        // 28,800,000 = −25,200,000 ms.
        Date date = new Date(
                timeStamp * 1000L - TimeZone.getDefault().getRawOffset());
        return date;
    }

    /**
     * 将毫秒时间加上本地时区偏移后转换为服务器使用的秒数
     * 
     * @return 秒数
     */
    public static long getDateStampOfServer(long timeStamp) {
        // This adds the offset that getDateOfSerVer subtracts; integer division then drops any
        // leftover milliseconds.
        timeStamp += TimeZone.getDefault().getRawOffset();
        return (timeStamp / 1000L);
    }
}
