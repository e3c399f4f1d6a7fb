/*
 * Feedback payload that init fills from the live application session. If a login response exists,
 * it copies the schema, client, name and employee ID of the customer matching the selected
 * object's scPK. It always sets the app name from string resources. When a company is selected, it
 * also takes the product, user key, user type, store and email from the company, the selected
 * object and the current user. addAttachments replaces the attachment list with one map per file
 * holding data, fileName and fileType. The remaining fields are left for callers to set.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOCustomer;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNObject;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.util.FNStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BNEFeedback extends FNObject {
    /**
     * One final list reused across calls; addAttachments clears it in place rather than assigning
     * a new one.
     */
    private final ArrayList<Map<String, Object>> attachmentList = new ArrayList<>();
    public String description;
    public String category;
    public String feedback;
    public String firstName;
    public String lastName;
    public String isdCode;
    public String phoneNumber;
    public String appName;
    public String emailID;
    public int rating = 0;
    public String schema;
    public int usrType;
    public String feedbackType;
    private String clientID;
    private long fkUserID;
    private String productID;
    private String userID;
    private String storeID;

    @Override
    public void init() {
        ERSApplication ersApplication = FNApplicationHelper.application(ERSApplication.class);
        if (ersApplication.getLoginResponse() != null) {
            // The customer lookup uses the selected object's scPK and may return null, which the
            // next check handles.
            EOCustomer customer = ersApplication.getLoginResponse().customerFor(ersApplication.eoSelectedObject().scPK);

            if (customer != null) {
                this.schema = customer.schemaName;
                this.clientID = customer.companyID;
                this.firstName = customer.firstName;
                this.lastName = customer.lastName;
                // userID stays unset when the customer has no employee.
                if (customer.employee != null)
                    this.userID = customer.employee.id;

            }
        }

        this.appName = FNStringUtil.getStringForID(R.string.app_name);

        // Runs independently of the customer block above, and assumes the selected object, the
        // current user and its selected site are all present.
        if (isNonEmpty(ersApplication.selectedCompany())) {
            this.productID = ersApplication.selectedCompany().name;

            this.fkUserID = ersApplication.eoSelectedObject().scuPK;

            // A user login maps to 1; any other login maps to 2.
            this.usrType = ersApplication.getCurrentUser().isUserLogin() ? 1 : 2;
            this.storeID = ersApplication.getCurrentUser().selectedSite().id;
            this.emailID = ersApplication.getCurrentUser().emailID;
        }
    }


    public void addAttachments(ArrayList<MediaFile> imageFiles) {

        // Clearing first means repeated calls replace the attachments instead of appending to
        // them.
        attachmentList.clear();

        for (MediaFile file : imageFiles) {
            HashMap<String, Object> fileHM = new HashMap<>();
            fileHM.put("data", file.getEncodedStringWithoutFileInfo());
            fileHM.put("fileName", file.getFilePath().getName());
            fileHM.put("fileType", file.getMimeType());
            attachmentList.add(fileHM);
        }
    }
}
