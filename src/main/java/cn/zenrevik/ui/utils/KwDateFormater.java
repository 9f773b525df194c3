/*
 * Turns epoch-millisecond times into day, month and relative-day labels, and counts the days
 * between two times. Every formatting method reuses one static Calendar: it sets the input time,
 * reads year, month and day, and then resets the same Calendar to the current time for comparison.
 * diffDay uses android.text.format.Time instead and shares no state with the others.
 */
package cn.zenrevik.ui.utils;

import android.text.format.Time;

import java.util.Calendar;
import java.util.Locale;

public class KwDateFormater
{
  static String[] EnglishMonth = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
  static String[] chineseMonth = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };
  static Calendar calendar = Calendar.getInstance(Locale.CHINA);
  
  /**
   * Works from day-of-year values, so it only handles dates in the same calendar year or the next
   * one. A wider gap, or an end in an earlier year, returns -1, and an earlier end within the same
   * year gives a negative count.
   */
  public static int diffDay(long startMillis, long endMillis)
  {
    Time time = new Time();
    time.set(startMillis);
    int startYear = time.year;
    int startYearDay = time.yearDay;
    // 8 is Time.YEAR_DAY
    int maxYearDay = time.getActualMaximum(8);
    // maxYearDay is read before time moves to the end, so it reflects the length of the start
    // year, leap years included.
    time.set(endMillis);
    int endYear = time.year;
    int endYearDay = time.yearDay;
    if (endYear - startYear == 0) {
      return endYearDay - startYearDay;
    }
    if (endYear - startYear == 1) {
      // Year days count from 0. Example: start day 360 with max 364, end day 2 gives 2 + 4 + 1 = 7.
      return endYearDay + (maxYearDay - startYearDay) + 1;
    }
    return -1;
  }
  
  /**
   * Returns 今天 for the current date and 明天 for any later day in the current month. Any other date
   * gives just the day of the month, so the 5th of last month gives "5".
   */
  public static String getDayByDate(long millis)
  {
    calendar.setTimeInMillis(millis);
    int year = calendar.get(1);
    int month = 1 + calendar.get(2);
    int day = calendar.get(5);
    calendar.setTimeInMillis(System.currentTimeMillis());
    int nowMonth = 1 + calendar.get(2);
    int nowYear = calendar.get(1);
    int nowDay = calendar.get(5);
    if (nowYear == year) {
      if (nowMonth == month) {
        if (nowDay == day) {
          return "今天";
        }
        if (day > nowDay) {
          return "明天";
        }
      }
    }
    return String.valueOf(day);
  }
  
  public static String getEnMonthByDate(long millis)
  {
    calendar.setTimeInMillis(millis);
    return EnglishMonth[calendar.get(2)];
  }
  
  /**
   * Uses the same today and later-day rule as getDayByDate, but other dates become month and day,
   * so March 5 in another month gives 3月5日.
   */
  public static String getFormatMonthAndDay(long millis)
  {
    calendar.setTimeInMillis(millis);
    int year = calendar.get(1);
    int month = 1 + calendar.get(2);
    int day = calendar.get(5);
    calendar.setTimeInMillis(System.currentTimeMillis());
    int nowDay = calendar.get(5);
    int nowMonth = 1 + calendar.get(2);
    if (calendar.get(1) == year) {
      if (nowMonth == month) {
        if (day == nowDay) {
          return "今天";
        }
        if (day > nowDay) {
          return "明天";
        }
      }
    }
    return month + "月" + day + "日";
  }
  
  public static String getMonthByDate(long millis, boolean chinese)
  {
    calendar.setTimeInMillis(millis);
    int month = calendar.get(2);
    if (chinese) {
      return chineseMonth[month];
    }
    // The month is zero-based, and the int addition happens before the concatenation, so index 2
    // gives 3月.
    return 1 + month + "月";
  }
  
  public static String getPastDayByDate(long millis)
  {
    calendar.setTimeInMillis(millis);
    int year = calendar.get(1);
    int month = 1 + calendar.get(2);
    int day = calendar.get(5);
    calendar.setTimeInMillis(System.currentTimeMillis());
    int nowMonth = 1 + calendar.get(2);
    int nowYear = calendar.get(1);
    int nowDay = calendar.get(5);
    if (nowYear == year) {
      if (nowMonth == month) {
        if (nowDay == day) {
          return "今天";
        }
        if (day > nowDay) {
          return "明天";
        }
      }
    }
    return String.valueOf(day);
  }
}
