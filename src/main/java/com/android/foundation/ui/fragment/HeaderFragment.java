/*
 * Builds the top app bar: title, optional subtitle, slider or back button, filter button, search
 * and notification badge. After the views are found, loadView looks up the menu entry for the
 * "menu_id" argument and derives every visibility flag from whether that entry exists.
 * setAccessibility and dataToView then apply those flags and texts. Clicks go through execute,
 * which routes to the host activity for navigation and search. The search bar opens and closes
 * with a circular reveal animation. Subclasses can supply a subtitle, a notification count and a
 * filter action through overridable methods that do nothing or return empty values here.
 */
package com.android.foundation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.foundation.R;
import com.android.foundation.resource.FNResources;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNSearchBar;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class HeaderFragment extends FNFragment implements FNSearchBar.OnSearchActionListener {
    protected View filterButton = null;
    protected FNImageView sliderBtn;
    protected View backButton;
    public FrameLayout notificationView;
    protected FNTextView title;
    protected FNTextView subTitle;
    private String menuId;
    protected FNImageView searchIcon;
    protected LinearLayout searchBar;
    protected FNSearchBar fnSearchBar;
    /**
     * True when a menu button was requested but no menu entry matched. The slider/back tap then
     * acts as Back instead of opening the side panel.
     */
    protected boolean isMenuAsBackButton = false;
    protected FNTextView cancelSearch;

    protected String headerTxt;
    private boolean showMenuButton;
    private boolean showFilter;
    private boolean showSliderButton;
    public FNTextView notificationCountView;
    private boolean showBackButton;
    private boolean showNotificationBadge;

    @Override
    protected int fragmentLayout() {
        return R.layout.header;
    }

    @Override
    protected void getArgs() {
        showMenuButton = getArgsBoolean("showMenuButton", true);
        menuId = getArguments().getString("menu_id", "");
        showFilter = getArgsBoolean("showFilter", false);
        // Overwritten in loadView, which picks the final title source.
        headerTxt = getArguments().getString("headerTxt", "");
    }

    @Override
    protected void loadView() {
        searchIcon = (FNImageView) findViewById(R.id.searchButton);
        cancelSearch = (FNTextView) findViewById(R.id.cancelButton);
        searchBar = (LinearLayout) findViewById(R.id.searchContainer);
        fnSearchBar = (FNSearchBar) findViewById(R.id.altaSearchBar);
        sliderBtn = (FNImageView) findViewById(R.id.sliderBtn);
        filterButton = findViewById(R.id.storeSelection);
        backButton = findViewById(R.id.backBtn);
        title = (FNTextView) findViewById(R.id.title);
        subTitle = (FNTextView) findViewById(R.id.subTitle);
        notificationView = (FrameLayout) findViewById(R.id.notificationView);
        notificationCountView = (FNTextView) findViewById(R.id.notificationCountView);
        fnSearchBar.setSearchAreaBg(FNUIUtil.getDrawable(R.drawable.search_bar));


        FNMenuItem item = null;

        if(showMenuButton) {
            item = application().menuOrSettingForId(menuId);
        }

        // For example, with showMenuButton true and an unknown menuId, the item is null. The
        // header then shows a back button, no slider, disables the drawer and uses the "headerTxt"
        // argument as its title. When showMenuButton is false, neither button shows and the title
        // is the app name.
        isMenuAsBackButton = showMenuButton && item == null;
        headerTxt = showMenuButton ? (item != null ? item.getHeaderTitle() : getArgsString("headerTxt")) : application().appName();

        if(showMenuButton) {
            getHostActivity().setDrawerState(!isMenuAsBackButton);
        }

        // The filter shows when the menu entry asks for the site filter or the caller passed
        // showFilter.
        showFilter = (item != null && item.isSiteFilterVisible) || showFilter;
        showSliderButton = item != null;
        showBackButton = showMenuButton && item == null;

        // The badge needs the app setting, a matched menu entry and that entry being primary.
        showNotificationBadge = application().showUnreadMessageCounterOnHeader() && item != null && item.isPrimary;

        if(showFilter) {
            showFilterIcon(item);
        }

        updateSearchComponent();
    }

    @Override
    protected void setClickListeners() {
        sliderBtn.setOnClickListener(HeaderFragment.this);
        backButton.setOnClickListener(HeaderFragment.this);
        filterButton.setOnClickListener(HeaderFragment.this);
        searchIcon.setOnClickListener(HeaderFragment.this);
        cancelSearch.setOnClickListener(HeaderFragment.this);
        fnSearchBar.setOnSearchActionListener(this);
        fnSearchBar.setContainerFragment(this);
        notificationView.setOnClickListener(HeaderFragment.this);
    }

    @Override
    protected void setAccessibility() {
        sliderBtn.setVisibility(isSliderBtnVisible() ? View.VISIBLE : View.GONE);
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        enableSearch(getHostActivity().isSearchVisible());
    }

    private boolean isSliderBtnVisible() {
        // The resource flag hides the slider when the app has exactly one menu.
        if(getResources().getBoolean(R.bool.willHideSliderOnSingleMenu) && application().menuArray().size() == 1) {
            return false;
        }

        return showSliderButton;
    }

    @Override
    protected void dataToView() {
        FNUtil.setTextFromResourceName(headerTxt, title);
        updateSubTitle();
        updateNotificationCount();
    }



    @Override
    public void execute(View view) {
        if (view.getId() == R.id.sliderBtn
                || view.getId() == R.id.backBtn) {
            // Navigation taps are ignored while the search bar is open.
            if (searchBar != null
                    && searchBar.getVisibility() == View.VISIBLE) {
                return;
            }
            if (getHostActivity() != null) {
                if(isMenuAsBackButton) {
                    (getHostActivity()).onBackPressed();
                } else {
                    (getHostActivity()).showSideNavigationPanel();
                }
            }
        }
        else if (view.getId() == R.id.storeSelection) {
            filterButtonAction(view);
        } else if (view.getId() == searchIcon.getId()) {
            if(isFragmentBasedSearch()) {
                getHostActivity().fragmentBasedSearch();
            } else {
                showSearchBar(view);
            }
        } else if (view.getId() == R.id.notificationView) {
            getHostActivity().navigateToMenu(application().notificationMenu(), true);
        } else {
            hideSearchBar();
        }
    }

    /**
     * Left empty here. It is a hook for the filter button tap.
     */
    public void filterButtonAction(View view) {

    }

    public void showSearchBar(View view) {
        circleReveal(R.id.searchContainer, true);
        FNUIUtil.showKeyBoard(getHostActivity(), view);
        fnSearchBar.requestFocus();
    }

    public void hideSearchBar() {
        // The query is cleared before the bar animates closed.
        fnSearchBar.resetSearch();
        circleReveal(R.id.searchContainer, false);
    }

    public void updateTitle() {
        updateTitle(headerTxt);
    }


    public void updateTitle(String text) {
        if(isEmptyStr(text)) return;
        // If the text is the name of a string resource, that resource's string is shown; otherwise
        // the text is used as it is.
        String title = FNResources.string.get(text) != 0 ? FNStringUtil.getStringForID(FNResources.string.get(text)) : text;
        FNUtil.setTextFromResourceName(title, this.title);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onBackBtnClicked() {

    }

    @Override
    public void enableSearch(boolean state) {
        // Guards against calls made before loadView has found the icon. Fragment-based search
        // keeps the icon visible even when search is disabled.
        if(searchIcon == null) return;
        searchIcon.setVisibility((state || isFragmentBasedSearch()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startSearch(String searchStr, boolean isFromSpeechRecognizer) {
        // The query is trimmed before it reaches the host activity.
        getHostActivity().startSearch(searchStr.trim(), isFromSpeechRecognizer);
    }

    @Override
    public void onClearText() {
        getHostActivity().onClearText();
    }

    @Override
    public void resetSearch() {
        updateSearchComponent();
    }

    @Override
    public boolean isFragmentBasedSearch() {
        return getHostActivity().isFragmentBasedSearch();
    }

    public boolean showSiteNameInHeader() {
        return getHostActivity().showSiteName();
    }
    public void circleReveal(int viewID, final boolean type) {

        // The circle is centred at the view's top edge at the computed x. Its radius is the larger
        // of the width and height, so it spans the whole bar.
        final View myView = findViewById(viewID);

        int width = myView.getWidth();
        int height = myView.getHeight();

        int cx = (myView.getLeft() + myView.getRight());
        int cy = myView.getTop();

        int finalRadius = Math.max(width, height);

        // Before Lollipop there is no circular reveal, so the bar is shown or hidden at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            myView
                    .setVisibility(type == true ? View.VISIBLE
                            : View.INVISIBLE);
            return;
        }

        Animator anim = null;
        if (type) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0,
                    finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy,
                    finalRadius, 0);
        }

        anim.setDuration(200);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On hide, the view is made invisible only after the shrinking circle finishes, so
                // it stays drawn during the animation.
                if (!type) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.INVISIBLE);
                }

            }
        });

        // On reveal, the view must be visible before the animation starts, or nothing would be
        // drawn.
        if (type) {
            myView.setVisibility(View.VISIBLE);
        }
        anim.start();

    }

    public void updateSubTitle() {
        String subTitleValue = subTitle();

        // The subtitle shows only when it is non-empty and the host activity asks for the site
        // name. Because subTitle returns null here, it stays hidden unless that method is
        // overridden.
        if(isNonEmptyStr(subTitleValue) && showSiteNameInHeader()) {
            subTitle.setText(subTitleValue);
            subTitle.setVisibility(View.VISIBLE);
        } else {
            subTitle.setVisibility(View.GONE);
        }
    }

    public String subTitle() {
        return null;
    }

    public void updateSearchComponent() {
        if(fnSearchBar != null) {
            fnSearchBar.resetSearch();
            fnSearchBar.setExtraItem1(getHostActivity().showCameraSearch() ? View.VISIBLE : View.GONE);
            fnSearchBar.setMicroPhone(getHostActivity().showVoiceSearch() ? View.VISIBLE : View.GONE);
        }
    }

    public void updateNotificationCount() {
        if(showNotificationBadge) {
            // The container shows whenever the badge is enabled, while the count bubble shows only
            // for a count above zero.
            notificationCountView.setVisibility(notificationCount() > 0 ? View.VISIBLE : View.GONE);
            notificationCountView.setText(FNObjectUtil.stringValue(Integer.valueOf(notificationCount())));
            notificationView.setVisibility(View.VISIBLE);
        } else {
            notificationView.setVisibility(View.GONE);
        }
    }

    public int notificationCount() {
        return 0;
    }

    public void showFilterIcon(FNMenuItem item) {

    }
}
