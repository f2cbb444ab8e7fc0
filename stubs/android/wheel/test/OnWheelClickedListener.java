/*
 * Small working replacement for the wheel picker's listener of taps on an item.
 */
package android.wheel.test;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
