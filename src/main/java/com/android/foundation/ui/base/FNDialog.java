/*
 * Base dialog tied to an activity, with empty defaults for row, header and click callbacks. show
 * registers the dialog's class name with the application helper so it appears at most once while
 * registered, and dismiss clears that registration.
 */
package com.android.foundation.ui.base;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.android.foundation.helper.IApplicationHelper;
import com.android.foundation.helper.IObjectHelper;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.listener.FNOnClickListener;

public class FNDialog extends AppCompatDialog implements
        FNOnClickListener, FNListAdapter.FNListRowCreator, IObjectHelper, IApplicationHelper {

    protected Activity mActivity;

    public FNDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public <T> void createRow(View mainView, T dataObject, int position) {
        createRow(mainView,dataObject);
    }

    @Override
    public <T> void createHeader(View mainView, T dataObject) {

    }

    @Override
    public <T> void createRow(View mainView, T dataObject) {

    }

    @Override
    public void execute(View mainView) {

    }

    @Override
    public void show() {
        show(true);
    }

    public void show(boolean shouldShowOnlyOnceInSession) {
        if(shouldShowOnlyOnceInSession) {
            // The key is the class name, so every instance of the same subclass shares one slot. A
            // false result suppresses the show.
            boolean canShow = application().setDialogShowing(getClass().getName());
            if (!canShow) {
                return;
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The registration is cleared even for dialogs shown with shouldShowOnlyOnceInSession
        // false.
        application().setDialogDismiss(getClass().getName());
        super.dismiss();
    }


}
