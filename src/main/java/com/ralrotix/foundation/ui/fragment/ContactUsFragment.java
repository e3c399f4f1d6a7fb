/*
 * Shows a contact form whose email and name fields are prefilled from the current user or from
 * saved login credentials, and lets the user pick a reason and a dialing code. The contactUs bean
 * is shared state: the region dialog stores the chosen dialing code there, and submitFeedback
 * fills the other fields from the views just before posting the bean. Sending only happens after
 * isValidRequest passes. A successful reply shows a confirmation whose default action clears the
 * form through resetViews.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEFeedback;
import com.ralrotix.foundation.dialog.DeviceRegionDialog;
import com.ralrotix.foundation.entity.DeviceRegion;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.factory.DeviceRegionFactory;
import com.ralrotix.foundation.service.ERSLoginService;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.ui.base.FeedbackDialog;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCellNumberField;
import com.android.foundation.ui.component.FNDropDown;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNSelectionPopup;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactUsFragment extends ERSFragment {
	/**
	 * This bean is created once per fragment instance and never replaced, so a value written here,
	 * such as isdCode, is still there when dataToView runs again.
	 */
	private final BNEFeedback contactUs = new BNEFeedback();
	private FNDropDown categoryDropDown;
	private FNButton submitFeedbackBtn;
	private FNTextView countryCode;
	private List<String> categoryList;
	private FNEditText emailField, firstNameField, lastNameField, feedbackDescription;
	private boolean isFromHelpFragment;
	private FNCellNumberField cellNumberField;
	private LinearLayout countryCodeContainer;
	private boolean isFromActivationCode;

	@Override
	protected void getArgs() {
		isFromHelpFragment = getArgsBoolean("isFromHelpFragment");
		isFromActivationCode = getArgsBoolean("isFromActivationCode");
	}

	@Override
	protected int fragmentLayout() {
		return R.layout.contact_us_fragment_layout;
	}


	@Override
	protected void loadView() {
		this.categoryDropDown = (FNDropDown) findViewById(R.id.category_dropdown);
		getRoundedView();

		this.emailField = (FNEditText) findViewById(R.id.emailid_edittext);
		this.firstNameField = (FNEditText) findViewById(R.id.firstName_edittext);
		this.lastNameField = (FNEditText) findViewById(R.id.lastName_edittext);
		this.cellNumberField = (FNCellNumberField) findViewById(R.id.contactNumber);
		this.feedbackDescription = (FNEditText) findViewById(R.id.descriptionView);
		this.submitFeedbackBtn = (FNButton) findViewById(R.id.submit_btn);
		countryCodeContainer = (LinearLayout) findViewById(R.id.country_code_container);
		countryCode = (FNTextView) findViewById(R.id.country_code);
	}


	@Override
	protected void setClickListeners() {
		this.categoryDropDown.setOnClickListener(this);
		this.submitFeedbackBtn.setOnClickListener(this);
		this.countryCodeContainer.setOnClickListener(this);
	}

	@Override
	protected void dataToView() {
		this.categoryList = Arrays.asList(getResources().getStringArray(R.array.category_type));
		this.categoryDropDown.setHint(FNStringUtil.getStringForID(R.string.selectReason));
		// Preselects the first reason, so the string array needs at least one entry or get(0)
		// throws. The tag is set as well because submitFeedback reads the category from the tag,
		// not from the selection.
		this.categoryDropDown.setSelectedObject(this.categoryList.get(0), this.categoryList.get(0));
		this.categoryDropDown.setTag(this.categoryList.get(0));
		// A dialing code already picked in the region dialog wins; otherwise the device region's
		// code is shown.
		countryCode.setText(isEmpty(contactUs.isdCode) ? DeviceRegionFactory.factory().deviceRegion().countryCode() : contactUs.isdCode);
		// In the activation-code flow the email is not prefilled, so the field stays editable
		// below.
		if (!isFromActivationCode) {
			emailField.setText(emailID());
		}
		if (currentUser() != null) {
			EOCustomer customer = ersApplication().selectedCustUser();
			if (customer != null) {
				this.firstNameField.setText(customer.firstName);
				this.lastNameField.setText(customer.lastName);
			}
		}

		// Prefilled fields are locked; only empty ones stay editable
		emailField.setEnabled(isEmptyView(emailField));
		firstNameField.setEnabled(isEmptyView(firstNameField));
		lastNameField.setEnabled(isEmptyView(lastNameField));
		if (firstNameField.isEnabled()) {
			cellNumberField.setNextFocusDownId(R.id.firstName_edittext);
		}
	}

	@Override
	protected void setAccessibility() {

	}

	@Override
	public void execute(View view) {
		if (view.getId() == categoryDropDown.getId()) {
			selectCategoryType();
		} else if (view.getId() == R.id.submit_btn) {
			submitFeedback(submitFeedbackBtn);
		} else if (view.getId() == R.id.country_code_container) {
			// The chosen code is stored in the bean so a later dataToView shows it again. It is
			// also shown in the text view, which is the value submitFeedback reads.
			new DeviceRegionDialog(getHostActivity()) {
				@Override
				public void dismissDialog(DeviceRegion region) {
					contactUs.isdCode = region.countryCode();
					countryCode.setText(region.countryCode());
					notifyListItemDateSetChanged();
				}
			}.show();
		}
	}

	/**
	 * Builds the popup rows from the reason strings and checks the row that matches the current
	 * selection, ignoring case, so a selection of "Other" checks a row "other". An empty or null
	 * reason list yields an empty list.
	 */
	private List<FNUIEntity> getCategoryList() {
		List<FNUIEntity> list = new ArrayList<>();
		if (isEmpty(categoryList)) {
			return list;
		}
		for (String category : categoryList) {
			FNUIEntity entity = new FNUIEntity();
			entity.tag = category;
			entity.setDetail1(category);
			entity.setChecked(!isEmpty(this.categoryDropDown.getSelectedObject())
					&& ((String) this.categoryDropDown.getSelectedObject()).equalsIgnoreCase(category));
			list.add(entity);
		}
		return list;
	}

	private void selectCategoryType() {
		FNSelectionPopup popup = new FNSelectionPopup(this.getContext(), getCategoryList(), true) {
			@Override
			public void onDismiss(List<FNUIEntity> checked, List<FNUIEntity> unchecked, List<FNUIEntity> all) {
				// Only the first checked row is used; dismissing with nothing checked keeps the
				// previous reason.
				if (!isEmpty(checked)) {
					String category = (String) checked.get(0).tag;
					categoryDropDown.setSelectedObject(category, category);
					categoryDropDown.setTag(category);
				}
			}
		};
		popup.setHeaderTitle(FNStringUtil.getStringForID(R.string.selectReason));
		popup.show();
	}

	private void getRoundedView() {
		float radius = FNUIUtil.getDimensionInt(R.dimen._5dp);
		FNUIUtil.setBackgroundRect(findViewById(R.id.email_container), android.R.color.white, radius);
		FNUIUtil.setBackgroundRect(findViewById(R.id.contact_container), android.R.color.white, radius);
		FNUIUtil.setBackgroundRect(findViewById(R.id.firstName_container), android.R.color.white, radius);
		FNUIUtil.setBackgroundRect(findViewById(R.id.lastName_container), android.R.color.white, radius);
		FNUIUtil.setBackgroundRect(findViewById(R.id.descriptionView), android.R.color.white, radius);
	}

	private boolean isValidRequest() {
		String email = getTextFromView(this.emailField);
		int errorMsg = 0;
		// The checks run in order and only the first failure is reported: first any empty required
		// field, then a phone number that fails the field's own check, then an email that FNUtil
		// rejects.
		if (isEmptyView(this.firstNameField) || isEmptyView(this.lastNameField) || isEmptyView(this.emailField)
				|| isEmptyView(this.feedbackDescription) || isEmptyView(this.cellNumberField)) {
			errorMsg = R.string.fill_mandatory_fields;
		} else if (isNonEmptyStr(cellNumberField.getValue()) && !cellNumberField.isValidPhoneNumber()) {
			errorMsg = R.string.phone_num_less_digit;
		} else if (!FNUtil.isValidEmail(email)) {
			errorMsg = R.string.valid_email;
		}
		// Zero means no check failed, since no resource id is zero. The message is shown against
		// the host activity's headerFragment view.
		if (errorMsg != 0) {
			FNUIUtil.showErrorIndicator(getContext(), FNStringUtil.getStringForID(errorMsg),
					FNApplicationHelper.application().getActivity().findViewById(R.id.headerFragment));
			return false;
		}
		return true;
	}

	private void submitFeedback(View v) {
		if (!isValidRequest()) {
			return;
		}
		// contactUs.init() is skipped when the screen was opened from the help flow; the fields
		// below are overwritten in either case.
		if (!isFromHelpFragment) {
			this.contactUs.init();
		}
		this.contactUs.firstName = getTextFromView(this.firstNameField);
		this.contactUs.lastName = getTextFromView(this.lastNameField);
		this.contactUs.emailID = getTextFromView(this.emailField);
		this.contactUs.description = getTextFromView(this.feedbackDescription);
		// The dialing code comes from the displayed text, so it is the region dialog's choice or
		// the default set by dataToView or resetViews.
		this.contactUs.isdCode = getTextFromView(this.countryCode);
		this.contactUs.category = (String) this.categoryDropDown.getTag();
		this.contactUs.appName = FNStringUtil.getStringForID(R.string.app_name);
		// usrType is 1 for a current user who is logged in, and 2 otherwise, including when there
		// is no current user.
		this.contactUs.usrType = !isEmpty(currentUser()) && ersApplication().getCurrentUser().isUserLogin() ? 1 : 2;
		// A phone number stored on the current user takes precedence over the typed one; the typed
		// value is sent only when the user has none.
		this.contactUs.phoneNumber = ersApplication().getCurrentUser() != null &&
				isNonEmptyStr(ersApplication().getCurrentUser().cellNumber) ? ersApplication().getCurrentUser().cellNumber : this.cellNumberField.getValue();

		// The host is the app configuration's feedback URL when there is no current user and the
		// user's own feedback URL otherwise, in both cases with the rest/unauth/ajax path.
		FNHttpRequest request = ersApplication().initPostRequest("FBAjaxBean_saveContactUs", v, Collections.singletonList(
				new FNHttpUrl(isEmpty(currentUser()) ? ersApplication().appConfigObj().feedbackURL : ersApplication().getCurrentUser().feedbackUrl(), "rest/unauth/ajax")));
		// Only the tilde-separated keys are copied from the bean into the request, so a new bean
		// field must be added to this list to be sent.
		request.addToObjectHash("contactUs", this.contactUs.objectMapForKeys("firstName~lastName~emailID~description~category~usrType~phoneNumber~isdCode~appName~schema"));
		request.addHeader("apiKey", FNStringUtil.getStringForID(R.string.FEEDBACK_API_KEY));
		FNHttpUtil.doRequest(new IHttpCallback() {
			@Override
			public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
				// Error responses get no handling here; only a success opens the confirmation.
				if (!response.isError()) {
					FeedbackDialog dialog = new FeedbackDialog(getHostActivity()) {
						@Override
						public void onDefault() {
							resetViews();
						}
					};
					dialog.setMessage(FNStringUtil.getStringForID(R.string.contact_submission_msg));
					dialog.show();
				}
			}
		}, request);
	}

	/**
	 * Clears the typed fields and sets the dialing code to the first region in the full list, not
	 * the device region. The chosen reason and the bean are left as they are; the bean fields are
	 * overwritten on the next submit.
	 */
	public void resetViews() {
		cellNumberField.setValue("");
		feedbackDescription.setText("");
		emailField.setText("");
		lastNameField.setText("");
		firstNameField.setText("");
		countryCode.setText(DeviceRegionFactory.factory().allRegions().get(0).countryCode());
	}

	/**
	 * Prefers the current user's email, then the email in the login service's saved credentials,
	 * and returns an empty string when neither exists.
	 */
	private String emailID() {
		if (isNonEmpty(currentUser())) {
			return currentUser().emailID;
		} else if (isNonEmpty(FNLoginServiceFactory.factory(ERSLoginService.class).loginCredentials)) {
			return FNLoginServiceFactory.factory(ERSLoginService.class).loginCredentials.getEmailId();
		}
		return "";
	}
}
