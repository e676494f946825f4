/*
 * Supplies a wheel with consecutive integers, computing each item from its index instead of
 * storing the items.
 */
package cn.DalviTo.Adapter;

/**
 * Wheel items for a range of integers, min and max included. Item i is min + i, written with
 * format when one is given (for example "%02d" shows 5 as "05").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 0 to 59 gives 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	/**
	 * The longer of the first and the last item, so a minus sign is counted.
	 */
	@Override
	public int getMaximumLength() {
		// For -10 to 5, the first item "-10" has 3 characters and the last item "5" has 1, so the
		// result is 3.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
