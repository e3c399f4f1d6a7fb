/*
 * Builds the slide-out navigation panel: an optional profile header, a list of menu groups and
 * items from the application, fixed settings and logout rows, and an optional live clock. loadView
 * looks up the views and setClickListeners, setAccessibility and dataToView then use them.
 * dataToView fills the profile and loads the list from menuList, whose rows createRow and
 * bindMenuRow draw. Every click goes to execute, which tells the fixed rows apart by view id and
 * treats any other view's tag as a menu id for the host activity.
 */
package com.android.foundation.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.helper.FNClockTask;
import com.android.foundation.ui.model.FNMenu;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

public class SlideFragment extends FNFragment {
    private View orgNameContainer;

    private FNTextView settingsLbl;
    private FNTextView logoutLbl;
    private FNUserImage profileImgView;
    private FNTextView nameView;
    private FNTextView emailView;
    private FNTextView otherInfoView;
    private View bottomMenuDivider;
    private View logoutContainer;
    private View settingsContainer;

    @Override
    protected int fragmentLayout() {
        return R.layout.slide_panel;
    }

    @Override
    protected void loadView() {

        View profileLayout = findViewById(R.id.profileLayout);

        // When authentication is not required the profile block is hidden and its views are never
        // looked up, so profileImgView, nameView, emailView, otherInfoView and orgNameContainer
        // stay null and later code has to guard them.
        if (application().isAuthenticationRequired()) {

            // The profile header becomes clickable only when a menu or setting with id
            // MENU_PROFILE exists; its tag is the menu id that execute later passes to
            // navigateToMenu.
            if (application().menuOrSettingForId("MENU_PROFILE") != null) {
                profileLayout.setTag("MENU_PROFILE");
                profileLayout.setOnClickListener(this);
            }

            profileImgView = (FNUserImage) findViewById(R.id.sliderProfileImg);
            nameView = (FNTextView) findViewById(R.id.loginUsrName);
            emailView = (FNTextView) findViewById(R.id.loginUserEmailId);
            otherInfoView = (FNTextView) findViewById(R.id.orgName);
            orgNameContainer = findViewById(R.id.orgNameContainer);

        } else {
            profileLayout.setVisibility(View.GONE);
        }

        settingsContainer = findViewById(R.id.settingsContainer);
        logoutContainer = findViewById(R.id.logoutContainer);
        bottomMenuDivider = findViewById(R.id.bottomMenuDivider);
        settingsLbl = (FNTextView) findViewById(R.id.settingView);
        logoutLbl = (FNTextView) findViewById(R.id.logoutView);

    }

    @Override
    protected void setClickListeners() {

        settingsContainer.setOnClickListener(this);
        logoutContainer.setOnClickListener(this);

    }

