/*
 * Developer-settings dialog that first asks for a developer PIN, then lets the user pick a server
 * configuration or enter a temporary URL and toggle logging, testing, demo and support-login
 * flags. A correct PIN triggers loadSSOConfig: if no configs are held yet, an FNAppConfigLoadTask
 * fetches them and calls back onAppUrlLoadTaskComplete; otherwise afterAuthLoadView runs directly.
 * All button clicks go through execute, which acts on isAuthenticated and isNewServerView.
 * selectedConfig is shared by the list rows, the temporary-server form and the save step.
 */
package com.android.foundation.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.android.foundation.FNAppConfigLoadTask;
import com.android.foundation.FNTimestamp;
import com.android.foundation.R;
import com.android.foundation.bean.BNEAppInfo;
import com.android.foundation.entity.AppConfigObj;
import com.android.foundation.helper.IAppUrlLoadTaskCallback;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.base.FNDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNCheckBox;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNRadioButton;
import com.android.foundation.ui.component.FNTextSwitch;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

public class AppUrlPickerDialog extends FNDialog implements IAppUrlLoadTaskCallback {

    /**
     * Only filled by onAppUrlLoadTaskComplete, so the first successful PIN entry always starts a
     * load task.
     */
    private ArrayList<AppConfigObj> _ssoConfigList;
    protected FNTextSwitch enableTesting;
    protected FNTextSwitch supportLoginCheckBox;
    protected FNTextSwitch enableLogging;
    protected FNTextSwitch enableDemo;
    protected AppConfigObj selectedConfig;
    /**
     * True while the temporary-server form replaces the list; OK then validates the URL, and
     * Cancel acts as Back.
     */
    protected boolean isNewServerView = false;
    private FNListAdapter listAdapter;
    /**
     * Switches the OK button from PIN checking to saving the selected config.
     */
    protected boolean isAuthenticated = false;
    private FNEditText developerPwdView;
    private FNButton addTempServerBttn, enableSupportLoginBttn;
    private FNEditText appUrlView;
    private FNCheckBox isSSOUrlView;
    private View newServerLayout;
    private ListView listView;
    private FNButton cancelBtn, okBtn;
    private FNTextView title;
    FNCardView debugCardView, demoCardView;
    private final ArrayList<BNEAppInfo> _appConfigList;
    /**
     * Controls whether the support-login button is shown; it starts false and changes only through
     * setEnableSupportLogin.
     */
    private boolean enableSupportLogin = false;
    FNTextView releaseDate;

    public AppUrlPickerDialog(Activity activity, ArrayList<BNEAppInfo> appConfigList) {
        super(activity);
        this._appConfigList = appConfigList;
    }

    private final FNOnClickListener checkChangedListener = new FNOnClickListener() {

        @Override
        public void execute(View v) {
            // Rows and their radio buttons carry their AppConfigObj as a tag, set in createRow.
            // The list is re-bound so only the tapped entry shows as checked.
            selectedConfig = (AppConfigObj) v.getTag();
            listAdapter.notifyDataSetChanged();
            enableDisableView(selectedConfig);
        }
    };

    /**
     * Shows every option switch and enables OK, so a row must be selected (or bound as selected)
     * before the user can save. When a config is given, the switches take its stored flags. The
     * support-login switch always mirrors the dialog's flag, not the config.
     */
    private void enableDisableView(AppConfigObj appConfigObj) {
        enableLogging.setVisibility(View.VISIBLE);
        enableTesting.setVisibility(View.VISIBLE);
        enableDemo.setVisibility(View.VISIBLE);
        debugCardView.setVisibility(View.VISIBLE);
        demoCardView.setVisibility(View.VISIBLE);
        okBtn.setEnabled(true);
        isNewServerView = false;
        if (appConfigObj != null) {
            enableLogging.setChecked(appConfigObj.isLoggingEnabled);
            enableTesting.setChecked(appConfigObj.isTestingEnabled);
            enableDemo.setChecked(appConfigObj.isDemo);
        }
        supportLoginCheckBox.setVisibility(View.VISIBLE);
        supportLoginCheckBox.setChecked(enableSupportLogin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gestures_popup);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // The dialog fills the whole window instead of wrapping its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        developerPwdView = (FNEditText) findViewById(R.id.ssoPin);
        // Pressing Done on the PIN field acts like tapping OK and then hides the keyboard.
        // Returning false leaves the default editor action in place.
        developerPwdView.setOnEditorActionListener((v, actionId, event) -> {
            if (FNUtil.isDoneOnEnter(event, actionId)) {
                execute(okBtn);
                FNUIUtil.hideKeyboard(application().getActivity());
            }
            return false;
        });

        releaseDate = (FNTextView) findViewById(R.id.releaseDate);
        enableLogging = (FNTextSwitch) findViewById(R.id.enableLogging);
        enableDemo = (FNTextSwitch) findViewById(R.id.enableDemo);
        enableTesting = (FNTextSwitch) findViewById(R.id.enableTesting);
        newServerLayout = findViewById(R.id.newConfigLayout);
        appUrlView = (FNEditText) findViewById(R.id.appUrlView);
        isSSOUrlView = (FNCheckBox) findViewById(R.id.isSSOUrlView);
        supportLoginCheckBox = (FNTextSwitch) findViewById(R.id.enableSupportLogin);
        addTempServerBttn = (FNButton) findViewById(R.id.tempServerBttn);
        enableSupportLoginBttn = (FNButton) findViewById(R.id.enableSupportLoginBttn);
        title = (FNTextView) findViewById(R.id.title);
        title.setText(R.string.developer_settings);
        listView = (ListView) findViewById(R.id.ssoList);
        debugCardView = (FNCardView) findViewById(R.id.debug_card_view);
        demoCardView = (FNCardView) findViewById(R.id.demoCardView);
        addFooter();
    }

