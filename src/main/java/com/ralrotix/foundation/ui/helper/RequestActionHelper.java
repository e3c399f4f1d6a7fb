/*
 * Hosts the screen for editing or acting on a request: it reads the request and its type ID from
 * the fragment arguments and inflates the request edit layout. It then hands the info container
 * and the cancel and submit buttons to hook methods that are empty here, so the details, button
 * setup, listeners and click handling all come from subclasses. Closing the screen pops the back
 * stack of the page fragment's manager.
 */
package com.ralrotix.foundation.ui.helper;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EORequests;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNDateTimePicker;

public class RequestActionHelper extends ERSFragment {

    protected String requestTypeIID;
    protected String pageID;
    protected EORequests requestObject;
    protected FNButton cancelButton, submitButton;
    protected FNDateTimePicker fnDateTimePicker;

    @Override
    protected void getArgs() {
        // The request arrives as a Parcelable under the key "requestObject", and the type ID comes
        // as a plain string argument.
        requestObject = (EORequests) getParcelable("requestObject");
        requestTypeIID = getArgsString("requestTypeIID");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.request_edit;
    }

    @Override
    protected void loadView() {
        // The info detail container goes to the hook before the buttons are looked up, so a
        // subclass can fill it first.
        addToInfoDetailContainer(findViewById(R.id.info_detail_container));

        cancelButton = findViewById(R.id.cancelButton);
        submitButton = findViewById(R.id.submitButton);
        // Both setup hooks run only after the two buttons have been found, so a subclass override
        // can rely on the fields being set.
        setCancelButton();
        setSubmitButton();
    }

    @Override
    protected void suitablePopBackStack(final FragmentManager fm) {
        // The manager passed in is not used; this pops the back stack of the fragment manager that
        // belongs to the host activity's page fragment.
        getHostActivity().getPageFragment().getFragmentManager().popBackStack();
    }


    protected void addToInfoDetailContainer(LinearLayout infoDetailContainer) {
    }

    @Override
    protected void dataToView() {
    }

    protected void setCancelButton() {
    }

    protected void setSubmitButton() {
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    public void execute(View v) {
    }


}
