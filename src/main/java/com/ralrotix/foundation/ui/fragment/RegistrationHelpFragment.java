/*
 * Shows a registration help screen with an employee tab and a manager tab, each listing numbered
 * steps, a footer, a header text and a video. When a fileName argument is present,
 * loadRegistrationData fetches that JSON file from the image server straight away. Otherwise
 * processDataInBackground first fetches a help index, picks the entry keyed by the register string
 * and then calls loadRegistrationData, which reads that entry's url. On success regProcessList is
 * filled, dataToView sets the tab titles and renders detail index 0, and each tab click re-renders
 * with index 0 or 1. isEmpView drives the tab colours and whether the share button is shown.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEUserRegProcess;
import com.ralrotix.foundation.entity.EORegistrationHelp;
import com.ralrotix.foundation.factory.HelpJsonFactory;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.asyncworker.FNAsyncWorker;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpContentType;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegistrationHelpFragment extends ERSFragment {

    private FNTextView headerInfo;
    private FNTextView footerInfo;
    private LinearLayout stepsContainer;
    private FNButton empView;
    private FNButton managerView;
    /**
     * True while the employee tab (detail index 0) is shown; changeColorState and setAccessibility
     * read it, so execute sets it before re-rendering.
     */
    private boolean isEmpView = true;
    /**
     * Only element 0 is read; its detail list holds one entry per tab, index 0 for employee and 1
     * for manager.
     */
    private ArrayList<BNEUserRegProcess> regProcessList;
    /**
     * The help index entry whose menuID matches the register string; its url names the file to
     * load when fileName is empty.
     */
    private EORegistrationHelp eoRegistrationHelp;
    private FrameLayout videoIconContainer;
    /**
     * Video name of the tab currently shown, overwritten on each tab switch; videoUrl() turns it
     * into a full URL.
     */
    private String videoUrl;
    private String fileName;
    private String firstName;
    private String lastName;
    private LinearLayout shareLayout;
    private FNTextView videoSubTitle;



    @Override
    protected void getArgs() {
        // firstName and lastName are used only to decide whether the share button shows and to
        // fill the share message.
        fileName = getArgsString("fileName");
        firstName = getArgsString("firstName");
        lastName = getArgsString("lastName");
    }

    @Override
    protected void loadView() {

        // A given file name skips the help index lookup; without one, the index must be fetched
        // first so eoRegistrationHelp is set before loadRegistrationData runs.
        if(isNonEmpty(fileName))
            loadRegistrationData();
        else
            processDataInBackground();

        headerInfo = findViewById(R.id.header_info);
        footerInfo = findViewById(R.id.footer_msg);
        stepsContainer = findViewById(R.id.steps_container);
        empView = findViewById(R.id.emp_view);
        managerView = findViewById(R.id.manager_view);
        videoIconContainer = findViewById(R.id.video_icon_container);
        shareLayout = findViewById(R.id.share_layout);
        videoSubTitle = findViewById(R.id.video_subtitle);
    }

    @Override
    protected void setClickListeners() {
        findViewById(R.id.emp_view).setOnClickListener(this);
        findViewById(R.id.manager_view).setOnClickListener(this);
        videoIconContainer.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {

        // Nothing loaded yet or an empty result: tabs are left untouched, and setAccessibility
        // then shows the no_record view.
        if(isEmptyList(regProcessList))
            return;


        setTabHeader();
        // The employee tab, detail index 0, is always the first one rendered.
        getEmployeeRegisterSteps(0);
        videoSubTitle.setText(FNStringUtil.getStringForID(R.string.video_subtitle,FNStringUtil.getStringForID(R.string.app_name)));
    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.emp_view) {
            isEmpView = true;
            getEmployeeRegisterSteps(0);
        } else if (view.getId() == R.id.manager_view) {
            isEmpView = false;
            // Index 1 needs a second detail entry; with a single entry setAccessibility hides
            // headerSwitchBtn, so this tab is not shown.
            getEmployeeRegisterSteps(1);
        } else if (view.getId() == R.id.video_icon_container) {
            playVideo();
        }else if (view.getId() == R.id.share_layout) {
            shareRegistrationRequest();
        }

    }

    @Override
    protected void setAccessibility() {

        // no_record is visible when regProcessList is null or empty.
        findViewById(R.id.no_record).setVisibility(isEmptyList(regProcessList)?View.VISIBLE:View.GONE);

        int dimension = FNUIUtil.getDimensionInt(R.dimen._10dp);
        FNUIUtil.setBackgroundRect(videoIconContainer,R.color.gray,dimension);
        // Share shows only on the employee tab and only when both names are non-empty; for
        // example, a missing lastName hides it.
        shareLayout.setVisibility(isEmpView && isNonEmpty(firstName) && isNonEmpty(lastName)?View.VISIBLE:View.GONE);

        // Guarded because isHeaderNotVisible reads element 0 of regProcessList.
        if(isNonEmpty(regProcessList)){
            findViewById(R.id.headerSwitchBtn).setVisibility(isHeaderNotVisible()?View.GONE:View.VISIBLE);
            findViewById(R.id.emp_divider).setVisibility(isHeaderNotVisible()?View.GONE:View.VISIBLE);
            findViewById(R.id.manager_divider).setVisibility(isHeaderNotVisible()?View.GONE:View.VISIBLE);
        }
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.registration_help_process_layout;
    }

    /**
     * Renders the tab at position in regProcessList.get(0).detail, then reapplies colours and
     * visibility so they match the new isEmpView.
     */
    private void getEmployeeRegisterSteps(int position) {

        BNEUserRegProcess eoUserRegProcess = regProcessList.get(0).detail.get(position);
        videoUrl = eoUserRegProcess.videoUrl;
        ArrayList<String> steps = eoUserRegProcess.steps;
        inflateStepsLayout(steps);
        footerInfo.setText(eoUserRegProcess.footerInfo);
        headerInfo.setText(eoUserRegProcess.headerInfoString);
        changeColorState();
        setAccessibility();


    }

    private void setTabHeader() {
        // detail must hold at least one entry; the manager title is set only when a second entry
        // exists.
        ArrayList<BNEUserRegProcess> detail = regProcessList.get(0).detail;
        BNEUserRegProcess eoUserRegProcess = detail.get(0);
        empView.setText(eoUserRegProcess.title);
        if(detail.size() > 1) {
            eoUserRegProcess = detail.get(1);
            managerView.setText(eoUserRegProcess.title);
        }
    }

    /**
     * Clears the old rows first, so switching tabs replaces the steps instead of appending to
     * them. Steps are numbered from 1, and the last row hides its bottom line; with 3 steps, rows
     * 1 and 2 show a line and row 3 does not.
     */
    private void inflateStepsLayout(ArrayList<String> steps) {

        stepsContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        int i = 1;
        for (String step: steps) {
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // explicitly below.
            View row = inflater.inflate(R.layout.registration_steps_row_layout, stepsContainer, false);
            View bottomLine = row.findViewById(R.id.bottomLine);
            FNTextView stepName = row.findViewById(R.id.stepName);
            FNTextView stepNumber = row.findViewById(R.id.stepNumber);

            stepName.setTextDimen(R.dimen._18dp);
            stepName.setTypeFace(FNFont.FONT_REGULAR);

            stepName.setText(step);
            stepNumber.setText(String.valueOf(i));

            bottomLine.setVisibility(i == steps.size() ? View.GONE : View.VISIBLE);

            stepsContainer.addView(row);
            i++;
        }

    }

    /**
     * The selected tab's divider and text turn blue_color_new and the other tab's turn gray.
     */
    public void changeColorState() {
        findViewById(R.id.emp_divider).setBackgroundColor(FNUIUtil.getColor(isEmpView ? R.color.blue_color_new : R.color.gray));
        findViewById(R.id.manager_divider).setBackgroundColor(FNUIUtil.getColor(!isEmpView ? R.color.blue_color_new : R.color.gray));
        empView.setTextColor(FNUIUtil.getColor(isEmpView ? R.color.blue_color_new : R.color.gray));
        managerView.setTextColor(FNUIUtil.getColor(!isEmpView ? R.color.blue_color_new : R.color.gray));


    }

    @Override
    public boolean onBackPressed() {


        // Pops the back stack of the host's page fragment manager and returns false.
        getHostActivity().getPageFragment().getFragmentManager().popBackStack();
        return false;
    }

    public void loadRegistrationData() {
        // The URL joins imgServerURL with registrationProcessUrl and uses fileName when present,
        // else eoRegistrationHelp.url. Error and info display are turned off, and a failure leaves
        // regProcessList and the screen unchanged.
        FNHttpRequest req = FNHttpUtil.initGetRequest("loadHelpData", new FNHttpUrl(FNUtil.combineUrl(FNApplicationHelper.application().appConfigObj().imgServerURL, HelpJsonFactory.factory().registrationProcessUrl()),isNonEmpty(fileName)?fileName:eoRegistrationHelp.url));
        req.setResultType(HttpResultType.JSON_DEF);
        // The anonymous TypeToken subclass keeps the generic element type, so the JSON parses into
        // BNEUserRegProcess objects.
        req.setResultEntityType(new TypeToken<ArrayList<BNEUserRegProcess>>() {}.getType());
        req.setShowError(false);
        req.setAllowResetDevice(false);
        req.setShowInfo(false);

        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse response) {
                regProcessList = (ArrayList<BNEUserRegProcess>) response.resultObject();
                dataToView();
                // Also runs when the list is empty, because dataToView returns early then and the
                // no_record view still has to be shown.
                setAccessibility();
            }

            @Override
            public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse response) {

            }
        }, req, true);
    }

    public void playVideo() {
        Bundle bundle = new Bundle();
        // Passes the full video URL of the current tab, not the bare name.
        bundle.putString("videoUrl", videoUrl());
        bundle.putString("headerTxt","Registration Help");
        getHostActivity().updateFragment(new ERSVideoFragment(), bundle, true);
    }

    private void shareRegistrationRequest() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // share_request_msg is filled with first name, last name and the app name twice.
        share.putExtra(Intent.EXTRA_TEXT, FNStringUtil.getStringForID(R.string.share_request_msg,firstName,lastName,FNStringUtil.getStringForID(R.string.app_name),FNStringUtil.getStringForID(R.string.app_name)));
        share.setType(HttpContentType.TEXT_PLAIN.toString());
        startActivity(Intent.createChooser(share, FNStringUtil.getStringForID(R.string.share_request)));
    }

    public void processDataInBackground() {
        // The worker's onExecute only starts the index request and returns null; the other
        // callbacks do nothing.
        new FNAsyncWorker<>(new IAsyncCallback<Object, Object>() {
            @Override
            public void preExecute() {

            }

            @Override
            public Object onExecute(Object... params) {
                // The help index URL joins imgServerURL with helpFileUrl.
                FNHttpRequest req = FNHttpUtil.initGetRequest("loadHelpData", new FNHttpUrl(ersApplication().appConfigObj().imgServerURL, HelpJsonFactory.factory().helpFileUrl()));
                req.setResultType(HttpResultType.JSON_DEF);
                req.setResultEntityType(new TypeToken<ArrayList<EORegistrationHelp>>() {
                }.getType());
                req.setShowError(false);
                req.setAllowResetDevice(false);
                req.setShowInfo(false);

                FNHttpUtil.doRequest(new IHttpCallback() {
                    @Override
                    public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse response) {
                        // Index entries are keyed by their menuID field, and the register string
                        // resource selects the entry.
                        HashMap<String, EORegistrationHelp> eoRegistrationHelpHashMap = FNObjectUtil.arrayToKeyValue((List<EORegistrationHelp>) response.resultObject(), "menuID");
                        eoRegistrationHelp = eoRegistrationHelpHashMap.get(FNStringUtil.getStringForID(R.string.register));

                        // Checks that the map is non-empty and that the "register" entry exists,
                        // so eoRegistrationHelp is set before
                        // loadRegistrationData reads its url.
                        if (isNonEmpty(eoRegistrationHelpHashMap) && eoRegistrationHelp != null)
                            loadRegistrationData();

                    }

                    @Override
                    public WeakReference<Fragment> currentFragmentRef() {
                        // A weak reference lets the HTTP layer refer to this fragment without
                        // keeping it reachable.
                        return new WeakReference<>(RegistrationHelpFragment.this);
                    }

                    @Override
                    public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse response) {

                    }
                }, req, true);
                return null;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void postExecute(Object result) {

            }
        }, true).executeOnExecutor();
    }

    private boolean isHeaderNotVisible() {
        // True when exactly one detail entry exists; the tab header and both dividers are then
        // hidden.
        return regProcessList.get(0).detail.size() == 1;
    }

    public String videoUrl() {
        // Joins imgServerURL, the videos path and the current tab's video name into one URL.
        return FNUtil.combineUrl(FNApplicationHelper.application().appConfigObj().imgServerURL, HelpJsonFactory.factory().videosUrl(),videoUrl);
    }

}
