/*
 * Small working replacement for the wheel picker view: a vertical picker showing the adapter's item
 * views, the current one in a middle band. A drag moves the items (the current item changes as they
 * pass the band) and settles on the nearest one; a tap on an item reports it. Changing listeners hear
 * every change of the current item, scrolling listeners the start and end of a drag, clicking
 * listeners the taps.
 */
package android.wheel.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.wheel.test.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private final Paint paint = new Paint();
	private final int touchSlop;
	private final float density;
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private int itemHeight;
	private float offset, downY, lastY;
	private boolean dragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		density = getResources().getDisplayMetrics().density;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (count() == 0)
			return;
		offset = 0;
		change(Math.max(0, Math.min(index, count() - 1)));
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void change(int index) {
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
			listener.onChanged(this, old, index);
	}

	private View item(int index) {
		View view = adapter.getItem(index, itemViews.get(index), null);
		if (view != null && view.getLayoutParams() == null)
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		itemViews.put(index, view);
		return view;
	}

	/** The height of an item: that of the first one as it likes to be, or 36 dp without items. */
	private int itemHeight() {
		if (itemHeight == 0) {
			View first = count() > 0 ? item(0) : null;
			if (first != null) {
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				first.measure(unspecified, unspecified);
				itemHeight = first.getMeasuredHeight();
			}
			if (itemHeight <= 0)
				itemHeight = (int) (36 * density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widest = 0, unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = Math.max(0, currentItem - visibleItems); i < Math.min(count(), currentItem + visibleItems); i++) {
			View view = item(i);
			if (view != null) {
				view.measure(unspecified, unspecified);
				widest = Math.max(widest, view.getMeasuredWidth());
			}
		}
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight(), width = getWidth() - getPaddingLeft() - getPaddingRight();
		float center = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x1A000000);
		canvas.drawRect(0, center - h / 2f, getWidth(), center + h / 2f, paint);
		paint.setColor(0xFF999999);
		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, paint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, paint);
		int reach = visibleItems / 2 + 1;
		for (int i = Math.max(0, currentItem - reach); i <= Math.min(count() - 1, currentItem + reach); i++) {
			View view = item(i);
			if (view == null)
				continue;
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(getPaddingLeft(), center - h / 2f + (i - currentItem) * h + offset);
			view.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0)
			return false;
		int h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragging = false;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners))
					listener.onScrollingStarted(this);
			}
			if (dragging) {
				offset += event.getY() - lastY;
				while (offset > h / 2f && currentItem > 0) {
					offset -= h;
					change(currentItem - 1);
				}
				while (offset < -h / 2f && currentItem < count() - 1) {
					offset += h;
					change(currentItem + 1);
				}
				offset = Math.max(-h / 2f, Math.min(h / 2f, offset));
				invalidate();
			}
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// The wheel snaps back to the current item at once, with no fling or animated
				// settling, unlike the android-wheel library, which keeps scrolling after a fling
				// and animates to the nearest item.
				offset = 0;
				invalidate();
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners))
					listener.onScrollingFinished(this);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / h);
				if (index >= 0 && index < count())
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners))
						listener.onItemClicked(this, index);
			}
			return true;
		}
		return true;
	}
}
