/*
 * Small working replacement for the wheel picker's listener of drags: started, then finished when
 * the wheel has settled.
 */
package android.wheel.test;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
