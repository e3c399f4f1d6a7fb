/*
 * Help menu screen that lists the options from HelpJsonFactory, each row with a rounded icon box,
 * its title and its icon. Tapping a row creates the fragment class named by the entry's compName
 * and opens it with isFromHelpFragment set to true, the title as headerTxt and the incoming
 * isFromActivationCode flag. Back with an empty back stack closes the host activity.
 */
package com.ralrotix.foundation.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EORegistrationHelp;
import com.ralrotix.foundation.factory.HelpJsonFactory;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;

public class HelpMenuFragment extends ERSFragment {
    private boolean isFromActivationCode;

    @Override
    protected void getArgs() {
        // Defaults to false when the argument is absent; it is passed on unchanged to whichever
        // screen a row opens.
        isFromActivationCode = getArgsBoolean("isFromActivationCode", false);
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
        // Rows use help_fragment_layout and are filled by createRow for each entry of the help
        // options list.
        loadAltaListView(R.layout.help_fragment_layout, HelpJsonFactory.factory().helpMenuOptionsList(), false, false);
        setListViewDivider(R.color.transparentWhite, 0);
    }

    @Override
    protected void setClickListeners() {
    }


    @Override
    protected void dataToView() {
    }

    @Override
    public void createRow(View view, Object item, int position) {
        EORegistrationHelp eoRegistrationHelp = (EORegistrationHelp) item;
        float cornerRadius = getDimension(R.dimen._5dp);

        FNUIUtil.setBackgroundRect(view.findViewById(R.id.img_container), R.color.bg_color, cornerRadius);
        FNTextView labelTxt = (FNTextView) view.findViewById(R.id.label);
        labelTxt.setText(eoRegistrationHelp.title);
        FNImageView iconName = (FNImageView) view.findViewById(R.id.icon_name);
        iconName.setImageDrawable(FNUIUtil.getDrawable(eoRegistrationHelp.iconName));
        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromHelpFragment", true);
                // The title is passed as headerTxt, which HelpHeaderFragment treats as a resource
                // name for its title.
                bundle.putString("headerTxt", eoRegistrationHelp.title);
                bundle.putBoolean("isFromActivationCode", isFromActivationCode);
                // compName names the fragment class; objectForClass instantiates it as an
                // FNFragment before the host swaps it in with the bundle.
                getHostActivity().updateFragment(FNObjectUtil.objectForClass(eoRegistrationHelp.compName, FNFragment.class), bundle, true);
            }
        });
    }

    @Override
    public void execute(View view) {

    }

    @Override
    public boolean onBackPressed() {
        // Nothing left to pop means this menu is the first screen, so the activity finishes and
        // false is returned; otherwise the base class handles back.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0) {
            getHostActivity().finish();
            return false;
        }
        return super.onBackPressed();
    }

}
