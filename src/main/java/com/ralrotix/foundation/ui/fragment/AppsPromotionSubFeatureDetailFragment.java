/*
 * Plays a timed, story-style slideshow for one promoted app. Each user feature is a run of
 * sub-feature slides timed by StoriesProgressView, and the title, text and image update as slides
 * advance. dataToView starts at feature 0, slide 0. onNext moves to the next slide of the current
 * feature, and onComplete moves to the next feature, wrapping to the first after the last, and
 * restarts the bar. A click resumes playback and opens the store URL when it hits the get-app
 * button; once a click has set the listener, a long press pauses.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOPromotionApp;
import com.ralrotix.foundation.entity.EOPromotionFeature;
import com.ralrotix.foundation.entity.EOPromotionSubFeature;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.ui.helper.StoriesProgressView;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.util.FNUIUtil;

public class AppsPromotionSubFeatureDetailFragment extends ERSFragment implements StoriesProgressView.StoriesListener {

	private StoriesProgressView storiesProgressView;
	EOPromotionApp eoPromotionApp;
	EOPromotionFeature eoPromotionFeature;
	EOPromotionSubFeature eoPromotionSubFeature;
	FNTextView featureTitle, featureDescription, appNameStore, appName;
	FrameLayout pageContainer;
	FNImageView appFeatureImages,appIcon;
	FNViewPager viewPager;
	LinearLayout getApp;
	int userFeatureIndex = 0;
	int subFeatureIndex = 0;

	@Override
	protected int fragmentLayout() {
		return R.layout.fragment_promotion_detail;
	}

	@Override
	protected void getArgs() {
		// The app arrives under "pageData"; if it is absent, dataToView returns before touching
		// the views.
		eoPromotionApp = getParcelable("pageData");
	}

	@Override
	protected void loadView() {
		pageContainer = (FrameLayout) findViewById(R.id.page_container);
		appFeatureImages = (FNImageView)findViewById(R.id.image_pager);
		// Looked up in the host activity's views, not in this fragment's layout.
		viewPager = (FNViewPager) getHostActivity().findViewById(R.id.app_promotion_viewpager);
		featureTitle = (FNTextView) findViewById(R.id.feature_title);
		featureDescription = (FNTextView) findViewById(R.id.feature_detail);
		appNameStore = (FNTextView) findViewById(R.id.app_store_name);
		appName = (FNTextView) findViewById(R.id.app_name);
		appIcon =  (FNImageView)findViewById(R.id.app_icon);
		storiesProgressView = (StoriesProgressView) findViewById(R.id.stories);
		getApp = (LinearLayout) findViewById(R.id.get_app_url);
	}

	@Override
	protected void setClickListeners() {
		storiesProgressView.setStoriesListener(this);
		pageContainer.setOnClickListener(this);
		getApp.setOnClickListener(this :: execute);
	}

	@Override
	protected void dataToView() {
		if(isEmpty(eoPromotionApp)) {
			return;
		}
		eoPromotionFeature = eoPromotionApp.eoAppFeatureForIndex(userFeatureIndex);
		eoPromotionSubFeature = eoPromotionFeature.eoAppSubFeatureForIndex(subFeatureIndex);
		appName.setText(eoPromotionApp.appName);
		FNUIUtil.setBackgroundRect(appNameStore, R.color.red_dark_color, FNUIUtil.getDimension(R.dimen._5dp));
		// One segment per sub-feature of the current feature, each 3000 ms, starting at
		// subFeatureIndex (0 on first display).
		storiesProgressView.setStoriesCount(eoPromotionFeature.subFeatures.size());
		storiesProgressView.setStoryDuration(3000L);
		storiesProgressView.startStories(subFeatureIndex);
		featureTitle.setText(eoPromotionFeature.title);
		featureDescription.setText(eoPromotionSubFeature.description);
		appFeatureImages.setURL(eoPromotionSubFeature.imgURL, R.drawable.noimage);
		appIcon.setURL(eoPromotionApp.logoUrl(), R.drawable.noimage);
	}

	@Override
	public void execute(View v) {
		if (v.getId() == R.id.get_app_url) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(eoPromotionApp.appStoreURL)));
		}
		// Each click installs the long-press listener again, replacing the previous one. The
		// listener pauses the bar and returns false.
		pageContainer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				storiesProgressView.pause();
				return false;
			}
		});
		// Every click, including one on get-app, resumes the bar.
		storiesProgressView.resume();
	}

	@Override
	public void onDestroyView() {
		// The progress view is released before the base class tears down the view.
		storiesProgressView.destroy();
		super.onDestroyView();
	}

	@Override
	public void onNext() {
		// Only the sub-feature text and image change; the title stays, since the feature is the
		// same.
		int next = ++subFeatureIndex;
		eoPromotionSubFeature = eoPromotionFeature.eoAppSubFeatureForIndex(next);
		featureDescription.setText(eoPromotionSubFeature.description);
		appFeatureImages.setURL(eoPromotionSubFeature.imgURL, R.drawable.noimage);
	}

	@Override
	public void onPrev() {
	}

	@Override
	public void onComplete() {
		// Wraps around. With three user features, completing index 2 makes it 3, which equals the
		// size, so it resets to 0.
		if(++userFeatureIndex == eoPromotionApp.userFeature.size()) {
			userFeatureIndex = 0;
		}
		// Each new feature starts from its first sub-feature, and the bar is rebuilt for that
		// feature's sub-feature count.
		subFeatureIndex = 0;
		eoPromotionFeature = eoPromotionApp.eoAppFeatureForIndex(userFeatureIndex);
		eoPromotionSubFeature = eoPromotionFeature.eoAppSubFeatureForIndex(subFeatureIndex);
		storiesProgressView.setStoriesCount(eoPromotionFeature.subFeatures.size());
		storiesProgressView.setStoryDuration(3000L);
		storiesProgressView.startStories(subFeatureIndex);
		featureTitle.setText(eoPromotionFeature.title);
		featureDescription.setText(eoPromotionSubFeature.description);
		appFeatureImages.setURL(eoPromotionSubFeature.imgURL, R.drawable.noimage);
	}
}
