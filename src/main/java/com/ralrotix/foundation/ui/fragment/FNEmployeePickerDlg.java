/*
 * Dialog that lists employees with photo, email and name, and hands the tapped employee to a
 * selection listener before closing. The caller sets the data with setDisplayArray, and can set
 * the title through show(String) and the layout through setLayoutView, before the first show.
 * onCreate reads those fields once to build the header, the white rounded list panel and the
 * adapter. This class serves as the adapter's row creator.
 */
package com.ralrotix.foundation.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOEmpMain;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.component.FNCircularImageLayout;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;

/**
 * FNEmployeePickerDlg class that extends the android Dialog.
 *
 */
public class FNEmployeePickerDlg extends Dialog implements View.OnClickListener, FNListAdapter.FNListRowCreator{

    FNListView listView;
    ArrayList<?> displayArrayList;
    protected int selectedIndex;
    /**
     * Shown as the header text unless it is null or empty; show(String) replaces it.
     */
    private String title = "Select Time";
    private int layoutId = R.layout.fnlistview_layout;

    /**
     * Called from row clicks without a null check, so it must be set, through the constructor or
     * the setter, before a row is tapped.
     */
    OnItemSelectionChangeListener onItemSelectionChangeListener;

    public FNEmployeePickerDlg(Activity context) {
        super(context);
    }

    public FNEmployeePickerDlg(Activity context, OnItemSelectionChangeListener onItemSelectionChangeListener) {
        super(context);
        this.onItemSelectionChangeListener = onItemSelectionChangeListener;
    }

    /**
     * The list is bound to the adapter in onCreate, so it must be set before the first show; each
     * item is cast to EOEmpMain in createRow.
     */
    public <T> void setDisplayArray(ArrayList<T> displayArray) {
        this.displayArrayList = displayArray;
    }

    public void show() {
        super.show();
    }

    public void show(String title) {
        this.title = title;
        super.show();
    }

    public void setOnItemSelectionChangeListener(OnItemSelectionChangeListener onItemSelectionChangeListener) {
        this.onItemSelectionChangeListener = onItemSelectionChangeListener;
    }

    /**
     * Read only in onCreate; the layout must contain the ids looked up there.
     */
    public void setLayoutView(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);

        // The header stays in its layout-defined visibility when no title is set.
        if (title != null && title.length() >= 1) {
            findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
            ((FNTextView) findViewById(R.id.pageHeader)).setText(title);
        }

        LinearLayout layout = findViewById(R.id.searchParent);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Margins of 75 above and 65 below keep the panel off the screen edges, since the window
        // is stretched to full size.
        params.setMargins(0, 75, 0, 65);
        layout.setLayoutParams(params);
        FNUIUtil.setBackground(FNUIUtil.getRectShape(Color.WHITE, 10), layout);
        // A transparent window background lets only the white rounded panel show over the screen
        // behind.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listView = (FNListView) findViewById(R.id.altaListView);
        listView.setMinimumHeight(200);

        listView.setEnablePullToRefresh(false);
        listView.setDefaultDivider();
        // Each employee is drawn with the alertlistrow layout through this dialog's createRow.
        listView.setAdapter(R.layout.alertlistrow, displayArrayList, this);

    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before closing so it does not stay open over the screen behind.
        hideKeyBoard();
        dismiss();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void hideKeyBoard() {
        FNUIUtil.hideKeyBoardFromDialog(getContext(), this);
    }


    /**
     * <h1>OnItemSelectionChangeListener</h1>
     *
     * <p>A callback that must be implemented by components that wish to listen to
     * item selection changes.
     */
    public interface OnItemSelectionChangeListener {
        void onItemChange(Object value);
    }

    @Override
    public <T> void createRow(View v, T object) {

        final EOEmpMain eoEmpMain = (EOEmpMain) object;

        ((FNCircularImageLayout) v.findViewById(R.id.empImg)).setImageUrl(eoEmpMain.objUrl);
        ((FNTextView) v.findViewById(R.id.textView_titleEmail)).setText(eoEmpMain.emailID);
        ((FNTextView) v.findViewById(R.id.textView_titllename)).setText(eoEmpMain.getTitle());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FNEmployeePickerDlg.this.hideKeyBoard();
                // The listener gets the whole EOEmpMain before the dialog closes.
                FNEmployeePickerDlg.this.onItemSelectionChangeListener.onItemChange(eoEmpMain);
                FNEmployeePickerDlg.this.dismiss();
            }
        });

    }

    @Override
    public <T> void createRow(View v, T object, int position) {
        // Position is ignored; rows are filled the same way by index or not.
        createRow(v, object);
    }

    @Override
    public <T> void createHeader(View v, T object) {

    }
}
