/*
 * Shows a list of images in a full-screen popup as a slideshow inside a ViewFlipper. Building the
 * viewer inflates the layout, adds one image view per entry and starts a five-second auto-advance
 * timer on the main looper, which stops once the last image is shown. Next and previous buttons,
 * horizontal flings and taps all move the same flipper position, and the pause/play button's tag
 * records whether auto-advance is on. Dismissing the popup removes the pending timer callback and
 * calls the dismiss() hook.
 */
package com.android.foundation.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.bean.BNEAppImageDetail;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.listener.FNOnClickListener;

import java.util.ArrayList;

public class FNImageViewer implements FNOnClickListener, View.OnTouchListener {

	ArrayList<BNEAppImageDetail> bneAppImageDetails;
	/**
	 * Once the constructor runs, this holds the caller's list itself, not a copy.
	 */
	private ArrayList<BNEAppImageDetail> imageDetailList = new ArrayList<>();

	ViewFlipper viewFlipper;
	FNFontViewField pausePlay;
	FNFontViewField nextBtn;
	FNFontViewField previousBtn;
	FNFontViewField closeButton;

	Context context;
	WindowManager windowManager;
	LayoutInflater inflater;

	PopupWindow popupWindow;
	View parentView = null;
	Handler timerHandler;
	Runnable runnable;
	boolean isSwap;

	public FNImageViewer(Context context, ArrayList<BNEAppImageDetail> bneAppImageDetails) {
		this.context = context;
		this.imageDetailList = bneAppImageDetails;
		// This popup is replaced by the one built in setContentView during setRootViewId.
		popupWindow = new PopupWindow(context);

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		setRootViewId(R.layout.fn_img_viewer);

	}

	public void setRootViewId(int id) {

		parentView = inflater.inflate(id, null);

		pausePlay = (FNFontViewField) parentView.findViewById(R.id.pausePlay);
		// The PLAY tag means auto-advance is running; resetSliding and tap handling read it.
		pausePlay.setTag(FNEnum.PLAY);
		pausePlay.setTypeface(FNApplicationHelper.application().getIconTypeFace());

		nextBtn = (FNFontViewField) parentView.findViewById(R.id.next);
		previousBtn = (FNFontViewField) parentView.findViewById(R.id.pre);
		
		// The first image is shown first, so there is nothing to go back to yet.
		previousBtn.setVisibility(View.GONE);
		viewFlipper = (ViewFlipper) parentView.findViewById(R.id.view_flipper);
		viewFlipper.setOnClickListener(this);

		addChildToViewFlipper();

		nextBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
		closeButton = (FNFontViewField) parentView.findViewById(R.id.close);
		setContentView(parentView);
		// The timer starts here, before show() is called, so the first advance comes five seconds
		// after construction.
		startSliding();

		viewFlipper.setOnTouchListener(this);
		CustomGestureDetector customGestureDetector = new CustomGestureDetector();
		mGestureDetector = new GestureDetector(context, customGestureDetector);

	}

