/*
 * Pairs a view id and an alternate id with a rectangle that captureBounds reads from the overlay's
 * root view, which contains then tests points against; setVisible toggles the view.
 */
package jp.co.ralretro.base.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * Window bounds of an overlay view, captured once and then used for hit tests.
 */
final class ViewRegion {
	private final int alternateViewId;
	private int bottom;
	private int left;
	private int right;
	private int top;
	private final int viewId;

	public ViewRegion(int viewId, int alternateViewId) {
		this.viewId = viewId;
		this.alternateViewId = alternateViewId;
		// -1 on all four edges marks bounds not yet captured; until then contains matches only the
		// point (-1, -1).
		this.left = -1;
		this.right = -1;
		this.top = -1;
		this.bottom = -1;
	}

	public final int getViewId() {
		return this.viewId;
	}

	public final int getAlternateViewId() {
		return this.alternateViewId;
	}

	public final boolean contains(int x, int y) {
		return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
	}

	public final void captureBounds() {
		View view = (ImageView) StreamingGamepadOverlay.rootView.findViewById(this.viewId);
		// If the view isn't in the layout yet, the bounds stay unset so a later call can try
		// again.
		if (view == null) {
			return;

		}
		if ((this.left == -1) && (this.right == -1) && (this.top == -1) && (this.bottom == -1)) {
			int[] location = new int[2];
			view.getLocationInWindow(location);
			this.left = location[0];
			this.top = location[1];
			// Edges are inclusive in contains, so a 100-pixel-wide view at x 20 matches x from 20
			// through 120.
			this.right = (this.left + view.getWidth());
			this.bottom = (this.top + view.getHeight());
		}
	}

	/**
	 * Hides the view when {@code hide} is true, shows it otherwise.
	 */
	public final void setVisible(boolean hide) {
		ImageView imageView = (ImageView) StreamingGamepadOverlay.rootView.findViewById(this.viewId);
		if (imageView == null) {
			return;

		}
		imageView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
	}
}
