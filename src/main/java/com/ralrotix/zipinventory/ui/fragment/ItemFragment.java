/*
 * Hosts a vendor-item counting screen for one storage location. The screen has a header with the
 * location text, a date range, a calculator button and a switch that puts either
 * ItemSummaryFragment or ItemDetailFragment into R.id.itemContainer of the host activity's
 * fragment manager. The vendor item list, location text and count frequency arrive as arguments,
 * and changePage forwards them in each child's arguments; children reach back through their target
 * fragment, as the summary does with openDetailPage. Before leaving by back or by a text, voice or
 * barcode search, getChangedVendorItems collects the items whose counts changed, and a dialog
 * offers to send them in a saveVendorItems request. The view id given to that request decides
 * where the screen goes once the reply dialog is dismissed.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.entity.EOUom;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNBasicCalculator;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextSwitch;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ItemFragment extends ERSFragment {

    /**
     * Position handed to the next child page as "position"; the switch listener sets it from
     * reloadedPagePosition.
     */
    public int currPagePosition;
    /**
     * True when the detail page is or will be shown, false for the summary; the switch shows the
     * opposite of its checked state, see setClickListeners.
     */
    private boolean isDetailPage;
    private boolean isAllowedToSave;
    private boolean isPosted;
    private boolean backToStoragePage;
    /**
     * Item position to restore on the next page change. It is read from "searchItemPos" only when
     * backToStoragePage is set, from result extras, or from a result's "position" extra.
     */
    private int reloadedPagePosition;
    private String taskHeaderDescription;
    private FNTextView taskHeaderDesc;
    private LinearLayout datePartView;
    private LinearLayout tasksHeaderSwitchContainer;
    private FNBasicCalculator fNBasicCalculator;
    private FNImageView calcImg;
    private ArrayList<EOVendorItem> vendorItems;
    private String countFreqID;
    private String searchWord;

    /**
     * Both constants double as the view id of a save request; they are read back from the
     * response's componentId to decide that a search follows the save, and the bar code one is
     * also the bundle key for a scanned code.
     */
    private static final String TYPE_SEARCH_WORD = "search";
    private static final String TYPE_SEARCH_BAR_CODE = "barCode";
    private FNTextSwitch detailSummarySwitch;

    public ItemFragment() {
        this.isDetailPage = false;
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.item_fragment;
    }

    @Override
    public void onDestroy() {
        // The child page is added to the host activity's manager, not to this fragment's child
        // manager, so it is not removed along with this fragment unless removed here.
        FragmentManager fragmentManager = getHostActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.itemContainer);
        // A manager that is being destroyed drops or saves the child itself; a transaction queued
        // now would only run after it is gone.
        if (fragment != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    public boolean showVoiceSearch() {
        return true;
    }

    @Override
    public boolean showCameraSearch() {
        return true;
    }

    @Override
    protected void getArgs() {
        this.vendorItems = getParcelableArrayList("eoVendorItemList");
        this.taskHeaderDescription = getArgsString("storageLocDesc");
        this.isPosted = getArgsBoolean("isPosted");
        this.countFreqID = getArgsString("countFreqID");
        this.isAllowedToSave = getArgsBoolean("isAllowedToSave");
        this.backToStoragePage = getArgsBoolean("backToStoragePage");
        // Without backToStoragePage the saved position is not read, so reloadedPagePosition stays
        // at its default of 0 until a result sets it.
        if (this.backToStoragePage) {
            this.reloadedPagePosition = getArgsInt("searchItemPos");
        }
    }

    @Override
    protected void loadView() {
        this.tasksHeaderSwitchContainer = findViewById(R.id.tasksHeaderSwitchContainer);
        // The header layout is attached to the container here, so task_header_desc, calcImg and
        // zcl_switch can only be found after this inflate.
        LayoutInflater.from(getContext()).inflate(R.layout.item_header_component, this.tasksHeaderSwitchContainer, true);
        this.taskHeaderDesc = findViewById(R.id.task_header_desc);
        this.calcImg = findViewById(R.id.calcImg);
        detailSummarySwitch = findViewById(R.id.zcl_switch);
        // Summary is the first page, so the switch starts in the state for isDetailPage false.
        detailSummarySwitch.changeSelection(isDetailPage);
        this.datePartView = findViewById(R.id.datepartView);
        // Adds the date range picker whose selected date createReq sends as busiDate.
        addDateRangeComp(this.datePartView, FNStringUtil.getStringForID(R.string.selectDate), false, true, null, false);
    }

    private FNFragment getFragment() {
        FNFragment _fragment;

        if (isDetailPage) {
            _fragment = new ItemDetailFragment();
        } else {
            _fragment = new ItemSummaryFragment();
        }
        // The child's target is the host activity's page fragment with request code 101;
        // ItemSummaryFragment casts that target to ItemFragment to call openDetailPage.
        _fragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
        return _fragment;
    }

    @Override
    protected void dataToView() {
        this.calcImg.setImageResource(R.drawable.calc);
        this.taskHeaderDesc.setText(this.taskHeaderDescription);
    }

    @Override
    protected void setClickListeners() {
        this.calcImg.setOnClickListener(this);
        detailSummarySwitch.setOnSwitchChangeListener(isChecked -> {
            // With no vendor items there is nothing to page through, so the switch change is
            // ignored and the current child stays.
            if (isEmpty(this.vendorItems)) {
                return;
            }
            // Both branches leave currPagePosition equal to reloadedPagePosition, since the else
            // branch runs only when that value is 0.
            if (this.reloadedPagePosition != 0) {
                this.currPagePosition = this.reloadedPagePosition;
            } else {
                this.currPagePosition = 0;
            }
            // Checked means summary: a checked switch sets isDetailPage false and loads
            // ItemSummaryFragment.
            isDetailPage = !isChecked;
            changePage(null);
        });
    }

    /**
     * Replaces the child in itemContainer with the page chosen by isDetailPage. With no bundle,
     * the child gets a copy of this fragment's arguments plus currPagePosition as "position"; a
     * bundle from openDetailPage is used as given. In both cases a non-empty vendor list and the
     * current header text overwrite the copied values, so state reloaded in onActivityResult
     * reaches the child.
     */
    private void changePage(Bundle bundle) {
        FragmentTransaction transaction = getHostActivity().getSupportFragmentManager().beginTransaction();
        FNFragment tempFragment = getFragment();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putAll(getArguments());
            bundle.putInt("position", this.currPagePosition);
            if (!isEmpty(this.vendorItems)) {
                bundle.putParcelableArrayList("eoVendorItemList", this.vendorItems);
                bundle.putString("storageLocDesc", this.taskHeaderDescription);
            }
            tempFragment.setArguments(bundle);
        } else {
            if (!isEmpty(this.vendorItems)) {
                bundle.putParcelableArrayList("eoVendorItemList", this.vendorItems);
                bundle.putString("storageLocDesc", this.taskHeaderDescription);
            }
            tempFragment.setArguments(bundle);
        }
        transaction.replace(R.id.itemContainer, tempFragment);
        // commit() throws once the activity has saved its state, which can happen while the app is
        // in the background; the lossy commit avoids that but the change may not survive a
        // restore.
        if (FNApplicationHelper.application().isAppInForground()) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void setAccessibility() {
        datePartView.setVisibility(View.VISIBLE);
    }

    @Override
    public void execute(View source) {
        switch (source.getId()) {
            case R.id.calcImg:
                openCalculator();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the calculator dialog once and reuses it; show is skipped while it is already on
     * screen, so a second tap does nothing.
     */
    public void openCalculator() {
        if (fNBasicCalculator == null) {
            fNBasicCalculator = new FNBasicCalculator(this.getHostActivity());
        }

        if (!fNBasicCalculator.isShowing()) {
            fNBasicCalculator.show();
        }
    }


    /**
     * Sets the detail flag and the switch to match before the page change. Keys in the given
     * bundle win over the fragment arguments because they are added last.
     */
    public void openDetailPage(Bundle bundle) {
        isDetailPage = true;
        Bundle arg = new Bundle();
        arg.putAll(getArguments());
        arg.putAll(bundle);
        detailSummarySwitch.changeSelection(isDetailPage);
        changePage(arg);
    }

    /**
     * Collects each vendor item whose isCountChanged() is true. It first copies every UOM's
     * cachedCount into count unless cachedCount is -1 or already equal; for example cachedCount 7
     * with count 4 leaves count 7, while cachedCount -1 keeps count 4. The items are changed in
     * place, so the same objects later sent in the save request carry these counts.
     */
    private ArrayList<EOVendorItem> getChangedVendorItems() {
        ArrayList<EOVendorItem> changedVendorItemArray = new ArrayList<>();
        for (EOVendorItem tempVendorItem : this.vendorItems) {
            if (tempVendorItem.isCountChanged()) {
                for (EOUom uom : tempVendorItem.uomArray) {
                    if ((uom.cachedCount != -1) && uom.cachedCount != uom.count) {
                        uom.count = uom.cachedCount;
                    }
                }
                changedVendorItemArray.add(tempVendorItem);
            }
        }
        return changedVendorItemArray;
    }

    @Override
    public boolean onBackPressed() {
        ArrayList<EOVendorItem> changedVendorItemArray = getChangedVendorItems();
        if (!isEmpty(changedVendorItemArray)) {
            // With unsaved changes the dialog takes over navigation and the method returns false;
            // confirming saves with view id PAGE_LOAD, declining leaves without saving.
            new FNAlertDialog(this.getActivity(), true, false) {
                @Override
                public void onConfirmation() {
                    onSaveVendorItems(createReq(changedVendorItemArray, "PAGE_LOAD"));
                }

                @Override
                public void onCancelConfirmation() {
                    super.onCancelConfirmation();
                    if (backToStoragePage) {
                        FragmentManager fragmentManager = getHostActivity().getSupportFragmentManager();
                        // Pops the entry second from the top and everything above it; for example
                        // with 5 entries it pops indices 3 and 4, so at least two entries must be
                        // on the stack.
                        FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2);
                        fragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        popBackStack();
                    }
                }
            }.show(FNStringUtil.getStringForID(R.string.save_vendor_items));
        } else {
            if (backToStoragePage) {
                FragmentManager fragmentManager = getHostActivity().getSupportFragmentManager();
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2);
                fragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return false;
            }
            FNFragment fNFragment = getLoadedFragment();
            // A detail page that asked for a reload makes the previous screen reload, with
            // willReloadBackScreen set, in place of the default back handling.
            if (fNFragment instanceof ItemDetailFragment) {
                if (((ItemDetailFragment) fNFragment).willReloadOnBack) {
                    Intent intent = new Intent();
                    intent.putExtra("willReloadBackScreen", true);
                    return reloadBackScreen(intent);
                }
            }
            return super.onBackPressed();
        }
        return false;
    }

    private FNHttpRequest createReq(ArrayList<EOVendorItem> vendorItems, String viewId) {
        // The view id becomes the request view's componentId and is read back in
        // onHttpMsgDlgDismiss to choose what follows the save: PAGE_LOAD reloads the back screen,
        // while search and barCode open the search results.
        FNHttpRequest req = ersApplication().initRequest("saveVendorItems", new FNView(viewId, viewId));
        req.addToObjectHash("busiDate", this.getSelectedDate().toCustFormat());
        req.addToObjectHash("storageLocationText", taskHeaderDescription);
        req.addToObjectHash("countFreqID", countFreqID);
        req.addToObjectHash("vendorItemArr", vendorItems);
        return req;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        } else if (data.getExtras() != null && data.getExtras().containsKey("returnFromResult")) {
            this.vendorItems = data.getExtras().getParcelableArrayList("eoVendorItemList");
            this.taskHeaderDescription = data.getExtras().getString("storageLocDesc");
            this.countFreqID = data.getExtras().getString("countFreqID");
            this.reloadedPagePosition = data.getExtras().getInt("searchItemPos");
            this.isAllowedToSave = data.getExtras().getBoolean("isAllowedToSave");
            this.isDetailPage = false;
        } else {
            // Any other result only records the position, falling back to currPagePosition, and is
            // passed on to the child page currently loaded.
            this.reloadedPagePosition = data.getIntExtra("position", this.currPagePosition);
            FNFragment fNFragment = getLoadedFragment();
            if (fNFragment != null) {
                fNFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        // After permission for request 501 is granted a barcode scan starts; its result returns
        // through updateOnResult with IntentIntegrator.REQUEST_CODE.
        if (requestCode == 501) {
            new IntentIntegrator(FNApplicationHelper.application().getActivity()).initiateScan();
        }

    }

    private FNFragment getLoadedFragment() {
        return (FNFragment) getHostActivity().findFragmentById(R.id.itemContainer);
    }

    @Override
    public void updateOnResult(final int requestCode, int resultCode, Intent data) {
        super.updateOnResult(requestCode, resultCode, data);
        // Request 513 carries speech recognition results; only the first recognized phrase becomes
        // the search word.
        if (data != null && requestCode == 513) {
            ArrayList<String> speechWords = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!isEmpty(speechWords)) {
                this.searchWord = speechWords.get(0);
                showConfirmationOrSearch(false);
            }
        } else if (data != null && requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A cancelled scan or a scan with no contents only shows a toast and stays on this
            // page.
            if (scanResult != null && scanResult.getContents() != null) {
                this.searchWord = scanResult.getContents();
                showConfirmationOrSearch(true);
            } else {
                FNUIUtil.showToast(getString(R.string.no_bar_detected));
            }
        } else {
            // Any result not handled above belongs to the child page.
            FNFragment fNFragment = getLoadedFragment();
            if (fNFragment != null) {
                fNFragment.updateOnResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void startSearch(String key, boolean isSearch) {
        // Only a non-empty key submitted as a search leaves this page for the search results; all
        // other calls keep the base behavior.
        if (!isEmptyStr(key) && isSearch) {
            this.searchWord = key;
            showConfirmationOrSearch(false);
        } else {
            super.startSearch(key, isSearch);
        }
    }

    public void headerContainerVisibility(int visibility) {
        this.tasksHeaderSwitchContainer.setVisibility(visibility);
    }

    public void setCalculatorVisibility(int visibility) {
        this.calcImg.setVisibility(visibility);
    }

    private void onSaveVendorItems(FNHttpRequest req) {
        // Only the dismissal of the response message dialog acts on the reply; the success,
        // failure and cancel callbacks do nothing.
        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
            }

            @Override
            public void onHttpMsgDlgDismiss(IHTTPReq req, FNHttpResponse response) {
                if (!response.isError()) {
                    if ("saveVendorItems".equals(req.actionId())) {
                        // Marks the stored app data dirty after a successful save, before any
                        // navigation.
                        application().storeAppData("isDirty", true);
                        String viewId = req.getView().componentId;
                        boolean isSearchByBarCode = viewId.equals(ItemFragment.TYPE_SEARCH_BAR_CODE);
                        boolean isSearchByWord = viewId.equals(ItemFragment.TYPE_SEARCH_WORD);
                        boolean moveToSearchPage = isSearchByWord || isSearchByBarCode;
                        // backToStoragePage takes precedence over the view id, so even a save
                        // started by a search pops two back-stack entries instead of opening the
                        // results.
                        if (backToStoragePage) {
                            FragmentManager fragmentManager = getHostActivity().getSupportFragmentManager();
                            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2);
                            fragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } else if (moveToSearchPage) {
                            moveToSearchFragment(isSearchByBarCode);
                        } else {
                            reloadBackScreen();
                        }
                    }
                }
            }

            @Override
            public void onHttpFailure(IHTTPReq req, FNHttpResponse response) {
            }

            @Override
            public void onHttpCancelled(IHTTPReq req) {
            }

            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                // The worker gets only a weak reference, so the pending request does not keep this
                // fragment reachable.
                return new WeakReference<>(ItemFragment.this);
            }
        }, req);
    }

    private void moveToSearchFragment(boolean isSearchByBarCode) {
        SearchResultFragment _fragment = new SearchResultFragment();
        _fragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
        Bundle bundle = new Bundle();
        // The key tells the two kinds apart: a scanned code goes under "barCode" and a typed or
        // spoken word under "searchWord".
        bundle.putString(isSearchByBarCode ? TYPE_SEARCH_BAR_CODE : "searchWord", this.searchWord);
        bundle.putString("countFreqID", this.countFreqID);
        bundle.putBoolean("isAllowedToSave", this.isAllowedToSave);
        bundle.putBoolean("isPosted", this.isPosted);
        bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.search_result));
        getHostActivity().updateFragment(_fragment, bundle);
    }

    /**
     * Yes saves the changed items with view id search or barCode, so the search opens after the
     * save's reply dialog; No opens the search at once without saving.
     */
    private void showWarningDialoge(ArrayList<EOVendorItem> changedVendorItemArray, boolean isSearchByBarCode) {
        FNAlertDialog fnAlertDialog = new FNAlertDialog(getActivity(), true, false) {
            @Override
            public void onConfirmation() {
                onSaveVendorItems(createReq(changedVendorItemArray, isSearchByBarCode ? TYPE_SEARCH_BAR_CODE : TYPE_SEARCH_WORD));
            }

            @Override
            public void onCancelConfirmation() {
                moveToSearchFragment(isSearchByBarCode);
            }
        };
        fnAlertDialog.setNegativeBtnTxt(FNStringUtil.getStringForID(R.string.no));
        fnAlertDialog.setPositiveBtnTxt(FNStringUtil.getStringForID(R.string.yes));
        fnAlertDialog.show(R.string.vendor_item_changes_msg);
    }

    /**
     * Shared entry for text, voice and barcode searches: pending count changes get the save prompt
     * first, otherwise the search results open directly.
     */
    private void showConfirmationOrSearch(boolean isSearchByBarCode) {
        ArrayList<EOVendorItem> changedVendorItemArray = getChangedVendorItems();
        if (!isEmpty(changedVendorItemArray)) {
            showWarningDialoge(changedVendorItemArray, isSearchByBarCode);
        } else {
            moveToSearchFragment(isSearchByBarCode);
        }
    }
}
