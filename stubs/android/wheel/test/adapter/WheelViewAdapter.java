/*
 * Small working replacement for the wheel picker's adapter: the items' count and views.
 */
package android.wheel.test.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
