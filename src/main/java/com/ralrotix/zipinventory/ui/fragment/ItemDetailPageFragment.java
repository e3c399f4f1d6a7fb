/*
 * Shows one vendor item as a page of the host's view pager: a header tile with the item's
 * description, identifier and a one-based "position/total" counter, and a list with one row per
 * unit of measure showing its count. Edited counts are written to each unit's cachedCount and the
 * count field is left unchanged; a cachedCount of -1 means the unit has no edit, so its count is
 * shown. Next and previous taps on the header move the host activity's shared pager by one page.
 * Tapping a partial-bottle icon opens a separate screen whose result is directed to the host's
 * page fragment.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.entity.EOUom;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.android.foundation.ui.component.FNImageInfoTile;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNQuantityField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.text.ParseException;

/**
 * This fragment showing the Item detail screen.
 */
public class ItemDetailPageFragment extends ERSFragment implements FNImageInfoTile.OnComponentActionListener {

    /**
     * Define ViewPager object for handling swiping.
     */
    private FNViewPager fnViewPager;

    /**
     * Define vendor item.
     */
    private EOVendorItem eoVendorItem;

    /**
     * Define FNImageInfoTile for header view.
     */
    private FNImageInfoTile fnImageInfoTile;

    /**
     * total item
     */
    private int totalItems;

    /**
     * define item positions
     */
    private int itemPosition;
    /**
     * Together with isAllowedToSave, decides whether row counts can be edited; editing is enabled
     * only when saving is allowed and the task is not yet posted.
     */
    private boolean isPosted;
    private boolean isAllowedToSave;

    @Override
    protected int fragmentLayout() {
        return R.layout.item_detail_page;
    }

    @Override
    protected void getArgs() {
        // The item may be absent from the arguments, which is why dataToView checks it for null
        // before drawing anything.
        eoVendorItem = (EOVendorItem) getParcelable("eoVendorItemKey");
        totalItems = getArgsInt("total");
        itemPosition = getArgsInt("position");
        isPosted = getArgsBoolean("isPosted");
        isAllowedToSave = getArgsBoolean("isAllowedToSave");
    }

    @Override
    protected void loadView() {
        fnImageInfoTile = (FNImageInfoTile) findViewById(R.id.fnswape);
    }

    @Override
    protected void dataToView() {

        // When the item or its unit list is missing, neither the header nor the list is filled, so
        // the page keeps its layout defaults.
        if (eoVendorItem != null && eoVendorItem.uomArray != null) {

            loadHeaderPart();
            //loading list of UOM.
            loadAltaListView(R.layout.unit_qty_item, eoVendorItem.uomArray, false, false);
            //To disabled line divider between list items.
            setListViewDivider(android.R.color.transparent, 0);
        }

    }


    @Override
    protected void setClickListeners() {
    }

    /**
     * The pager belongs to the host activity's layout, not this page, so it is looked up there on
     * first use and cached for later moves.
     */
    private FNViewPager getViewPager() {
        if (fnViewPager == null) {
            fnViewPager = (FNViewPager) getHostActivity().findViewById(R.id.fragmentLoaderviewpager);
        }
        return fnViewPager;
    }


    @Override
    protected void setAccessibility() {
    }

    @Override
    public boolean showCameraSearch() {
        return true;
    }

    @Override
    public boolean showVoiceSearch() {
        return true;
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }


    @Override
    public void execute(View view) {

    }

    /**
     * Only an itemPosition equal to totalItems stops the move; for example, with totalItems 3,
     * position 1 moves the pager to page 2.
     */
    private void moveToNext() {
        //check its reached last item as per the count.
        if (itemPosition == totalItems) return;
        getViewPager().setCurrentItem(itemPosition + 1);
    }

    /**
     * There is no lower bound check here; on the first page the previous icon is hidden by
     * loadHeaderPart instead.
     */
    private void moveToPrev() {
        getViewPager().setCurrentItem(itemPosition - 1);
    }

    private void loadHeaderPart() {
        fnImageInfoTile.setOnActionListener(this);
        fnImageInfoTile.setFooterTitleDimen(R.dimen._16dp);
        fnImageInfoTile.setFooterSubtitleDimen(R.dimen._16dp);
        fnImageInfoTile.setcenterImage(FNUIUtil.getDrawable(R.drawable.item));
        fnImageInfoTile.setFooterTitle(eoVendorItem.description);
        fnImageInfoTile.setFooterSubtitle(eoVendorItem.getIdenNo());
        // The counter is one-based, so itemPosition 0 of 5 items shows "1/5" and hides the
        // previous icon.
        fnImageInfoTile.hidePrevIcon(itemPosition == 0);
        fnImageInfoTile.setTotlePage((itemPosition + 1) + "/" + totalItems);
    }

