/*
 * Pages through a storage location's vendor items with one fragment per item, followed by one
 * closing page built from the location description. FragmentStatePagerAdapter asks getCount for
 * the page total and getItem for each page, and getFragmentAt decides which kind to build. Each
 * item page receives its item, position, list total and the posting and save flags through a
 * Bundle.
 */
package com.ralrotix.zipinventory.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.ralrotix.zipinventory.ui.fragment.ItemDetailFragment;
import com.ralrotix.zipinventory.ui.fragment.ItemDetailPageFragment;
import com.ralrotix.zipinventory.ui.fragment.VendorItemLastPage;
import com.android.foundation.ui.base.FNFragment;

import java.util.ArrayList;

public class ItemDetailLoadAdapter extends FragmentStatePagerAdapter  {


    private String storageLocDesc;
    private ArrayList<EOVendorItem> eoVendorItemsList;
    /**
     * Both flags are copied unchanged into every item page's arguments.
     */
    private boolean isPosted,isAllowedToSave;
    private ItemDetailFragment itemDetailFragment;

    public ItemDetailLoadAdapter(FragmentManager fm, ArrayList<EOVendorItem> eoVendorItems, String storageLocDesc, boolean isPosted, boolean isSaveAllowed, ItemDetailFragment itemDetailFragment) {
        super(fm);
        this.itemDetailFragment = itemDetailFragment;
        this.eoVendorItemsList = eoVendorItems;
        this.storageLocDesc = storageLocDesc;
        this.isPosted = isPosted;
        this.isAllowedToSave = isSaveAllowed;

        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(final int position) {
        return getFragmentAt(position);
    }

    @Override
    public int getCount() {
        // One extra page follows the items, so 3 items give a count of 4.
        return eoVendorItemsList.size()+1;
    }


    private FNFragment getFragmentAt(int position){
        /*when the position is last then it will load the last page of the view pager */
        if(position == getCount() -1){
            FNFragment fragment = new VendorItemLastPage();
            Bundle args = new Bundle();
            args.putString("storageLocDesc",storageLocDesc);
            fragment.setArguments(args);
            return fragment;
        } else {
            // Here position is below the list size, so get stays in range.
            EOVendorItem eoVendorItem = eoVendorItemsList.get(position);
            FNFragment fragment = new ItemDetailPageFragment();
            Bundle args = new Bundle();
            args.putParcelable("eoVendorItemKey", eoVendorItem);
            args.putInt("position",position);
            args.putBoolean("isPosted",isPosted);
            args.putBoolean("isAllowedToSave",isAllowedToSave);
            // total is the item count, not getCount(), so it excludes the closing page.
            args.putInt("total",eoVendorItemsList.size());
            fragment.setArguments(args);
            return fragment;
        }
    }

}
