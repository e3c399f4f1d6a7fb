/*
 * A bottom-sheet picker that lists every region from DeviceRegionFactory with its flag, dialling
 * code and name, and filters the list as the user types in the search bar. The constructor builds
 * the whole UI through create(), which inflates the layout, fills the list, and wires the search
 * and close listeners. Tapping a row stores it in selectedRegion and goes through onBackPressed,
 * which dismisses the sheet and then passes the region to dismissDialog. dismissDialog is empty
 * here, so the choice reaches a caller only when a subclass overrides it. Clearing the search text
 * rebuilds the list from the full region set.
 */
package com.ralrotix.foundation.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.DeviceRegion;
import com.ralrotix.foundation.factory.DeviceRegionFactory;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNSearchBar;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class DeviceRegionDialog extends BottomSheetDialog implements FNListAdapter.FNListRowCreator
{
    private View bottomSheetView ;
    private FNListView listView ;
    private FNFontViewField clearSelectedIcon ;
    private FNSearchBar fnSearchBar ;
    private DeviceRegion selectedRegion ;

    public DeviceRegionDialog()
    {
        // Uses the current activity from FNApplicationHelper as the context, so an activity must
        // be available when this runs.
        this(FNApplicationHelper.application().getActivity());
    }

    public DeviceRegionDialog(@NonNull Context context) {
        super(context);

        // The UI is built inside the constructor, so a subclass's own fields are not yet
        // initialised while create() runs.
        create() ;
    }

    @Override
    public void onBackPressed()
    {
        // The sheet is dismissed before the selection is reported, and a back press with no row
        // chosen only closes it. The clear icon also routes here, so a region picked earlier is
        // reported again.
        dismiss();
        if(this.selectedRegion != null) dismissDialog(selectedRegion);
    }

    /**
     * Each call looks up the list view again and replaces its adapter, which lets the search-clear
     * path reload the full list. This dialog is passed as the row creator, so rows are filled by
     * the three-argument createRow.
     */
    protected <T> void loadAltaListView(int rowLayoutID, ArrayList<T> list)
    {
        listView = bottomSheetView.findViewById(R.id.altaListView) ;
        listView.setEnablePullToRefresh(false);
        listView.setAdapter(rowLayoutID, list, this);
        listView.setDivider(android.R.color.transparent, FNUIUtil.getDimensionInt(R.dimen._2dp));
        listView.changeBgColor(FNUIUtil.getColor(R.color.colorPrimary));
    }

    private void loadView()
    {
        // The view is inflated with no parent because setContentView below supplies the
        // bottom-sheet container.
        bottomSheetView = getLayoutInflater().inflate(R.layout.country_code_dialog, null, false) ;

        setCanceledOnTouchOutside(true);
        setContentView(bottomSheetView);

        clearSelectedIcon = bottomSheetView.findViewById(R.id.clearSelected) ;
        fnSearchBar = bottomSheetView.findViewById(R.id.fnSearchBar) ;

        loadAltaListView(R.layout.country_code_row, DeviceRegionFactory.factory().allRegions()) ;

        fnSearchBar.setContainerFragment(null);
    }

    @Override
    public void create() {
        loadView() ;

        clearSelectedIcon.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                onBackPressed();
            }
        });

        fnSearchBar.setOnSearchActionListener(new FNSearchBar.OnSearchActionListener() {
            @Override
            public void onClearText() {
                loadAltaListView(R.layout.country_code_row, DeviceRegionFactory.factory().allRegions()) ;
            }

            @Override
            public void startSearch(String text, boolean isListTypeDifferent) {
                if(listView != null)
                {
                    // An empty query shows the generic no-data icon and text, while a query such
                    // as "xyz" that matches nothing shows the no-result icon and text.
                    boolean showNoDataIcon = FNObjectUtil.isEmptyStr(text) ;
                    listView.setEmptyViewText(FNUIUtil.getDrawable(showNoDataIcon ? com.android.foundation.R.drawable.icon_no_data : com.android.foundation.R.drawable.icon_no_result)
                            , FNStringUtil.getStringForID(showNoDataIcon ? com.android.foundation.R.string.noData : com.android.foundation.R.string.no_data_search));

                    listView.filterTxt(text) ;
                }
            }

            @Override
            public void onBackBtnClicked() {

            }
        });
    }

    @Override
    public <T> void createRow(@NonNull View v, T rowObject)
    {

    }

    @Override
    public <T> void createHeader(@NonNull View v, T headerObject) {

    }

    @Override
    public <T> void createRow(@NonNull View v, final T rowObject, int position)
    {
        // The cast requires every list item to be a DeviceRegion, which the factory lists loaded
        // here supply.
        DeviceRegion region = (DeviceRegion) rowObject;

        FNTextView regionCode = v.findViewById(R.id.region_code) ;
        FNTextView isdCode = v.findViewById(R.id.isd_code) ;
        FNTextView flag = v.findViewById(R.id.flag) ;

        flag.setText(region.flag);
        // countryCode() returns null when isdCode is empty.
        isdCode.setText(region.countryCode());
        regionCode.setText(region.regionName());

        v.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                // rowObject is captured as final, so each row's listener records its own region.
                selectedRegion = (DeviceRegion) rowObject ;
                onBackPressed();
            }
        });
    }

    /**
     * Called after dismissal with the region the user chose.
     */
    public void dismissDialog(DeviceRegion region) {

    }
}