    @Override
    public void onNextClick() {
        moveToNext();
    }

    @Override
    public void onPreviousClick() {
        moveToPrev();
    }

    @Override
    public void createRow(View view, Object object, final int position) {
        super.createRow(view, object, position);

        // Called once per unit row; the row index is kept final because the partial-bottle click
        // handler passes it on.
        final EOUom eoUom = (EOUom) object;
        LinearLayout cellContainer = (LinearLayout) view;

        cellContainer.setVisibility(View.VISIBLE);

        FNTextView itemName = (FNTextView) cellContainer.findViewById(R.id.unitName);
        final FNQuantityField quantityField = (FNQuantityField) view.findViewById(R.id.quantityField);
        quantityField.setUPDownSize(R.dimen._30dp, R.dimen._15dp);
        final FNTextView qtyValueNonEditable = (FNTextView) cellContainer.findViewById(R.id.qtyValueNonEditable);
        FNImageView partialBottle = (FNImageView) cellContainer.findViewById(R.id.partialBottle);

        //Enable count editing when saving is allowed and the task is not posted.
        quantityField.enableField(isAllowedToSave && !isPosted, true);

        // Partial-bottle units swap the quantity field for the icon and read-only text, so their
        // count changes only through the partial-bottle screen.
        partialBottle.setVisibility(eoUom.isPartialBottle ? View.VISIBLE : View.GONE);
        quantityField.setVisibility(eoUom.isPartialBottle ? View.GONE : View.VISIBLE);
        qtyValueNonEditable.setVisibility(eoUom.isPartialBottle ? View.VISIBLE : View.GONE);
        //Show vendor item's unit name.
        itemName.setText(eoUom.name);
        //Set item count.
        quantityField.setValue(FNObjectUtil.to2Decimal(eoUom.cachedCount == -1 ? eoUom.count : eoUom.cachedCount, 1.0));

        // The same cachedCount-or-count choice as the field above; count 4 with cachedCount -1
        // shows 4, while cachedCount 2.5 shows 2.5.
        qtyValueNonEditable.setText(String.valueOf(eoUom.cachedCount == -1 ? eoUom.count : eoUom.cachedCount));

        quantityField.setOnValueChangeListener(new FNQuantityField.OnValueChangeListener() {

            @Override
            public void onValueChanged(Number value) {

                try {
                    // The new value is parsed with the app's number format into a float; if
                    // parsing fails, cachedCount becomes 0 instead of keeping the earlier entry.
                    eoUom.cachedCount = FNUtil.numberFormat().parse(String.valueOf(value)).floatValue();
                } catch (ParseException e) {
                    eoUom.cachedCount = 0f;
                }
            }
        });
        // Gives the read-only text of partial-bottle rows a click listener that does nothing.
        if (eoUom.isPartialBottle) {
            qtyValueNonEditable.setOnClickListener(new FNOnClickListener() {
                @Override
                public void execute(View view) {
                    //nothing to be performed on click
                }
            });
        }

        //Open partialBottle fragment via click on partialBottle ImageView.
        partialBottle.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {

                PartialBottleFragment partialBottleFragment = new PartialBottleFragment();
                // The result is sent back with request code 101 to the host's page fragment, not
                // to this page.
                partialBottleFragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
                Bundle bundle = new Bundle();
                //Passing partial bottle count.
                bundle.putDouble("partialBottle", Double.parseDouble(getTextFromView(qtyValueNonEditable)));
                //Passing ItemDetailPageFragment's position.
                bundle.putInt("itemPosition", itemPosition);
                //Passing EOUom's position.
                bundle.putInt("eoUomPosition", position);
                //Passing vendor item.
                bundle.putParcelable("vendorItem", eoVendorItem);
                //Passing header text show on top of PartialBottleFragment.
                bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.partial_measurement));

                // The host activity shows the new screen with these arguments; the amount passed
                // in comes from the read-only text, so it already reflects cachedCount when one is
                // set.
                getHostActivity().updateFragment(partialBottleFragment, bundle);
            }
        });
    }
}
