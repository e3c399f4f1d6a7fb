/*
 * Gives request entities default UI and action hooks and a helper factory.
 */
package com.ralrotix.foundation.entity;

import android.view.View;

import com.ralrotix.foundation.ERSEntityObject;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.ui.helper.RequestActionHelper;

public class EORequests extends ERSEntityObject {

    /**
     * Both hooks have empty bodies, so on this type they do nothing; subclasses can override them.
     */
    public void getUIData(ERSFragment requestFragment, View rlLayout, String layoutID) {
    }

    public void onClickAction(ERSFragment requestFragment, String actionName, String serverUrl) {
    }

    /**
     * Returns a new helper on each call; none is cached.
     */
    public RequestActionHelper getActionHelper() {
        return new RequestActionHelper();
    }
}
