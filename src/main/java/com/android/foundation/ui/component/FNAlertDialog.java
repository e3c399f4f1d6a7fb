package com.android.foundation.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

/**
 * FNAlertDialog is used to show message to user with some additional information
 */
public class FNAlertDialog extends AppCompatDialog implements FNOnClickListener {
    /**
     * Message to display on alert dialog
     */
    private String message = "";
    /**
     * Is this dialog for Confirmation window
     * If this property is true then user will have two options
     */
    private boolean isConfirmation = false;
    /**
     * Is it a Warning Window.
     * default false
     */
    private boolean isWarning = false;
    /**
     * Complete dialog layout
     */
    private final int layoutId = R.layout.fndilog_alert_n;
    private String mHeaderTitle;

    /**
     * Positive Button Text
     */
    private String positiveBtnTxt;
    /**
     * Negative Button Text
     */
    private String negativeBtnTxt;

    public FNButton okButton;
    public FNButton cancelButton;
    private FNButton optionalBtn;
    /**
     * For showing optional button
     */
    private boolean isOptionalBtnVisible;
    LinearLayout cancelBtnLayout;
    LinearLayout optionalBtnLayout;


    /**
     * Creates an alert dialog with given context
     */
    public FNAlertDialog(Context context) {
        super(context);
    }

    /**
     * Creates an alert dialog with given context
     *
     * @param isConfirmation this alert is confirmation or just
     */
    public FNAlertDialog(Context context, boolean isConfirmation, boolean isWarning) {
        super(context);
        this.isConfirmation = isConfirmation;
        this.isWarning = isWarning;
    }

    public FNAlertDialog(Context context, boolean isConfirmation, boolean isWarning, boolean isOptionalBtnVisible) {
        super(context);
        this.isConfirmation = isConfirmation;
        this.isWarning = isWarning;
        this.isOptionalBtnVisible = isOptionalBtnVisible;
    }

    /**
     * default controller
     */
    public FNAlertDialog() {
        this(FNApplicationHelper.application().getActivity());
    }

    /**
     * if context is to be taken from application helper
     */
    public FNAlertDialog(boolean isConfirmation, boolean isWarning) {
        // Uses the current activity from the application helper, with the same requirement as the
        // no-argument constructor.
        this(FNApplicationHelper.application().getActivity(), isConfirmation, isWarning);
    }

    /**
     * Display this alert on screen with the message passed
     *
     * @param resourceID for the message to be shown on dialog
     */
    public void show(int resourceID) {
        // Resolves the string through the dialog's own context, then follows the same path as
        // show(String).
        show(this.getContext().getString(resourceID));
    }

    /**
     * Display this alert on screen with the message passed
     *
     * @param message Message to be shown on dialog
     */
    public void show(String message) {
        // The message is stored before show() so that onCreate reads it in loadBody; if another
        // alert is already showing, it is stored but never displayed.
        this.message = message;
        show();
    }


