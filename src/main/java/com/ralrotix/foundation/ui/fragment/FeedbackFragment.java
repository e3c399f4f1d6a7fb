/*
 * Feedback form screen that collects a name, email, optional phone number with dialing code, a
 * feedback type, a smiley rating, a description and file attachments, then posts them as one
 * BNEFeedback object to a feedback endpoint. The lifecycle hooks split the work: getArgs reads the
 * entry flags, loadView binds views (getRoundedView also binds the name and email fields),
 * setAccessibility sets row visibility and dataToView fills defaults. The bneFeedback instance is
 * shared state: the radio group, rating view and region dialog write into it as the user acts, and
 * submitFeedback fills the remaining fields just before sending. attachmentList is what the
 * attachment rows are built from, and the rows are rebuilt from it after deletes and resets.
 */
package com.ralrotix.foundation.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEFeedback;
import com.ralrotix.foundation.dialog.DeviceRegionDialog;
import com.ralrotix.foundation.entity.DeviceRegion;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.factory.DeviceRegionFactory;
import com.ralrotix.foundation.service.ERSLoginService;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.ui.base.FeedbackDialog;
import com.ralrotix.foundation.ui.component.smileyrating.ERSRating;
import com.ralrotix.foundation.ui.component.smileyrating.base.SmileType;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCellNumberField;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.layout.FNLinearLayout;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;
import java.util.Collections;

public class FeedbackFragment extends ERSFragment {

    private ERSRating ersRating;
    private FNTextView countryCode;
    private RadioGroup feedBackRadioGroup;
    private LinearLayout attachmentsLayout;
    private FNLinearLayout addAttachmentBtn, cellNumberLayout;
    private FNButton submitFeedbackBtn;
    private FNCellNumberField cellNumberField;
    private FNEditText feedbackDescription, firstNameField, lastNameField, emailField;
    /**
     * Single instance kept for the fragment's life; listeners store feedbackType, rating and
     * isdCode here, and submitFeedback overwrites the other fields at each send.
     */
    private final BNEFeedback bneFeedback = new BNEFeedback();
    /**
     * Holds the picked files; the picker limits, the attachment rows and the uploaded attachments
     * are all derived from it, and resetViews swaps in a new empty list.
     */
    private ArrayList<MediaFile> attachmentList = new ArrayList<>();
    /**
     * The help menu passes true under this key when it opens an entry; it changes which API key is
     * sent, whether the phone row visibility is set and whether names and email are cleared on
     * reset.
     */
    private boolean isFromHelpFragment;
    private boolean isFromActivationCode;
    private LinearLayout countryCodeContainer;

    @Override
    protected void getArgs() {
        isFromHelpFragment = getArgsBoolean("isFromHelpFragment");
        isFromActivationCode = getArgsBoolean("isFromActivationCode");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.feedback_page_layout;
    }

    @Override
    protected void loadView() {
        attachmentsLayout = (LinearLayout) findViewById(R.id.attachmentRow);
        feedbackDescription = (FNEditText) findViewById(R.id.descriptionView);
        feedBackRadioGroup = (RadioGroup) findViewById(R.id.feedback_type);
        addAttachmentBtn = (FNLinearLayout) findViewById(R.id.attachmentBtn);
        ersRating = (ERSRating) findViewById(R.id.ratingView);
        cellNumberField = (FNCellNumberField) findViewById(R.id.contactNumber);
        submitFeedbackBtn = (FNButton) findViewById(R.id.submitButton);
        cellNumberLayout = (FNLinearLayout) findViewById(R.id.cell_number_layout);
        countryCode = (FNTextView) findViewById(R.id.country_code);
        countryCodeContainer = (LinearLayout) findViewById(R.id.country_code_container);
        // Also assigns emailField, firstNameField and lastNameField, which dataToView and
        // isValidRequest use, so it has to run inside loadView.
        getRoundedView();
    }

    @Override
    protected void setClickListeners() {
        feedbackDescription.addTextChangedListener(textChangeListener);
        addAttachmentBtn.setOnClickListener(this);
        submitFeedbackBtn.setOnClickListener(this);
        countryCodeContainer.setOnClickListener(this);
    }

