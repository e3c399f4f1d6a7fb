/*
 * Shows a dialog with its own layout on a transparent window, plus an optional text label, and
 * keeps an application-wide busy flag in step with its visibility. The label view is looked up in
 * onCreate, so setProgressLabel works only after the dialog has been shown once.
 */
package com.android.foundation.ui.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;

/**
 * Custom progress dialog that marks the application as busy while shown
 * and ignores the back button.
 */
public class FNProgressBar extends ProgressDialog {

 private FNTextView progressLabel;

 public FNProgressBar() {
  // Builds the dialog on the activity returned by the application helper, so a current activity
  // must exist when this runs.
  this(FNApplicationHelper.application().getActivity());
 }

 public FNProgressBar(Context context) {
  super(context);
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(com.android.foundation.R.layout.progress_dialog);
  getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
  setCanceledOnTouchOutside(false);
  progressLabel = (FNTextView) findViewById(R.id.progressLabel);
 }

 @Override
 public void onBackPressed() {
 }

 @Override
 public void show() {
  super.show();
  FNApplicationHelper.application().setAjaxTaskBusy(true);
 }

 @Override
 public void dismiss() {
  super.dismiss();
  FNApplicationHelper.application().setAjaxTaskBusy(false);
 }

 public void setProgressLabel(String message) {
  // Reveals the label the first time text is set if the layout left it gone.
  if (progressLabel.getVisibility() == View.GONE)
   progressLabel.setVisibility(View.VISIBLE);
  progressLabel.setText(message);
 }

}
