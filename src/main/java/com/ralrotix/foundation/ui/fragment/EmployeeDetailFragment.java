/*
 * Shows one employee's record read-only, reusing the add/edit employee layout. The EOEmpMain
 * argument fills the image, names, email, cell number, pay rate, job description and minor flag.
 * When an employee is present, setAccessibility disables each input and hides the pay rate row if
 * either of the current user's pay-rate-hiding settings is on. With no employee, only the pay rate
 * is set to zero.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOEmpMain;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.component.FNCellNumberField;
import com.android.foundation.ui.component.FNCurrencyField;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;

/**
 * EmployeeDetailFragment class
 *
 * @see EOEmpMain
 * This is used for viewing employee details.
 */
public class EmployeeDetailFragment extends ERSFragment {

    /**
     * Employee passed in the "eoEmpMain" argument; when it is absent, dataToView and
     * setAccessibility return early.
     */
    private EOEmpMain eoEmpMain;
    private FNUserImage profileImg;
    private FNEditText empFirstName, empLastName, emailAddressEditText;
    private FNCurrencyField empPayRateEditText;
    private FNCellNumberField cellNoEditText;
    private FNTextView empTypeDropDown;
    private FNTextView isMinorSwitch;

    @Override
    protected void getArgs() {
        eoEmpMain = (EOEmpMain) getParcelable("eoEmpMain");
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.add_edit_emp;
    }

    @Override
    protected void loadView() {
        cellNoEditText = (FNCellNumberField) findViewById(R.id.empPhoneNo);
        empFirstName = (FNEditText) findViewById(R.id.firstName_edittext);
        empLastName = (FNEditText) findViewById(R.id.lastName_edittext);
        emailAddressEditText = (FNEditText) findViewById(R.id.empEmailAddress);
        empPayRateEditText = (FNCurrencyField) findViewById(R.id.empPayRate);
        empTypeDropDown = (FNTextView) findViewById(R.id.employeeType);
        profileImg = (FNUserImage) findViewById(R.id.profileImg);
        isMinorSwitch = (FNTextView) findViewById(R.id.isMinorSwitch);
    }

    @Override
    protected void setAccessibility() {
        // Without an employee the fields stay enabled and the pay rate stays visible.
        if (isEmpty(eoEmpMain)) return;
        cellNoEditText.setEnabled(false);
        empFirstName.setEnabled(false);
        empLastName.setEnabled(false);
        empPayRateEditText.setEnabled(false);
        empTypeDropDown.setEnabled(false);
        profileImg.setEnabled(false);
        emailAddressEditText.setEnabled(false);

        // Either setting hides both the label and the value. INVISIBLE keeps their space, so the
        // rest of the form does not shift.
        if (currentUser().isHidePayRateFromZipSchedule() || currentUser().isHidePayRateForZipClok()) {
            findViewById(R.id.payRateLbl).setVisibility(View.INVISIBLE);
            empPayRateEditText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void dataToView() {
        if (isEmpty(eoEmpMain)) {
            // An empty form still shows a numeric zero pay rate instead of a blank field.
            empPayRateEditText.setValue(Integer.valueOf(0));
            return;
        }

        profileImg.setURL(eoEmpMain.objUrl, eoEmpMain.getTitle(), R.drawable.avatar);
        empFirstName.setText(eoEmpMain.getFirstName());
        empLastName.setText(eoEmpMain.getLastName());
        emailAddressEditText.setText(eoEmpMain.emailID);
        cellNoEditText.setValue(eoEmpMain.getCellNumber());
        empPayRateEditText.setValue(Double.valueOf(eoEmpMain.getPayRate()));
        empTypeDropDown.setText(eoEmpMain.jobCodeDescription);
        // The minor flag is shown as yes or no text rather than as a switch.
        isMinorSwitch.setText(eoEmpMain.isMinor ? R.string.yes : R.string.no);
    }

    @Override
    public void saveChanges() {

    }

    @Override
    public void execute(View view) {

    }

    @Override
    public boolean showSiteName() {
        return true;
    }
}
