/*
 * Shows the registration result passed in under "userRegProcess": a message, header and footer
 * text and a numbered list of steps, plus a watch-video button and a back button. getArgs reads
 * the parcelable, loadView looks up the views, setClickListeners routes both buttons to execute,
 * and dataToView fills the texts and inflates one row per step. When no process was passed,
 * noRecord is shown and dataToView returns before touching any view.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEUserRegProcess;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;

public class UserRegistrationDetailFragment extends ERSFragment {

  BNEUserRegProcess bneUserRegProcess;

  FNTextView registrationSuccessMsg;
  FNTextView headerInfo, footerInfo, noRecord;
  LinearLayout stepLayout, watchVideoButton;
  FNFontViewField backBtn;

  @Override
  protected void getArgs() {
    bneUserRegProcess = (BNEUserRegProcess) getParcelable("userRegProcess");
  }

  @Override
  protected int fragmentLayout() {
    return R.layout.registration_detail_fragment;
  }

  @Override
  protected void loadView() {
    registrationSuccessMsg = (FNTextView) findViewById(R.id.registrationMsg);
    headerInfo = (FNTextView) findViewById(R.id.headerInfo);
    footerInfo = (FNTextView) findViewById(R.id.footerInfo);
    stepLayout = (LinearLayout) findViewById(R.id.stepLayout);
    watchVideoButton = (LinearLayout) findViewById(R.id.footerLayout);
    noRecord = (FNTextView) findViewById(R.id.noRecord);
    // Gives the video button a black rounded background with a 5dp corner radius.
    FNUIUtil.setBackgroundRect(watchVideoButton, android.R.color.black, getDimensionInt(R.dimen._5dp));
    backBtn = (FNFontViewField) findViewById(R.id.backBtn);
  }

  @Override
  protected void setClickListeners() {
    watchVideoButton.setOnClickListener(this);
    backBtn.setOnClickListener(this);
  }

  @Override
  protected void setAccessibility() {
    // The empty-state message is toggled here rather than in dataToView.
    noRecord.setVisibility(isEmpty(bneUserRegProcess) ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void dataToView() {
    if (isEmpty(bneUserRegProcess)) return;
    footerInfo.setText(bneUserRegProcess.footerInfo);
    headerInfo.setText(bneUserRegProcess.headerInfoString);
    registrationSuccessMsg.setText(bneUserRegProcess.registrationMsg);

    // Clears earlier rows so that repeated calls do not duplicate the steps.
    stepLayout.removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(getContext());
    int stepNumber = 1;
    for (String step : bneUserRegProcess.steps) {
      // Inflated without attaching, so the row gets layout params from stepLayout but is added
      // explicitly below.
      View rowView = inflater.inflate(R.layout.registration_steps_row_layout, stepLayout, false);
      View bottomLine = rowView.findViewById(R.id.bottomLine);
      FNTextView text = (FNTextView) rowView.findViewById(R.id.stepName);
      FNTextView stepText = (FNTextView) rowView.findViewById(R.id.stepNumber);
      text.setText(step);
      stepText.setText(String.valueOf(stepNumber));
      // The connecting line is hidden only on the last step: with 3 steps, rows 1 and 2 show it
      // and row 3 hides it.
      bottomLine.setVisibility(stepNumber == bneUserRegProcess.steps.size() ? View.GONE : View.VISIBLE);
      stepLayout.addView(rowView);
      stepNumber++;
    }
  }

  @Override
  public void execute(View view) {
    // Both buttons share this handler, which tells them apart by view id.
    if (view.getId() == R.id.footerLayout) {
      if (!isEmpty(bneUserRegProcess)) openVideo(getHostActivity(), bneUserRegProcess.videoUrl);
    } else if(view.getId() == R.id.backBtn) {
      getHostActivity().onBackPressed();
    }
  }

  private void openVideo(FNActivity _activity, String url) {
    // ACTION_VIEW lets the system choose an app for the URL. If none can handle it, startActivity
    // throws, and the catch shows a toast instead.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    try {
      _activity.startActivity(intent);
    } catch (Exception e) {
      FNUIUtil.showToast("No application found to run this Video.");
    }
  }
}
