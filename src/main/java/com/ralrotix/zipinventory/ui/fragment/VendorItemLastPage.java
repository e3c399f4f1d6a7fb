/*
 * Shows a completion screen naming a storage location: the description passed in the arguments is
 * written beside a fixed completed-task image. The screen handles no clicks.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.view.View;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;

public class VendorItemLastPage extends ERSFragment {

    private FNTextView storageLocDesc;
    private FNImageView thumbIcon;
    private String storageLocName;
    @Override
    protected void getArgs() {
        // Read once from the arguments; null when the key is absent, which dataToView shows as
        // empty text.
        storageLocName = getArgsString("storageLocDesc");
    }

    @Override
    protected void loadView() {
        storageLocDesc = (FNTextView) findViewById(com.ralrotix.zipinventory.R.id.storageLocDesc);
        thumbIcon = (FNImageView) findViewById(com.ralrotix.zipinventory.R.id.thumbUpImg);
    }

    @Override
    protected void setClickListeners() {

    }

    @Override
    protected void setAccessibility() {

    }

    @Override
    protected int fragmentLayout() {
        return com.ralrotix.zipinventory.R.layout.vendor_item_last_page;
    }

    @Override
    protected void dataToView() {
        thumbIcon.setImageResource(com.ralrotix.zipinventory.R.drawable.complete_task);
        storageLocDesc.setText(storageLocName == null ? "" : storageLocName);
    }

    @Override
    public void execute(View view) {

    }
}
