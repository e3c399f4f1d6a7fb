/*
 * Shows and edits the manager note for one business date. getArgs picks the starting date, either
 * the fixed "busiDate" or the first entry of "dateArray". getRequest then loads a BNENotesData for
 * that date as "notesForDate", and onHttpSuccess stores it and re-runs dataToView and
 * setAccessibility, which fill the text box and decide whether editing is allowed. Submitting
 * sends the text as "addNotes"; its response replaces bneNotesData the same way and sets
 * willReloadBackScreen. Choosing another date in the picker requests the notes for that date.
 */
package com.ralrotix.foundation.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNENotesData;
import com.ralrotix.foundation.bean.BNENotesDetail;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNOptionChooser;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;

public class AnnouncementFragment extends ERSFragment {

    private LinearLayout dateCompLayout;
    /**
     * isFromMenu starts true, but getArgs always sets it false, so by loadView the date header is
     * clickable and uses datePickerListener.
     */
    private boolean isFromMenu = true, isDateHeaderReadOnly, isViewOnly;

    private BNENotesData bneNotesData;
    private FNEditText commentInputView;
    FNButton addEditNote;
    /**
     * Dates offered by the picker; set only when the header is not read-only, otherwise it stays
     * null and datePickerListener returns early.
     */
    private ArrayList<FNDate> dateArray;

    @Override
    protected void getArgs() {
        super.getArgs();
        willReloadBackScreen = getArgsBoolean("isReloadParent");

        isDateHeaderReadOnly = getArgsBoolean("isDateHeaderReadOnly");
        if (isDateHeaderReadOnly)
            setSelectedDate((FNDate) getParcelable("busiDate"));
        else {
            // Needs a non-empty "dateArray" argument, because its first date becomes the initial
            // selection.
            dateArray = getParcelableArrayList("dateArray");
            setSelectedDate(dateArray.get(0));
        }
        isFromMenu = false;

        bneNotesData = getParcelable("bneNotesData");
        isViewOnly = getArgsBoolean("isViewOnly");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.announcement;
    }

    @Override
    protected void loadView() {
        dateCompLayout = (LinearLayout) findViewById(R.id.dateCompContainer);
        addDateRangeComp(dateCompLayout, getString(R.string.MENU_BROADCAST), false, !isFromMenu, !isFromMenu ? datePickerListener : null, !isDateHeaderReadOnly);
        // Runs after getArgs, so a crew user is view-only even when the "isViewOnly" argument was
        // false.
        isViewOnly = isViewOnly || currentUser().isCrew();

        commentInputView = (FNEditText) findViewById(R.id.commentInputView);
        addEditNote = findViewById(R.id.submitButton);
    }

