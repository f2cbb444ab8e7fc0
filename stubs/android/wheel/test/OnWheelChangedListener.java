/*
 * Small working replacement for the wheel picker's listener of current-item changes.
 */
package android.wheel.test;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
