/*
 * Abstract base that turns a notification's Bundle into in-app navigation. onCreate stores the
 * bundle, hands it to the application helper, reads the selected index, sub-page and slider id in
 * init, and then calls the subclass's navigateToPage. The order matters because navigateToPage
 * relies on fields that init fills.
 */
package com.android.foundation.services;

import android.os.Bundle;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNObject;
import com.android.foundation.ui.base.FNActivity;

public abstract class FNNotifServices extends FNObject {

    protected int selectedIndex;
    protected int selectedSubPage;
    /**
     * init never sets this field, so it stays empty unless a subclass assigns it.
     */
    protected String selectedSlider = "";
    protected String selectedSliderID;
    protected Bundle notificationBundle;
    protected FNActivity context;

    @Override
    public void init() {
        // Missing keys, or a missing bundle, fall back to index 0, sub-page 0 and the slider
        // "Home".
        Bundle bundle = notificationBundle != null ? notificationBundle : Bundle.EMPTY;
        this.selectedIndex = bundle.getInt("selectedIndex", 0);
        this.selectedSubPage = bundle.getInt("selectedSubPage", 0);
        this.selectedSliderID = bundle.getString("selectedSliderID", "Home");
    }

    public void onCreate(FNActivity context, Bundle notificationBundle) {
        this.notificationBundle = notificationBundle;
        FNApplicationHelper.application().storeNotificationBundle(this.notificationBundle);
        this.context = context;
        init();
        navigateToPage();
    }

    /**
     * Runs after init, so the selection fields and context are already set.
     */
    protected abstract void navigateToPage();
}
