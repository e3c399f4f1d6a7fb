/*
 * Header bar for the help screens, built on ERSHeaderFragment. loadView binds this layout's home,
 * slide and back buttons plus the inherited search, title and notification views, and sets the
 * title from the "headerTxt" argument. setAccessibility chooses which buttons show from the host
 * activity type and the fragment in the data container, and execute routes every click to back
 * navigation, search, notifications or a new activity.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.service.ERSLoginService;
import com.ralrotix.foundation.ui.activity.ERSHelpActivity;
import com.ralrotix.foundation.ui.activity.ERSLoginActivity;
import com.ralrotix.foundation.ui.activity.ERSRegistrationActivity;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNSearchBar;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class HelpHeaderFragment extends ERSHeaderFragment {

    private FNImageView homeIcon;
    private FNImageView slideIcon;
    private FNFontViewField backBtn;

    @Override
    protected int fragmentLayout() {
        return R.layout.help_header_layout;
    }

    @Override
    protected void loadView() {
        homeIcon = (FNImageView) findViewById(R.id.homeBtn);
        slideIcon = (FNImageView) findViewById(R.id.slider_btn);
        backBtn = (FNFontViewField) findViewById(R.id.backBtn);
        // Used as a resource name, which setTextFromResourceName resolves into the title at the
        // end of loadView.
        headerTxt = getArgsString("headerTxt");
        searchIcon = (FNImageView) findViewById(R.id.searchButton);
        cancelSearch = (FNTextView) findViewById(R.id.cancelButton);
        searchBar = (LinearLayout) findViewById(R.id.searchContainer);
        fnSearchBar = (FNSearchBar) findViewById(R.id.altaSearchBar);
        sliderBtn = (FNImageView) findViewById(R.id.sliderBtn);
        filterButton = findViewById(R.id.storeSelection);
        title = (FNTextView) findViewById(R.id.title);
        subTitle = (FNTextView) findViewById(R.id.subTitle);
        fnSearchBar.setSearchAreaBg(FNUIUtil.getDrawable(com.android.foundation.R.drawable.search_bar));
        notificationView = (FrameLayout) findViewById(R.id.notificationView);
        notificationCountView = (FNTextView) findViewById(R.id.notificationCountView);
        FNUtil.setTextFromResourceName(headerTxt, title);
    }

    @Override
    protected void setClickListeners() {
        homeIcon.setOnClickListener(this);
        slideIcon.setOnClickListener(this);
        sliderBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        cancelSearch.setOnClickListener(this);
        fnSearchBar.setOnSearchActionListener(this);
        fnSearchBar.setContainerFragment(this);
        notificationView.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // The home button shows only inside ERSHelpActivity.
        if (getHostActivity() instanceof ERSHelpActivity) {
            homeIcon.setVisibility(View.VISIBLE);
        } else {
            homeIcon.setVisibility(View.GONE);
        }

        // The slide button shows only inside ERSRegistrationActivity.
        if (getHostActivity() instanceof ERSRegistrationActivity)
            slideIcon.setVisibility(View.VISIBLE);
        else slideIcon.setVisibility(View.GONE);

        if (getHostActivity() instanceof ERSRegistrationActivity)
            slideIcon.setVisibility(View.VISIBLE);
        else slideIcon.setVisibility(View.GONE);

        // Back is hidden while the data container shows either registration status screen, so
        // those screens cannot be left this way.
        FNFragment fragment = (FNFragment) getFragmentManager().findFragmentById(R.id.dataContainer);
        if ((fragment instanceof ERSRegStatusFragment) || (fragment instanceof ERSRegPendingStatusFragment))
            backBtn.setVisibility(View.GONE);
        else backBtn.setVisibility(View.VISIBLE);



        // Search follows the host activity, while the slider button is hidden even though execute
        // still handles it.
        enableSearch(getHostActivity().isSearchVisible());
        findViewById(R.id.sliderBtn).setVisibility(View.GONE);
    }


    @Override
    public void execute(View view) {
        // Both buttons go back, but not while the search bar is open.
        if (view.getId() == R.id.sliderBtn || view.getId() == R.id.backBtn) {
            if (searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
                return;
            }
            if (getHostActivity() != null) {
                getHostActivity().onBackPressed();
            }
        } else if (view.getId() == R.id.storeSelection) {
            filterButtonAction(view);
        } else if (view.getId() == searchIcon.getId()) {
            // Some hosts handle search in their own fragment; the rest open the header's search
            // bar.
            if (isFragmentBasedSearch()) {
                getHostActivity().fragmentBasedSearch();
            } else {
                showSearchBar(view);
            }
        } else if (view.getId() == R.id.notificationView) {
            getHostActivity().navigateToMenu(application().notificationMenu(), true);
        } else if (view.getId() == homeIcon.getId()) {
            // Home leaves help by starting the login activity.
            startActivity(new Intent(getHostActivity(), ERSLoginActivity.class));
        } else if (view.getId() == slideIcon.getId()) {
            // Opens the help activity with the login service's stored credentials and the email
            // held in ERSRegPendingStatusFragment.tempEmailID.
            Intent intent = new Intent(getHostActivity(), ERSHelpActivity.class);
            intent.putExtra("loginCredentials", ersLoginService().loginCredentials);
            intent.putExtra("emailID", ERSRegPendingStatusFragment.tempEmailID);
            startActivity(intent);

        } else {
            // Any other click, such as the cancel button, closes the search bar.
            hideSearchBar();
        }
    }

    /**
     * Shared login service from the factory, used here for its stored credentials.
     */
    public ERSLoginService ersLoginService() {
        return FNLoginServiceFactory.factory(ERSLoginService.class);
    }

}
