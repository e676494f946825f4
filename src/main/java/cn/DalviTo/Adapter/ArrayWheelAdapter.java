/*
 * Supplies a wheel with items from an array: the count is the array length, each item is the
 * element's text, and an index outside the array gives null.
 */
package cn.DalviTo.Adapter;

/**
 * Wheel items taken from an array; item i is items[i].toString().
 * @param <T> the element type (the callers use String)
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	/** getMaximumLength for the one-argument constructor: the wheel picks its own width. */
	public static final int DEFAULT_LENGTH = -1;

	private T items[];
	private int length;

	/**
	 * @param items the wheel items
	 * @param length the maximum item length, which the wheel uses for its width
	 */
	public ArrayWheelAdapter(T items[], int length) {
		this.items = items;
		this.length = length;
	}

	public ArrayWheelAdapter(T items[]) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null rather than an exception; for example, index 3 of a
		// three-item array gives null.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
