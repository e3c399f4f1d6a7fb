/*
 * Shows a swipeable carousel of promoted apps with dot indicators and previous/next arrows. The
 * list comes from a file on the image server or, when that request fails, from the bundled
 * PromoData.json asset. loadView starts that fetch, and its callback fills eoPromotionAppList and
 * then calls dataToView and setAccessibility; both return early while the list is still empty. The
 * pager, the arrow clicks and onPageSelected share currentIndex and keep the arrow visibility and
 * the highlighted dot in step with it. A "view more" tap fetches a profile map whose matching
 * entry is parsed and opens a registration detail screen. Skip opens an invite screen or restarts
 * the main activity.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEUserRegProcess;
import com.ralrotix.foundation.entity.EOPromotionApp;
import com.ralrotix.foundation.entity.EOPromotionData;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNGson;
import com.android.foundation.factory.FNMainActivityFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpRequestType;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class AppsPromotionFragment extends ERSFragment implements ViewPager.OnPageChangeListener{

    private FNViewPager appDetailViewPager;

    TextView[] dot;
    FNImageView crossView;
    LinearLayout layoutDot;
    private LinearLayout skipView;
    boolean isFromHelpFragment;
    private FNTextView viewMore, emailNotExitTextView,  emptyView;
    FNImageView mailIcon;
    private LinearLayout msgView;
    private FrameLayout mainContainer;
    private FNFontViewField iconPrev, iconNext;
    /**
     * Zero-based index of the page on show, starting at 0. The arrow handlers return at either end
     * before changing it, so it stays within 0..size-1.
     */
    private int currentIndex;
    private boolean isPromoActivity;
    /**
     * Null until the promotion request answers. Only the two callbacks in loadPromoData assign it,
     * each time with the apps eligible for the current isPromoActivity value.
     */
    ArrayList<EOPromotionApp> eoPromotionAppList;

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_app_promotion_pager;
    }

    @Override
    protected void getArgs() {
        // Without arguments the screen acts as opened from help (true) and outside the promo
        // activity (false), so skip, the message and view more all stay hidden.
        isFromHelpFragment = getArgsBoolean("isFromHelpFragment", true);
        isPromoActivity = getArgsBoolean("IS_PROMO_ACTIVITY", false);
    }

    @Override
    protected void loadView() {
        // Starts the promotion fetch. Its callback fills the list and calls dataToView and
        // setAccessibility, which use the views assigned below.
        loadPromoData();
        mainContainer = (FrameLayout)findViewById(R.id.main_container);
        appDetailViewPager = (FNViewPager) findViewById(R.id.app_promotion_viewpager);
        layoutDot = (LinearLayout) findViewById(R.id.layout_dot);
        crossView = (FNImageView) findViewById(R.id.cross_view_login);
        skipView = (LinearLayout) findViewById(R.id.skip_view);
        msgView = (LinearLayout) findViewById(R.id.msg_view);
        mailIcon = (FNImageView) findViewById(R.id.mail_icon);
        emailNotExitTextView = (FNTextView) findViewById(R.id.email_msg_text_view);
        viewMore = (FNTextView)findViewById(R.id.view_more);
        iconNext = (FNFontViewField)findViewById(R.id.icon_next);
        iconPrev = (FNFontViewField) findViewById(R.id.icon_prev);
        emptyView = (FNTextView) findViewById(R.id.empty_view);
    }

    @Override
    protected void setClickListeners() {
        // Every id that execute handles is registered here. The cross and skip views bind execute
        // directly as a method reference, while the others pass the fragment as the listener.
        crossView.setOnClickListener(this :: execute);
        skipView.setOnClickListener(this :: execute);
        viewMore.setOnClickListener(this);
        iconPrev.setOnClickListener(this);
        iconNext.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // Until data arrives, or when no app is eligible, only the empty view changes and the
        // other views keep their layout visibility.
        if (isEmpty(eoPromotionAppList)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Skip is shown only for a logged-in user inside the promo activity flow.
        skipView.setVisibility(!isEmpty(currentUser()) && isPromoActivity ? View.VISIBLE : View.GONE);
        // The message and view more show only with no current user and isFromHelpFragment false.
        // With any logged-in user, or with no user opened from help, both are GONE.
        msgView.setVisibility(((isEmpty(currentUser()) && isFromHelpFragment) || !isEmpty(currentUser()) ? View.GONE : View.VISIBLE));
        viewMore.setVisibility(((isEmpty(currentUser()) && isFromHelpFragment) || !isEmpty(currentUser()) ? View.GONE : View.VISIBLE));
        // With a single app, index 0 is also size-1, so both arrows are hidden.
        iconPrev.setVisibility(currentIndex == 0 ? View.GONE : View.VISIBLE);
        iconNext.setVisibility(currentIndex == eoPromotionAppList.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void dataToView() {
        if (isEmpty(eoPromotionAppList)) {
            return;
        }
        mailIcon.setImageResource(R.drawable.check_box_icon);
        emailNotExitTextView.setText(getString(R.string.ers_registration_msg));
        // A new adapter is built with the child fragment manager, so the page fragments belong to
        // this fragment. The page count passed is the list size.
        AppsPromotionPager promotionPager = new AppsPromotionPager(getChildFragmentManager(), eoPromotionAppList.size(), eoPromotionAppList);
        appDetailViewPager.setAdapter(promotionPager);
        appDetailViewPager.invalidate();
        appDetailViewPager.addOnPageChangeListener(this);
        // Restores currentIndex, which is 0 on first load.
        appDetailViewPager.setCurrentItem(currentIndex);
        if (!isFromHelpFragment) {
            // The background changes only when not opened from help: green with no user, bg_color
            // otherwise.
            mainContainer.setBackgroundColor(getResources().getColor(isEmpty(currentUser()) ? R.color.green_color : R.color.bg_color));
        }
        addDot(currentIndex);
    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.skip_view) {
            // A user with showMassEmailInvitation goes to the invite-coworkers screen, and
            // isPromoActivity is passed on. Otherwise the factory's main activity is started and
            // the current activity finished.
            if(isNonEmpty(currentUser()) && currentUser().showMassEmailInvitation){
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_PROMO_ACTIVITY", isPromoActivity);
                getHostActivity().updateFragment(new InviteCoworkersFragment(), bundle, true);
            } else {
                Intent intent = new Intent(application().getActivity(), FNMainActivityFactory.factory().activityClass());
                application().getActivity().startActivity(intent);
                application().getActivity().finish();
            }
        } else if (view.getId() == R.id.cross_view_login) {
            FNUtil.resetDeviceData();
        } else if (view.getId() == R.id.view_more) {
            FNHttpUtil.doRequest(this, getProfileRequest());
        } else if (view.getId() == R.id.icon_next) {
            // On the last page, next does nothing. Otherwise the index advances and onPageSelected
            // is called directly to update the arrows and dots before the pager animates. If the
            // pager reports the same page again, the repeat sets the same index and redraws the
            // same state.
            if (currentIndex == eoPromotionAppList.size() - 1) {
                return;
            }
            onPageSelected(++currentIndex);
            appDetailViewPager.setCurrentItem(currentIndex, true);
        } else if (view.getId() == R.id.icon_prev) {
            if (currentIndex == 0) {
                return;
            }
            onPageSelected(--currentIndex);
            appDetailViewPager.setCurrentItem(currentIndex, true);
        }
    }

    @Override
    public void onHttpSuccess(IHTTPReq request, FNHttpResponse httpResponse) {

        // Only the profile request sent from view more is handled. The string map's entry under
        // the app-name-id string is parsed as JSON into BNEUserRegProcess; a missing map or entry
        // ends silently.
        if (request.actionId().equals("dar_demo_setting")) {
            @SuppressWarnings("unchecked")
            Map<String, String> userProfileMap = httpResponse.resultObject();
            if (isEmpty(userProfileMap) || userProfileMap.get(getString(R.string.appNameID)) == null) {
                return;
            }
            BNEUserRegProcess bneUserRegist = FNGson.store().fromJson(BNEUserRegProcess.class, userProfileMap.get(getString(R.string.appNameID)));
            if (isEmpty(bneUserRegist)) {
                return;
            }
            openDetailPageFragment(bneUserRegist);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        iconPrev.setVisibility(currentIndex == 0 ? View.GONE : View.VISIBLE);
        iconNext.setVisibility(currentIndex == eoPromotionAppList.size() - 1 ? View.GONE : View.VISIBLE);
        addDot(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Creates one AppsPromotionDetailFragment per position and hands it its app under "promoApp".
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page is resumed.
     */
    static class AppsPromotionPager extends FragmentStatePagerAdapter {
        int totalTiles;
        ArrayList<EOPromotionApp> eoPromotionAppArrayList;

        private AppsPromotionPager(FragmentManager fragmentManager, int counts, ArrayList<EOPromotionApp> eoPromotionAppArrayList) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // The page count is fixed at construction, so getItem relies on the caller passing the
            // list's size, as dataToView does.
            this.totalTiles = counts;
            this.eoPromotionAppArrayList = eoPromotionAppArrayList;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {

            FNFragment fragment = new AppsPromotionDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("promoApp", eoPromotionAppArrayList.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return totalTiles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have empty titles; the dots mark position instead.
            return "";
        }
    }

    public void addDot(int position) {

        // All dot views are rebuilt on each call, one per app. position must be below the list
        // size, or dot[position] throws ArrayIndexOutOfBoundsException.
        dot = new TextView[eoPromotionAppList.size()];
        layoutDot.removeAllViews();

        for (int i = 0; i < dot.length; i++) {
            dot[i] = new TextView(getContext());
            // Each dot is a text glyph from an HTML entity, gray at first; the selected one is
            // recolored after the loop.
            dot[i].setText(Html.fromHtml("&#9679"));
            dot[i].setTextSize(15);
            dot[i].setPadding(5, 0, 5, 0);
            dot[i].setTextColor(getResources().getColor(R.color.light_gray_color));
            layoutDot.addView(dot[i]);
        }
        dot[position].setTextColor(getResources().getColor(R.color.red_dark_color));

    }

    private void openDetailPageFragment(BNEUserRegProcess bneUserRegist) {
        Bundle pageData= new Bundle();
        pageData.putString("headerTxt", getString(R.string.registration_header));
        pageData.putParcelable("userRegProcess", bneUserRegist);
        getHostActivity().updateFragment(new UserRegistrationDetailFragment(), pageData, true);
    }

    public FNHttpRequest getProfileRequest() {
        // Targets the image server base URL with a path from a string resource. Errors, info
        // messages and device reset are switched off, and the result is kept as a string-typed
        // Map.
        FNHttpUrl fnHttpUrl = new FNHttpUrl(ersApplication().appConfigObj().imgServerURL, FNStringUtil.getStringForID(R.string.user_profile_config));
        FNHttpRequest request = FNHttpUtil.initGetRequest("dar_demo_setting", fnHttpUrl);
        request.setAllowResetDevice(false);
        request.setShowError(false);
        request.setShowInfo(false);
        request.setResultEntityType(Map.class);
        request.setRequestType(HttpRequestType.JSON_FND);
        request.setResultType(HttpResultType.STRING);
        return request;
    }

    public void loadPromoData() {
        // Uses the same server, with the path taken from the promotion_file string, and parses the
        // result as EOPromotionData.
        FNHttpUrl httpUrl = new FNHttpUrl(ersApplication().appConfigObj().imgServerURL, getString(R.string.promotion_file));
        FNHttpRequest httpRequest = FNHttpUtil.initGetRequest("LOAD_PROMOTION_DATA", httpUrl);
        httpRequest.setResultType(HttpResultType.JSON_DEF);
        httpRequest.setResultEntityType(EOPromotionData.class);
        httpRequest.setShowError(false);
        httpRequest.setAllowResetDevice(false);
        httpRequest.setShowInfo(false);

        // Both callbacks filter with eligibleAppsForPromotion(isPromoActivity) and redraw, so a
        // failed request still shows the bundled data. A null result in either case leaves the
        // screen empty.
        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq request, FNHttpResponse httpResponse) {
                EOPromotionData eoPromotionData = httpResponse.resultObject();
                if (isNonEmpty(eoPromotionData)) {
                    eoPromotionAppList = eoPromotionData.eligibleAppsForPromotion(isPromoActivity);
                    dataToView();
                    setAccessibility();
                }
            }

            @Override
            public void onHttpFailure(IHTTPReq request, FNHttpResponse httpResponse) {
                EOPromotionData eoPromotionData = FNFileUtil.assetFileToObject("PromoData.json", EOPromotionData.class);
                if (isNonEmpty(eoPromotionData)) {
                    eoPromotionAppList = eoPromotionData.eligibleAppsForPromotion(isPromoActivity);
                    dataToView();
                    setAccessibility();
                }
            }
            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                // Hands the request layer a weak reference to this fragment rather than a strong
                // one.
                return new WeakReference<Fragment>(AppsPromotionFragment.this);
            }
        }, httpRequest, true);
    }
}
