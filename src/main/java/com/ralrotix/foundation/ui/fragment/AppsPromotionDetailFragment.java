/*
 * Shows a promoted app's features one at a time as timed stories. dataToView takes the feature
 * list from the EOPromotionApp passed as "promoApp" and shows the first feature with the app name
 * and icon. It gives StoriesProgressView one segment per feature at 3000 ms each; onResume starts
 * it at userFeatureIndex and onPause pauses it. The progress view calls back onNext, onPrev and
 * onComplete, which move userFeatureIndex and redraw the title, description and image, and
 * onComplete starts over from the first feature so the stories loop. Taps on reverse and next
 * steer the progress view, and the get-app button opens the store URL.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOPromotionApp;
import com.ralrotix.foundation.entity.EOPromotionFeature;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.ui.helper.StoriesProgressView;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;

public class AppsPromotionDetailFragment  extends ERSFragment implements StoriesProgressView.StoriesListener{

    FNImageView appFeatureImages;
    FNViewPager viewPager;
    EOPromotionFeature promotionFeatureObj;
    FNTextView featureTitle, featureDescription, appNameStore, appName;
    FNImageView appIcon;
    EOPromotionApp eoPromotionApp;
    ArrayList<EOPromotionFeature> promotionFeaturesList;
    private StoriesProgressView storiesProgressView;
    View reverseView, nextView, holdView;

    LinearLayout getApp;
    /**
     * Index into promotionFeaturesList of the feature on screen; onResume restarts the stories
     * from it, so returning to the fragment continues at the same feature.
     */
    int userFeatureIndex = 0;

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_promotion_detail;
    }

    @Override
    protected void getArgs() {
        eoPromotionApp = getParcelable("promoApp");
    }

    @Override
    protected void loadView() {
        appFeatureImages = (FNImageView) findViewById(R.id.image_pager);
        // Looked up in the host activity's views, not in this fragment's layout.
        viewPager = getHostActivity().findViewById(R.id.app_promotion_viewpager);
        featureTitle = findViewById(R.id.feature_title);
        featureDescription = findViewById(R.id.feature_detail);
        appNameStore = findViewById(R.id.app_store_name);
        appName = findViewById(R.id.app_name);
        appIcon = findViewById(R.id.app_icon);
        storiesProgressView = findViewById(R.id.stories);
        getApp = findViewById(R.id.get_app_url);
        reverseView = findViewById(R.id.reverse);
        nextView = findViewById(R.id.next);
        holdView = findViewById(R.id.hold);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(storiesProgressView != null)
            storiesProgressView.startStories(userFeatureIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(storiesProgressView != null)
            storiesProgressView.pause();
    }

    @Override
    protected void setClickListeners() {
        storiesProgressView.setStoriesListener(this);
        getApp.setOnClickListener(this);
        reverseView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        holdView.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        promotionFeaturesList = eoPromotionApp.promotionFeatures();
        // With no features the method returns before setting the story count or any text.
        if(isEmpty(promotionFeaturesList)){
            return;
        }
        userFeatureIndex = 0;
        promotionFeatureObj = promotionFeaturesList.get(userFeatureIndex);

        appName.setText(eoPromotionApp.appName);
        FNUIUtil.setBackgroundRect(appNameStore, R.color.red_color, FNUIUtil.getDimension(R.dimen._5dp));
        storiesProgressView.setStoriesCount(promotionFeaturesList.size());
        // Each feature stays on screen for 3000 ms before the progress view moves on.
        storiesProgressView.setStoryDuration(3000L);

        featureTitle.setText(promotionFeatureObj.title);
        featureDescription.setText(promotionFeatureObj.description);
        appFeatureImages.setURL(promotionFeatureObj.imgURL(), R.drawable.noimage);
        appIcon.setURL(eoPromotionApp.logoUrl(), R.drawable.noimage);
    }

    @Override
    public void execute(View view) {
        if(view.getId() == R.id.get_app_url){
            // Opens the app's store address with ACTION_VIEW, letting the system choose what
            // handles it.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(eoPromotionApp.appStoreURL)));
        }
        else if (view.getId() == R.id.reverse) {
            storiesProgressView.reverse();
        }
        else if (view.getId() == R.id.next) {
            storiesProgressView.skip();
        }
        // Re-registered on every click; a long press on the hold area pauses the stories, and
        // returning false leaves the press unconsumed so a click can still follow.
        holdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                storiesProgressView.pause();
                return false;
            }
        });

        // Every click handled here ends by resuming progress, so the stories resume after a pause.
        storiesProgressView.resume();
    }

    @Override
    public void onDestroyView() {
        // The progress view is torn down before the base class destroys the view.
        storiesProgressView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onNext() {
        // Moves one feature forward and redraws the title, description and image for it.
        userFeatureIndex = userFeatureIndex+1;
        promotionFeatureObj = promotionFeaturesList.get(userFeatureIndex);
        featureDescription.setText(promotionFeatureObj.description);
        featureTitle.setText(promotionFeatureObj.title);
        appFeatureImages.setURL(promotionFeatureObj.imgURL(), R.drawable.noimage);
    }

    @Override
    public void onPrev() {
        // On the first feature a back step does nothing, so the index never goes below 0.
        if ((userFeatureIndex - 1) < 0) return;
        userFeatureIndex = userFeatureIndex-1;
        promotionFeatureObj = promotionFeaturesList.get(userFeatureIndex);
        featureDescription.setText(promotionFeatureObj.description);
        featureTitle.setText(promotionFeatureObj.title);
        appFeatureImages.setURL(promotionFeatureObj.imgURL(), R.drawable.noimage);
    }

    @Override
    public void onComplete() {
        // After the last feature, goes back to index 0, resets the count and duration, and
        // restarts from the first feature.
        userFeatureIndex = 0;
        promotionFeatureObj = promotionFeaturesList.get(userFeatureIndex);
        storiesProgressView.setStoriesCount(promotionFeaturesList.size());
        storiesProgressView.setStoryDuration(3000L);
        storiesProgressView.startStories(userFeatureIndex);
        featureTitle.setText(promotionFeatureObj.title);
        featureDescription.setText(promotionFeatureObj.description);
        appFeatureImages.setURL(promotionFeatureObj.imgURL(), R.drawable.noimage);
    }
}
