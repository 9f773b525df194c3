/*
 * Turns counts and distances into short display strings, and steps a numeric TextView up or down
 * by one. increaseText and decreaseText parse the view's current text as a long, adjust it and
 * write it back through formatCount. A view already showing an abbreviated value such as "1.2万"
 * fails to parse and is left as it was. format simply delegates to formatCount.
 */
package app.user.social;

import android.widget.TextView;

import java.math.BigDecimal;

/**
 * 格式化数字显示
 *
 */
public class CountFormatter {


    /**
     * 将TextView中的计数加一，格式化后重新设置TextView的文字。
     * @param v TextView或者TextView子类
     */
    public static void increaseText(TextView v) {
        // A null view is ignored without any effect.
        if (v == null) {
            return;
        }
        String text = v.getText().toString();
        try {
            // Long.parseLong throws on empty or abbreviated text; the catch only logs, so the view
            // keeps its old text.
            long count = Long.parseLong(text) + 1;
            v.setText(formatCount(count));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void decreaseText(TextView view) {
        if (view == null) {
            return;
        }
        String text = view.getText().toString();
        try {
            long count = Long.parseLong(text) - 1;
            // Clamped at zero, so decreasing "0" still shows "0".
            view.setText(formatCount(Math.max(count, 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化计数显示
     * @param count 数目
     */
    public static String formatCount(long count){
        // Negative counts display as "0".
        if(count < 0){
            return "0";
        }
        StringBuilder builder = new StringBuilder();
        if(count < 10000){
            builder.append(count);
        }else if(count < 100000000){
            // Counts from 10000 to 99999999 are divided by 10000 and printed with one decimal, so
            // 123456 gives 12.3456, formatted "12.3" and followed by 万. String.format uses the
            // default locale for the decimal separator.
            builder.append(String.format("%.1f", 1f*count/10000));
            builder.append("万");
        }else{
            // Counts of 100000000 and above switch to the 亿 unit: 250000000 gives "2.5亿".
            builder.append(String.format("%.1f", 1f*count/100000000));
            builder.append("亿");
        }
        return builder.toString();
    }

    /**
     * 格式化距离
     *
     * @param distance 距离
     */
    public static String format(long count) {
        return formatCount(count);
    }

    public static String formatDistance(long distance) {
        if (distance < 0) {
            return "0m";
        }
        StringBuilder builder = new StringBuilder();
        if (distance < 1000) {
            builder.append(distance);
            builder.append("m");
        } else if (distance < 10000) {
            // From 1000 to 9999 metres one decimal of kilometres is shown, so 2345 gives "2.3km".
            builder.append(String.format("%1.1f", 1f*distance/1000));
            builder.append("km");
        } else if (distance < 100000) {
            // From 10000 to 99999 metres, integer division drops the remainder, so 56789 gives
            // "56km".
            builder.append(distance / 1000);
            builder.append("km");
        } else {
            // Every distance of 100000 metres or more gets the same fixed label.
            builder.append("大于99km");
        }
        return builder.toString();
    }

    /**
     * 格式化显示万为单位
     */
    public static String formatWanCount(int count){
        // Values below 10000, negatives included, are returned as plain digits.
        if(count < 10000){
            return String.valueOf(count);
        }else{
            // The double is printed and then handed to BigDecimal, which rounds half-up to one
            // decimal. So 12345 (1.2345) gives "1.2万", 15500 gives "1.6万" and 20000 gives "2.0万".
            String smallNum = String.valueOf(count/10000.0);
            BigDecimal bigDecimal = new BigDecimal(smallNum);
            return String.valueOf(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "万";
        }
    }

}
