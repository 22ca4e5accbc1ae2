/*
 * Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), outside code that can't be had here.
 * A plain stand-in with the members the app calls: it keeps the items its subclass populates and
 * tells the focus listener when an item gains focus.
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A layer of markers; the subclass says how many there are and makes each one. */
public abstract class ItemizedOverlay<Item extends OverlayItem> {

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final List<Item> items = new ArrayList<Item>();
	private OnFocusChangeListener focusListener;
	private Item focus;

	/** The default marker is not used: each item of the app sets its own. */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Places the marker so that its bottom centre stands on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/** Reads the items from the subclass; call it once they are all there. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	/** What a tap on a marker does: that item (or null) gains focus and the listener hears it. */
	public void setFocus(Item item) {
		focus = item;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, item);
		}
	}

	public Item getFocus() {
		return focus;
	}
}
