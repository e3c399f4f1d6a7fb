/*
 * Builds one fragment per FNMenuComp when it is constructed and serves them by position. A
 * position at or past the end falls back to the first entry. Pages are looked up by their "id"
 * through a map that is built on first use.
 */
package com.android.foundation.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.model.FNMenuComp;
import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;
import java.util.Map;

public class FNViewPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<FNFragment> fragments;
    Map<String, FNMenuComp> menuCompMap;
    ArrayList<FNMenuComp> componentArray;

    public FNViewPagerAdapter(FragmentManager fragmentManager, ArrayList<FNMenuComp> pageArray) {
        super(fragmentManager);
        this.componentArray = pageArray;
        initFragments();
        notifyDataSetChanged();
    }

    private void initFragments() {

        // For a null or empty page list, fragments stays null and getCount reports 0.
        if (FNObjectUtil.isEmpty(componentArray))
            return;

        fragments = new ArrayList<>(componentArray.size());
        for (FNMenuComp menuComp : componentArray) {
            FNFragment fragment = menuComp.compInstance();
            // Arguments are set only when the page carries a non-empty bundle.
            if (!FNObjectUtil.isEmpty(menuComp.bundle))
                fragment.setArguments(menuComp.bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public FNFragment getItem(int position) {
        if (FNObjectUtil.isEmpty(fragments))
            return null;
        // A position at or past the end is served as position 0, e.g. with 3 fragments position 5
        // returns the first.
        position = ((position >= fragments.size()) ? 0 : position);
        return fragments.get(position);

    }

    @Override
    public int getCount() {
        return !FNObjectUtil.isEmpty(fragments) ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPage(position).title;
    }

    public FNMenuComp getPage(int position) {
        if (FNObjectUtil.isEmpty(componentArray))
            return null;
        position = ((position >= componentArray.size()) ? 0 : position);
        return componentArray.get(position);
    }

    public FNMenuComp getPageForId(String id) {

        if (FNObjectUtil.isEmptyStr(id))
            return null;

        // Built once from componentArray keyed by "id" and not rebuilt afterwards.
        if (menuCompMap == null)
            menuCompMap = FNObjectUtil.arrayToKeyValue(componentArray, "id");

        return menuCompMap != null ? menuCompMap.get(id) : null;
    }

    public int pageIndexForId(String id) {
        if (FNObjectUtil.isEmptyStr(id) || FNObjectUtil.isEmpty(componentArray))
            return 0;
        FNMenuComp page = getPageForId(id);
        if (page == null)
            return 0;
        int index = componentArray.indexOf(page);
        // An unknown id, an empty id and a missing page all return 0, the same as the first page.
        return index >= 0 ? index : 0;
    }

}
