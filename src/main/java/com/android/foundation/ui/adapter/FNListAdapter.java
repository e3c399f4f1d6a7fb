/*
 * An ArrayAdapter over its own copy of the items, where searchItems holds the unfiltered list and
 * listItems holds what is displayed. Rows are inflated from one layout and filled by a
 * FNListRowCreator, with items of type FNUIEntityHeader sent to createHeader. Every
 * notifyDataSetChanged rebuilds the fast-scroll section index from the displayed items. The inner
 * filter fills listItems in place from searchItems, and its result count goes to an optional
 * FilterResultCallBack.
 */
package com.android.foundation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.android.foundation.ui.component.FNEmpNameComparator;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class FNListAdapter extends ArrayAdapter implements SectionIndexer, Filterable {
    /**
     * getView calls createHeader for header items and the three-argument createRow for all others;
     * the two-argument createRow is not called in this adapter.
     */
    public interface FNListRowCreator {
        <T> void createRow(View view, T item, int position);

        <T> void createRow(View view, T item);

        <T> void createHeader(View view, T item);
    }

    private FilterResultCallBack filterResultCallBack;

    private FNListRowCreator _listItemCreator;
    private boolean _isFastScrollEnabled;
    private int _rowResId;
    /**
     * The displayed items, which getCount, getItem and the section index all read and the filter
     * rewrites in place.
     */
    private ArrayList<?> listItems;
    /**
     * The unfiltered source that filtering always starts from; only setItems replaces it.
     */
    private ArrayList<?> searchItems;
    /**
     * Maps a section key to the first position it applies to; insertion order is kept.
     */
    private HashMap<String, Integer> sectionIndexMap;
    private String[] sections;
    private char[] charArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private FNListFilter listViewFilter;

    public <T> FNListAdapter(Context context, ArrayList<T> objects,
                             FNListRowCreator itemCreator, int rowResId) {
        this(context, objects, itemCreator, rowResId, false);
    }

    public <T> FNListAdapter(Context context, ArrayList<T> objects,
                             FNListRowCreator itemCreator, int rowResId,
                             boolean isFastScrollEnabled) {
        // The list given to the superclass is not used for display, because getCount and getItem
        // read the copy made in setItems.
        super(context, rowResId, objects);
        _isFastScrollEnabled = isFastScrollEnabled;
        _listItemCreator = itemCreator;
        _rowResId = rowResId;
        setItems(objects);
    }

    public <T> ArrayList<T> getItems() {
        // Returns the internal list itself, not a copy, and publishResults clears and refills it
        // through this method.
        return (ArrayList<T>) listItems;
    }

    public void setItems(ArrayList<?> listItems) {
        // Both lists are fresh copies, so later changes to the caller's list are not seen; null
        // becomes an empty list.
        this.listItems = listItems != null ? new ArrayList<>(listItems) : new ArrayList<>();
        this.searchItems = listItems != null ? new ArrayList<>(listItems) : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        // One row layout serves both headers and rows, and recycled views are refilled by the
        // creator.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(_rowResId, parent, false);

        if (item instanceof FNUIEntityHeader)
            _listItemCreator.createHeader(convertView, item);
        else
            _listItemCreator.createRow(convertView, item, position);

        return convertView;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Gives -1 when there is no index or the section is past the end.
        return (sectionIndexMap != null && sections != null && sections.length > sectionIndex) ? sectionIndexMap.get(sections[sectionIndex]) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every filtering call.
        if (listViewFilter == null)
            listViewFilter = new FNListFilter();
        return listViewFilter;
    }

    private void loadSectionIndexMap() {
        // With fast scroll disabled, sections is never assigned and getSections returns null.
        if (!_isFastScrollEnabled) return;

        if (sectionIndexMap == null) sectionIndexMap = new LinkedHashMap<>();
        else sectionIndexMap.clear();

        for (int i = 0; i < listItems.size(); i++) {
            // The first character of toString is the section key; an item with an empty string
            // gets no section.
            String name = listItems.get(i).toString();
            if (name.isEmpty()) continue;
            String prop;
            // A first character from this accented or punctuation set goes under "#", e.g. "éric"
            // gets "#" while "bob" gets "B".
            if (name.substring(0, 1).matches("^[àçÉèêéô.,'`~-]*$")) {
                prop = "#";
            } else {
                prop = name.substring(0, 1).toUpperCase(Locale.US);
            }
            // Only the first position for each key is kept, so later items with the same first
            // character do not move the section.
            if (!sectionIndexMap.containsKey(prop)) {
                sectionIndexMap.put(prop, i);
            }
        }
        // Letters with no items are filled in. A letter before any present letter maps to 0. A
        // letter after one maps to the position of the next present letter after the last present
        // one, e.g. Adam at 0, Carl at 1 and Dan at 2 give B 1 and E to Z 2.
        if (sectionIndexMap.size() > 0) {
            int index = 0;
            for (char c : charArray) {
                if (sectionIndexMap.containsKey("" + c + "")) {
                    index = sectionIndexMap.get("" + c + "");
                    while (c <= 'Z') {
                        if (sectionIndexMap.containsKey("" + (char) (c + 1) + "")) {
                            index = sectionIndexMap.get("" + (char) (c + 1) + "");
                            break;
                        }
                        c++;
                    }
                } else sectionIndexMap.put("" + c + "", index);
            }
        }
        ArrayList<String> sectionList = new ArrayList<>(sectionIndexMap.keySet());
        Collections.sort(sectionList, new FNEmpNameComparator());
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        // Hook that receives the sorted keys and whether any exist; it does nothing here.
        updateSections(sectionList, sectionIndexMap.size() >0);
    }

    public void updateSections(List<String> sectionList, boolean hasSections) {

    }

    @Override
    public void notifyDataSetChanged() {
        // The index is rebuilt before the superclass notifies, so setItems and filter results get
        // sections that match the new list.
        loadSectionIndexMap();
        super.notifyDataSetChanged();
    }

    private class FNListFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            final List<Object> listedData = new ArrayList<Object>();
            // An empty constraint restores every unfiltered item.
            if (FNObjectUtil.isEmpty(constraint)) {
                listedData.addAll(searchItems);

            } else {
                for (Object itemModel : searchItems) {
                    // An item is kept only when its own equals accepts the constraint; no
                    // substring or case-insensitive match is done here.
                    if (itemModel.equals(constraint))
                        listedData.add(itemModel);
                }
            }

            results.values = listedData;
            results.count = listedData.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Clearing the displayed list leaves searchItems intact, so a later empty constraint
            // restores everything.
            getItems().clear();
            List<Object> objects = (List<Object>) results.values;


            // A count of 0 leaves the displayed list empty.
            if (results.count > 0)
                getItems().addAll(objects);

            notifyDataSetChanged();
            notifyDataSetInvalidated();

            // The callback receives the filtered size, e.g. 0 when nothing matched.
            if (filterResultCallBack != null)
                filterResultCallBack.onFilterComplete(constraint, objects.size());
        }

    }


    public interface FilterResultCallBack {
        void onFilterComplete(CharSequence constraint, int count);
    }

    public FilterResultCallBack getFilterResultCallBack() {
        return filterResultCallBack;
    }

    public void setFilterResultCallBack(FilterResultCallBack filterResultCallBack) {
        this.filterResultCallBack = filterResultCallBack;
    }
}