    private void afterAuthLoadView() {
        // The release date shown is formatted from a fixed timestamp, not read from the build.
        releaseDate.setText(application().getString(R.string.release_date, new FNTimestamp(1633510027106L).toCustomerFormat()));
        releaseDate.setVisibility(View.VISIBLE);
        // Each row is bound through this dialog's createRow.
        listAdapter = new FNListAdapter(getContext(), _ssoConfigList, this, R.layout.employee_picker_row);
        listView.setAdapter(listAdapter);
        addTempServerBttn.setOnClickListener(this);
        enableSupportLoginBttn.setOnClickListener(this);
        if (enableSupportLogin) {
            this.enableSupportLoginBttn.setVisibility(View.VISIBLE);
        } else {
            this.enableSupportLoginBttn.setVisibility(View.GONE);
        }
        // Starting from the application's current config makes that entry appear checked when the
        // rows are bound.
        selectedConfig = application().appConfigObj();
        findViewById(R.id.updateServerContainer).setVisibility(View.VISIBLE);
        developerPwdView.setVisibility(View.GONE);
        // From here on OK saves settings instead of checking the PIN.
        isAuthenticated = true;
    }

    /**
     * Placeholder config used while the temporary-server form is open. Its "ADD_NEW" id keeps it
     * from matching a list row in createRow, and its environmentID becomes the form's title.
     */
    private AppConfigObj dummyAppConfig() {

        AppConfigObj appConfigObj = new AppConfigObj();
        appConfigObj.environmentID = "Add temporary server";
        appConfigObj.id = "ADD_NEW";
        appConfigObj.pinCode = "1234";
        return appConfigObj;
    }

