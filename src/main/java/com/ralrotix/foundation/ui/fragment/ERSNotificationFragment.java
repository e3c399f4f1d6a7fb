/*
 * Shows and edits a user's notification preferences, with one email and one push checkbox per
 * preference item. Preference groups come from a bundled asset JSON through loadObject, and the
 * user's profile map comes from the getData request. Both feed dataToView, which picks between a
 * consent screen and the preference list and then rebuilds the list; createRow renders each
 * BNENotifPref group. Checkbox clicks write straight into the shared eoCustUserDetail map, and
 * Submit sends a trimmed copy of it through updateNotifPref. Almost every handler reads
 * eoCustUserDetail, so each one returns early or guards while it is still null.
 */
package com.ralrotix.foundation.ui.fragment;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNENotifPref;
import com.ralrotix.foundation.bean.BNENotifPrefItem;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNCheckBox;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The effective state of each channel is the org-level flag AND the user-level flag, both read
 * from eoCustUserDetail; that state decides icon colours, the header message and whether
 * checkboxes can be clicked.
 */
public class ERSNotificationFragment extends ERSFragment {

    FNButton cancelButton;
    FNButton submitButton;
    FNCardView headerLayout;
    private LinearLayout footerLayout;
    private View termConditionLayout;
    private LinearLayout notifPrefListLayout;
    private LinearLayout notifLayout;
    private FNTextView termConditionView;
    private FNTextView headerText;
    private FNTextView notifHeaderText;
    private FNTextView emailHeaderText;
    private FNImageView emailIcon;
    private FNImageView notificationIcon;
    FNFontViewField questionMark;
    private FNTextView termsNConditionHeader;
    /**
     * Profile map from getData, replaced by each updateNotifPref response; it holds the enable
     * flags, isEmpConsentEnable, empConsentMessage and one Boolean-like value per preference ID.
     * It is null until the first response arrives.
     */
    private HashMap<String, Object> eoCustUserDetail;
    private ArrayList<BNENotifPrefItem> notifPrefRows;
    /**
     * Only groups whose isActive() is true, loaded once from the asset by loadObject and reused on
     * every redraw.
     */
    private ArrayList<BNENotifPref> bneNotifPrefItem;
    /**
     * Cache for isNotificationVisible(): null means not yet computed; once set, it is kept for the
     * life of the fragment.
     */
    private Boolean isNotificationVisible ;
    /**
     * Same null-means-uncomputed cache, used by isEmailVisible().
     */
    private Boolean iSEmailCheckBoxVisible;

    @Override
    protected int fragmentLayout() {
        return R.layout.fn_notif_pref;
    }

    @Override
    protected void loadView() {
        headerText      = (FNTextView) findViewById(R.id.headerText);
        emailIcon       = (FNImageView) findViewById(R.id.emailIcon);
        notificationIcon= (FNImageView) findViewById(R.id.notificationIcon);
        notifHeaderText = (FNTextView) findViewById(R.id.notifHeaderText);
        emailHeaderText = (FNTextView) findViewById(R.id.emailHeaderText);
        cancelButton    = (FNButton) findViewById(R.id.cancelButton);
        submitButton    = (FNButton) findViewById(R.id.submitButton);
        notifPrefListLayout = (LinearLayout) findViewById(R.id.notifPrefList);
        questionMark    = (FNFontViewField) findViewById(R.id.questionMark);
        termConditionLayout = findViewById(R.id.termConditionLayout);
        termConditionView = (FNTextView) findViewById(R.id.termConditionView);
        notifLayout     = (LinearLayout) findViewById(R.id.notifLayout);
        headerLayout    = (FNCardView)findViewById(R.id.headerLayout);
        termsNConditionHeader = (FNTextView) findViewById(R.id.termsNConditionHeader);
        footerLayout     = (LinearLayout) findViewById(R.id.footerLayout);
        // bneNotifPrefItem may not be loaded yet at this point; dataToView repeats this call after
        // loadObject has filled it.
        this.loadAltaListView(R.layout.fn_notif_perf, bneNotifPrefItem, true, false);
        this.setListViewDivider(0, 0);
    }

