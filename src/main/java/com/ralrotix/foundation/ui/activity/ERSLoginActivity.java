/*
 * Runs a login screen made of auth pages that are built from an asset JSON and shown in a pager
 * the user cannot swipe, with a header logo, a version label, and help and contact entry points.
 * loadView clears the cache directory and session data, then builds the pager adapter once and
 * either attaches it or refreshes it. The bottom bar's text and its back navigation follow
 * whichever page is current. Tapping the logo area repeatedly, when the current page allows it,
 * opens an app URL picker and loads the config list first if none is held. Methods that go through
 * getCurrentPage need loadView to have created the adapter.
 */
package com.ralrotix.foundation.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.fragment.ERSAuthFragment;
import com.android.foundation.FNAppConfigLoadTask;
import com.android.foundation.bean.BNEAppInfo;
import com.android.foundation.helper.IAppUrlLoadTaskCallback;
import com.android.foundation.ui.activities.FNLoginActivity;
import com.android.foundation.ui.adapter.FNViewPagerAdapter;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.ui.fragment.AppUrlPickerDialog;
import com.android.foundation.ui.model.FNMenuComp;
import com.android.foundation.util.FNFileUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ERSLoginActivity extends FNLoginActivity {

    /**
     * Kept across taps once loaded; the load callback stores an empty list in place of a null
     * result so the picker still opens.
     */
    protected ArrayList<BNEAppInfo> appConfigList;

    private ArrayList<FNMenuComp> pageList;
    private LinearLayout sliderBtnContainer,bottomLayout;

    private FNViewPager viewPager;
    private FNViewPagerAdapter viewPagerAdapter;

    private FNTextView pageBottomTextView;

    /**
     * Counts qualifying logo taps and goes back to zero when it reaches 11.
     */
    private int ttlTapToOpenAppUrlDlg = 0;

    @Override
    public void loadView() {
        // The cache directory and session data are cleared each time the view loads.
        FNFileUtil.deleteDirectoryTree(getCacheDir());
        application().resetSessionData();

        pageBottomTextView = findViewById(R.id.pageBottomTextView);
        bottomLayout = findViewById(R.id.bottomLayout);

        LinearLayout btnContactUs = findViewById(R.id.contact_us_container);
        LinearLayout appLogoLayout = findViewById(R.id.appLogoLayout);
        FNImageView logoheaderIcon = findViewById(R.id.logoheaderIcon);

        // The header logo is shown only when the boolean resource is true, and removed from layout
        // otherwise.
        logoheaderIcon.setVisibility(getResources().getBoolean(R.bool.isLoginHdrLogoVisible)?View.VISIBLE:View.GONE);
        appLogoLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

        btnContactUs.setOnClickListener(this);

        sliderBtnContainer = findViewById(R.id.slider_container);
        sliderBtnContainer.setOnClickListener(this);


        viewPager = findViewById(R.id.viewPager);
        FNTextView appVerTextView = findViewById(R.id.appVerTextView);
        appVerTextView.setText(application().versionNameString());

        // Swiping is off, so pages change only through openPageForId.
        viewPager.setPagingEnabled(false);

        // The adapter is created on the first loadView only; later calls reuse it.
        if(isEmpty(viewPagerAdapter))
            viewPagerAdapter = new FNViewPagerAdapter(getSupportFragmentManager(), getPageList());

        // A pager that already has an adapter is told its data changed instead of getting the
        // adapter again.
        if(isEmpty(viewPager.getAdapter())){
            viewPager.setAdapter(viewPagerAdapter);
        } else {
            viewPagerAdapter.notifyDataSetChanged();
        }
        setBottomViewText();
    }

    private void setBottomViewText() {
        ERSAuthFragment fragment = getCurrentPage();
        // Falls back to the samllogin text when no page can be resolved, which happens while the
        // adapter does not exist yet.
        setBottomViewText(fragment==null?R.string.samllogin:fragment.bottomText());
    }

    public void setBottomViewText(int stringId){
        // A zero or negative string id hides the whole bottom bar rather than showing empty text.
        if(stringId <= 0){
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            pageBottomTextView.setText(stringId);
        }
    }

    /**
     * Parses the asset on the first call only and returns the cached list after that.
     */
    private ArrayList<FNMenuComp> getPageList(){
        if(pageList == null){
            Type listType = new TypeToken<ArrayList<FNMenuComp>>() {}.getType();
            pageList = (ArrayList<FNMenuComp>) FNFileUtil.assetFileToObject("auth_page_config.json", listType);
        }
        return  pageList;
    }

    @Override
    protected int layoutResID() {
        return R.layout.activity_appstart;
    }

    @Override
    protected void setMainLayout() {
        mainView = findViewById(R.id.main);
    }

    @Override
    public void execute(View view) {
        if(view.getId() == R.id.appLogoLayout){
            openAppUrlSelection();
        } else if(view.getId() == R.id.bottomLayout){
            // The bottom bar moves back to the current page's previous page id; openPageForId
            // ignores an empty id.
            this.openPageForId(getCurrentPage().previousPageId());
        }  else if(view.getId() == R.id.slider_container){
            startActivity(new Intent(this, ERSHelpActivity.class));
        } else if(view.getId() == R.id.contact_us_container){
            Intent intent = new Intent(this, ERSHelpActivity.class);
            intent.putExtra("isFromHelpFragment",true);
            intent.putExtra("isContactUs",true);
            startActivity(intent);
        }

    }

    /**
     * Taps count only while the current page allows the picker; for example, the 11th counted tap
     * resets the counter to 0 and opens the picker.
     */
    protected void openAppUrlSelection(){
        if(!isOpenAppUrlSelectionDlg())
            return;
        ++ttlTapToOpenAppUrlDlg;
        if(ttlTapToOpenAppUrlDlg>=11){
            ttlTapToOpenAppUrlDlg = 0;

            if(appConfigList != null && isNonEmpty(appConfigList)){
                openAppUrlSelectionDialog();
            } else {
                new FNAppConfigLoadTask(new IAppUrlLoadTaskCallback() {
                    @Override
                    public <T> void onAppUrlLoadTaskComplete(T result) {
                        appConfigList = result == null ? new ArrayList<BNEAppInfo>() : (ArrayList<BNEAppInfo>)result;
                        openAppUrlSelectionDialog();
                    }
                }, true).loadAppConfig();
            }
        }
    }

    protected void openAppUrlSelectionDialog(){
        AppUrlPickerDialog urlPickerDialog = new AppUrlPickerDialog(ERSLoginActivity.this, appConfigList ) {
            @Override
            public void onSubmit() {
                // the dialog's own support-login flag is applied to the current page
                ERSLoginActivity.this.setEnableSupportLogin(isEnableSupportLogin());
            }
        };
        // The dialog starts from the current page's support-login flag.
        urlPickerDialog.setEnableSupportLogin(isEnableSupportLogin());
        urlPickerDialog.show();
    }

    @Override
    public boolean isEnableSupportLogin(){
        return getCurrentPage().isEnableSupportLogin();
    }

    @Override
    public void setEnableSupportLogin(boolean isEnableSupportLogin){
        getCurrentPage().setEnableSupportLogin(isEnableSupportLogin);
    }

    @Override
    public boolean isOpenAppUrlSelectionDlg(){
        return getCurrentPage().isOpenAppUrlSelectionDialog();
    }

    private ERSAuthFragment getCurrentPage(){
        // The pager's current index is mapped to the adapter's fragment at that position.
        return pageForIndex(viewPager.getCurrentItem());
    }

    private ERSAuthFragment pageForIndex(int index){
        return viewPagerAdapter==null?null:(ERSAuthFragment)viewPagerAdapter.getItem(index);
    }

    /**
     * Looks up the page index for the id, animates to it, resets that fragment and refreshes the
     * bottom bar for the new page.
     */
    public void openPageForId(String pageId){
        if(isEmptyStr(pageId)) return;

        int pageIndex = viewPagerAdapter.pageIndexForId(pageId);
        viewPager.setCurrentItem(pageIndex, true);

        ERSAuthFragment fragment = pageForIndex(pageIndex);

        if(fragment != null)
            fragment.reset();
        setBottomViewText();
    }
}
