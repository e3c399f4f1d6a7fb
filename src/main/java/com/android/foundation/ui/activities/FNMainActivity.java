/*
 * Base activity for the app's main screen, hosting a side navigation fragment, a header fragment
 * and a page area that starts with an FNFragmentLoader for the chosen menu. initView calls
 * loadPage, which picks the menu from an explicit choice, a pending notification or the
 * application's first menu. It records that menu as application().lastClickedMenu and passes its
 * id and tab index in a Bundle. Search, title and back-press calls are forwarded to the current
 * page or header fragment and do nothing when that fragment is absent. Subclasses must supply
 * onNotificationClick and may override the wizard, side navigation, notification and logout hooks.
 */
package com.android.foundation.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.android.foundation.R;
import com.android.foundation.entity.FNUser;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.fragment.HeaderFragment;
import com.android.foundation.ui.fragment.SlideFragment;
import com.android.foundation.ui.helper.FNClockTask;
import com.android.foundation.ui.model.FNMenuComp;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUtil;

public abstract class FNMainActivity extends FNActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is forced only on tablets, and only when the showInLandScape boolean resource
        // is true.
        if (application().isTablet()
                && getResources().getBoolean(R.bool.showInLandScape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void getSavedInstance(Bundle savedInstanceState) {
        super.getSavedInstance(savedInstanceState);
        // A user already held by the application takes precedence over the saved copy. Otherwise
        // the user written by onSaveInstanceState is restored, so both places must use the same
        // "loggedinUer" key.
        if (application().isUserAvailable()) return;
        FNUser fnUser = savedInstanceState.getParcelable("loggedinUer");
        application().setLoggedInUser(fnUser);
    }

    @Override
    protected int layoutResID() {
        return R.layout.activity_fn_main;
    }

    @Override
    protected void setMainLayout() {
        mainView = findViewById(R.id.mainContainer);
    }

    @Override
    protected void initView() {
        // The persisted "ids" entry is dropped every time the view is built, before the base setup
        // and the first page load run.
        application().removePersistedKey("ids");
        super.initView();
        loadPage();
    }

    @Override
    protected boolean checkAppRequirements() {
        return true;
    }

    /**
     * load path slider and initialize first fragment
     */
    protected void loadPage() {
        loadPage(null, null);
    }

    /**
     * loadPage() - Initialize first fragment
     *
     * @param lastClickedMenu - last clicked menu
     * @param tabIndex        - Index value
     */
    protected void loadPage(FNMenuItem lastClickedMenu, Integer tabIndex) {
        FNMenuItem menuItem = lastClickedMenu;
        Bundle args = new Bundle();
        // Without side navigation no menu is resolved and args stay empty, so the wizard or
        // FNFragmentLoader receives an empty Bundle.
        boolean showSlider = showSideNavigation();
        if (showSlider) {
            // Menus are tried in this order: the given menu, then a menu from a pending
            // notification, then the application's first menu.
            if (isEmpty(menuItem)) {
                menuItem = resolveNotificationMenu();
                if (isEmpty(menuItem)) {
                    menuItem = application().firstMenu();
                }
            }
            application().lastClickedMenu = menuItem;
            args.putString("menu_id", menuItem.getId());
            // A null tabIndex falls back to the menu's default index, for example when
            // reloadSummaryFragment passes a null stored tab.
            int selectedIndex = isEmpty(tabIndex) ? menuItem.getDefaultIndex() : tabIndex;
            args.putInt("selectedPageIndex", selectedIndex);
            SlideFragment slideFragment = navigationFragment();
            // An existing navigation fragment is only asked to reload, so these args reach the
            // slider only when it is first created and added here.
            if (slideFragment != null) {
                slideFragment.reloadPage();
            } else {
                slideFragment = new SlideFragment();
                slideFragment.setArguments(args);
                getSupportFragmentManager() //
                        .beginTransaction() //
                        .add(navigationViewResID(), slideFragment).commit();
            }
        }
        // The page area gets either the wizard or a fresh FNFragmentLoader, both with the same
        // args.
        if (showWizard()) startWizard(args);
        else updateFragment(new FNFragmentLoader(), args);
    }

    private FNMenuItem resolveNotificationMenu() {
        Bundle chapterBundle = application().getNotificationBundle();
        // The stored notification bundle is cleared before use, so a notification opens its menu
        // only once and later loads fall back to the first menu.
        if (chapterBundle == null) return null;
        application().storeNotificationBundle(null);

        FNMenuItem fnMenuItem = onNotificationClick(chapterBundle);
        // Returning null lets loadPage fall back to the first menu when the subclass maps the
        // notification to no menu, or to a menu without components.
        if (isEmpty(fnMenuItem) || isEmpty(fnMenuItem.componentArray)) return null;

        Long id = resolveNotifications(chapterBundle);
        if (isEmpty(id)) return fnMenuItem;

        // Each component gets a new Bundle holding the resolved notification pk, which replaces
        // whatever bundle it had before.
        for (FNMenuComp comp : fnMenuItem.componentArray) {
            comp.bundle = new Bundle();
            comp.bundle.putLong("notificationPk", id);
        }
        return fnMenuItem;
    }

    /***
     * returns header fragment instance
     */
    @Override
    protected FNFragment headerFragmentInstance() {
        return new HeaderFragment();
    }

    @Override
    public void updateFragment(FNFragment pageFragment, Bundle args) {
        // updateFragment and updateEditFragment differ only in the boolean they pass to the
        // three-argument overload.
        updateFragment(pageFragment, args, true);
    }

    @Override
    public void updateEditFragment(FNFragment pageFragment, Bundle args) {
        updateFragment(pageFragment, args, false);
    }

    /**
     * call request if logout parameter is false, if true popup confirmation dialog
     */
    @Override
    public void logout(boolean isComfirmationRequire) {
        if (!isComfirmationRequire) {
            logoutRequest();
            return;
        }
        // With confirmation required, logoutRequest runs only after the user confirms in the
        // dialog.
        FNAlertDialog alertDialog = new FNAlertDialog(this, true, false) {
            @Override
            public void onConfirmation() {
                FNMainActivity.this.logoutRequest();
            }
        };
        alertDialog.show(logoutMessage());
    }

    /**
     * Empty by default; both logout paths end here, so subclasses place the actual logout call in
     * this method.
     */
    protected void logoutRequest() {
    }

    protected String logoutMessage() {
        return FNStringUtil.getStringForID(R.string.sureTologout);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed, and that closing consumes the press.
        if (closeDrawers()) return;
        // The page fragment must return true from its own onBackPressed to let the activity go
        // back. A missing fragment, or a false result, consumes the press.
        if (getPageFragment() == null || !getPageFragment().onBackPressed()) return;
        // With one back-stack entry left, the app goes to the home menu instead of popping the
        // last page.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) redirectToHomeMenu();
        else super.onBackPressed();
    }

    @Override
    public void navigateToMenu(FNMenuItem lastClickedMenu, boolean isRefresh) {
        navigateToMenu(lastClickedMenu, isRefresh, lastClickedMenu.getDefaultIndex());
    }

    public void navigateToMenu(FNMenuItem lastClickedMenu, boolean isRefresh, int tabIndex) {
        if (lastClickedMenu == null) return;
        application().removeStoredMenuData();
        SlideFragment slideFragment = navigationFragment();
        // Direct-action menus do not change the page. The drawer closes and the method named by
        // actionId is invoked on this activity through FNObjectUtil.invokeMethod.
        if (lastClickedMenu.isDirectAction()) {
            closeDrawers();
            FNObjectUtil.invokeMethod(lastClickedMenu.actionId, this);
        } else {
            // For page menus the slider's back stack is cleared first. isRefresh chooses between a
            // full slider reload and a redraw of its list, and then a new FNFragmentLoader is
            // shown for the menu.
            if (slideFragment != null) slideFragment.clearBackStack();
            application().lastClickedMenu = lastClickedMenu;
            Bundle bundle = new Bundle();
            bundle.putString("menu_id", lastClickedMenu.getId());
            bundle.putInt("selectedPageIndex", tabIndex);
            if (slideFragment != null) {
                if (isRefresh) slideFragment.reloadPage();
                else slideFragment.getListViewAdapter().notifyDataSetChanged();
            }
            updateFragment(new FNFragmentLoader(), bundle);
        }
    }

    @Override
    public void redirectToHomeMenu() {
        // Goes to the menu at index 0 with refresh, unless a wizard is in use.
        if (!showWizard()) redirectToMenu(0, true);
    }

    public void updateTitleOnHeader() {
        headerFragment().updateTitle();
    }

    public void updateTitleOnHeader(String title) {
        headerFragment().updateTitle(title);
    }

    @Override
    public void setSwapEnable(boolean swapEnable) {
        // The page area is expected to be an FNViewPager. The paging flag set here is the one
        // isPullToRefreshEnable reads back.
        View view = findViewById(fragmentLoaderResID());
        if (view == null) return;
        ((FNViewPager) view).setPagingEnabled(swapEnable);
    }

    @Override
    public void reloadAppData(boolean isLogout) {
        // Logout only resets device data. Otherwise the menu is reloaded before the page, so
        // loadPage picks from the new menu.
        if (isLogout) FNUtil.resetDeviceData();
        else {
            application().loadMenu();
            loadPage();
        }
    }

    public void reload(View view) {
    }

    /***
     * Reload Summary fragment/API call
     */
    public void reloadSummaryFragment() {
        // Rebuilds the page from the menu and tab stored on the application.
        loadPage(application().lastClickedMenu, application().lastClickedTabIndex);
    }

    /***
     * pull to refresh is enabled while the page loader allows swiping
     */
    @Override
    public boolean isPullToRefreshEnable() {
        View view = fragmentLoaderView();
        if (view == null) return false;
        return ((FNViewPager) view).isSwapingEnable();
    }

    public void notifySliderItemChange() {
        if (navigationFragment() == null) return;
        navigationFragment().notifySliderItemChange();
    }

    /**
     * activity ondestroy event related codes
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stop the clock task
        FNClockTask.getInstance().stopClock();
    }

    /**
     * activity onresume event related codes
     */
    @Override
    protected void onResume() {
        super.onResume();
        onMainActivityResume();
    }

    protected void onMainActivityResume() {
    }

    @Deprecated
    public boolean willSliderOpen() {
        // True only when the current page is the FNFragmentLoader itself.
        if (getPageFragment() != null) {
            return (getPageFragment() instanceof FNFragmentLoader);
        }
        return false;
    }

    @Override
    public void enableSearch(boolean isEnable) {
        HeaderFragment headerFragment = headerFragment();
        if (headerFragment == null) return;
        headerFragment.enableSearch(isEnable);
    }

    @Override
    public boolean isSearchVisible() {
        // Header search shows only for pages that enable search and do not run their own
        // fragment-based search.
        return getPageFragment() != null
                && !getPageFragment().isFragmentBasedSearch()
                && getPageFragment().isSearchEnable();
    }

    @Override
    public boolean isFragmentBasedSearch() {
        return getPageFragment() != null && getPageFragment().isFragmentBasedSearch();
    }

    @Override
    public void startSearch(String query, boolean filter) {
        if (getPageFragment() == null) return;
        getPageFragment().startSearch(query, filter);
    }

    @Override
    public void onClearText() {
        if (getPageFragment() == null) return;
        getPageFragment().onClearText();
    }

    @Override
    public void fragmentBasedSearch() {
        if (getPageFragment() == null) return;
        getPageFragment().fragmentBasedSearch();
    }

    @Override
    public void resetSearch() {
        HeaderFragment headerFragment = headerFragment();
        if (headerFragment == null) return;
        headerFragment.resetSearch();
    }

    @Override
    public boolean showCameraSearch() {
        return getPageFragment() != null && getPageFragment().showCameraSearch();
    }

    @Override
    public boolean showVoiceSearch() {
        return getPageFragment() != null && getPageFragment().showVoiceSearch();
    }

    public void updateImageOnSlider(String strImage) {
        SlideFragment slideFragment = navigationFragment();
        if (slideFragment == null) return;
        slideFragment.setProfileImage(strImage);
    }

    /**
     * keep the logged in user across recreation
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The user is written before super is called, so it is part of the saved state that
        // getSavedInstance restores.
        bundle.putParcelable("loggedinUer", application().getLoggedInUser());
        super.onSaveInstanceState(bundle);
    }

    public void doFilter(Object o) {
    }

    @Override
    protected void getArgs() {
    }

    @Override
    public boolean showSiteName() {
        return getPageFragment() != null && getPageFragment().showSiteName();
    }

    /**
     * resolve notifications chapter bundle, return notification pk as Long
     *
     * @param chapterBundle -bundle related to send notification
     */
    protected Long resolveNotifications(Bundle chapterBundle) {
        // The default null makes resolveNotificationMenu return the notification's menu with its
        // component bundles unchanged.
        return null;
    }

    /**
     * On notification click, resolve the menu item to open
     *
     * @param chapterBundle -bundle related to send notification
     */
    protected abstract FNMenuItem onNotificationClick(Bundle chapterBundle);

    /**
     * open wizard screen or dialog
     */
    protected void startWizard(Bundle args) {
    }

    /**
     * whether the side navigation is shown
     * Default true
     */
    protected boolean showSideNavigation() {
        return true;
    }

    /**
     * whether a wizard is started instead of the first page
     * Default false
     */
    protected boolean showWizard() {
        return false;
    }
}
