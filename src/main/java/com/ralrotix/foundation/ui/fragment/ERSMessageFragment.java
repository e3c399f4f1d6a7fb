/*
 * Shows a list of stored notifications that the user can check and clear. Notifications live in
 * the "NotificationListPref" preferences under two keys. "notifications" holds new items: it is
 * read, reset to "[]", and merged ahead of the saved items under "altanotifications", and the
 * merged list is written back. The checked rows are tracked in updatedNotificationsList, which
 * enables the clear button. Clearing drops the checked rows and saves the rest. A getData request
 * loads the user profile map, and its enable flags decide whether the list or an explanatory
 * empty-page text is shown.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNENotifPref;
import com.ralrotix.foundation.entity.ERSNotification;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNGson;
import com.android.foundation.entity.EONotification;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNCheckBox;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class ERSMessageFragment extends ERSFragment {
    /**
     * Profile map from the getData response, null until that response arrives. Each flag getter
     * except the consent ones treats null as false.
     */
    private HashMap<String, Object> eoCustUserDetail;
    ArrayList<ERSNotification> notificationArrayList = new ArrayList<ERSNotification>();
    /**
     * Notifications the user has currently checked, without duplicates. The clear button is
     * enabled only while this list is non-empty.
     */
    ArrayList<ERSNotification> updatedNotificationsList = new ArrayList<ERSNotification>();
    ArrayList<ERSNotification> updatedNotifList = new ArrayList<ERSNotification>();

    LinearLayout headerContainer;

    private FNCheckBox selectAllCheckBox;
    FNButton submitButton;
    FNButton cancelButton;

    FNCardView cardView;
    private View actionBar;
    /**
     * Active notification preferences read from the asset file, loaded once by loadObject.
     */
    private ArrayList<BNENotifPref> bneNotifPrefItem;

    /**
     * Assigned in getNotificationList, so loadNotification must run before getSaveNotification or
     * the clear action use it.
     */
    SharedPreferences notifListSharedPref;

    @Override
    protected int fragmentLayout() {
        return R.layout.message_fragment;
    }

    /**
     * Left empty so that no list header is built.
     */
    @Override
    public void createHeader(View parent, Object headerObj) {
    }

    @Override
    protected void loadView() {
        selectAllCheckBox = (FNCheckBox) findViewById(R.id.checkMessageBox);
        submitButton = (FNButton) findViewById(R.id.submitButton);
        cancelButton = (FNButton) findViewById(R.id.cancelButton);
        headerContainer = (LinearLayout) findViewById(R.id.headerContainer);
        cardView = (FNCardView) findViewById(R.id.cardView);
         // Loading here also sets notifListSharedPref and fills the list before setAccessibility
         // and dataToView read it.
         loadNotification();
    }

    @Override
    protected void setClickListeners() {
        selectAllCheckBox.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        cardView.setVisibility(isEmpty(notificationArrayList) ? View.GONE : View.VISIBLE);
        headerContainer.setVisibility(isEmpty(notificationArrayList) ? View.GONE : View.VISIBLE);
        // The clear button is hidden only when the list is empty and either notifications or email
        // is off at the combined org and user level. The submit button is always hidden.
        if (!enableNotification() || !enableEmail()) {
            if (isEmpty(notificationArrayList))
                cancelButton.setVisibility(View.GONE);
        }
        submitButton.setVisibility(View.GONE);

        cancelButton.setEnabled(!isEmpty(updatedNotificationsList));
    }

    @Override
    protected void dataToView() {
        setAccessibility();
        cancelButton.setText(getString(R.string.clearNotifications));
        loadObject();
        if (eoCustUserDetail == null) {
            return;
        }
        ArrayList<ERSNotification> shownNotifications;
        if ((orgLevelEnableNotification() && userLevelEnableNotification()) || !isEmpty(notificationArrayList))
            shownNotifications = notificationArrayList;
        else
            shownNotifications = new ArrayList<>();

        loadAltaListView(R.layout.message_row, shownNotifications, true, true);

    }

    @Override
    public String emptyPageText() {
        return getMessageText();
    }

    @Override
    public int getListViewResId() {
        return R.id.searchList;
    }

    /**
     * Rebuilds the selection from scratch. Only entries that are EONotification instances get the
     * new flag and, when checked, join the selection. The adapter is then told to redraw the rows.
     */
    private void setAllRowChecked(boolean checked) {
        updatedNotificationsList.clear();
        for (ERSNotification eoNote : notificationArrayList) {
            if (eoNote instanceof EONotification) {
                eoNote.isChecked = checked;
                if (checked) {
                    updatedNotificationsList.add(eoNote);
                }
            }
        }
        cancelButton.setEnabled(!isEmpty(updatedNotificationsList));
        notifyListItemDateSetChanged();
    }

    @Override
    public void createRow(View row, final Object item) {
        final ERSNotification eoNotification = (ERSNotification) item;
        FNTextView messageBrief = (FNTextView) row.findViewById(R.id.messageBrief);
        FNTextView date = (FNTextView) row.findViewById(R.id.messageTime);
        messageBrief.setText(eoNotification.message);
        // A null formatted timestamp is shown as an empty string.
        String dateString = eoNotification.timeStamp().toCustomerFormat();
        date.setText((dateString != null) ? dateString : "");
        FNCheckBox notCheckBox = (FNCheckBox) row.findViewById(R.id.rowCheckBox);
        notCheckBox.setChecked(eoNotification.isChecked);
        notCheckBox.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                // The row's own flag is updated first, so that isAllChecked and the selection both
                // see the new state.
                eoNotification.isChecked = ((CheckBox) view).isChecked();
                selectAllCheckBox.setChecked(isAllChecked());
                updateAndRefreshButton(eoNotification);
            }
        });
        cancelButton.setEnabled(!isEmpty(updatedNotificationsList));
    }

    /**
     * Null entries are skipped, and an empty list counts as all checked.
     */
    public boolean isAllChecked() {
        for (int notifIndex = 0; notifIndex < notificationArrayList.size(); ++notifIndex) {
            ERSNotification eoNotification = notificationArrayList.get(notifIndex);
            if (eoNotification != null && !eoNotification.isChecked) {
                return false;
            }
        }
        return true;
    }

    public void updateAndRefreshButton(ERSNotification eoNotification) {
        // Adds only when checked and absent, and removes only when unchecked and present, so
        // repeated clicks never duplicate an entry.
        if (eoNotification.isChecked && !updatedNotificationsList.contains(eoNotification)) {
            updatedNotificationsList.add(eoNotification);
        } else if (!eoNotification.isChecked && updatedNotificationsList.contains(eoNotification)) {
            updatedNotificationsList.remove(eoNotification);
        }
        cancelButton.setEnabled(!isEmpty(updatedNotificationsList));
    }

    @Override
    public boolean isConfirmationAction(View clicked) {
        return clicked.getId() == R.id.deleteButton;
    }

    /**
     * Builds the getData page-load request for the EOCustUser profile of the selected object's
     * scuPK. The result is read as a HashMap under "data~" plus the application's
     * notification-preference data key.
     */
    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest request = ersApplication().initRequest("getData", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.setResultKey("data~" + ersApplication().notifPrefDataKey());
        request.setResultEntityType(HashMap.class);
        request.addToQueryParamHash("headerID", selectedObject().scuPK);
        request.addToQueryParamHash("serialID", "EOCustUser_Profile");
        request.addToQueryParamHash("entityName", "EOCustUser");
        request.addToQueryParamHash("isSession", true);
        request.addToQueryParamHash("id", ersApplication().notifPrefId());
        request.addToQueryParamHash("includeMetaData", false);
        request.addToQueryParamHash("typeID", "SECTIONGRP");
        return request;
    }

    @Override
    public void execute(View clickedView) {
        // Keeps only the unchecked notifications, rebuilt from message, site, customer PK and
        // date, then saves them and rebinds the list. For example, with 5 rows and 2 checked, 3
        // are saved. When none remain, select-all is reset and both the card and the clear button
        // are hidden.
        if (clickedView.getId() == R.id.cancelButton) {
            ArrayList<ERSNotification> notes = new ArrayList<ERSNotification>();
            for (ERSNotification notification : notificationArrayList)
                if (!notification.isChecked)
                    notes.add(new ERSNotification(notification.message, notification.eoSiteMainPk, notification.customerPK, notification.getDateTime()));

            notificationArrayList = notes;
            notifListSharedPref.edit().putString("altanotifications", FNGson.store().toJson(notes)).apply();
            setListViewAdapter(R.layout.message_row, notes);
            if (isEmpty(notes)) {
                selectAllCheckBox.setChecked(false);
                cardView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
            updatedNotificationsList.clear();
        }

        if (clickedView.getId() == R.id.checkMessageBox) {
            CheckBox checkBox = (CheckBox) clickedView;
            // Sets the checkbox to the state the click already gave it, then applies that state to
            // every row.
            checkBox.setChecked(checkBox.isChecked());
            setAllRowChecked(checkBox.isChecked());
        }
    }

    protected void loadObject() {
        // The asset is parsed only while the list is empty. A null parse leaves it empty, so the
        // next call tries again, and inactive preferences are dropped.
        if (isEmpty(bneNotifPrefItem)) {
            bneNotifPrefItem = new ArrayList<>();
            ArrayList<BNENotifPref> list = (ArrayList) FNFileUtil.assetFileToObject("schedule_notification.json",
                    new TypeToken<ArrayList<BNENotifPref>>() {
                    }.getType());

            if (list == null)
                return;
            for (BNENotifPref pref : list) {
                if (pref.isActive()) {
                    bneNotifPrefItem.add(pref);
                }
            }
        }
    }

    private boolean enableNotification() {

        return orgLevelEnableNotification() && userLevelEnableNotification();
    }

    private boolean enableEmail() {

        return orgLevelEnableEmail() && userLevelEnableEmail();
    }

    private boolean userLevelEnableNotification() {

        return eoCustUserDetail != null && FNObjectUtil.boolValue(eoCustUserDetail.get("enableNotification"));
    }

    private boolean userLevelEnableEmail() {
        return eoCustUserDetail != null && FNObjectUtil.boolValue(eoCustUserDetail.get("enableEmail"));
    }

    private boolean orgLevelEnableNotification() {
        return eoCustUserDetail != null && FNObjectUtil.boolValue(eoCustUserDetail.get("eoCustomer_enableNotification"));
    }

    private boolean orgLevelEnableEmail() {
        return eoCustUserDetail != null && FNObjectUtil.boolValue(eoCustUserDetail.get("eoCustomer_enableEmail"));
    }

    /**
     * These two consent getters read the profile map without the null check that the flag getters
     * use.
     */
    private boolean isEmpConsentAccepted() {
        return FNObjectUtil.boolValue(eoCustUserDetail.get("isEmpConsentEnable"));
    }

    private Spanned empConsentMessage() {
        Object obj = eoCustUserDetail.get("empConsentMessage");
        return FNUIUtil.fromHtml(isEmpty(obj) ? "" : String.valueOf(obj));
    }


    /**
     * The branch order matters, because the first match wins. With org notifications on and user
     * notifications off: email on at both levels gives employeePushNotifOff through the second
     * branch, while org email off and user email on gives employeePushNotifOffMessage. With org
     * notifications off the result is orgPushNotifOff. With everything on, noData is shown.
     */
    private String getMessageText() {
        String message = "";
        if (orgLevelEnableNotification() && !orgLevelEnableEmail() && !userLevelEnableNotification() && !userLevelEnableEmail()) {
            message = FNStringUtil.getStringForID(R.string.employeePushNotifOff);
        } else if (enableEmail() && orgLevelEnableNotification() && !userLevelEnableNotification()) {
            message = FNStringUtil.getStringForID(R.string.employeePushNotifOff);
        } else if (orgLevelEnableNotification() && !userLevelEnableNotification()) {
            message = FNStringUtil.getStringForID(R.string.employeePushNotifOffMessage);
        } else if (!orgLevelEnableNotification()) {
            message = FNStringUtil.getStringForID(R.string.orgPushNotifOff);
        } else {
            message = FNStringUtil.getStringForID(R.string.noData);
        }
        return message;
    }

    @Override
    public void onRefresh() {
        // Clears both lists and select-all, reloads from the preferences (taking in any new
        // notifications), rebinds the list and ends the refresh indicator.
        notificationArrayList.clear();
        updatedNotificationsList.clear();
        selectAllCheckBox.setChecked(false);
        setListViewAdapter(R.layout.message_row, loadNotification());
        onStopRefresh();

    }

    private ArrayList<ERSNotification> getNotificationList() {
        ArrayList<ERSNotification> notifications;
        // Pending notifications are read and the key is reset to "[]", so each one is moved into
        // the saved list only once. Posted system notifications are cancelled at the same time. A
        // missing key yields an empty list.
        notifListSharedPref = getContext().getSharedPreferences("NotificationListPref", Context.MODE_PRIVATE);
        String listJson = notifListSharedPref.getString("notifications", "[]");
        notifListSharedPref.edit().putString("notifications", "[]").apply();
        ersApplication().cancelAllNotifications();
        notifications = (ArrayList) FNGson.store().fromJson(new TypeToken<ArrayList<ERSNotification>>() {
        }.getType(), listJson);
        return notifications;
    }

    private ArrayList<ERSNotification> getSaveNotification() {
        String saveListJson = notifListSharedPref.getString("altanotifications", "[]");
        return (ArrayList) FNGson.store().fromJson(new TypeToken<ArrayList<ERSNotification>>() {
        }.getType(), saveListJson);

    }

    private ArrayList<ERSNotification> loadNotification() {
        ArrayList<ERSNotification> notifi = getNotificationList(),
                saveNoti = getSaveNotification();
        // The in-memory list is rebuilt from the new notifications (or starts empty), then saved
        // ones are added as copies after them, and the merged list is saved back as the new store.
        if (!isEmpty(notifi))
            notificationArrayList = notifi;
        else
            notificationArrayList = new ArrayList<ERSNotification>();

        // Saved items are rebuilt from message, site, customer PK and date. Because the pending
        // key is emptied on each load, a second load just rebuilds the same saved list without
        // duplicating it.
        if (!isEmpty(saveNoti))
            for (ERSNotification note : saveNoti) {
                notificationArrayList.add(new ERSNotification(note.message, note.eoSiteMainPk, note.customerPK, note.getDateTime()));
            }

        notifListSharedPref.edit().putString("altanotifications", FNGson.store().toJson(notificationArrayList)).apply();
        // The clear button is shown again whenever the merged list has entries.
        if (!isEmpty(notificationArrayList))
            cancelButton.setVisibility(View.VISIBLE);
        return notificationArrayList;
    }

    @Override
    public void onHttpSuccess(IHTTPReq request, FNHttpResponse response) {

        // Only the getData response is handled. It stores the profile map and redraws through
        // dataToView.
        if ("getData".equals(request.actionId())) {
            super.onHttpSuccess(request, response);
            eoCustUserDetail = (HashMap) response.resultObject();
            dataToView();
        }
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }
}
