/*
 * Shows a two-pane filter screen: a list of categories on one side and the checkable items of the
 * currently selected category on the other. Filter categories arrive as fragment arguments and are
 * edited in place. A snapshot of which items were checked is taken when the data is first bound.
 * Apply hands the edited list to the FilterListener and closes the screen, and Back restores the
 * snapshot before reporting. Reset rewrites every category according to its selection mode. Row
 * binding and row clicks share seleFilterCategory and selectedObj, so the item rows always reflect
 * the category picked last.
 */
package com.android.foundation.ui.fragment;

import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.android.foundation.FNObject;
import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNCheckBox;
import com.android.foundation.ui.component.FNCheckedTextView;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPageFragment extends FNFragment {
    public static final String ARG_FILTER_DATA_LIST = "filterDataList";
    public static final String ARG_IS_CHECKED_ON_RESET = "isCheckedOnReset";
    public static final String ARG_IS_SINGLE_SELECTION = "isSingleSelection";
    public static final String ARG_IS_SEARCH_ENABLE = "isSearchEnable";
    private FNCardView filterCardView;
    FNButton submitBtn;
    FNButton resetBtn;
    FNListView categoryListView;
    /**
     * The category whose items are shown. It is compared by reference to colour the category rows.
     */
    FilterCategory seleFilterCategory;
    private boolean isSingleSelection;
    /**
     * Must be set through setFinishedListener before submit, Back or a category click, since each
     * of these calls it without a null check.
     */
    FilterListener onFilterFinish;
    ArrayList<FilterCategory> list = new ArrayList<>();
    /**
     * In single-selection mode, this is the item to uncheck when another item is tapped. It is set
     * while binding a checked row and on every item click.
     */
    FNUIEntity selectedObj;
    private Boolean isSearchEnable;
    private boolean isCheckedOnReset;
    /**
     * Maps a category index to the indices of its items that were checked when dataToView ran.
     * onBackPressed restores the selection from this map by position.
     */
    Map<Integer, List<Integer>> initialSelectedItems = new HashMap<>();

    @Override
    protected int fragmentLayout() {
        return R.layout.filter_page_fragment;
    }

    @Override
    protected void getArgs() {
        super.getArgs();
        list = getParcelableArrayList(ARG_FILTER_DATA_LIST);
        isSingleSelection = getArgsBoolean(ARG_IS_SINGLE_SELECTION);
        isSearchEnable = getArgsBoolean(ARG_IS_SEARCH_ENABLE);
        // Reset checks every item by default unless the caller passes false for this flag.
        isCheckedOnReset = getArgsBoolean(ARG_IS_CHECKED_ON_RESET, true);
    }

    @Override
    protected void loadView() {
        resetBtn = (FNButton) findViewById(R.id.cancelButton);
        submitBtn = (FNButton) findViewById(R.id.submitButton);
        categoryListView = (FNListView) findViewById(R.id.categoryList);
        filterCardView = (FNCardView) findViewById(R.id.filter);
    }

    @Override
    protected void dataToView() {
        submitBtn.setText(R.string.button_apply);
        resetBtn.setText(R.string.reset);
        // Requires a non-empty list. The first category starts selected and its items are shown.
        seleFilterCategory = list.get(0);
        categoryListView.setAdapter(R.layout.filter_category, list, this, false);
        loadAltaListView(R.layout.filter_page_row, list.get(0).items, false, false);
        // Devices above KitKat get a 10dp card shadow, while older ones get 2dp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            filterCardView.setCardElevation(FNUIUtil.getDimension(R.dimen._10dp));
        } else {
            filterCardView.setCardElevation(FNUIUtil.getDimension(R.dimen._2dp));
        }

        // Store the initially selected items
        for (int i = 0; i < list.size(); i++) {
            // For example, a category whose items at positions 0 and 2 are checked is stored as
            // {0, 2} under its own index.
            FilterCategory category = list.get(i);
            List<Integer> selectedItems = new ArrayList<>();
            for (int j = 0; j < category.items.size(); j++) {
                if (category.items.get(j).isChecked()) {
                    selectedItems.add(j);
                }
            }
            initialSelectedItems.put(i, selectedItems);
        }
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.submitButton) {
            onSubmit();
        } else if (view.getId() == R.id.cancelButton) {
            onResetSelection();
        }
    }

    /**
     * In single-selection mode, whether global or per category, only an item whose primaryKey is
     * non-null and equals 0 stays checked and all others are cleared. In other categories every
     * item, header rows included, is set to isCheckedOnReset.
     */
    private void onResetSelection() {
        for(FilterCategory category: list) {
            for(FNUIEntity item : category.items) {
                if (isSingleSelection || category.isSingleSelection) {
                    item.setChecked(item.primaryKey != null && item.primaryKey == 0);
                } else {
                    item.setChecked(isCheckedOnReset);
                }
            }
        }
        notifyListItemDateSetChanged();
    }

    @Override
    protected void suitablePopBackStack(FragmentManager mFragmentManager) {
        // Pops synchronously, so the screen is gone before any code that follows runs.
        mFragmentManager.popBackStackImmediate();
    }

    /**
     * Passes the same list instance that the rows edited, so the listener sees the current check
     * states.
     */
    public void onSubmit() {
        onFilterFinish.onFinished(list);
        popBackStack();
    }

    public void setFinishedListener(FilterListener listener) {
        this.onFilterFinish = listener;
    }


    @Override
    protected void setClickListeners() {
        submitBtn.setOnClickListener(FilterPageFragment.this);
        resetBtn.setOnClickListener(FilterPageFragment.this);
    }

    /**
     * True when the whole screen is single-selection or the currently shown category is.
     */
    private boolean isSingleSelection() {
        if((isSingleSelection || (seleFilterCategory != null && seleFilterCategory.isSingleSelection))) {
            return true;
        } else {
            return false;
        }
    }

    private int getCategoryTextColor(FilterCategory filterCategory) {
        if(seleFilterCategory != null && filterCategory == seleFilterCategory) {
            return R.color.appTheamColor;
        } else
            return R.color.lightBlack;
    }

    /**
     * Binds one category row. The selected category gets the theme colour and a visible arrow,
     * while the others are light black with no arrow.
     */
    protected void createCategoryRow(View view, Object object) {
        FNTextView categoryName = (FNTextView) view.findViewById(R.id.categoryName);
        FNFontViewField iconNext = (FNFontViewField) view.findViewById(R.id.icon_next);
        FilterCategory filterCategory = (FilterCategory) object;
        categoryName.setText(filterCategory.categoryName);
        categoryName.setTextColor(FNUIUtil.getColor(getCategoryTextColor(filterCategory)));
        iconNext.setTextColor(FNUIUtil.getColor(getCategoryTextColor(filterCategory)));
        iconNext.setVisibility(filterCategory == seleFilterCategory ? View.VISIBLE : View.GONE);

        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                // Clears selectedObj so a checked item from the previous category is not unchecked
                // by a tap in the new one. The listener is told the index of the new category
                // before its items are loaded. Both adapters are then refreshed so the colour and
                // arrow move to the new row.
                seleFilterCategory = filterCategory;
                selectedObj = null;
                onFilterFinish.onItemChanged(list, list.indexOf(filterCategory));
                loadAltaListView(R.layout.filter_page_row, filterCategory.items, false, false);
                categoryListView.getAdapter().notifyDataSetChanged();
                categoryListView.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void createHeader(View view, Object object) {
        view.findViewById(R.id.headerContainer).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rowContainer).setVisibility(View.GONE);
        final FNUIEntityHeader header = (FNUIEntityHeader) object;
        FNCheckBox checkbox = (FNCheckBox) view.findViewById(R.id.checkboxHeader);
        // The select-all checkbox appears only when the header's parent key is positive.
        checkbox.setVisibility(header.getParentPK() <= 0 ? View.GONE : View.VISIBLE);
        FNTextView textView = (FNTextView) view.findViewById(R.id.headerTextView);
        textView.setText(header.getTitle());
        checkbox.setChecked(header.isChecked());
        checkbox.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                // Flips every entry of the shown category, the header included, to the opposite of
                // the header's current state.
                checkAllToChecked(!header.isChecked());
                notifyListItemDateSetChanged();
            }
        });
    }

    @Override
    public void createRow(View view, Object object, int position) {
        // A single createRow serves both lists: FilterCategory objects come from the category list
        // and everything else is an item row.
        if(object instanceof FilterCategory) {
            createCategoryRow(view, object);
            return;
        }
        final FNUIEntity fnuiEntity = (FNUIEntity) object;
        view.findViewById(R.id.headerContainer).setVisibility(View.GONE);
        view.findViewById(R.id.rowContainer).setVisibility(View.VISIBLE);
        final FNCheckedTextView checkText = (FNCheckedTextView) view.findViewById(R.id.checkedTxtView);
        checkText.selectionType(isSingleSelection());
        checkText.setText(fnuiEntity.getDetail1());
        checkText.setChecked(fnuiEntity.isChecked());
        // Binding records the checked item so that a later tap on another item can uncheck it.
        if(isSingleSelection() && fnuiEntity.isChecked()) {
            selectedObj = fnuiEntity;
        }
        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {

                // In single-selection mode, the previous choice is cleared before toggling.
                // Tapping the already checked item clears it and then toggles it back, so it stays
                // checked.
                if(isSingleSelection()) {
                    if(selectedObj != null) selectedObj.setChecked(false);
                }

                fnuiEntity.setChecked(!fnuiEntity.isChecked());
                // When the first entry is a header, its checkbox is kept in step with whether
                // every non-header item is checked.
                if(seleFilterCategory.items.get(0) instanceof FNUIEntityHeader) {
                    seleFilterCategory.items.get(0).setChecked(isAllSelected());
                }
                selectedObj = fnuiEntity;
                notifyListItemDateSetChanged();
            }
        });
    }

    /**
     * Header rows are skipped. A category with only a header, or with no items, counts as all
     * selected.
     */
    private boolean isAllSelected() {
        for(FNUIEntity item: seleFilterCategory.items) {
            if(!(item instanceof FNUIEntityHeader) && !item.isChecked()) {
                return false;
            }
        }
        return true;
    }

    private void checkAllToChecked(boolean isChecked) {
        for(FNUIEntity item: seleFilterCategory.items) {
            item.setChecked(isChecked);
        }

    }


    @Override
    public boolean isSearchEnable() {
        // An empty value is treated as enabled, so only an explicit false turns search off.
        return isEmpty(isSearchEnable) || isSearchEnable;
    }

    @Override
    public boolean onBackPressed() {
        // Revert the selection to the initial state
        for (int i = 0; i < list.size(); i++) {
            FilterCategory category = list.get(i);
            for (int j = 0; j < category.items.size(); j++) {
                FNUIEntity item = category.items.get(j);
                // Check if the item was initially selected
                List<Integer> initialSelection = initialSelectedItems.get(i);
                if (initialSelection != null && initialSelection.contains(j)) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }

        // Notify the listener
        onFilterFinish.onFinished(list);

        return super.onBackPressed();
    }

    /**
     * Holds one filter group: its title, its checkable items (optionally led by a header row) and
     * whether only one item may be chosen in it.
     */
    public static class FilterCategory extends FNObject {
       public String categoryName;
       public ArrayList<FNUIEntity> items = new ArrayList<>();
       public boolean isSingleSelection;
    }

    public interface FilterListener {
        void onFinished(ArrayList<FilterCategory> result);
        /**
         * Called with the full list and the index of the newly tapped category.
         */
        void onItemChanged(ArrayList<FilterCategory> result, int selectedIndex);
    }

}
