/*
 * Shows a message in a popup just under an anchor view, as wide as the screen, and closes it after
 * a delay supplied by the application or when its close icon is tapped. The constructor inflates
 * the error_indicator layout and finds its message view. show sets the text, sizes and places the
 * popup, then schedules the close. isShowing turns true on show and false only through
 * closeIndicator.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUtil;

public class FNErrorIndicator{
	View					parentView		= null;
	Context					context			= null;
	LayoutInflater			inflater		= null;
	PopupWindow				popupWindow;
	WindowManager			windowManager	= null;
	boolean					isShowing;
	FNTextView				textView;
	Handler					handler;

	public FNErrorIndicator(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setRootViewId(R.layout.error_indicator);
	}

	/**
	 * The new layout must contain an FNTextView with id error_msg. setContentView(View) alone does
	 * not update textView, so it keeps pointing at the earlier layout's message view.
	 */
	public void setRootViewId(int id) {
		parentView = inflater.inflate(id, null);
		textView = (FNTextView) parentView.findViewById(R.id.error_msg);
		this.setContentView(parentView);
	}

	public void setContentView(View root) {
		parentView = root;
		popupWindow.setContentView(root);
	}

	/**
	 * Inflates the given layout and sets it as the content view.
	 *
	 * @param layoutResID
	 *            Resource id for the content view
	 */
	public void setContentView(int layoutResID) {

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setContentView(inflator.inflate(layoutResID, null));

	}

	public void show(View view, String msg) {
		if (parentView == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");
		isShowing = true;
		setText(msg);

		// screenWidthDp is converted to pixels so the popup spans the screen; a height of -2 is
		// WRAP_CONTENT.
		int width = context.getApplicationContext().getResources().getConfiguration().screenWidthDp;

		popupWindow.setWidth(FNUtil.getPixelFromDip(context, width));
		popupWindow.setHeight(-2);
		popupWindow.setTouchable(true);
		// Not focusable, so the anchored field keeps focus and the keyboard stays up.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(parentView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// x is the anchor's left edge and y is its bottom edge in screen coordinates, so the popup
		// sits directly under the view.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		popupWindow.setAnimationStyle(R.style.errorIndicatorStyle);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);
	
		FNFontViewField close = ((FNFontViewField) parentView.findViewById(R.id.closeErrorIndicator));
		// Each show cancels any close still pending from an earlier show before scheduling its
		// own.
		if (handler == null)
			handler = new Handler();
		handler.removeCallbacksAndMessages(null);
		final long delayMillis = FNApplicationHelper.application().errorIndicatorDelayMillis();
		final Runnable runnable = () -> {
            closeIndicator();
        };
		handler.postDelayed(runnable, delayMillis);
		// A tap on the close icon closes the popup at once and removes the pending delayed close.
		close.setOnClickListener(new FNOnClickListener() {
			@Override
			public void execute(View clickView) {
				runnable.run();
				handler.removeCallbacks(runnable);
			}
		});
		close.setVisibility(View.VISIBLE);
	}

	/**
	 * Dismisses the popup and marks the indicator as hidden.
	 */
	private void closeIndicator() {
		popupWindow.dismiss();
		isShowing = false;
	}

	public void setText(String msg) {
		textView.setText(msg);
	}

	public void setText(int resID) {
		textView.setText(resID);
	}

	public boolean isShowing() {
		return isShowing;
	}
}