    private void addFooter() {
        okBtn = (FNButton) findViewById(R.id.submitButton);
        cancelBtn = (FNButton) findViewById(R.id.cancelButton);
        cancelBtn.setText(R.string.cancel);
        okBtn.setText(R.string.ok);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    private void loadSSOConfig() {
        if (isEmpty(_ssoConfigList)) {
            new FNAppConfigLoadTask(this, true).loadAppUrlConfig();
        } else {
            afterAuthLoadView();
        }
    }

    protected AppConfigObj addNewServer() {
        String appUrl = getTextFromView(appUrlView);
        if (isEmptyStr(appUrl)) {
            FNUIUtil.showToast(mActivity, "Please enter Application URL");
            return null;
        }
        if (!(appUrl.startsWith("http://") || appUrl.startsWith("https://"))) {
            FNUIUtil.showToast(mActivity, "Invalid Application Url");
            return null;
        }
        selectedConfig.setSsoUrl(appUrl);
        selectedConfig.isDirectUrl = !isSSOUrlView.isChecked();
        return selectedConfig;
    }

    @Override
    public <T> void createRow(View convertView, T object) {
        AppConfigObj appConfigObj = (AppConfigObj) object;
        convertView.findViewById(R.id.imageView).setVisibility(View.GONE);
        FNTextView title = (FNTextView) convertView.findViewById(R.id.titlename);
        FNTextView subTitle = (FNTextView) convertView.findViewById(R.id.titleEmail);
        FNRadioButton checkBox = (FNRadioButton) convertView.findViewById(R.id.employeeRadioBttn);
        title.setText(appConfigObj.environmentID);
        subTitle.setText(appConfigObj.ssoUrl);
        // The URL subtitle is shown only for entries whose id is "ADD_NEW", compared
        // case-insensitively.
        if (isNonEmptyStr(appConfigObj.id) && appConfigObj.id.equalsIgnoreCase("ADD_NEW")) {
            subTitle.setVisibility(View.VISIBLE);
        } else {
            subTitle.setVisibility(View.GONE);
        }
        // A row is checked when its environmentID equals the selection's and the selection is not
        // the "ADD_NEW" placeholder. For example, a selection with environmentID "QA" and id "7"
        // checks the "QA" row. Binding a checked row also calls enableDisableView, which loads
        // that row's flags into the switches.
        if (selectedConfig != null
                && selectedConfig.environmentID.equals(appConfigObj.environmentID)
                && (isEmptyStr(selectedConfig.id) || !selectedConfig.id.equalsIgnoreCase("ADD_NEW"))) {
            checkBox.setChecked(true);
            enableDisableView(appConfigObj);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setTag(appConfigObj);
        convertView.setTag(appConfigObj);
        checkBox.setOnClickListener(checkChangedListener);
        convertView.setOnClickListener(checkChangedListener);
    }

    public boolean doDevelPwdMatch(String pwd) {
        BNEAppInfo bneAppInfo = bneAppInfo();
        // The PIN is compared exactly (case-sensitive) with the developerCode of the entry chosen
        // by bneAppInfo; with no entry every PIN fails.
        if (bneAppInfo != null && bneAppInfo.developerCode.equals(pwd)) {
            return true;
        }
        return false;
    }

    public BNEAppInfo bneAppInfo() {
        BNEAppInfo bneAppInfo = null;
        // First entry without an app key or matching the current app wins
        for (BNEAppInfo appConfigTmp : _appConfigList) {
            if (appConfigTmp.eoAppMainPk == null
                    || appConfigTmp.eoAppMainPk.longValue() == application().eoAppMainPk()) {
                bneAppInfo = appConfigTmp;
                break;
            }
        }
        // Falls back to the first entry when none matches; returns null only when the list is
        // empty.
        return bneAppInfo == null && isNonEmpty(_appConfigList) ? _appConfigList.get(0) : bneAppInfo;
    }

    @Override
    public void execute(View v) {

        if (v.getId() == R.id.submitButton) {
            if (!isAuthenticated) {
                if (!doDevelPwdMatch(getTextFromView(developerPwdView))) {
                    FNUIUtil.showToast(mActivity, FNStringUtil.getStringForID(R.string.invalid_pin));
                    return;
                }

                loadSSOConfig();

            } else {
                // In the temporary-server form an invalid URL stops the save and leaves the dialog
                // open.
                if (isNewServerView && addNewServer() == null) return;
                selectedConfig.isDefault = true;
                selectedConfig.isLoggingEnabled = enableLogging.isChecked();
                selectedConfig.isDemo = enableDemo.isChecked();
                selectedConfig.isTestingEnabled = enableTesting.isChecked();
                // The switch states are copied into selectedConfig before it is handed to the
                // application, so they are saved with it.
                application().setAppConfigObj(selectedConfig);
                setEnableSupportLogin(supportLoginCheckBox.isChecked());
                onSubmit();
                dismiss();
            }

        } else if (v.getId() == R.id.cancelButton) {

            // Back from the temporary-server form restores the list and hides the option switches.
            // OK stays disabled until a row is tapped, because the placeholder selection matches
            // no row when setItems re-binds the list.
            if (isNewServerView) {

                isNewServerView = false;
                title.setText(R.string.developer_settings);
                cancelBtn.setText(R.string.cancel);
                newServerLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                enableLogging.setVisibility(View.GONE);
                enableDemo.setVisibility(View.GONE);
                enableTesting.setVisibility(View.GONE);
                supportLoginCheckBox.setVisibility(View.GONE);
                supportLoginCheckBox.setChecked(false);
                debugCardView.setVisibility(View.GONE);
                demoCardView.setVisibility(View.GONE);
                if (enableSupportLogin) {
                    enableSupportLoginBttn.setVisibility(View.VISIBLE);
                }
                okBtn.setEnabled(false);
                addTempServerBttn.setVisibility(View.VISIBLE);
                listAdapter.setItems(_ssoConfigList);

            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.tempServerBttn) {
            // Opening the form replaces the current selection with a new placeholder and resets
            // every switch to unchecked. The SSO box is checked by default.
            selectedConfig = dummyAppConfig();
            addTempServerBttn.setVisibility(View.INVISIBLE);
            this.isNewServerView = true;
            this.cancelBtn.setText("Back");
            newServerLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            title.setText(selectedConfig.environmentID);
            isSSOUrlView.setChecked(true);
            enableLogging.setVisibility(View.VISIBLE);
            enableDemo.setVisibility(View.VISIBLE);
            enableTesting.setVisibility(View.VISIBLE);
            enableSupportLoginBttn.setVisibility(View.GONE);
            supportLoginCheckBox.setVisibility(View.VISIBLE);
            enableLogging.setChecked(false);
            enableDemo.setChecked(false);
            enableTesting.setChecked(false);
            supportLoginCheckBox.setChecked(false);
            debugCardView.setVisibility(View.VISIBLE);
            demoCardView.setVisibility(View.VISIBLE);
            this.okBtn.setEnabled(true);
        } else if (v.getId() == R.id.enableSupportLoginBttn) {
            // Clears the support-login flag and closes the dialog without writing selectedConfig
            // to the application.
            setEnableSupportLogin(false);
            onSubmit();
            dismiss();
        }
    }

    public boolean isEnableSupportLogin() {
        return enableSupportLogin;
    }

    public void setEnableSupportLogin(boolean enableSupportLogin) {
        this.enableSupportLogin = enableSupportLogin;
    }

    @Override
    public <T> void onAppUrlLoadTaskComplete(T result) {
        // A null result becomes an empty list, so the list view is still set up with no rows.
        _ssoConfigList = null == result ? new ArrayList<>() : (ArrayList<AppConfigObj>) result;
        this.afterAuthLoadView();
    }

    // Hook for subclasses, called before the dialog is dismissed after saving
    public void onSubmit() {
    }
}
