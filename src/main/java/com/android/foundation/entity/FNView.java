/*
 * Records a component id and the simple class name for a View, a MenuItem or two given strings.
 * Only the View constructor keeps the view, so only that one can be enabled or disabled later.
 */
package com.android.foundation.entity;

import android.view.MenuItem;
import android.view.View;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNObject;

/**
 * Identifies a view or menu item by component id and type.
 */

public class FNView extends FNObject {
    public String componentType;
    public String componentId;
    public View view;


    /**
     * With a null view both fields stay null.
     */
    public FNView(View view) {
        super();
        if (view != null) {
            this.view = view;
            // A String tag takes priority over the resource name of the view's id as the component
            // id.
            setValues(
                    (view.getTag() instanceof String) ? (String) view.getTag() : FNApplicationHelper.application().resourceNameById(view.getId()),
                    view.getClass().getSimpleName());
        }
    }


    public FNView(MenuItem item) {
        super();
        if (item != null) {
            // No view is kept for a menu item, so setViewEnabled does nothing for it.
            setValues(FNApplicationHelper.application().resourceNameById(item.getItemId()), item.getClass().getSimpleName());
        }
    }


    public FNView(String componentId, String componentType) {
        super();
        setValues(componentId, componentType);
    }


    private void setValues(String componentId, String componentType) {
        this.componentId = componentId;
        this.componentType = componentType;
    }


    public void setViewEnabled(boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
