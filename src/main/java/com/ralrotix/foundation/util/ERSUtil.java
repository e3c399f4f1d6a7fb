/*
 * Groups three user helpers. One is a logout that resolves the user's email from several cached
 * sources and sends a logout request. Another loads a consent text file for a language code,
 * falling back to English. The last wires an edit field so the password shows while an indicator
 * is held down.
 */
package com.ralrotix.foundation.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.entity.FNUser;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;

import java.lang.ref.WeakReference;

public class ERSUtil {
    public static void doLogout(final FNActivity activity, final boolean isLocalLogout) {

        // A current user with notifications disabled only has local device data reset, and no
        // server request is made.
        EOCurrentUser eoCurrentUser = FNApplicationHelper.application(ERSApplication.class).getCurrentUser();
        if (eoCurrentUser != null && !eoCurrentUser.isEnableNotification) {
            FNUtil.resetDeviceData();
            return;
        }

        String emailID = null;
        final FNUser loginUser = activity.application().getLoggedInUser();

        final IHttpCallback iHttpCallback;

        // The email is taken from the first source that has one: the logged-in user, then the
        // saved login info, then the cached login response below.
        if (loginUser != null) {
            emailID = activity.application().getLoggedInUser().emailID;
        } else {
            final BNELoginInfo BNELoginInfo = activity.application().savedLoginInfo();

            if (BNELoginInfo != null && FNObjectUtil.isNonEmptyStr(BNELoginInfo.emailID)) {
                emailID = BNELoginInfo.readableEmailId();
            }
        }

        if (FNObjectUtil.isEmptyStr(emailID)) {
            //Fall back to the email of the cached login response
            final EOLoginResponse loginResponse = FNApplicationHelper.application(ERSApplication.class).getLoginResponse();
            emailID = loginResponse != null ? loginResponse.emailID() : null;

            if (FNObjectUtil.isEmptyStr(emailID)) {
                // With no email from any source, the method returns without a request and without
                // resetting device data.
                return;
            }
        }

        final FNHttpRequest logoutRequest = FNApplicationHelper.application(ERSApplication.class).initRequest("logoutViaMob", new FNView("logoutRequest", activity.getClass().getSimpleName()));

        logoutRequest.addToQueryParamHash("deviceType", activity.application().deviceType());
        logoutRequest.addToQueryParamHash("emailID", emailID);
        logoutRequest.addToQueryParamHash("deviceToken", activity.application().deviceToken());

        final IHttpCallback localLogoutCallback = new IHttpCallback() {

            public void onHttpSuccess(final IHTTPReq iHTTPReq, final FNHttpResponse response) {
                FNUtil.resetDeviceData();
            }

            // Returning null means this callback is not tied to any fragment.
            public WeakReference<Fragment> currentFragmentRef() {
                return null;
            }
        };

        // A local logout resets device data when the request succeeds. Otherwise the activity,
        // acting as the callback, handles the response itself.
        iHttpCallback = isLocalLogout ? localLogoutCallback : activity;

        FNHttpUtil.doRequest(iHttpCallback, logoutRequest);
    }

    /**
     * Gets the consent text file name for a specific language code.
     */
    private static String getConsentFileName(final String langCode) {
        // Builds the file name from the language code; "fr" gives "consent_fr.txt".
        return String.format("consent_%1$s.txt", langCode);
    }

    /**
     * Gets the content of "consent_[lang-code].txt" file, if not empty; else fetches content of consent_en.txt file.
     */
    public static String getTnCContent(final String langCode) {
        final String tncFileName = getConsentFileName(langCode);
        final String defaultFileName = getConsentFileName("en");

        // Each file is read once to test it and again to return it. If both the language file and
        // consent_en.txt are empty, the result is "".
        return FNObjectUtil.isNonEmptyStr(FNFileUtil.getFileContent(tncFileName))
                ? FNFileUtil.getFileContent(tncFileName)
                : (FNObjectUtil.isNonEmptyStr(FNFileUtil.getFileContent(defaultFileName))
                ? FNFileUtil.getFileContent(defaultFileName)
                : "");
    }

    public static void showHidePassword(final FNEditText editText, final FNFontViewField showPasswordIndicator) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The indicator stays visible only while the field has text.
                if (showPasswordIndicator == null) {
                    return;
                }

                showPasswordIndicator.setVisibility(FNObjectUtil.isNonEmptyStr(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });

        showPasswordIndicator.setOnTouchListener((v, event) -> {

            // While the indicator is pressed or dragged, the transformation is cleared so the
            // password shows in plain text. Any other action, such as lifting the finger, puts
            // masking back. The cursor is then moved to the end of the text, and returning true
            // consumes the touch.
            editText.setTransformationMethod(event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_DOWN ? new PasswordTransformationMethod() : null);
            editText.setSelection(editText.getText().length());

            return true;
        });
    }
}
