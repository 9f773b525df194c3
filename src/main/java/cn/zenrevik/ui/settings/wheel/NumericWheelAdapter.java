package cn.zenrevik.ui.settings.wheel;

/**
 * Wheel items that are the numbers from min to max, written with a format for values below 10
 * (e.g. "0%d" gives "07").
 */
public class NumericWheelAdapter implements WheelView.WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = Math.max(minValue, maxValue);
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        if (format != null && value >= 0 && value < 10) {
            return String.format(format, value);
        }
        return Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