    @Override
    protected void setAccessibility() {

        // The clock is set up from a boolean resource before row visibility is decided;
        // showStoreTime both shows or hides the time layout and starts or stops the shared clock.
        showStoreTime(getResources().getBoolean(R.bool.showStoreTime));

        boolean isSettingAvailable = isNonEmpty(application().settingsMenuArray());
        // A separate logout row is shown only in authenticated apps whose menus have no
        // MENU_LOGOUT entry, so logout does not appear both as a menu item and as a bottom row.
        boolean isLogoutRequired = application().isAuthenticationRequired() && application().menuOrSettingForId("MENU_LOGOUT") == null;

        settingsContainer.setVisibility(isSettingAvailable ? View.VISIBLE : View.GONE);
        logoutContainer.setVisibility(isLogoutRequired ? View.VISIBLE : View.GONE);

        // The divider sits between the two bottom rows, so it is visible only when settings and
        // logout are both shown; if either is hidden the divider is gone.
        bottomMenuDivider.setVisibility(isSettingAvailable && isLogoutRequired ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void dataToView() {

        application().setProfileDetailOnDrawer(profileImgView, nameView, emailView, otherInfoView);

        // orgNameContainer is null in the unauthenticated layout, hence the check before reading
        // the org text; an empty org line hides its whole container.
        if (!isEmpty(orgNameContainer) && isEmpty(otherInfoView.getText())) {
            orgNameContainer.setVisibility(View.GONE);
        }

        loadAltaListView(R.layout.slider_row, menuList());
    }

    @Override
    public <T> void loadAltaListView(int rowLayout, ArrayList<T> items) {
        // The slide menu turns off both pull-to-refresh and search, then replaces the default
        // divider that loading just set with a transparent line of height 1.
        super.loadAltaListView(rowLayout, items, false, false);

        setListViewDivider(android.R.color.transparent, 1);
    }

    @Override
    public int getListViewResId() {
        return R.id.searchList;
    }

    public void setProfileImage(String url) {

        // nameView is null when the profile block was never loaded; a non-blank name is passed
        // along with the URL, otherwise only the URL and the avatar drawable are given.
        if (!isEmpty(nameView) && isNonEmptyStr(nameView.getText().toString())) {
            profileImgView.setURL(url, nameView.getText().toString(), R.drawable.avatar);
        } else {
            profileImgView.setURL(url, R.drawable.avatar);
        }

    }

    @Override
    public void reloadPage() {

        // Rebuilds the flat list from the application's current menus and swaps the items into the
        // existing list view.
        setListViewItems(menuList());
    }

    //Menu Implementation
    @Override
    public void createRow(View rowView, Object item) {

        //Header View
        rowView.findViewById(R.id.headerContainer).setVisibility(View.GONE);

        //Row View
        View rowContainer = rowView.findViewById(R.id.rowContainer);
        // Headers and rows share slider_row, and createHeader hides rowContainer, so a menu row
        // turns it back on and hides the header before binding.
        rowContainer.setVisibility(View.VISIBLE);

        FNMenuItem menu = (FNMenuItem) item;

        // A null item leaves the row visible but with nothing bound to it.
        if (menu == null) {
            return;
        }

        // The row of the last clicked menu is highlighted, with ids compared ignoring case, unless
        // that menu is a direct action; both branches set the backgrounds, so the look depends
        // only on the current item.
        if (application().lastClickedMenu != null
                && application().lastClickedMenu.getId()
                .equalsIgnoreCase(menu.getId())
                && !application().lastClickedMenu.isDirectAction()) {

            FNUIUtil.setBackgroundRect(rowView.findViewById(R.id.selectionIndication), R.color.appTheamColor, 0.0F);
            FNUIUtil.setBackgroundRect(rowView.findViewById(R.id.rowContainer), R.color.menu_row_background_color, 0.0F);

        } else {
            FNUIUtil.setBackgroundRect(rowView.findViewById(R.id.selectionIndication), android.R.color.transparent, 0.0F);
            FNUIUtil.setBackgroundRect(rowView.findViewById(R.id.rowContainer), android.R.color.transparent, 0.0F);
        }

        FNFontViewField indicatorView = (FNFontViewField) rowView.findViewById(R.id.statusIndicator);

        // Hidden first and shown only when the item asks for a status indicator, tinted with the
        // item's own colour.
        indicatorView.setVisibility(View.GONE);

        if (menu.showStatusIndicator) {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setTextColor(menu.getStatusIndicatorColor());
        }

        bindMenuRow(rowView, menu, this);
    }

    /**
     * A menu row of slider_row (here and on the settings page): the title, the image or font icon,
     * and the menu id in the row's tag for the click listener.
     */
    static void bindMenuRow(View rowView, FNMenuItem menu, View.OnClickListener listener) {
        ((FNTextView) rowView.findViewById(R.id.sliderChildTextView)).setText(menu.getTitle());

        FNImageView imageView = (FNImageView) rowView.findViewById(R.id.sliderChildIcon);

        FNFontViewField iconView = (FNFontViewField) rowView.findViewById(R.id.sliderFwIcon);

        // Exactly one of the two icon views is visible: a font icon shows the glyph text from
        // fwIconID, otherwise the image view shows the drawable named by getIcon.
        if (menu.isFontAwesomeIcon()) {
            imageView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(menu.fwIconID());
        } else {
            imageView.setImageDrawable(FNUIUtil.getDrawable(menu.getIcon()));
            imageView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        }

        View rowContainer = rowView.findViewById(R.id.rowContainer);
        // execute reads this tag as the menu id for any clicked view that is not the logout or
        // settings container.
        rowContainer.setTag(menu.getId());
        rowContainer.setOnClickListener(listener);
    }

    @Override
    public void createHeader(View rowView, Object item) {
        super.createHeader(rowView, item);
        FNTextView group = (FNTextView) rowView.findViewById(R.id.headerContainer);
        FNUIEntityHeader header = (FNUIEntityHeader) item;

        // The header text is set through FNUtil from the group id kept in detail1, with the group
        // title also passed.
        FNUtil.setTextFromResourceName(header.getDetail1(), group, header.getTitle());
    }

    /**
     * Flattens the menu groups into one list: each group with a non-blank title adds a header
     * holding its title and id, and then all of the group's items follow. For example, a group
     * titled "Main" with items a1 and a2, then an untitled group with b1, gives [header Main, a1,
     * a2, b1].
     */
    public ArrayList<Object> menuList() {
        ArrayList<Object> items = new ArrayList<>();

        for (FNMenu mainMenu : application().menuArray()) {

            if (isNonEmptyStr(mainMenu.getTitle())) {
                FNUIEntityHeader header = new FNUIEntityHeader();

                header.setTitle(mainMenu.getTitle());
                header.setDetail1(mainMenu.getId());

                items.add(header);
            }

            items.addAll(mainMenu.menuItemArray);

        }

        return items;
    }

    @Override
    public void execute(View view) {
        // Clicks are told apart by view id first; only views that are neither fixed row fall
        // through to tag-based menu navigation.
        if (view.getId() == R.id.logoutContainer) {
            getHostActivity().logout();
        } else if (view.getId() == R.id.settingsContainer) {

            Bundle bundle = new Bundle();
            String title = getString(R.string.SETTINGS);
            bundle.putString("headerTxt", title);
            // The localized settings title serves as both the page header text and the menu id of
            // the settings page.
            bundle.putString("menu_id", title);

            getHostActivity().updateFragment(new FNSettingsPage(), bundle);
        } else {
            // The remaining clickable views are menu rows and the profile header, and both carry a
            // menu id string in their tag.
            String menuID = (String) view.getTag();

            getHostActivity().navigateToMenu(menuID, false);
        }
    }

    public void notifySliderItemChange() {
        // Redraws the list rows and sets the two fixed labels again from their string resources.
        notifyListItemDateSetChanged();

        settingsLbl.setText(R.string.SETTINGS);
        logoutLbl.setText(R.string.MENU_LOGOUT);
    }

    public void showStoreTime(boolean showTime) {
        findViewById(R.id.timeViewLayout).setVisibility(showTime ? View.VISIBLE : View.GONE);

        // Any running clock is stopped first, so calling this again does not leave a second tick
        // loop behind; startClock(null) keeps whatever server time the clock already holds.
        FNClockTask.getInstance().stopClock();

        if (showTime) {
            FNClockTask.getInstance().setShowDate(true);
            FNClockTask.getInstance().setTimeView((FNTextView) findViewById(R.id.timeView));
            FNClockTask.getInstance().startClock(null);
        }

    }
}
