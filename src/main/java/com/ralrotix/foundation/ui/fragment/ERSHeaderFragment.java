/*
 * Drives the header bar: its subtitle shows the current user's selected site, and its filter
 * button lets the user switch sites. The button is shown only when the user has more than one
 * active store. Tapping it opens a searchable site list when there are more than 20 sites, or
 * otherwise a popup menu listing each store. Choosing a site other than the current one hands it
 * to the host main activity's doFilter. Every method reads the current user from the application
 * on each call rather than keeping it.
 */
package com.ralrotix.foundation.ui.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.fragment.HeaderFragment;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNStringUtil;

public class ERSHeaderFragment extends HeaderFragment {

    /**
     * Returns the selected site's text description, or null when there is no current user or the
     * user has no selected site.
     */
    @Override
    public String subTitle() {
        EOCurrentUser currentUser = ersApplication().getCurrentUser();
        String str = null;
        if (!isEmpty(currentUser) && !isEmpty(currentUser.selectedSite())) {
            str = currentUser.selectedSite().getTextDescription();
        }
        return str;
    }

    /**
     * helpItem is not read. With no current user the button is INVISIBLE, so it keeps its space.
     * Otherwise it is VISIBLE only for more than one active store and GONE for zero or one: 2
     * stores show it, 1 hides it.
     */
    @Override
    public void showFilterIcon(FNMenuItem helpItem) {
        EOCurrentUser currentUser = ersApplication().getCurrentUser();
        if (currentUser == null) {
            filterButton.setVisibility(View.INVISIBLE);
        } else {
            filterButton.setVisibility(currentUser.activeStores().size() > 1 ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void filterButtonAction(View view) {
        final EOCurrentUser currentUser = ersApplication().getCurrentUser();
        // The cut-off uses noOfSites, not the size of activeStores. Above 20 the site search page
        // is opened instead of the popup, and it gets the header text and the active stores
        // through the bundle.
        if (currentUser.noOfSites > 20) {
            Bundle bundle = new Bundle();
            bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.selectSite));
            bundle.putParcelableArrayList("siteArray", currentUser.activeStores());
            updateFragment(new SiteSearchFragment(), bundle);
            return;
        }

        final PopupMenu menu = new PopupMenu(getActivity(), view);
        Menu m = menu.getMenu();
        int order = 1;
        // Item ids and orders run 1, 2, 3… in store order. Each site is kept as the tag of a
        // placeholder action view so that the click listener can read it back from the clicked
        // item.
        for (EOSiteMain site : currentUser.activeStores()) {
            MenuItem menuItem = m.add(Menu.NONE, order, order, site.textDescription);
            View siteHolder = new View(getActivity());
            siteHolder.setTag(site);
            menuItem.setActionView(siteHolder);
            order++;
        }
        // The site items are made non-checkable, so toggling the checked state in the listener has
        // no visible effect.
        m.setGroupCheckable(Menu.NONE, false, true);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                item.setChecked(!item.isChecked());

                EOSiteMain selectedSite = (EOSiteMain) item.getActionView().getTag();
                // The site counts as changed when none was selected before or its primaryKey
                // differs from the selected one. Picking the site that is already selected
                // triggers no filter.
                boolean siteChange = currentUser.selectedSite() == null || currentUser.selectedSite().primaryKey != selectedSite.primaryKey;
                if (siteChange) {
                    ((ERSMainActivity) getHostActivity()).doFilter(selectedSite);
                }
                return true;
            }
        });
        // Items from the menu resource are inflated into the same menu, after the site items.
        menu.getMenuInflater().inflate(R.menu.altapopupmenu, m);
        menu.show();

    }

    protected ERSApplication ersApplication() {
        return FNApplicationHelper.application(ERSApplication.class);
    }
}
