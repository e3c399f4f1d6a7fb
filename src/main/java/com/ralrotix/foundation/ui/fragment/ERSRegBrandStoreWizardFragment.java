/*
 * Collects the store ID and brand name for registration, then forwards the registration object to
 * the personal-info step. When loadView runs and brandNames is empty, it starts an asynchronous
 * fetch of client schemas into brandNames. Each edit of the brand field goes through
 * searchTxtWatcher to filter, which narrows the schemas by keyword prefix. publishResults then
 * installs a new adapter whose rows are built by createRow. Tapping a row writes the brand into
 * the field and its tag, and that tag is what stops the watcher from filtering again.
 */
package com.ralrotix.foundation.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEClientSchema;
import com.ralrotix.foundation.bean.BNEUserRegistration;
import com.ralrotix.foundation.dialog.ERSRegistrationInfoDialog;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.component.FNAutocompleteTextView;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ERSRegBrandStoreWizardFragment extends ERSFragment {

    private BNEUserRegistration bneUserRegistration;
    private FNAutocompleteTextView brandAutoCompleteTextView;
    private FNButton submitButton;
    private FNFontViewField brandIcon;
    private FNFontViewField storeIDIcon;
    private FNEditText storeID;
    /**
     * Stays unset until the client-schema request succeeds, and is replaced whole by the response
     * list; while it is empty the watcher does no filtering.
     */
    private ArrayList<BNEClientSchema> brandNames;
    /**
     * Replaced by a fresh list on every filter pass, so a list already handed to the adapter is
     * never changed afterwards.
     */
    ArrayList<String> suggestions = new ArrayList<>();


    /**
     * Created lazily by filter() on first use and reused after that, so every filter pass shares
     * the suggestions field.
     */
    private Filter brandFilter;

    @Override
    protected void getArgs() {
        bneUserRegistration = (BNEUserRegistration) getParcelable("storeDetails");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.reg_brand_store_wizard_layout;
    }

    @Override
    protected void loadView() {
        // Only fetches when no list is held yet, so running loadView again after a successful load
        // does not repeat the request.
        if (isEmpty(brandNames))
            getClientSchemaNames();
        brandAutoCompleteTextView = findViewById(R.id.brand_edittext);
        storeID = findViewById(R.id.store_editText);
        submitButton = findViewById(R.id.submit_btn);
        storeIDIcon = findViewById(R.id.store_info);
        brandIcon = findViewById(R.id.brand_info);
    }

    @Override
    protected void setClickListeners() {
        submitButton.setOnClickListener(this);
        storeIDIcon.setOnClickListener(this);
        brandIcon.setOnClickListener(this);
        brandAutoCompleteTextView.addTextChangedListener(searchTxtWatcher);
    }

    @Override
    protected void setAccessibility() {
        int radius = FNUIUtil.getDimensionInt(R.dimen._5dp);
        FNUIUtil.setBackgroundRect(findViewById(R.id.brand_container), android.R.color.white, R.color.light_gray_color, 0, radius);
        FNUIUtil.setBackgroundRect(findViewById(R.id.store_container), android.R.color.white, R.color.light_gray_color, 0, radius);
    }

    @Override
    public void execute(View clkView) {
        // A dialog is built on every click, even for submit, where it is never shown.
        ERSRegistrationInfoDialog dialog = new ERSRegistrationInfoDialog(getHostActivity(), false);
        if (clkView.getId() == R.id.submit_btn) {
            getStoreAndBrand();
            Bundle bundle = new Bundle();
            bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.registration_detail));
            // Uses the same key that getArgs reads, so the object, now holding the store ID and
            // brand, moves on to the next step.
            bundle.putParcelable("storeDetails", bneUserRegistration);
            getHostActivity().updateFragment(new ERSRegPersonalInfoWizardFragment(), bundle, true);
        } else if (clkView.getId() == R.id.brand_info)
            dialog.show(R.string.reg_brand_info_msg);
        else if (clkView.getId() == R.id.store_info)
            dialog.show(R.string.reg_store_info_msg);
    }

    private void getStoreAndBrand() {
        // A fresh registration is created when none came in the arguments, so the store ID and
        // brand always have an object to land in.
        if (isEmpty(bneUserRegistration))
            bneUserRegistration = new BNEUserRegistration();
        bneUserRegistration.idenNo = getTextFromView(storeID);
        bneUserRegistration.brandName = getTextFromView(brandAutoCompleteTextView);
    }

    @Override
    protected void dataToView() {
    }


    @Override
    public void createRow(View itemView, Object item) {
        String brandName = (String) item;

        ((FNTextView) itemView.findViewById(R.id.mainText)).setText(brandName);
        itemView.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                FNUIUtil.hideSoftKeyboard(getHostActivity());
                // The tag is set before setText because setText fires afterTextChanged. That
                // watcher compares the tag with the text and skips filtering when they match, so
                // the list is not filtered again.
                brandAutoCompleteTextView.setTag(brandName);
                brandAutoCompleteTextView.setText(brandName);
                if (!isEmpty(brandAutoCompleteTextView.getTag())) {
                    if (((String) brandAutoCompleteTextView.getTag()).equalsIgnoreCase(getTextFromView(brandAutoCompleteTextView))) {
                        brandAutoCompleteTextView.dismissDropDown();
                    }
                }
                // afterTextChanged has just moved the cursor to the end, and this moves it back to
                // the start.
                brandAutoCompleteTextView.setSelection(0);
            }
        });
    }

    private void initFilter() {
        brandFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                if (constraint != null) {
                    suggestions = new ArrayList<>();
                    for (BNEClientSchema bneClientSchema : brandNames) {
                        for (String keyword : bneClientSchema.keywordArray) {
                            // Both sides are lower-cased, so the constraint "ab" matches the
                            // keyword "Abc". The break adds each schema's brand at most once, even
                            // when several of its keywords match.
                            if (keyword.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                suggestions.add(bneClientSchema.brandName);
                                break;
                            }
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                    return filterResults;
                } else {
                    // A null constraint gives results with no values and a count of zero.
                    return new FilterResults();
                }

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (isNonEmpty(results)) {
                    ArrayList<String> filteredList = (ArrayList<String>) results.values;
                    // A new adapter is built from the filtered list on each pass, and
                    // FNListAdapter calls back into this fragment's createRow for each row.
                    brandAutoCompleteTextView
                            .setAdapter(new FNListAdapter(getContext(), filteredList,
                                    ERSRegBrandStoreWizardFragment.this,
                                    R.layout.autocomplete_textview_dialog_layout));

                    ((FNListAdapter) brandAutoCompleteTextView.getAdapter())
                            .notifyDataSetChanged();
                    // The threshold of 2 governs the view's own filtering, while showDropDown
                    // opens the list straight away whatever the text length.
                    brandAutoCompleteTextView.setThreshold(2);
                    brandAutoCompleteTextView.showDropDown();
                }
            }
        };
    }

    private final TextWatcher searchTxtWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The cursor goes to the end of non-empty text and to 0 when the text is empty.
            brandAutoCompleteTextView
                    .setSelection(isNonEmptyStr(editable.toString()) ? editable.length() : 0);
            if (isNonEmpty(brandNames)) {
                // Skip filtering when the text is the brand just picked from the list
                if ((isEmpty(brandAutoCompleteTextView.getTag())) || (!((String) brandAutoCompleteTextView.getTag())
                        .equalsIgnoreCase(getTextFromView(brandAutoCompleteTextView)))) {
                    filter(editable.toString());
                }
            }
        }
    };

    private void filter(CharSequence constraint) {
        try {
            // Lazy creation means the first keystroke after brandNames loads builds the filter.
            // Filter.filter runs performFiltering off the UI thread and publishResults on it.
            if (brandFilter == null)
                initFilter();
            brandFilter.filter(constraint);
        } catch (Exception e) {
            // A failure while starting the filter is logged and otherwise ignored, so typing goes
            // on with no suggestions.
            FNExceptionUtil.logException(e, true);
        }
    }

    @SuppressWarnings("unchecked")
    public void getClientSchemaNames() {

        String url = FNStringUtil.getStringForID(R.string.help_img_url);
        // The help-image path is joined onto the configured image server URL, and the
        // client-schema resource names the endpoint under that base.
        url = FNUtil.combineUrl(FNApplicationHelper.application().appConfigObj().imgServerURL, url);
        FNHttpUrl httpURl = new FNHttpUrl(url, FNStringUtil.getStringForID(R.string.client_schema));
        FNHttpRequest request = FNHttpUtil.initGetRequest("loadHelpData", httpURl);
        request.setResultType(HttpResultType.JSON_DEF);
        // The TypeToken keeps the generic element type, so the JSON array is turned into
        // BNEClientSchema objects rather than untyped maps.
        request.setResultEntityType(new TypeToken<ArrayList<BNEClientSchema>>() {
        }.getType());
        request.setShowInfo(false);
        request.setShowError(false);
        request.setAllowResetDevice(false);

        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq iHTTPReq, final FNHttpResponse response) {
                // The list is replaced whole on success. On failure nothing is set, so brandNames
                // stays empty and the watcher never filters.
                brandNames = ((ArrayList<BNEClientSchema>) response.resultObject());
            }

            @Override
            public void onHttpFailure(IHTTPReq iHTTPReq, FNHttpResponse response) {

            }
        }, request, false);
    }

}