    /**
     * Load Header View
     */
    protected void loadHeader() {
        // All eight radii are equal, so the whole dialog card gets uniformly rounded corners.
        float cornerRadius = getDimension(R.dimen._10dp);
        FNUIUtil.setBackgroundRound(findViewById(R.id.DialogNLayout),
                R.color.bg_color,
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        FNImageView titleIcon = (FNImageView) findViewById(R.id.titleIcon);
        FNTextView headerTitle = (FNTextView) findViewById(R.id.headerTitle);
        // A non-empty header title replaces the icon, and the two are never shown together.
        if (FNObjectUtil.isNonEmptyStr(mHeaderTitle)) {
            headerTitle.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.GONE);
            headerTitle.setText(mHeaderTitle);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.GONE);
            titleIcon.setImageResource(getHeaderIcon());
        }
    }

    /**
     * Load Body Container
     */
    protected void loadBody() {
        // Load Message Body
        FNTextView txtMessage = (FNTextView) findViewById(R.id.txt_alert_message);
        txtMessage.setText(FNUIUtil.fromHtml(message));
    }

    /**
     * if message is to be replaced newly
     *
     * @param message
     */
    public void setMessage(String message) {
        // Re-binds the text view at once, so this should only be called after onCreate has
        // inflated the layout.
        this.message = message;
        loadBody();
    }

    /**
     * Load Footer Container
     */
    protected void loadFooter() {
        float cornerRadius = getDimension(R.dimen._10dp);
        // The first four radii are zero, so only the bottom corners of the footer are rounded and
        // it joins the square top edge.
        FNUIUtil.setBackgroundRound(findViewById(R.id.pop_up_footer),
                android.R.color.white,
                new float[]{
                        0, 0, 0, 0,
                        cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius
                }
        );
        findViewById(R.id.footerDivider).setVisibility(View.GONE);

        // Load all layoutID that are need to display
        // For optional btn
        cancelBtnLayout = (LinearLayout) findViewById(R.id.btn_cancel_layout);
        optionalBtnLayout = (LinearLayout) findViewById(R.id.optionalBtn_layout);
        // Now validate buttons
        okButton = (FNButton) findViewById(R.id.submitButton);
        cancelButton = (FNButton) findViewById(R.id.cancelButton);
        optionalBtn = (FNButton) findViewById(R.id.disapprove);
        // Button text
        if (FNObjectUtil.isNonEmptyStr(positiveBtnTxt)) {
            okButton.setText(positiveBtnTxt);
        }
        // Negative Button Text
        if (FNObjectUtil.isNonEmptyStr(negativeBtnTxt)) {
            cancelButton.setText(negativeBtnTxt);
        }
        // Click Listeners
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        float footerCorners = getDimension(R.dimen._50dp);
        // Simple alerts keep a gray OK button; confirmation / optional dialogs show the cancel button too
        FNUIUtil.setBackgroundRect(okButton, R.color.dark_gray, footerCorners);
        if (isConfirmation || isOptionalBtnVisible) {
            FNUIUtil.setBackgroundRect(okButton, R.color.new_green_color, footerCorners);
            FNUIUtil.setBackgroundRect(cancelBtnLayout, R.color.transparentWhite, footerCorners);
            cancelBtnLayout.setVisibility(View.VISIBLE);
            cancelButton.setTextColor(FNUIUtil.getColor(R.color.blackMedium));
        }
        // With the optional button shown, cancel becomes a filled gray button with white text,
        // overriding the colors set just above.
        if (isOptionalBtnVisible) {
            optionalBtnLayout.setVisibility(View.VISIBLE);
            optionalBtn.setTextColor(FNUIUtil.getColor(R.color.blackMedium));
            // The optional button gets a listener only here, so a hidden optional button is never
            // wired up.
            optionalBtn.setOnClickListener(this);
            cancelButton.setTextColor(FNUIUtil.getColor(android.R.color.white));
            FNUIUtil.setBackgroundRect(cancelButton, R.color.gray, footerCorners);
        }
    }

    /**
     * Lifecycle of dialog
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView, because a window feature request
        // after content is set fails.
        super.onCreate(savedInstanceState);
        // Disable Title Bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Apply Animation
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The animation is set on the attributes object returned by getAttributes.
        params.windowAnimations = R.style.ScaleFromCenter;
        // Dialog Layout
        setContentView(layoutID());
        // Force screen to not dismiss on outside click
        setCanceledOnTouchOutside(false);
        // Now load all container items
        // Load Header
        loadHeader();
        // Load Body -> Message
        loadBody();
        // Load Footer -> buttons
        loadFooter();

        // Dialog Appearance
        Configuration config = getContext().getResources().getConfiguration();
        // screenWidthDp is in dp, and it is passed through the dip conversion before being used as
        // a window size; for example, 400 gives half or three quarters of the converted value.
        int width = config.screenWidthDp;
        int pixelWidth = FNUtil.getPixelFromDip(getContext(), width);

        // Tablets and TV use half of the width, and other devices use three quarters.
        if (FNApplicationHelper.application().isTablet() || FNApplicationHelper.application().isTV()) {
            getWindow().setLayout(pixelWidth / 2, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(pixelWidth * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // A transparent window background lets the rounded corners of the layout show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * returns value of layoutID
     *
     * @return
     */
    protected int layoutID() {
        // Subclasses can override this to supply a different layout, which must contain the same
        // view ids that the load methods look up.
        return layoutId;
    }

    /**
     * Sets Positive Button Text
     *
     * @param positiveBtnTxt
     */
    public void setPositiveBtnTxt(String positiveBtnTxt) {
        this.positiveBtnTxt = positiveBtnTxt;
    }

    /**
     * Set Negative Button Text
     *
     * @param negativeBtnTxt
     */
    public void setNegativeBtnTxt(String negativeBtnTxt) {
        this.negativeBtnTxt = negativeBtnTxt;
    }

    /**
     * Conform if this is alert dialog or confirmation dialog
     *
     * @return drawable id for header icon
     */
    protected int getHeaderIcon() {
        return isConfirmation ? R.drawable.icon_check_circle :
                isWarning ? R.drawable.icon_exclamation_triangle : R.drawable.icon_info_sign;
    }
    private int getHeaderColor() {
        return isConfirmation ? R.color.new_green_color : isWarning ? R.color.darkRed : R.color.orangeLight;
    }

    /**
     * Default Click Listener for FNAlertDialog
     * Callback method should be called method defined in options
     *
     * @param option : pass option clicked of user
     */
    @Override
    public void execute(View option) {
        // The dialog is dismissed before any callback runs, so the shared showing flag is already
        // cleared and a callback can open another alert.
        dismiss();
        // A simple alert ignores which view was clicked and picks its callback only from
        // isWarning.
        if (!isConfirmation && !isOptionalBtnVisible) {
            if (isWarning) {
                onWarningDismiss();
            } else {
                onDefault();
            }
        } else {
            if (option.getId() == okButton.getId()) {
                onConfirmation();
            } else if (option.getId() == cancelButton.getId()) {
                if (isConfirmation) {
                    onCancelConfirmation();
                } else {
                    onNegativeConfirmation();
                }
            } else if (option.getId() == optionalBtn.getId()) {
                // The optional button shares the cancel callback with a confirmation dialog's
                // cancel button.
                onCancelConfirmation();
            }
        }
    }

    public float getDimension(int dimen) {
        return FNUIUtil.getDimension(dimen);
    }

    /**
     * Warning Dismiss Override this for something otherwise default implementation
     * is provided
     */
    public void onWarningDismiss() {
    }

    /**
     * Confirmation Dismiss Override this for something otherwise default implementation
     * is provided
     */
    public void onConfirmation() {
    }

    /**
     * Confirmation Dismiss Override this for something otherwise default implementation
     * is provided
     */
    public void onCancelConfirmation() {

    }

    /**
     * Confirmation Dismiss Override this for something otherwise default implementation
     * is provided
     */
    public void onNegativeConfirmation() {

    }

    /**
     * Override this for something otherwise default implementation
     * is provided
     */
    public void onDefault() {


    }

    /**
     * This is left empty so the back key cannot dismiss the alert, and the only way out is a
     * button.
     */
    @Override
    public void onBackPressed() {
    /* Cancelling this method will disable the functionality of HardKey*/
    }

    /**
     * Shows this alert dialog
     */
    @Override
    public void show() {
        // Check if application dialog are already visible on screen
        if (FNApplicationHelper.application().alertDialogShowing) {
            // Do not show any dialog Window
            return;
        }
        FNApplicationHelper.application().alertDialogShowing = true;
        super.show();
    }

    /**
     * dismiss the dialog
     */
    @Override
    public void dismiss() {
        // The flag is cleared on every dismiss, even when this dialog's show was skipped, so
        // dismissing a dialog that was never shown also clears the flag held by the dialog on
        // screen.
        FNApplicationHelper.application().alertDialogShowing = false;
        super.dismiss();
    }

    /**
     * Must be called before the dialog is first shown, because the header is read only in
     * onCreate.
     */
    public void setHeaderTitle(int headerTitleResource) {
        setHeaderTitle(FNStringUtil.getStringForID(headerTitleResource));
    }

    public void setHeaderTitle(String headerTitle) {
        this.mHeaderTitle = headerTitle;
    }

}