    @Override
    protected void setClickListeners() {
        submitButton.setOnClickListener(this);
        questionMark.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {

        // The asset list is loaded before the null check, so it is ready even on the first pass,
        // when the profile has not arrived yet and the method returns early.
        this.loadObject();
        if(eoCustUserDetail == null)return ;

        this.setAccessibility();
        this.checkAgreement();
        this.checkHeaderVisibility();
        this.loadAltaListView(R.layout.fn_notif_perf, bneNotifPrefItem, true, false);
        this.setListViewDivider(0, 0);
        // Footer is hidden once consent is given and the user has neither email nor push enabled
        boolean visibility = isEmpConsentAccepted()
                && !((orgLevelEnableNotification() || orgLevelEnableEmail() || userLevelEnableEmail() || userLevelEnableNotification())
                && (userLevelEnableEmail() || userLevelEnableNotification()));
        // Example: if consent is not accepted, visibility is false and the footer stays visible
        // for the Agree/Cancel buttons; if consent is accepted and user email is on, the inner
        // test is true, visibility is false and the footer shows Save.
        footerLayout.setVisibility(visibility ? View.GONE : View.VISIBLE);


    }

    @Override
    protected void setAccessibility() {
        // The header card is shown only when the base isEmpty check finds profile data.
        headerLayout.setVisibility(!isEmpty(eoCustUserDetail) ? View.VISIBLE : View.GONE);
    }

    @Override
    public FNHttpRequest getRequest() {
        // The response is parsed as a HashMap and read from the result key built from
        // notifPrefDataKey; onHttpSuccess casts it into eoCustUserDetail under actionId "getData".
        FNHttpRequest request = this.ersApplication().initRequest("getData", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.setResultEntityType(HashMap.class);
        request.setResultKey("data~" + this.ersApplication().notifPrefDataKey());
        request.addToQueryParamHash("serialID", "EOCustUser_Profile");
        request.addToQueryParamHash("headerID", this.selectedObject().scuPK);
        request.addToQueryParamHash("entityName", "EOCustUser");
        request.addToQueryParamHash("isSession", true);
        request.addToQueryParamHash("id", this.ersApplication().notifPrefId());
        request.addToQueryParamHash("includeMetaData", false);
        request.addToQueryParamHash("typeID", "SECTIONGRP");
        return request;
    }

    private void checkAgreement(){
        // The null test must come first: isEmpConsentAccepted dereferences the map without a
        // check. Example: consent false and org email true gives terms mode with Agree and Cancel.
        // If both org flags are off, the list with Save is shown even without consent.
        if((eoCustUserDetail == null || !isEmpConsentAccepted()) && (orgLevelEnableEmail() || orgLevelEnableNotification())){
            termConditionLayout.setVisibility(View.VISIBLE);
            notifLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.agree);
            termConditionView.setText(empConsentMessage());
            termsNConditionHeader.setVisibility(View.VISIBLE);
            termsNConditionHeader.setTypeFace(FNFont.FONT_SEMIBOLD);
        }else{
            submitButton.setText(R.string.save);
            notifLayout.setVisibility(View.VISIBLE);
            termConditionLayout.setVisibility(View.GONE);
            termsNConditionHeader.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one inflated item row. A channel column that this item hides becomes INVISIBLE when
     * some other item shows that column, so the columns stay aligned. It becomes GONE when no item
     * shows it.
     */
    private void addNotificationData(LinearLayout scheduleNotificationLayout, BNENotifPrefItem notifPrefItem) {

        FNCheckBox emailCheckbox    = (FNCheckBox) scheduleNotificationLayout.findViewById(R.id.emailCheckBox);
        FNFontViewField emailDash   = (FNFontViewField) scheduleNotificationLayout.findViewById(R.id.emailDash);
        FNCheckBox notifCheckbox    = (FNCheckBox) scheduleNotificationLayout.findViewById(R.id.notifCheckBox);
        LinearLayout emailCheckBoxLayout = (LinearLayout) scheduleNotificationLayout.findViewById(R.id.emailCheckBoxLayout);
        LinearLayout notifCheckBoxLayout = (LinearLayout) scheduleNotificationLayout.findViewById(R.id.notifCheckBoxLayout);
        FNTextView notifDescriptionView   = (FNTextView) scheduleNotificationLayout.findViewById(R.id.notifDescriptionView);

        if(notifPrefItem.isEmailCheckBoxVisible){
            emailCheckBoxLayout.setVisibility(View.VISIBLE);
            emailDash.setVisibility(View.GONE);
            // An email checkbox is bound only when the profile holds a value for the item's
            // emailPrefID; otherwise a dash replaces it. The push checkbox has no such fallback.
            if(eoCustUserDetail != null && eoCustUserDetail.get(notifPrefItem.emailPrefID) != null){
                setCheckBoxState(emailCheckbox,enableEmail(),notifPrefItem.emailPrefID);
            }else {
                emailDash.setVisibility(View.VISIBLE);
                emailCheckbox.setVisibility(View.GONE);
            }
        }else{
            emailCheckBoxLayout.setVisibility(isEmailVisible() ?  View.INVISIBLE : View.GONE);
        }

        if(notifPrefItem.isNotifCheckBoxVisible){
            notifCheckBoxLayout.setVisibility(View.VISIBLE);
            setCheckBoxState(notifCheckbox,enableNotification(),notifPrefItem.notifPrefID);
        }else{
            notifCheckBoxLayout.setVisibility(isNotificationVisible() ? View.INVISIBLE : View.GONE);
        }
        notifDescriptionView.setText(notifPrefItem.textDescription());
    }

    private void createHeaderItem(View view,BNENotifPref notifPrefs){
        FNTextView headerTxt = (FNTextView)view.findViewById(R.id.headerTextrow);
        // The group header text is set, but the view stays hidden.
        headerTxt.setVisibility(View.GONE);
        headerTxt.setText(notifPrefs.getHeaderTxt());
    }

    @Override
    public int getListViewResId() {
        return R.id.notifPrefList;
    }

    @Override
    public void createRow(View view, Object object) {
        BNENotifPref notifPref = (BNENotifPref) object;
        createHeaderItem(view,notifPref);
        LinearLayout notificationLayout = (LinearLayout)view.findViewById(R.id.notifPrefContainer);
        // Clears items from an earlier bind, so binding the same row view again does not append
        // duplicate item rows.
        notificationLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ArrayList<BNENotifPrefItem> activePrefRows = notifPref.activePrefRows();
        createItemRow(activePrefRows, notificationLayout, inflater);
    }

    private void createItemRow(ArrayList<BNENotifPrefItem> activePrefRows, LinearLayout notificationLayout, LayoutInflater inflater) {
        for(BNENotifPrefItem bnePrefItem : activePrefRows){
            // Inflated without attaching so the parent's layout params apply; addView below
            // attaches it exactly once.
            LinearLayout scheduleNotificationLayout = (LinearLayout) inflater.inflate(R.layout.fn_notif_pref_row,notificationLayout,false);
            addNotificationData(scheduleNotificationLayout, bnePrefItem);
            notificationLayout.addView(scheduleNotificationLayout);
        }
    }

    /**
     * Stores the new checked state under the checkbox's tag, which setCheckBoxState sets to the
     * preference ID. Submit later sends these values.
     */
    private FNOnClickListener checkBoxClickListener = new FNOnClickListener() {
        @Override
        public void execute(View caller) {
            if(eoCustUserDetail == null)return ;
            CheckBox checkBox = (CheckBox)caller;
            String tag = (String) checkBox.getTag();
            eoCustUserDetail.put(tag, checkBox.isChecked());
        }
    };

    /**
     * The checked state comes from the profile value for pref_Id. When the channel is off, the box
     * is disabled and unclickable, and its listener is removed. Alpha is changed only for checked
     * boxes, dimmed to 0.5 when disabled; unchecked boxes keep their current alpha.
     */
    private void setCheckBoxState(FNCheckBox emailCheckBox, boolean enableEmail, String pref_Id) {
        boolean isChecked = eoCustUserDetail != null && FNObjectUtil.boolValue(eoCustUserDetail.get(pref_Id));
        emailCheckBox.setEnabled(enableEmail);
        emailCheckBox.setClickable(enableEmail);
        emailCheckBox.setChecked(isChecked);
        if(isChecked){
            emailCheckBox.setAlpha(enableEmail ? 1 : 0.5f);
        }
        emailCheckBox.setOnClickListener(enableEmail ? checkBoxClickListener : null);
        emailCheckBox.setTag(pref_Id);
    }

    /**
     * Runs only while the list is empty. The list is created before the asset is read, so a null
     * asset result leaves an empty list rather than null.
     */
    protected void loadObject(){
        if(this.isEmpty(bneNotifPrefItem)) {
            this.bneNotifPrefItem = new ArrayList<>();
            ArrayList<BNENotifPref> result = (ArrayList<BNENotifPref>) FNFileUtil.assetFileToObject("schedule_notification.json", new TypeToken<ArrayList<BNENotifPref>>(){}.getType());
            if(result == null)return;
            for(BNENotifPref notifPref:result){
                if(notifPref.isActive()) {
                    bneNotifPrefItem.add(notifPref);
                }
            }
        }
    }

    /**
     * True when any active item in any group shows the push checkbox. An empty group list returns
     * false without caching, so a later call scans again.
     */
    public boolean isNotificationVisible(){

        if(isNotificationVisible != null){
            return isNotificationVisible;
        }

        if(this.isEmpty(bneNotifPrefItem))return false;
        for(BNENotifPref bnePrefRow: bneNotifPrefItem) {
            for (BNENotifPrefItem row : bnePrefRow.activePrefRows()) {
                if (row.isNotifCheckBoxVisible){
                    isNotificationVisible = true;
                    return true;
                }
            }
        }
        isNotificationVisible = false;
        return false;
    }

    public boolean isEmailVisible(){

        if(iSEmailCheckBoxVisible != null){
            return  iSEmailCheckBoxVisible;
        }

        if(this.isEmpty(bneNotifPrefItem))return false;
        for(BNENotifPref bnePrefRow: bneNotifPrefItem){
            for(BNENotifPrefItem row :bnePrefRow.activePrefRows()){
                if(row.isEmailCheckBoxVisible){ iSEmailCheckBoxVisible = true; return true;}
            }
        }
        iSEmailCheckBoxVisible = false;
        return false;
    }

    /**
     * The message line hides only when both channels are effectively on. Each channel's icon and
     * label turn grey when either its org or its user flag is off. A whole column header hides
     * when no item uses that column.
     */
    protected void checkHeaderVisibility() {

        if(enableNotification() && enableEmail()){
            headerText.setVisibility(View.GONE);
        }else{
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(getMessageText());
        }

        emailIcon.setImageResource(enableEmail() ? R.drawable.mail_icon   : R.drawable.mail_gray_icon);
        emailHeaderText.setTextColor(FNUIUtil.getColor(getContext(),enableEmail() ? R.color.text_color  :R.color.lighterGrey ));
        notificationIcon.setImageResource(enableNotification() ? R.drawable.bell_icon : R.drawable.bell_gray_icon);
        notifHeaderText.setTextColor(FNUIUtil.getColor(getContext(),enableNotification() ? R.color.text_color  :R.color.lighterGrey));

        findViewById(R.id.notifHeaderLayout).setVisibility(isNotificationVisible() ? View.VISIBLE : View.GONE);
        findViewById(R.id.emailHeaderLayout).setVisibility(isEmailVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void execute(View caller) {
        if(caller.getId() == R.id.submitButton){
            // Submit does nothing until the profile has loaded; mapToSave depends on this guard.
            if(eoCustUserDetail == null)return ;
            FNHttpRequest jsonObjRequest = this.ersApplication().initRequest("updateNotifPref", new FNView(caller));
            jsonObjRequest.addToQueryParamHash("headerID", this.selectedObject().scuPK);
            jsonObjRequest.addToQueryParamHash("msgID", "PREF_SAVED");
            jsonObjRequest.addToObjectHash("isScheduleRequest", this.ersApplication().isScheduleRequest());
            HashMap<String, Object> data = mapToSave();
            // Each remaining profile entry is sent as its own object-hash field, next to
            // isScheduleRequest.
            for(Map.Entry<String,Object> propertyKey:data.entrySet()) {
                jsonObjRequest.addToObjectHash(propertyKey.getKey(),propertyKey.getValue());
            }
            jsonObjRequest.setResultEntityType(HashMap.class);
            // The response comes back to onHttpSuccess under actionId "updateNotifPref".
            this.startHttpWorker(this, jsonObjRequest);

        }else if (caller.getId() == R.id.questionMark){
            Bundle bundle = new Bundle();
            bundle.putString("headerTxt",getString(R.string.notificationInfo));
            // The question mark opens the summary screen and passes it the notificationInfo text
            // as headerTxt.
            getHostActivity().updateFragment(new NotificationSummaryFragment(),bundle);
        }else if(caller.getId() == R.id.cancelButton){
            getHostActivity().redirectToHomeMenu();
        }

    }

    /**
     * Works on a copy so the flags removed below stay in eoCustUserDetail for redrawing. The
     * org-level and user-level enable flags for notification, email and SMS are stripped, so only
     * the per-preference values and the other profile fields go to updateNotifPref. Throws if
     * eoCustUserDetail is null, so the submit handler ignores presses before getData returns.
     */
    private HashMap<String, Object> mapToSave() {
        HashMap<String, Object> data =(HashMap<String, Object>) eoCustUserDetail.clone();
        data.remove("eoCustomer_enableNotification");
        data.remove("enableNotification");
        data.remove("eoCustomer_enableEmail");
        data.remove("enableEmail");
        data.remove("eoCustomer_enableSms");
        data.remove("enableSms");
        // primaryKey is rewritten through FNObjectUtil.longValue, whatever numeric type the map
        // held.
        data.put("primaryKey",FNObjectUtil.longValue(data.get("primaryKey")));
        // Without consent, submit is the Agree press, so the saved copy records consent as given.
        if(!isEmpConsentAccepted())
            data.put("isEmpConsentEnable",true);
        return data;
    }

    /**
     * Example: org push on and user push off gives false, so the bell is grey and push checkboxes
     * are disabled.
     */
    private boolean enableNotification(){
        return orgLevelEnableNotification() && userLevelEnableNotification();
    }

    private boolean enableEmail(){
        return orgLevelEnableEmail() && userLevelEnableEmail();
    }

    private boolean userLevelEnableNotification(){
        return eoCustUserDetail != null &&FNObjectUtil.boolValue(eoCustUserDetail.get("enableNotification"));
    }

    private boolean userLevelEnableEmail(){
        return eoCustUserDetail != null && FNObjectUtil.boolValue(eoCustUserDetail.get("enableEmail"));
    }

    private boolean orgLevelEnableNotification(){
        return eoCustUserDetail != null && FNObjectUtil.boolValue(eoCustUserDetail.get("eoCustomer_enableNotification"));
    }

    private boolean orgLevelEnableEmail(){
        return eoCustUserDetail != null &&  FNObjectUtil.boolValue(eoCustUserDetail.get("eoCustomer_enableEmail"));
    }

    private boolean isEmpConsentAccepted(){
        // No null check here; every caller has already ensured eoCustUserDetail is non-null,
        // through dataToView's early return, checkAgreement's short-circuit, the submit guard or
        // onHttpSuccess's test.
        return FNObjectUtil.boolValue(eoCustUserDetail.get("isEmpConsentEnable"));
    }

    private Spanned empConsentMessage(){
        Object messageObject = eoCustUserDetail.get("empConsentMessage");
        // A missing or empty message becomes an empty string before HTML parsing.
        String message = isEmpty(messageObject) ? "" : String.valueOf(messageObject) ;
        return FNUIUtil.fromHtml(message);
    }

    private String getMessageText(){

        // The first matching branch wins. Example: org both on, user push off and user email on
        // gives employeePushNotifOff. Org push off with org email on and user email on gives
        // orgPushNotifOff, whatever user push is.
        if(orgLevelEnableNotification() && orgLevelEnableEmail() && (!userLevelEnableNotification() && userLevelEnableEmail())){
            return  getString(R.string.employeePushNotifOff);
        }else  if(orgLevelEnableNotification() && orgLevelEnableEmail() && (userLevelEnableNotification() && !userLevelEnableEmail())){
            return getString(R.string.employeeEmailOff);
        }else if(!orgLevelEnableNotification() && orgLevelEnableEmail() && (userLevelEnableEmail())){
            return getString(R.string.orgPushNotifOff);
        }else if(orgLevelEnableNotification() && !orgLevelEnableEmail() && (userLevelEnableNotification())){
            return  getString(R.string.orgEmailOff);
        }
        else if(!orgLevelEnableNotification() && orgLevelEnableEmail() && (!userLevelEnableNotification() && !userLevelEnableEmail())){
            return getString(R.string.orgPushNotifOff);
        }else if(orgLevelEnableNotification() && !orgLevelEnableEmail() && (!userLevelEnableNotification() && !userLevelEnableEmail())){
            return  getString(R.string.orgEmailOff);
        }else if(orgLevelEnableNotification() && orgLevelEnableEmail() && (!userLevelEnableNotification() && !userLevelEnableEmail())){
            return getString(R.string.enableEmailAndPushFromProfile);
        }else if(!orgLevelEnableNotification() && !orgLevelEnableEmail()){
            return getString(R.string.orgEmailAndPushNotifOff);}

        // Reached in cases such as all four flags on, where checkHeaderVisibility hides the text
        // anyway.
        return "";
    }

    @Override
    public void onHttpSuccess(IHTTPReq request, FNHttpResponse httpResp) {
        switch (request.actionId()) {
            case "updateNotifPref":{
                // Computed before the map is replaced: true only when this save was the Agree
                // press, so the view switches from the terms to the list immediately. Other saves
                // redraw in onHttpMsgDlgDismiss.
                boolean reloadData = eoCustUserDetail != null && !isEmpConsentAccepted();
                eoCustUserDetail = (HashMap<String, Object>) httpResp.resultObject();
                if(reloadData)
                    dataToView();
            }break;
            case "getData":{
                // Base handling runs first; then the map is stored and the whole screen is
                // rendered from it.
                super.onHttpSuccess(request, httpResp);
                eoCustUserDetail = (HashMap<String, Object>) httpResp.resultObject();
                dataToView();
            }break;
        }

    }

    @Override
    public void onHttpMsgDlgDismiss(IHTTPReq request, FNHttpResponse httpResp) {
        super.onHttpMsgDlgDismiss(request, httpResp);
        // Only a successful updateNotifPref redraws, using the map that onHttpSuccess has already
        // replaced.
        if(!httpResp.isError()){
            switch (request.actionId()){
                case "updateNotifPref" :
                    dataToView();
                break;
            }
        }
    }
}