    @Override
    protected void setClickListeners() {
        addEditNote.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        findViewById(R.id.addEditNoteLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
        // The surrounding layout is always shown and cancel always hidden; only the input and
        // submit button depend on edit permission.
        commentInputView.setEnabled(isAddNoteLayoutVisible());
        addEditNote.setVisibility(isAddNoteLayoutVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void dataToView() {
        FNUIUtil.setBackgroundRect(addEditNote, FNUIUtil.getColor(R.color.notes_color), getDimension(R.dimen._25dp));
        // Runs before the null check, so the button reads "add" even before any data has loaded,
        // since notesArray is then empty.
        updateAddEditNoteBtn();

        if (isEmpty(bneNotesData)) {
            return;
        }

        commentInputView.setHint(!bneNotesData.isDayExist ? R.string.dayNotExist : R.string.typingHint);
        // Clearing the box when there is no note with text keeps a previously loaded date's note
        // from staying visible after a new load.
        if (isEmpty(notesArray()) || isEmpty(notesArray()) || !isNonEmptyStr(notesArray().get(0).managerNotes)) {
            commentInputView.setText(null);
        } else {
            commentInputView.setText(notesArray().get(0).managerNotes);
            // Puts the cursor after the loaded text.
            commentInputView.setSelection(getTextFromView(commentInputView).length());
            updateAddEditNoteBtn();
        }
    }

    /**
     * Editing needs all of these: not view-only, data loaded, the day exists, and permission to
     * add either a broadcast for the selected date or a manager note. For example, any crew user
     * gets false because of loadView.
     */
    private boolean isAddNoteLayoutVisible() {
        return !isViewOnly && !isEmpty(bneNotesData) && (bneNotesData.isAddBroadcastVisible(getSelectedDate()) || bneNotesData.isAddManagerNoteVisible()) && bneNotesData.isDayExist;
    }

    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest request = ersApplication().initRequest("notesForDate", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.addToObjectHash("busiDate", getSelectedDate().toServerFormat());
        request.addToObjectHash("isScheduleRequest", ersApplication().isScheduleRequest());
        request.setResultEntityType(BNENotesData.class);
        return request;
    }

    @Override
    public boolean isGlobalDateSelection() {
        return false;
    }

    @Override
    public void execute(View view) {
        // Submits only for an existing day, and only when the box has text or a note already
        // exists, so an empty box can be sent only to replace an existing note.
        if (view.getId() == R.id.submitButton && !isEmpty(bneNotesData) && bneNotesData.isDayExist && (!isEmptyView(commentInputView) || !isEmpty(bneNotesData.getMangerNotes()))) {
            addNote(view);
        }
    }

    /**
     * Returns at most one entry, the manager note, and only when data is loaded and the day
     * exists; it drives the button label and the prefilled text.
     */
    private ArrayList<BNENotesDetail> notesArray() {
        ArrayList<BNENotesDetail> notesArray = new ArrayList<>();
        if (!isEmpty(bneNotesData) && bneNotesData.isDayExist) {
            if (!isEmpty(bneNotesData.getMangerNotes()) && !isEmpty(bneNotesData.getMangerNotes()))
                notesArray.add(bneNotesData.getMangerNotes());
        }

        return notesArray;
    }

    private void addNote(View view) {
        FNHttpRequest request = ersApplication().initRequest("addNotes", new FNView(view));
        // The header key travels as a query parameter while the note body goes in the object hash;
        // execute has already checked that bneNotesData is non-null.
        request.addToQueryParamHash("headerID", bneNotesData.primaryKey);
        request.addToObjectHash("note", getTextFromView(commentInputView));
        request.addToObjectHash("typeID", "MANAGER_NOTES");
        request.addToObjectHash("isScheduleRequest", ersApplication().isScheduleRequest());
        request.setResultEntityType(BNENotesData.class);
        startHttpWorker(this, request);
    }

    private void updateAddEditNoteBtn() {
        // "update" when a note exists for the date, otherwise "add".
        addEditNote.setText(!isEmptyList(notesArray()) ? R.string.update : R.string.add);
    }

    @Override
    public void onHttpSuccess(IHTTPReq request, FNHttpResponse response) {
        switch (request.actionId()) {
            case "notesForDate":
                // Only the page-load response is passed to the base class; the add response is
                // handled here alone.
                super.onHttpSuccess(request, response);
                bneNotesData = response.resultObject();
                dataToView();
                setAccessibility();
                break;
            case "addNotes":
                willReloadBackScreen = true;
                bneNotesData = response.resultObject();
                dataToView();
                setAccessibility();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean showSiteName() {
        return true;
    }


    /**
     * Picker callback: stores the chosen date, shows it in the header, then reloads the notes for
     * it.
     */
    private FNOptionChooser.OnItemSelectionChangeListener dateSelectionListener = new FNOptionChooser.OnItemSelectionChangeListener() {
        @Override
        public void onItemChange(int index, Object item, Dialog dialog) {
            setSelectedDate((FNDate) item);
            ((FNTextView) dateCompLayout.findViewById(R.id.dateView)).setText(getSelectedDate().toDateSelection());
            makeServerCommunication(true);
        }
    };

    private FNOnClickListener datePickerListener = new FNOnClickListener() {
        @Override
        public void execute(View view) {
            if (isEmpty(dateArray)) {
                return;
            }
            // Preselects the current date; indexOf compares with equals and gives -1 when the date
            // is absent from the list.
            showOptionChooser(dateArray, dateSelectionListener, getString(R.string.selectDate), dateArray.indexOf(getSelectedDate()));
        }
    };


}
