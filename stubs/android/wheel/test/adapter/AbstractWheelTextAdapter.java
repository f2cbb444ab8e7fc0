/*
 * Small working replacement for the wheel picker's text adapter: an item is the given layout (or a
 * plain centred TextView), and getItemText goes into its text view (the given id, or the item itself
 * when it is a TextView; none with NO_RESOURCE on a layout that is not).
 */
package android.wheel.test.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int NO_RESOURCE = 0;

	protected Context context;
	private final int itemResource;
	private final int itemTextResource;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, NO_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/** The text size, in sp, of the plain TextView items. */
	public void setTextSize(int size) {
		textSize = size;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount())
			return null;
		View view = convertView;
		if (view == null && itemResource == NO_RESOURCE) {
			TextView plain = new TextView(context);
			plain.setGravity(Gravity.CENTER);
			plain.setTextColor(Color.DKGRAY);
			plain.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			plain.setPadding(0, 8, 0, 8);
			plain.setLines(1);
			view = plain;
		} else if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = itemTextResource != NO_RESOURCE ? (TextView) view.findViewById(itemTextResource)
				: view instanceof TextView ? (TextView) view : null;
		if (text != null) {
			CharSequence value = getItemText(index);
			text.setText(value == null ? "" : value);
		}
		return view;
	}
}