    private final TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void setAccessibility() {
        // Re-run after a delete, so the attachment row hides once the last file is removed.
        attachmentsLayout.setVisibility(attachmentList.size() > 0 ? View.VISIBLE : View.GONE);
        if (!isFromHelpFragment) {
            // The phone row shows only when the signed-in user has no stored cell number;
            // isValidRequest reads this visibility to decide whether a phone number is mandatory.
            // In the help flow the visibility is left as the layout sets it.
            cellNumberLayout.setVisibility(ersApplication().getCurrentUser() != null && isNonEmptyStr(ersApplication().getCurrentUser().cellNumber) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void hideSoftKeyboard() {
        super.hideSoftKeyboard();
        // Focus is cleared only once the fragment's view exists.
        if (view != null) {
            feedbackDescription.clearFocus();
            cellNumberField.clearFocus();
        }
    }

    @Override
    protected void dataToView() {
        submitFeedbackBtn.setText(getString(R.string.submit));
        // The visible label of the checked button becomes the feedback type, so it only changes
        // when the selection changes.
        feedBackRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            bneFeedback.feedbackType = radioButton.getText().toString();
            hideSoftKeyboard();
        });
        // The listener keeps the bean in step with later taps, and the bean's rating is also set
        // directly so it holds EXCELLENT even if the user never touches the rating.
        ersRating.setSmileySelectedListener(type -> bneFeedback.rating = type.getRating());
        ersRating.setRating(SmileType.EXCELLENT);
        bneFeedback.rating = SmileType.EXCELLENT.getRating();
        // Prefilled from emailID() unless the screen was reached from the activation code flow.
        if (!isFromActivationCode) emailField.setText(emailID());
        // A dialing code already chosen in the region dialog wins; otherwise the device region's
        // code is shown.
        countryCode.setText(isEmpty(bneFeedback.isdCode) ? DeviceRegionFactory.factory().deviceRegion().countryCode() : bneFeedback.isdCode);
        // Names come from the selected customer and are filled only when a user is signed in.
        if (currentUser() != null) {
            EOCustomer customer = ersApplication().selectedCustUser();
            if (customer != null) {
                firstNameField.setText(customer.firstName);
                lastNameField.setText(customer.lastName);
            }
        }
        // Prefilled fields are locked and empty ones stay editable; for example a signed-in user
        // with an email but no first name gets a disabled email field and an editable first-name
        // field.
        emailField.setEnabled(isEmptyView(emailField));
        firstNameField.setEnabled(isEmptyView(firstNameField));
        lastNameField.setEnabled(isEmptyView(lastNameField));
    }

    @Override
    public void execute(View view) {
        // Submit validates first and sends only when every check passes. The attachment picker
        // gets what is left of the limits: with 3 files totalling 2097152 bytes it allows 7 more
        // files and 3145728 more bytes.
        if (submitFeedbackBtn.getId() == view.getId()) {
            if (!isValidRequest()) {
                return;
            }
            submitFeedback(submitFeedbackBtn);
        } else if (view.getId() == R.id.attachmentBtn) {
            // at most 10 attachments and 5 MB in total
            FNUtil.startImageDocumentPicker(getHostActivity(), 10 - attachmentCount(), 5242880L - attachmentSize(), 2);
        } else if (view.getId() == R.id.country_code_container) {
            // The chosen region's code goes into both the bean and the label, then
            // notifyListItemDateSetChanged is called.
            new DeviceRegionDialog(getHostActivity()) {
                @Override
                public void dismissDialog(DeviceRegion deviceRegion) {
                    bneFeedback.isdCode = deviceRegion.countryCode();
                    countryCode.setText(deviceRegion.countryCode());
                    notifyListItemDateSetChanged();
                }
            }.show();
        }
    }

    private void submitFeedback(View view) {
        // The current attachment list is handed to the bean before the text fields are copied in.
        bneFeedback.addAttachments(attachmentList);
        if (!isFromHelpFragment) {
            bneFeedback.init();
        }
        bneFeedback.firstName = getTextFromView(firstNameField);
        bneFeedback.lastName = getTextFromView(lastNameField);
        bneFeedback.emailID = getTextFromView(emailField);
        bneFeedback.feedback = getTextFromView(feedbackDescription);
        // Read back from the label, so whatever it shows is sent: the device default, a dialog
        // choice, or "+1" after a reset.
        bneFeedback.isdCode = getTextFromView(countryCode);
        bneFeedback.appName = FNStringUtil.getStringForID(R.string.app_name);
        // A signed-in user's stored cell number takes precedence over the field, which matches the
        // phone row being hidden in that case.
        bneFeedback.phoneNumber = ersApplication().getCurrentUser() != null && isNonEmptyStr(ersApplication().getCurrentUser().cellNumber) ? ersApplication().getCurrentUser().cellNumber : cellNumberField.getValue();

        // The base URL is the app config's feedback URL when no user is signed in and the user's
        // own feedback URL otherwise, both with the path "rest/unauth/ajax".
        FNHttpRequest httpRequest = ersApplication().initPostRequest("FBAjaxBean_saveFeedBack",
                view,
                Collections.singletonList(new FNHttpUrl(isEmpty(currentUser()) ? ersApplication().appConfigObj().feedbackURL : ersApplication().getCurrentUser().feedbackUrl(), "rest/unauth/ajax")));
        httpRequest.addToObjectHash("appName", FNStringUtil.getStringForID(R.string.app_name));
        // The whole bean goes under the "feedBack" key, with the app name also sent under its own
        // key.
        httpRequest.addToObjectHash("feedBack", bneFeedback);
        if (isFromHelpFragment || isEmpty(currentUser())) {
            // Help flow and forms without a signed-in user use the key bundled with the app; any
            // other path reads it from the current user.
            httpRequest.addHeader("apiKey", FNStringUtil.getStringForID(R.string.FEEDBACK_API_KEY));
        } else {
            // Signed-in users outside the help flow send the key returned by their own
            // feedbackApiKey().
            httpRequest.addHeader("apiKey", ersApplication().getCurrentUser().feedbackApiKey());
        }

        // Only onHttpSuccess is handled here, and it acts only on a non-error response; an error
        // response shows nothing from this callback.
        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq request, FNHttpResponse response) {
                if (!response.isError()) {
                    new FeedbackDialog(getHostActivity()) {
                        @Override
                        public void onDefault() {
                            // Taking the dialog's default action clears the form for another
                            // entry.
                            resetViews();
                        }
                    }.show();
                }
            }
        }, httpRequest);

    }

    /**
     * Treats a null or empty list as zero files.
     */
    private int attachmentCount() {
        return isEmpty(attachmentList) ? 0 : attachmentList.size();
    }

    /**
     * Adds each file's getActualSize() after conversion by FNObjectUtil.longValue; files of
     * 1000000 and 500000 bytes give 1500000.
     */
    private long attachmentSize() {
        long totalSize = 0;
        for (MediaFile mediaFile : attachmentList) {
            totalSize += FNObjectUtil.longValue(mediaFile.getActualSize());
        }
        return totalSize;
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        // 510: result of the image/document picker
        if (requestCode == 510 && resultCode == Activity.RESULT_OK) {
            // Turns the picker result into MediaFile entries; onError does nothing, so a failed
            // pick leaves the list and rows unchanged.
            FNFilePicker.getPickedFiles(getHostActivity(), data, new FilePickerCallback() {
                @Override
                public void onSuccess(ArrayList<MediaFile> arrayList) {
                    addAttachment(arrayList);
                }

                @Override
                public void onError() {

                }
            }, false, true);
        }
    }

    /**
     * New files are appended and get their own rows; existing rows are not rebuilt.
     */
    private void addAttachment(ArrayList<MediaFile> arrayList) {
        attachmentList.addAll(arrayList);
        for (MediaFile mediaFile : arrayList) {
            addAttachmentView(mediaFile);
        }
    }

    /**
     * Rebuilds every row from attachmentList so the rows match the list after a delete or reset.
     */
    private void invalidateAttachmentView() {
        attachmentsLayout.removeAllViews();
        for (MediaFile mediaFile : attachmentList) {
            addAttachmentView(mediaFile);
        }
    }

    /**
     * Inflates one attachment row, makes the container visible and wires its buttons; the time
     * shown is taken when the row is built, so a rebuild refreshes it on every row.
     */
    private void addAttachmentView(MediaFile mediaFile) {
        attachmentsLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(com.android.foundation.R.layout.attachment_row, attachmentsLayout, false);
        attachmentsLayout.addView(view);
        // Tapping the row itself only hides the keyboard.
        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                hideSoftKeyboard();
            }
        });
        view.findViewById(com.android.foundation.R.id.downloadBttnLayout).setVisibility(View.VISIBLE);
        FNImageView fnImageView = (FNImageView) view.findViewById(R.id.downloadBttn);
        fnImageView.setImageResource(R.drawable.view_icon);
        fnImageView.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                // Opens the picked file using its path and its MIME type turned into a string.
                FNFileUtil.openFile(mediaFile.getFilePath(), String.valueOf(mediaFile.getMimeType()));
            }
        });

        FNImageView fileTypeImage = (FNImageView) view.findViewById(com.android.foundation.R.id.fileTypeImage);
        fileTypeImage.setImageResource(R.drawable.attachment_img);
        FNTextView fileNameView = (FNTextView) view.findViewById(com.android.foundation.R.id.fileNameView);
        FNTextView dateValue = (FNTextView) view.findViewById(R.id.displayString1);
        dateValue.setText(currentTime().toServerFormat());
        View deleteButton = view.findViewById(com.android.foundation.R.id.deleteBttnLayout);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new FNOnClickListener() {
            @Override
            public boolean isConfirmationAction(View view) {
                return true;
            }

            @Override
            public void execute(View view) {
                // Removes this file from the list, rebuilds the rows, and re-runs setAccessibility
                // so the container hides when the list becomes empty.
                attachmentList.remove(mediaFile);
                invalidateAttachmentView();
                setAccessibility();
            }
        });
        fileNameView.setText(FNObjectUtil.stringValue(mediaFile.getFilePath().getName()));
    }

    /**
     * Clears the form after a successful send: comment type checked, rating back to EXCELLENT,
     * phone and description emptied, a new empty attachment list and "+1" as dialing code. Names
     * and email are cleared only in the help flow; elsewhere the prefilled, locked values stay.
     */
    public void resetViews() {
        ((RadioButton) feedBackRadioGroup.findViewById(R.id.comment_radio_button)).setChecked(true);
        ersRating.setRating(SmileType.EXCELLENT);
        cellNumberField.setValue("");
        feedbackDescription.setText("");
        attachmentList = new ArrayList<>();
        countryCode.setText("+1");
        if (isFromHelpFragment) {
            firstNameField.setText("");
            lastNameField.setText("");
            emailField.setText("");
        }
        invalidateAttachmentView();
    }

    /**
     * Binds the name and email fields and gives the email, contact and name boxes a white
     * background, gray border of width 3 and rounded corners.
     */
    private void getRoundedView() {
        emailField = (FNEditText) findViewById(R.id.emailid_edittext);
        firstNameField = (FNEditText) findViewById(R.id.firstName_editText);
        lastNameField = (FNEditText) findViewById(R.id.lastName_editText);
        float radius = getDimension(R.dimen._5dp);
        FNUIUtil.setBackgroundRect(findViewById(R.id.email_container), android.R.color.white, R.color.gray, 3, radius);
        FNUIUtil.setBackgroundRect(findViewById(R.id.contact_container), android.R.color.white, R.color.gray, 3, radius);
        FNUIUtil.setBackgroundRect(firstNameField, android.R.color.white, R.color.gray, 3, radius);
        FNUIUtil.setBackgroundRect(lastNameField, android.R.color.white, R.color.gray, 3, radius);
    }

    /**
     * Checks run in order and the first failure decides the message: any empty mandatory field,
     * then a phone number that fails the field's own check, then the email format. The phone
     * counts only while its row is visible; for example all fields filled with email "abc" yields
     * the valid_email message.
     */
    private boolean isValidRequest() {
        int resId = 0;
        String email = getTextFromView(emailField);
        boolean isValidCell = cellNumberLayout.getVisibility() == View.VISIBLE;
        if (isEmptyView(firstNameField) || isEmptyView(lastNameField) || isEmptyView(emailField) || (isValidCell && isEmptyView(cellNumberField)) || isEmptyView(feedbackDescription)) {
            resId = R.string.fill_mandatory_fields;
        } else if (isValidCell && isNonEmptyStr(cellNumberField.getValue()) && !cellNumberField.isValidPhoneNumber()) {
            resId = R.string.phone_num_less_digit;
        } else if (!FNUtil.isValidEmail(email)) {
            resId = R.string.valid_email;
        }
        if (resId != 0) {
            // The error is anchored to the headerFragment view of the application's current
            // activity.
            FNUIUtil.showErrorIndicator(getContext(), FNStringUtil.getStringForID(resId), FNApplicationHelper.application().getActivity().findViewById(R.id.headerFragment));
            return false;
        }
        return true;
    }

    /**
     * Email source order: the signed-in user, then the login service's stored credentials,
     * otherwise an empty string.
     */
    private String emailID() {
        if (isNonEmpty(currentUser())) {
            return currentUser().emailID;
        } else if (isNonEmpty(FNLoginServiceFactory.factory(ERSLoginService.class).loginCredentials)) {
            return FNLoginServiceFactory.factory(ERSLoginService.class).loginCredentials.getEmailId();
        } else {
            return "";
        }
    }
}
