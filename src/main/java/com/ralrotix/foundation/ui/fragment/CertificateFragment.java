/*
 * Shows the certifications for the selected record as a list and lets the user apply for one.
 * getRequest builds the load call, and onHttpSuccess stores the returned list and binds it through
 * dataToView, while createRow fills each cell. Each cell's apply button carries its certificate as
 * its tag and routes taps through execute to apply, which sends applyForCertification. Once that
 * call's message dialog closes, the page reloads and the list is fetched again.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOCertificateType;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Fragment listing the employee's certifications.
 */
public class CertificateFragment extends ERSFragment {

    /**
     * Starts as an empty list so loadView can bind the list before any response arrives.
     * onHttpSuccess replaces it with the server's result, which may be null, hence the guard in
     * dataToView.
     */
    private ArrayList<EOCertificateType> empCertificateArray = new ArrayList<EOCertificateType>();
    private FNTextView leaveBalance;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
        leaveBalance = (FNTextView) findViewById(R.id.actionName);
        // Calls the four-argument form directly with true, false, while the two-argument override
        // below forwards false, true, so which overload a caller uses changes the flags passed.
        loadAltaListView(R.layout.certificate_fragment, empCertificateArray, true, false);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    public <T> void loadAltaListView(int cellId, ArrayList<T> array) {
        super.loadAltaListView(cellId, array, false, true);
    }

    @Override
    protected void dataToView() {
        if (empCertificateArray == null) {
            return;
        }

        setListViewAdapter(R.layout.certificate_fragment, empCertificateArray);
    }

    @Override
    public void createRow(View iterateView, Object rowData) {
        final EOCertificateType iterateCertType = (EOCertificateType) rowData;
        final FNTextView certType = (FNTextView) iterateView.findViewById(R.id.certificateType);
        final FNTextView certExpiryDate = (FNTextView) iterateView.findViewById(R.id.certificateExpiredDate);
        final FNButton certApplyButton = (FNButton) iterateView.findViewById(R.id.certApplyButton);
        final FNTextView appliedStatus = (FNTextView) iterateView.findViewById(R.id.certAppliedStatus);
        final View layoutApply = iterateView.findViewById(R.id.certApplyLayout);
        certType.setText(iterateCertType.certifType);
        // Example: with expireString set, that text shows in red; with it empty, the
        // expiredDateParam string formatted with validUpTo shows in the normal text color.
        certExpiryDate.setText(isNonEmptyStr(iterateCertType.expireString) ? iterateCertType.expireString : getString(R.string.expiredDateParam, iterateCertType.validUpTo));
        certExpiryDate.setTextColor(FNUIUtil.getColor(isNonEmptyStr(iterateCertType.expireString) ? R.color.red_color : R.color.text_color));

        layoutApply.setVisibility(isEmpty(iterateCertType) ? View.GONE : View.VISIBLE);
        // The apply button and the status label never show together: the button is visible only
        // when the certificate is neither applied nor completed, and the label is visible
        // otherwise.
        certApplyButton.setVisibility((iterateCertType.isApplied() || iterateCertType.isCompleted()) ? View.GONE : View.VISIBLE);
        appliedStatus.setVisibility((iterateCertType.isApplied() || iterateCertType.isCompleted()) ? View.VISIBLE : View.GONE);
        // Any status other than applied reads as approved, so a completed certificate shows the
        // approved text. The text is set even while the label is hidden.
        appliedStatus.setText(iterateCertType.isApplied() ? R.string.applied : R.string.approved);
        // The tag is how apply recovers which certificate was tapped, since every row's button
        // shares this fragment as its listener.
        certApplyButton.setTag(iterateCertType);
        certApplyButton.setOnClickListener(this);
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest certRequest = ersApplication().initRequest("getEmpCertificationArray", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        certRequest.addToQueryParamHash("headerID", selectedObject().scuPK);
        certRequest.addToObjectHash("isScheduleRequest", ersApplication().isScheduleRequest());
        // The TypeToken keeps the generic element type so the response is read back as a list of
        // EOCertificateType.
        certRequest.setResultEntityType(new TypeToken<ArrayList<EOCertificateType>>() {
        }.getType());
        certRequest.setResultKey("data".concat("~").concat("empCertificateArray"));
        return certRequest;
    }

    @Override
    public void execute(View iterateView) {
        if (iterateView.getId() == R.id.certApplyButton) {
            apply(iterateView);
        }
    }

    private void apply(View iterateView) {
        final Object tag = iterateView.getTag();
        // A button without a tag ends the tap without sending any request.
        if (tag == null) {
            return;
        }

        final EOCertificateType iterateCertType = (EOCertificateType) tag;
        // The tapped button itself is passed as the view for the request.
        FNHttpRequest applyRequest = ersApplication().initRequest("applyForCertification", iterateView);
        applyRequest.addToObjectHash("certificatePK", iterateCertType.primaryKey);
        applyRequest.addToObjectHash("isScheduleRequest", ersApplication().isScheduleRequest());
        startHttpWorker(this, applyRequest);
    }

    @Override
    public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpResponse) {
        // Only the list load is handled here; a successful apply is followed up in
        // onHttpMsgDlgDismiss instead.
        if ("getEmpCertificationArray".equals(httpReq.actionId())) {
            super.onHttpSuccess(httpReq, httpResponse);
            empCertificateArray = (ArrayList<EOCertificateType>) httpResponse.resultObject();
            dataToView();
            setAccessibility();
        }
    }

    @Override
    public void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse httpResponse) {
        // The page reloads after the dialog for an application is dismissed, so the row shows it.
        if ("applyForCertification".equals(httpReq.actionId())) {
            reloadPage();
        }
    }
}