	public void setContentView(View dimView) {
		parentView = dimView;

		// Focusable and full size; dismiss() is overridden so closing by any route stops the
		// slideshow timer, which startSliding has already created by the time the popup can be
		// dismissed.
		popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true) {
			@Override
			public void dismiss() {
				super.dismiss();
				timerHandler.removeCallbacks(runnable);
				FNImageViewer.this.dismiss();
			}
		};
	}

	private void addChildToViewFlipper() {

		for (BNEAppImageDetail bneAppImageDetail : imageDetailList) {
			FNImageView noticeImage = new FNImageView(context);
			noticeImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (bneAppImageDetail.isImageAsUrl())
				noticeImage.setURL(bneAppImageDetail.path, R.drawable.loading);
			else
				noticeImage.setImageDrawable(FNUIUtil.getDrawable(bneAppImageDetail.drawableId()));

			viewFlipper.addView(noticeImage);

		}

	}

	@SuppressWarnings("deprecation")
	public void show(final View anchor) {

		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(parentView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		int[] loc_int = new int[2];

		anchor.getLocationOnScreen(loc_int);
		int height, width;
		width = context.getApplicationContext().getResources().getConfiguration().screenWidthDp - 100;
		height = context.getApplicationContext().getResources().getConfiguration().screenHeightDp - 100;

		// Centre of the anchor on screen: an anchor at x = 100 that is 200 wide gives centerX =
		// 200.
		int centerX = (loc_int[0] + loc_int[0] + anchor.getWidth()) / 2;
		int centerY = (loc_int[1] + loc_int[1] + anchor.getHeight()) / 2;

		// Top and bottom both use centerY - height / 2, so rectf.bottom is the top edge of a box
		// centred on the anchor, and it is used as the y position below.
		Rect rectf = new Rect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY - height / 2);

		popupWindow.setAnimationStyle(R.style.ScaleFromCenter);

		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, rectf.left, rectf.bottom);

		closeButton.setOnClickListener(new FNOnClickListener() {
			@Override
			public void execute(View view) {
				popupWindow.dismiss();
				timerHandler.removeCallbacks(runnable);
				// Re-enables the anchor when the viewer is closed from this button.
				anchor.setEnabled(true);
			}
		});
	}

	protected void dismiss() {

	}

	@Override
	public void execute(View view) {
		// Clicks on the flipper itself match neither ID and are ignored.
		if (view.getId() == R.id.next) {
			slideNext(view);
		} else if (view.getId() == R.id.pre) {
			slidePrevious(view);
		}
	}

	private void slideNext(View view) {

		// At the last image the timer is cancelled and nothing moves, which is what ends
		// auto-advance.
		if (viewFlipper.getDisplayedChild() == (viewFlipper.getChildCount() - 1)) {
			timerHandler.removeCallbacks(runnable);
			return;
		}
		// Restarts the five-second countdown after a manual step so an automatic move does not
		// follow right after it.
		resetSliding();
		viewFlipper.setInAnimation(context, R.anim.in_from_right);
		viewFlipper.setOutAnimation(context, R.anim.out_to_left);
		viewFlipper.showNext();

		if (viewFlipper.getDisplayedChild() == (viewFlipper.getChildCount() - 1)) {
			// Hides the passed-in next button once the last image is reached.
			view.setVisibility(View.GONE);
		}
		if (viewFlipper.getDisplayedChild() != 0) {
			parentView.findViewById(R.id.pre).setVisibility(View.VISIBLE);
		}

	}

	private void slidePrevious(View view) {

		// At the first image there is nothing earlier, so only the timer is cancelled.
		if (viewFlipper.getDisplayedChild() == 0) {
			timerHandler.removeCallbacks(runnable);
			return;
		}

		resetSliding();
		viewFlipper.setInAnimation(context, R.anim.in_from_left);
		viewFlipper.setOutAnimation(context, R.anim.out_to_right);
		viewFlipper.showPrevious();
		if (viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
			parentView.findViewById(R.id.next).setVisibility(View.VISIBLE);
		}

		if (viewFlipper.getDisplayedChild() == 0) {
			view.setVisibility(View.GONE);
		}
	}

	private void startSliding() {
		// Creates a new Handler on each call; resetSliding and the tap handler remove the old
		// runnable before calling this.
		timerHandler = new Handler(Looper.getMainLooper());

		runnable = new Runnable() {
			@Override
			public void run() {
				slideNext(nextBtn);
				// Reposts itself only while more images remain, so the chain ends on the last one.
				if (viewFlipper.getDisplayedChild() != (viewFlipper.getChildCount() - 1))
					timerHandler.postDelayed(runnable, 5000);
			}
		};

		timerHandler.postDelayed(runnable, 5000);
	}

	private void resetSliding() {
		// Restarts only while playing; when paused the timer stays off.
		if (pausePlay.getTag() == FNEnum.PLAY) {
			timerHandler.removeCallbacks(runnable);
			startSliding();
		}
	}

	private float lastX;
	GestureDetector mGestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		mGestureDetector.onTouchEvent(event);
		// Returns false so the flipper still receives the event for its own click handling.
		return false;
	}

	class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// A horizontal move of more than 200 pixels counts as a swipe: from x = 500 to x = 250
			// moves forward, and from 250 to 500 moves back.
			if (e1.getX() - 200 > e2.getX()) {
				slideNext(nextBtn);
			}

			else if (e1.getX() < e2.getX() - 200) {

				slidePrevious(previousBtn);
			}
			isSwap = true;

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			pausePlay.setVisibility(View.VISIBLE);
			// A missing tag counts as playing, so the first tap pauses.
			if (pausePlay.getTag() == null || pausePlay.getTag() == FNEnum.PLAY) {
				timerHandler.removeCallbacks(runnable);
				pausePlay.setTag(FNEnum.PAUSE);
				FNUIUtil.showToast(context, "Paused");
			} else {
				timerHandler.removeCallbacks(runnable);
				startSliding();
				pausePlay.setTag(FNEnum.PLAY);
				FNUIUtil.showToast(context, "Play");
			}
			// The button shows only briefly and is hidden again two seconds after each tap.
			changePlayBtnVisibility();
			return super.onSingleTapUp(e);
		}

	}

	private void changePlayBtnVisibility() {
		// Uses a separate local Handler, so removing callbacks on the slideshow timer does not
		// cancel this hide.
		Handler timerHandler = new Handler(Looper.getMainLooper());
		timerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pausePlay.setVisibility(View.GONE);
			}
		}, 2000);
	}

}
