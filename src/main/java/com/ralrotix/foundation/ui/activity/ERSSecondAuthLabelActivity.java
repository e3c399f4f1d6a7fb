/*
 * Lets the user choose which of the selected customer's users to sign in as, then starts loading
 * app info for that customer. getArgs resolves the customer from the intent extra, and initView
 * shows one of two layouts: a list of the customer's users built row by row in createRow, or a
 * manual form where a user ID and password are typed in. Both layouts end in proceedLogin. That
 * method writes the chosen user's key and password onto the shared selectedCustomer before passing
 * it to getAppInfo. The expand state of list rows is kept in selectedPosition, usrRowView and
 * isExpendCollapse.
 */
package com.ralrotix.foundation.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.entity.EOSSOUser;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCircularImageLayout;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class ERSSecondAuthLabelActivity extends ERSActivity {
    public static final String EXTRA_SCPK = "scPk";
    private EOCustomer selectedCustomer;
    LinearLayout manualUserContainer;
    private int selectedPosition;
    private View usrRowView;
    private boolean isExpendCollapse=false;
    private FNListView listView;

    @Override
    protected void getArgs() {
        // The customer's primary key arrives under EXTRA_SCPK; if the extra is absent, 0 is looked
        // up.
        selectedCustomer =loginResponse().customerFor(getIntent().getLongExtra(EXTRA_SCPK, 0));
    }

    @Override
    protected int layoutResID() {
        return R.layout.activity_second_auth_label;
    }

    @Override
    protected void setMainLayout() {
        mainView = findViewById(R.id.mainLayout);
    }

    @Override
    protected void initView() {
        // Requesting the NO title style
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.initView();
        ersApplication().resetMenu();
        manualUserContainer = (LinearLayout) findViewById(R.id.manualusercontainer);
        listView=(FNListView) findViewById(R.id.listView);
        // In manual mode the list is hidden and a typed-ID form is shown; otherwise each entry of
        // selectedCustomer.users becomes a row, with this activity passed as the row builder.
        if(ersApplication().getLoginResponse().isManual){
            createManualPage();
        }else{
            manualUserContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(R.layout.customer_userid_row, selectedCustomer.users, this);
        }
        // isConfirmationAction flags this button and confirmationMessage supplies its prompt text.
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    public void execute(View view){
        int id = view.getId();
        if(id==R.id.logout) {
            FNUtil.resetDeviceData();
        }
    }

    @Override
    public boolean isConfirmationAction(View view) {
        return view.getId() == R.id.logout;
    }

    @Override
    public String confirmationMessage(View view) {
        int id = view.getId();
        if (id == R.id.logout) {
            return getString(R.string.sureTologout);
        }
        // No prompt text for any view other than logout.
        return null;
    }

    /**
     * Binds one EOSSOUser to a recycled row view and wires three login triggers: a row tap, the
     * login button, and the password field's editor action.
     */
    @Override
    public void createRow(View convertView, Object item, final int position) {
        final EOSSOUser ssoUser = (EOSSOUser) item;
        FNCircularImageLayout userImage = (FNCircularImageLayout) convertView.findViewById(R.id.userimage);
        final FNFontViewField arrowIcon = (FNFontViewField) convertView.findViewById(R.id.arrowIcon);
        final LinearLayout passwordLoginContainer = (LinearLayout) convertView.findViewById(R.id.passwordlogincontainer);
        final FNEditText password = (FNEditText) convertView.findViewById(R.id.passwordEditText);
        FNButton button = (FNButton) convertView.findViewById(R.id.loginButton);
        FNTextView userIdName = (FNTextView) convertView.findViewById(R.id.usridname);

        userImage.setImageUrl("");
        userIdName.setText(ssoUser.id);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With secondary auth on, a tap only toggles the password panel; with it off,
                // login proceeds with a null password, which proceedLogin accepts because its
                // blank check applies only when secondary auth is enabled.
                if(loginResponse().isSecAuthEnabled) {
                    expandCollapseLayout(position, arrowIcon, passwordLoginContainer,convertView);
                }else{
                    proceedLogin(ssoUser, null);
                }
            }
        });

        button.setOnClickListener(new FNOnClickListener(){
            @Override
            public void execute(View view) {
                proceedLogin(ssoUser, getTextFromView(password));
            }
        });
        // Returning true consumes every editor action, so any IME action key submits the typed
        // password.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                proceedLogin(ssoUser, getTextFromView(password));
                return true;
            }
        });
        convertView.setTag(ssoUser);
    }

    /**
     * Keeps at most one row expanded. Example: row 0 is open and row 2 is tapped, so the positions
     * differ; the flag is reset and row 0's panel and arrow are closed through usrRowView; then
     * row 2 opens and becomes the recorded row. Tapping row 2 again finds the same position and a
     * true flag, so it collapses. On the first tap of row 0, selectedPosition still holds its
     * default 0, so no reset runs, and the false flag expands the row.
     */
    private void expandCollapseLayout(int position, FNFontViewField arrowIcon, LinearLayout passwordLoginContainer, View convertView){
        if(selectedPosition!=position) {
            isExpendCollapse = false;
            if(usrRowView!=null) {
                usrRowView.findViewById(R.id.passwordlogincontainer).setVisibility(View.GONE);
                ((FNFontViewField) usrRowView.findViewById(R.id.arrowIcon)).setText(R.string.icon_next);
            }
        }
        // The arrow is set from the flag before the flag flips: a row about to collapse shows
        // icon_next, and a row about to expand shows icon_arrow_down.
        arrowIcon.setText(isExpendCollapse?R.string.icon_next:R.string.icon_arrow_down);
        if(isExpendCollapse) {
            isExpendCollapse=false;
            passwordLoginContainer.setVisibility(View.GONE);
        }
        else {
            isExpendCollapse=true;
            passwordLoginContainer.setVisibility(View.VISIBLE);
            selectedPosition = position;
            usrRowView = convertView;
        }
    }

    private void createManualPage(){
        listView.setVisibility(View.GONE);
        manualUserContainer.setVisibility(View.VISIBLE);
        final FNTextView headerText=(FNTextView) findViewById(R.id.secAuthHeaderText);
        final FNCircularImageLayout userImage = (FNCircularImageLayout) findViewById(R.id.usrImage);
        final FNTextView schemaName = (FNTextView) findViewById(R.id.manualorgandschemaName);
        final FNEditText manualUserID = (FNEditText) findViewById(R.id.manualcustomeruserID);
        final FNEditText manualUserPassword = (FNEditText) findViewById(R.id.manualuserpassword);
        FNButton button=(FNButton) findViewById(R.id.manualloginButton);
        headerText.setText(getString(R.string.manual_sec_auth_header_text));
        userImage.setImageResource(R.drawable.avatar);
        schemaName.setText(selectedCustomer.orgSchemaName());
        button.setOnClickListener(new FNOnClickListener(){
            @Override
            public void execute(View view) {
                proceedManualLogin(getTextFromView(manualUserID),getTextFromView(manualUserPassword));
            }
        });
    }

    private void proceedManualLogin(String userID,String password){
        // A blank ID is rejected with a dialog before any lookup.
        if(loginResponse().isManual && isEmptyStr(userID)) {
            FNUIUtil.showDialog(this, R.string.user_id_blank);
            return;
        }
        EOSSOUser ssoUser = findUser(userID);
        if(ssoUser==null){
            FNUIUtil.showDialog(this, R.string.wrong_userid);
            return;
        }
        proceedLogin(ssoUser,password);
    }


    private void proceedLogin(EOSSOUser ssoUser,String password){
        // A blank password blocks login only when secondary auth is enabled.
        if(loginResponse().isSecAuthEnabled && isEmptyStr(password)){
            FNUIUtil.showDialog(this, R.string.password_blank);
            return;
        }
        // These fields are written onto the shared selectedCustomer object, which is the same
        // instance that getAppInfo receives next.
        selectedCustomer.secondaryAuthUserPk = ssoUser.primaryKey;
        selectedCustomer.secondaryAuthPassword = password;

        FNLoginServiceFactory.factory().getAppInfo(true, selectedCustomer);
    }

    /**
     * Returns the first user whose id matches ignoring case, or null when none does; a null userID
     * matches nothing because equalsIgnoreCase returns false for null.
     */
    private EOSSOUser findUser(String userID){
        for (EOSSOUser user:selectedCustomer.users){
            if(user.id.equalsIgnoreCase(userID))return user;
        }
        return null;
    }



}
