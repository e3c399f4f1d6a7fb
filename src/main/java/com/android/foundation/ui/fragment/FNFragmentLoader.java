package com.android.foundation.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.foundation.R;
import com.android.foundation.ui.adapter.FNViewPagerAdapter;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.ui.model.FNMenuItem;
import com.google.android.material.tabs.TabLayout;

/**
 * Page that shows the active components of one menu item as tabs. The menu item is the
 * "picker_menu" argument when given, else the menu or settings item named by "menu_id"; the page
 * opens at "selectedPageIndex". Calls the host makes on its page are passed to the tab shown.
 */
public class FNFragmentLoader extends FNFragment {

    private FNMenuItem menuItem;
    private boolean isPickerMenu;
    private int selectedPageIndex;
    private FNViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Built once and kept, so a view rebuilt from the back stack shows the same tab fragments.
     */
    private FNViewPagerAdapter viewPagerAdapter;

    @Override
    protected int fragmentLayout() {
        return R.layout.fn_fragment_loader;
    }

    @Override
    protected void getArgs() {
        menuItem = getParcelable("picker_menu");
        // A picker menu is given whole; its tab changes are not remembered (see onPageSelected).
        isPickerMenu = menuItem != null;
        if (!isPickerMenu) {
            menuItem = application().menuOrSettingForId(getArgsString("menu_id"));
        }
        selectedPageIndex = getArgsInt("selectedPageIndex");
    }

    @Override
    protected void loadView() {
        viewPager = findViewById(R.id.fragmentLoader);
        tabLayout = findViewById(R.id.fragmentLoaderTabs);
    }

    @Override
    protected void setClickListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Remembered so a reload of the menu reopens the same tab.
                if (!isPickerMenu) application().lastClickedTabIndex = position;
            }
        });
    }

    @Override
    protected void dataToView() {
        // The adapter is built only on the first load; later loads reuse it.
        boolean isFirstLoad = viewPagerAdapter == null;
        if (isFirstLoad) {
            viewPagerAdapter = new FNViewPagerAdapter(getChildFragmentManager(), menuItem.activeComponentArray);
        }
        // Set on every load because loadView may have found a new ViewPager; the tabs are linked
        // to it again.
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        if (isFirstLoad) {
            // Only the first load jumps to selectedPageIndex, without a scroll animation; later
            // loads don't move it.
            viewPager.setCurrentItem(selectedPageIndex, false);
        }
    }

    @Override
    protected void setAccessibility() {
        // A single component is shown as a plain page without a tab strip.
        tabLayout.setVisibility(viewPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void execute(View view) {
    }

    /**
     * The tab fragment shown; null before the tabs are built or when the menu has no components.
     */
    public FNFragment getCurrentFragment() {
        // The tab fragment at the ViewPager's current position.
        return viewPagerAdapter == null ? null : viewPagerAdapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Shows the tab at the given position and hands it the arguments.
     */
    public void navigateToFragment(int position, Object args) {
        // Moves first, so the next line hands the arguments to the tab at the new position.
        viewPager.setCurrentItem(position, true);
        getCurrentFragment().setExtraParam(args);
    }

    /**
     * A screen opened from a tab returns its result here (the loader is its target), so the tab
     * can reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This and the overrides below pass the call to the shown tab; without one they do
        // nothing, or return false.
        if (getCurrentFragment() != null) getCurrentFragment().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void changeSite(long siteId) {
        if (getCurrentFragment() != null) getCurrentFragment().changeSite(siteId);
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent intent) {
        if (getCurrentFragment() != null) getCurrentFragment().updateOnResult(requestCode, resultCode, intent);
    }

    @Override
    public void permissionGranted(int requestCode) {
        if (getCurrentFragment() != null) getCurrentFragment().permissionGranted(requestCode);
    }

    @Override
    public void permissionDenied(int requestCode) {
        if (getCurrentFragment() != null) getCurrentFragment().permissionDenied(requestCode);
    }

    @Override
    public boolean onBackPressed() {
        // Without a tab fragment this returns true; otherwise the tab decides.
        return getCurrentFragment() == null || getCurrentFragment().onBackPressed();
    }

    @Override
    public void reloadPage() {
        if (getCurrentFragment() != null) getCurrentFragment().reloadPage();
    }

    @Override
    public boolean isSearchEnable() {
        return getCurrentFragment() != null && getCurrentFragment().isSearchEnable();
    }

    @Override
    public boolean isFragmentBasedSearch() {
        return getCurrentFragment() != null && getCurrentFragment().isFragmentBasedSearch();
    }

    @Override
    public void fragmentBasedSearch() {
        if (getCurrentFragment() != null) getCurrentFragment().fragmentBasedSearch();
    }

    @Override
    public void startSearch(String searchString, boolean isEventFired) {
        if (getCurrentFragment() != null) getCurrentFragment().startSearch(searchString, isEventFired);
    }

    @Override
    public void onClearText() {
        if (getCurrentFragment() != null) getCurrentFragment().onClearText();
    }

    @Override
    public boolean showCameraSearch() {
        return getCurrentFragment() != null && getCurrentFragment().showCameraSearch();
    }

    @Override
    public boolean showVoiceSearch() {
        return getCurrentFragment() != null && getCurrentFragment().showVoiceSearch();
    }

    @Override
    public boolean showSiteName() {
        return getCurrentFragment() != null && getCurrentFragment().showSiteName();
    }

    @Override
    public boolean isTimedOutScreen() {
        return getCurrentFragment() != null && getCurrentFragment().isTimedOutScreen();
    }

    @Override
    public void onScreenTimedOut() {
        if (getCurrentFragment() != null) getCurrentFragment().onScreenTimedOut();
    }
}
