/*
 * Hosts the help screens: it reads three boolean intent extras and shows either the contact-us
 * fragment or the help menu fragment. The flags and a header title go to the fragment in a Bundle.
 * Search and back handling are passed to the current page fragment, with HelpHeaderFragment as the
 * header.
 */
package com.ralrotix.foundation.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.ui.fragment.ContactUsFragment;
import com.ralrotix.foundation.ui.fragment.HelpHeaderFragment;
import com.ralrotix.foundation.ui.fragment.HelpMenuFragment;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNStringUtil;

public class ERSHelpActivity extends ERSActivity {

    /**
     * Each flag defaults to false when its extra is absent.
     */
    private boolean isContactUs;
    private boolean isFromHelpFragment, isFromActivationCode;

    @Override
    protected void getArgs() {
        isContactUs = getIntent().getBooleanExtra("isContactUs", false);
        isFromHelpFragment = getIntent().getBooleanExtra("isFromHelpFragment", false);
        isFromActivationCode = getIntent().getBooleanExtra("isFromActivationCode", false);
    }

    @Override
    protected int layoutResID() {
        return R.layout.help_activity_layout;
    }

    @Override
    protected void setMainLayout() {
        mainView = findViewById(R.id.mainLayout);
    }

    @Override
    protected void initView() {
        super.initView();
        ERSFragment fragment;
        if (isContactUs) {
            fragment = new ContactUsFragment();
        } else {
            fragment = new HelpMenuFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromHelpFragment", isFromHelpFragment);
        bundle.putBoolean("isFromActivationCode", isFromActivationCode);
        // Contact-us uses a literal title, while the help menu uses a string resource.
        bundle.putString("headerTxt", isContactUs ? "Contact Us" : FNStringUtil.getStringForID(R.string.help));
        updateFragment(fragment, bundle, true);
    }

    @Override
    protected FNFragment headerFragmentInstance() {
        return new HelpHeaderFragment();
    }

    @Override
    public boolean isSearchVisible() {
        // The header search shows only when a page fragment exists, enables search, and does not
        // run its own fragment-based search.
        return getPageFragment() != null && !getPageFragment().isFragmentBasedSearch() && getPageFragment().isSearchEnable();
    }

    @Override
    public void enableSearch(boolean isEnable) {
        // Does nothing when there is no header fragment.
        if (headerFragment() != null) headerFragment().enableSearch(isEnable);
    }

    @Override
    public void onBackPressed() {
        // Back is handled only when the page fragment returns true; with a single back-stack entry
        // the activity finishes instead of popping. If there is no fragment or it returns false,
        // nothing happens.
        if (getPageFragment() != null && getPageFragment().onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void startSearch(String query, boolean onSubmit) {
        // The query is dropped when no page fragment is shown.
        if (getPageFragment() != null) {
            getPageFragment().startSearch(query, onSubmit);
        }

    }

    @Override
    public void execute(View view) {

    }
}
