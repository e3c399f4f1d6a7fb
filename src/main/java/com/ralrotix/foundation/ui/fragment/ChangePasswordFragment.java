/*
 * Lets a signed-in user change their password. loadView finds the three password fields and two
 * buttons, and setClickListeners wires the submit button, the done key on the confirm field and
 * the show/hide toggles, so both submit paths end in changePassword. That method validates the
 * input and then sends AjaxBean_changePassword. When that call's message dialog closes without an
 * error, the new password is stored with the selected company and the home menu opens.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.util.ERSUtil;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.util.FNUIUtil;

public class ChangePasswordFragment extends ERSFragment {
    FNEditText oldPassword;
    FNEditText newPassword;
    FNEditText confirmPassword;
    FNButton cancelButton;
    FNButton submitButton;

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void loadView() {
        oldPassword = (FNEditText) findViewById(R.id.oldpasswordEditText);
        newPassword = (FNEditText) findViewById(R.id.newpasswordEditText);
        confirmPassword = (FNEditText) findViewById(R.id.confirmpasswordEditText);
        cancelButton = (FNButton) findViewById(R.id.cancelButton);
        submitButton = (FNButton) findViewById(R.id.submitButton);
    }

    @Override
    protected void setAccessibility() {
        // The cancel button is always hidden on this screen.
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void setClickListeners() {
        submitButton.setOnClickListener(this);
        confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing done on the confirm field submits exactly as the button does.
                if (isDoneOnEnter(event, actionId)) {
                    changePassword();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
        ERSUtil.showHidePassword(oldPassword, (FNFontViewField) findViewById(R.id.oldPasswordIndicator));
        ERSUtil.showHidePassword(newPassword, (FNFontViewField) findViewById(R.id.newPasswordIndicator));
        ERSUtil.showHidePassword(confirmPassword, (FNFontViewField) findViewById(R.id.confirmPasswordIndicator));
    }

    @Override
    protected void dataToView() {
        submitButton.setText(R.string.changePassword);
        FNUIUtil.setBackgroundRect(submitButton, FNUIUtil.getColor(R.color.login_button), getDimension(R.dimen._25dp));
    }

    @Override
    public void execute(View iterateView) {
        changePassword();
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own error. Example: all
     * fields filled but confirm differs from new gives the mismatch error; new and confirm both
     * abc gives the length error, since 3 is under 4; abcd passes.
     */
    private boolean isValidPassword() {
        if (isEmptyView(oldPassword) || isEmptyView(newPassword) || isEmptyView(confirmPassword)) {
            FNUIUtil.showErrorIndicator(getString(R.string.passwordValidation));
            return false;
        } else if (!getTextFromView(confirmPassword).equals(getTextFromView(newPassword))) {
            FNUIUtil.showErrorIndicator(getString(R.string.passwordMatchValidation));
            return false;
        } else if (getTextFromView(newPassword).length() < 4) {
            FNUIUtil.showErrorIndicator(getString(R.string.password_min_length));
            return false;
        }
        return true;
    }

    private void changePassword() {
        if (!isValidPassword()) {
            return;
        }
        String newpass = getTextFromView(newPassword);
        FNHttpRequest changePasswordRequest = ersApplication().initRequest("AjaxBean_changePassword", new FNView(submitButton));
        changePasswordRequest.addToObjectHash("emailID", ersApplication().emailID());
        changePasswordRequest.addToObjectHash("confirmPassword", getTextFromView(confirmPassword));
        changePasswordRequest.addToObjectHash("newPassword", newpass);
        // The typed old password is sent under the key passwordHash.
        changePasswordRequest.addToObjectHash("passwordHash", getTextFromView(oldPassword));
        changePasswordRequest.addToQueryParamHash("deviceModel", application().deviceModel());
        changePasswordRequest.addToQueryParamHash("deviceOS", application().deviceOS());
        startHttpWorker(this, changePasswordRequest);
    }

    @Override
    public void onHttpMsgDlgDismiss(IHTTPReq httpRequest, FNHttpResponse httpResponse) {
        // An error response stops here, so nothing is stored and the screen stays open.
        if (httpResponse.isError()) {
            return;
        }
        if ("AjaxBean_changePassword".equals(httpRequest.actionId())) {
            // The new password is read again from the field, which still holds the submitted text,
            // and stored together with the currently selected company key.
            ersApplication().storeSelectedCompanyPk(ersApplication().selectedCompanyPk(), getTextFromView(newPassword));
            getHostActivity().redirectToHomeMenu();
        }
    }
}
