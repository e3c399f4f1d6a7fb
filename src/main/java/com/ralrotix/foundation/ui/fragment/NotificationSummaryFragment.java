/*
 * Shows a fixed help list that explains each notification setting, chosen by the current user's
 * role. loadView fills notificationList with alternating header objects and plain description
 * strings, then passes it to loadAltaListView with the release-note row layout. createHeader
 * renders FNUIEntityHeader items by their title, and createRow renders the other items by their
 * toString text. Nothing on the screen is clickable and no data is fetched.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.model.FNUIEntityHeader;

import java.util.ArrayList;

public class NotificationSummaryFragment extends ERSFragment{

    /**
     * Each FNUIEntityHeader is followed by its description string; the list is filled in loadView
     * and never cleared, so calling addNotificationSummary again would duplicate the entries.
     */
    private ArrayList<Object> notificationList = new ArrayList<>();
    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
        // The list must be filled before loadAltaListView receives it.
        addNotificationSummary();
        loadAltaListView(R.layout.row_release_note, notificationList, false, false);
        setListViewDivider(R.color.translucentWhite, 0);
    }

    @Override
    protected void setClickListeners() {

    }

    @Override
    protected void dataToView() {

    }



    @Override
    public void createHeader(View cellView, Object data) {
        super.createHeader(cellView, data);
        FNTextView configHeader =  cellView.findViewById(R.id.listSectionHeader) ;
        // Casts without a check, so data given here must be an FNUIEntityHeader, as getHeaderWith
        // supplies.
        configHeader.setText(((FNUIEntityHeader)data).getTitle());
    }
    @Override
    public void createRow(View cellView, Object data, int position) {
        // Both containers are set explicitly, so a row cell shows only the note text whatever
        // state the view was in before.
        cellView.findViewById(R.id.headerContainer).setVisibility(View.GONE);
        cellView.findViewById(R.id.rowContainer).setVisibility(View.VISIBLE);
        ((FNTextView)cellView.findViewById(R.id.noteLbl)).setText(data.toString());
    }
    @Override
    public void execute(View view) {
    }

    private void addNotificationSummary() {
        // isUserLogin is checked first, so a user who matches it gets only the manager notes (8
        // items). Only isCrew gives the 12 crew items, and a user matching neither gets all 20.
        if (currentUser().isUserLogin()) {//login as manager
            addNotesForManager();
        } else if (currentUser().isCrew()) {//login as crew
            addNotesForCrew();
        } else {//login as both
            addNotesForManager();
            addNotesForCrew();
        }
    }
    private void addNotesForManager (){
        notificationList.add(getHeaderWith(R.string.schedulePublish));
        notificationList.add("Enable this flag to receive information when store schedule is published.");
        notificationList.add(getHeaderWith(R.string.timeOffNotification));
        notificationList.add("Enable this flag to receive information when time off request(s) have been submitted for approval.");
        notificationList.add(getHeaderWith(R.string.availabilityNotification));
        notificationList.add("Enable this flag to receive information when availability changes and/or temporary availability request(s) have been submitted for approval.");
        notificationList.add(getHeaderWith(R.string.shiftAcceptanceNotification));
        notificationList.add("Enable this flag to receive information when offered shift request(s) have been submitted for approval.");
    }

    private void addNotesForCrew () {
        notificationList.add(getHeaderWith(R.string.myTimeOffNotification));
        notificationList.add("Enable this flag to receive information when your time off request gets approved or denied.");
        notificationList.add(getHeaderWith(R.string.myAvailabiltyRequests));
        notificationList.add("Enable this flag to receive information when your availability request gets approved or denied.");
        notificationList.add(getHeaderWith(R.string.myShiftRequests));
        notificationList.add("Enable this flag to receive information when your shift request has been approved or denied.");
        notificationList.add(getHeaderWith(R.string.myShiftOffers));
        notificationList.add("Enable this flag to receive information when new shifts have been offered to you.");
        notificationList.add(getHeaderWith(R.string.mySchedulePublish));
        notificationList.add("Enable this flag to receive information when your schedule is published.");
        notificationList.add(getHeaderWith(R.string.myShiftAssignments));
        notificationList.add("Enable this flag to receive information when shift has been assigned to you.");
    }

    /**
     * Wraps a localized string resource as a header's title.
     */
    private FNUIEntityHeader getHeaderWith(int stringId){
        FNUIEntityHeader header = new FNUIEntityHeader();
        header.setTitle(getString(stringId));
        return  header;
    }
}
