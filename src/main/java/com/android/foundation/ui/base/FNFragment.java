/*
 * Abstract base fragment that inflates a layout and runs a fixed set of subclass hooks to build
 * the page. It fetches server data through one HTTP worker whenever it becomes visible, is pulled
 * to refresh or its date changes. It keeps a selected date, held either globally or per fragment,
 * and shows it in an optional date-range header with previous/next arrows and a calendar or
 * month-year picker. Picker results come back through onActivityResult with request code 101,
 * which also triggers a reload. A repeating background task is paused in onPause, resumed in
 * onResume and shut down in onDestroyView.
 */
package com.android.foundation.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.foundation.FNDate;
import com.android.foundation.R;
import com.android.foundation.bg.FNRunnable;
import com.android.foundation.bg.FNScheduler;
import com.android.foundation.exception.FNUncaughtExceptionHandler;
import com.android.foundation.helper.FNLocaleHelper;
import com.android.foundation.helper.IApplicationHelper;
import com.android.foundation.helper.IObjectHelper;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.FNHttpWorker;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.adapter.FNExpandableListAdapter;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNDateTimePicker;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNMonthYearPicker;
import com.android.foundation.ui.component.FNOptionChooser;
import com.android.foundation.ui.component.FNSwipeRefreshLayout;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.CalenderFragment;
import com.android.foundation.ui.helper.FNListViewImpl;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNMenuComp;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.android.foundation.util.IDateTimePicker;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class FNFragment extends Fragment implements IObjectHelper, IApplicationHelper, FNOnClickListener,
        FNListViewImpl, FNExpandableListAdapter.ExpandableListCreator, FNListView.SwipeRefreshListener, IDateTimePicker,
        IHttpCallback {

    public FNMenuComp menuComp;
    protected View view;
    protected Class<?> entity;
    protected int onBackPressed = 111;
    /**
     * Reference to the most recently started worker; each startHttpWorker call replaces it, and it
     * is the one aborted when the fragment becomes invisible.
     */
    private FNHttpWorker httpWorker;
    /**
     * Used only when isGlobalDateSelection returns false; getSelectedDate fills it with today's
     * date when it is null.
     */
    private FNDate selectedDate;
    /**
     * End of a date range; stays null until set and, unlike the start date, is never reset by the
     * timezone check.
     */
    private FNDate selectedEndDate;
    /**
     * Set by addDateRangeComp; while it is null, both setDateOnHdr variants do nothing.
     */
    protected FNTextView selectedDateTextView;
    /**
     * When true, onBackPressed delivers a result to the earlier fragment and pops this one instead
     * of allowing default back handling.
     */
    protected boolean willReloadBackScreen;
    private FNSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept so that a second showOptionChooser call is ignored while this chooser is still showing.
     */
    private FNOptionChooser altaOptionChooser;
    private FNAlertDialog confirmationDialog;
    /**
     * Created lazily by initBackgroundTask and recreated only after it has been shut down.
     */
    private FNScheduler backgroundScheduler;
    /**
     * Set by popBackStack while the app is in the background; onResume performs the pending pop
     * and clears it.
     */
    protected boolean willPopBackOnResume;
    /**
     * Time of the last back press in moveTaskToBack; it starts at 0, so the first press always
     * shows the snackbar.
     */
    long previousTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the process-wide default uncaught exception handler on every attach, built from
        // the application's activity rather than from the context passed in.
        Thread.setDefaultUncaughtExceptionHandler(new FNUncaughtExceptionHandler(application().getActivity()));
        hideSoftKeyboard();
        // getArgs runs only when a bundle exists; the getArgs* helpers below dereference
        // getArguments() directly, so they require arguments to have been set.
        if (getArguments() != null) {
            getArgs();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; the field
        // keeps it for findViewById and getView.
        view = inflater.inflate(fragmentLayout(), container, false);
        loadPageView();
        return view;
    }

    public void loadPageView() {
        // Can be called again to rebuild content, but does nothing before a view has been
        // inflated. loadView runs first so views exist before listeners and data are bound to
        // them.
        if (view == null) return;
        loadView();
        setClickListeners();
        dataToView();
        setAccessibility();
    }

    protected void enablePullToRefresh() {
        // The layout must contain a swipe refresh view with this ID; otherwise the next line fails
        // on a null reference.
        mSwipeRefreshLayout = findViewById(swipeRefreshLayoutID());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(FNUIUtil.getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setColorSchemeColors(Color.WHITE);
        // Touch stays disabled during a pull refresh until onStopRefresh re-enables it. That
        // happens on both HTTP success and failure for the matching request, or at once when
        // the page has no request to send.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            FNUIUtil.disableTouch();
            onRefresh();
            // onRefresh has already run at this point; with the default onRefresh, a request that
            // has an action ID is already in flight and its callback will stop the refresh.
            FNHttpRequest request = getRequest();
            if (request == null || isEmptyStr(request.actionId())) {
                onStopRefresh();
            }
        });
    }

    /**
     * Override when a layout uses a different ID for its swipe refresh view.
     */
    protected int swipeRefreshLayoutID() {
        return R.id.activity_main_swipe_refresh_layout;
    }

    protected abstract void loadView();

    protected abstract void dataToView();

    protected abstract void setClickListeners();

    protected abstract void setAccessibility();

    protected abstract int fragmentLayout();

    /**
     * Hook that onAttach calls only when arguments are present.
     */
    protected void getArgs() {
    }

    /**
     * The cast is unchecked, so a mismatched target type fails with ClassCastException at the
     * caller's assignment; it requires the view to have been inflated.
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Returns true unless willReloadBackScreen is set, in which case it returns reloadBackScreen's
     * result, which is always false.
     */
    public boolean onBackPressed() {
        if (willReloadBackScreen) {
            return reloadBackScreen();
        }
        return true;
    }

    public boolean reloadBackScreen() {
        return reloadBackScreen(null);
    }

    public boolean reloadBackScreen(Intent data) {
        // Default result code 102.
        return reloadBackScreen(data, 102);
    }

    /**
     * Looks for the fragment to notify: first this fragment's target, then the target of the host
     * activity's current page fragment. It sends request code 101, which
     * FNFragment.onActivityResult treats as a reload, and pops this fragment only when such a
     * fragment was found.
     */
    public boolean reloadBackScreen(Intent data, Integer resultCode) {
        Fragment earlierFragment;
        if (isEmpty(getTargetFragment())) {
            earlierFragment = getHostActivity().getPageFragment().getTargetFragment();
        } else {
            earlierFragment = getTargetFragment();
        }
        if(earlierFragment != null){
            earlierFragment.onActivityResult(101, resultCode, data);
            popBackStack();
        }
        return false;
    }

    /**
     * The default null means no server call; subclasses return a request with a non-empty action
     * ID to enable fetching.
     */
    public FNHttpRequest getRequest() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Passes false, so no progress bar is shown during a pull refresh.
        makeServerCommunication(false);
    }

    @Override
    public void onStopRefresh() {
        // Touch is re-enabled only when pull-to-refresh was set up, which matches the only place
        // where it is disabled.
        stopListViewRefresh();
        if (mSwipeRefreshLayout != null) {
            FNUIUtil.enableTouch();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible it records the page ID and fetches; on becoming hidden it aborts the
        // last started worker.
        if (isVisibleToUser) {
            application().setLastPageID(getClass().getSimpleName());
            makeServerCommunication(willProgressBarVisible());
        } else {
            abortHttpWorker(httpWorker);
        }
    }

    protected boolean willProgressBarVisible() {
        return true;
    }

    protected boolean resetSearchOnServerCommunication() {
        // By default the list search is reset after a successful response whenever either search
        // mode is on.
        return isSearchEnable() || isFragmentBasedSearch();
    }

    public void makeServerCommunication(boolean showProgressBar) {
        // Updates the header before the request is built. A null request or an empty action ID is
        // skipped silently, which is why the pull-to-refresh listener stops the refresh itself in
        // that case.
        setDateOnHdr();
        FNHttpRequest request = getRequest();
        if (request != null && !isEmptyStr(request.actionId())) {
            startHttpWorker(this, request, showProgressBar);
        }
    }

    public void enableSwaping(boolean isTrue) {
        if(getHostActivity() != null) {
            getHostActivity().setSwapEnable(isTrue);
        }
    }

    public FNActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        // Falls back to the application's activity when detached; a host that is not an FNActivity
        // throws ClassCastException.
        return activity != null ? (FNActivity) activity : application().getActivity();
    }

    public void  addDateRangeComp(LinearLayout parent, String headerText) {
        addDateRangeComp(parent, headerText, false);
    }

    public void addDateRangeComp(LinearLayout parent, String headerText, boolean mothYearEnable) {
        addDateRangeComp(parent, headerText, mothYearEnable, false, null,true);
    }

    public void addDateRangeComp(LinearLayout parent, String headerText, boolean mothYearEnable, boolean hideArrowIicons) {
        addDateRangeComp(parent, headerText, mothYearEnable, hideArrowIicons, null,true);
    }

    /**
     * Inflates the date component into parent, attaching it there. The drop-down opens the given
     * listener, the month-year picker or the calendar, in that order of preference. The arrows
     * step the date with prevDateForIID/nextDateForIID for the current date type, but only after
     * isPrevDayNavAllowed/isNextDayNavAllowed approve the neighbouring date.
     */
    public void addDateRangeComp(LinearLayout parent, String headerText, boolean mothYearEnable, boolean hideArrowIicons, FNOnClickListener dateDialogClickListener,boolean showDropDown) {
        parent.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater.inflate(R.layout.date_range_comp, parent);
        View dateRangeLy = parent.findViewById(R.id.dateRangeContainer);
        dateRangeLy.setVisibility(isDatePartVisible() ? View.VISIBLE : View.GONE);
        selectedDateTextView = parent.findViewById(R.id.dateView);
        FNFontViewField prevDate = parent.findViewById(R.id.prevDateIcon);
        FNFontViewField nextDate =  parent.findViewById(R.id.nextDateIcon);
        View searchIcon =  parent.findViewById(R.id.imageButton1);
        searchIcon.setVisibility(View.VISIBLE);
        View dateDropDownLy = parent.findViewById(R.id.calendarLayout);

        if(showDropDown) {
            View dropdownIcon = parent.findViewById(R.id.dropDownIcon);
            dropdownIcon.setVisibility(View.VISIBLE);
            dateDropDownLy.setClickable(true);
            if (dateDialogClickListener != null) {
                dateDropDownLy.setOnClickListener(dateDialogClickListener);
            } else {
                dateDropDownLy.setOnClickListener(view -> {
                    if (mothYearEnable) {
                        showMonthYearPicker();
                    } else {
                        showCalendar(headerText);
                    }
                });
            }
        }else{
            parent.findViewById(R.id.dropDownIcon).setVisibility(View.GONE);
            dateDropDownLy.setClickable(false);
        }
        // Dividers use GONE while the arrows below use INVISIBLE, so hidden arrows still keep
        // their space.
        parent.findViewById(R.id.prevDateIconDevidor).setVisibility(hideArrowIicons == true ? View.GONE : View.VISIBLE);
        parent.findViewById(R.id.nextDateIconDevidor).setVisibility(hideArrowIicons == true ? View.GONE : View.VISIBLE);
        if (!hideArrowIicons) {

            prevDate.setVisibility(View.VISIBLE);
            nextDate.setVisibility(View.VISIBLE);
            prevDate.setTextColor(FNUIUtil.getColor(R.color.text_color));
            nextDate.setTextColor(FNUIUtil.getColor(R.color.text_color));
            prevDate.setOnClickListener((FNOnClickListener) v -> {
                // Reads the date without format conversion, so the step applies to the stored
                // value.
                FNDate selDate = getActSelectedDate();
                if (!isPrevDayNavAllowed(selDate, true)) return;
                setSelectedDate(selDate.prevDateForIID(getDateTypeIID()));
                setDateOnHdr();
                makeServerCommunication(willProgressBarVisible());
            });
            nextDate.setOnClickListener((FNOnClickListener) v -> {
                FNDate selDate = getActSelectedDate();
                if (!isNextDayNavAllowed(selDate, true)) return;
                setSelectedDate(selDate.nextDateForIID(getDateTypeIID()));
                setDateOnHdr();
                makeServerCommunication(willProgressBarVisible());
            });
        } else {
            prevDate.setVisibility(View.INVISIBLE);
            nextDate.setVisibility(View.INVISIBLE);
        }

        // Shows the initial date once the text view has been found.
        setDateOnHdr();

        searchIcon.setVisibility(View.GONE);
    }



    protected void setDateOnHdr() {
        if (selectedDateTextView != null) {
            // Shows "start - end" only in range mode with both dates present; otherwise it shows
            // the start date formatted for the date type.
            if (isDateRange() && !isEmpty(getSelectedDate()) && !isEmpty(getSelectedEndDate())) {
                selectedDateTextView.setText(getSelectedDate().toDateSelection() + " - " + getSelectedEndDate().toDateSelection());
            } else {
                selectedDateTextView.setText(getSelectedDate().dateString(getDateTypeIID()));
            }
        }
    }

    protected void setDateOnHdr(String value) {
        if (selectedDateTextView != null) {
            selectedDateTextView.setText(value);
        }
    }

    public void clearBackStack() {

        // Popping the first entry inclusively empties the whole back stack; this needs the
        // fragment to be attached to an activity.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
            fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected String getArgsString(String key) {
        // For a missing key, Bundle returns null here and 0 or false from the numeric and boolean
        // getters below.
        return getArguments().getString(key);
    }

    protected boolean getArgsBoolean(String key) {
        return getArgsBoolean(key, false);
    }

    protected boolean getArgsBoolean(String key, boolean defaultValue) {
        return getArguments().getBoolean(key, defaultValue);
    }

    protected int getArgsInt(String key) {
        return getArguments().getInt(key);
    }

    protected double getArgsDouble(String key) {
        return getArguments().getDouble(key);
    }

    protected float getArgsFloat(String key) {
        return getArguments().getFloat(key);
    }

    protected long getArgsLong(String key) {
        return getArguments().getLong(key);
    }

    protected <T extends Parcelable> T getParcelable(String name) {
        return getArguments().getParcelable(name);
    }

    protected <T extends Parcelable> ArrayList<T> getParcelableArrayList(String name) {
        return getArguments().getParcelableArrayList(name);
    }

    protected Parcelable[] getParcelableArray(String name) {
        return getArguments().getParcelableArray(name);
    }

    /**
     * siteId is not used; this just reloads with the usual progress setting.
     */
    public void changeSite(long siteId) {
        makeServerCommunication(willProgressBarVisible());
    }

    public void reloadPage() {
        makeServerCommunication(willProgressBarVisible());
    }

    public void onClearText() {}

    /**
     * @param requestCode Sent from the source fragment
     * @param resultCode Result status sent from the source fragment
     * @param intent   Data to be send to target fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result carrying "endDate" is a range; both ends must pass isSelectedDateNavAllowed,
        // and a rejected end returns before anything is stored or reloaded.
        if (intent != null && intent.getParcelableExtra("endDate") != null) {
            FNDate startDate = intent.getParcelableExtra("startDate");
            FNDate endDate = intent.getParcelableExtra("endDate");
            if (!isSelectedDateNavAllowed(startDate, true) || !isSelectedDateNavAllowed(endDate, true))
                return;
            setSelectedDate(startDate);
            setSelectedEndDate(endDate);
        } else if (intent != null && intent.getParcelableExtra("date") != null ){
            FNDate selectedDate = intent.getParcelableExtra("date");
            // A single date is checked after conversion to the current date type but stored
            // unconverted.
            if (!isSelectedDateNavAllowed(FNDateUtil.dateForIID(selectedDate,getDateTypeIID()), true)) return;
            setSelectedDate(selectedDate);
        }
        // Result code 403 with isFilterData stops here without a reload. Otherwise request code
        // 101 reloads; for example, a calendar result with "date" and code 101 stores the date and
        // then fetches.
        if(resultCode == 403 && intent != null && intent.getBooleanExtra("isFilterData", false)) {
            return;
        }else if (requestCode == 101) {
            makeServerCommunication(willProgressBarVisible());
        }
    }

    public void updateOnResult(int requestCode, int resultCode, Intent intent) {
    }

    public void setExtraParam(Object obj) {
    }

    /**
     * <p>
     * Returns selected date. Default Daily date selection. For different date selection override {@link FNFragment#getDateTypeIID()}
     *
     * @return {@link FNDate}
     * @see FNFragment#getDateTypeIID()
     */
    public FNDate getSelectedDate() {
        return getSelectedDate(getDateTypeIID());
    }

    public void setSelectedDate(FNDate date) {
        // With global selection, which is on by default, the date goes to setGlobalDate, whose
        // default does nothing; subclasses must override one of the two for a selection to stick.
        if (isGlobalDateSelection()) {
            setGlobalDate(date);
        } else {
            this.selectedDate = date;
        }
    }

    /**
     * <p>
     * Returns selected date based on requested date type for date selection.
     *
     * @return {@link FNDate}
     */
    public FNDate getSelectedDate(FNEnum reqFormatIId) {
        // In global mode it reads the date for the requested type and resets it to today when the
        // timezone check fails. In local mode it fills a null date with today, resets it the same
        // way, and converts it only when a type is given; a null type returns the stored date as
        // is.
        if (isGlobalDateSelection()) {
            FNDate date = getGlobalDate(reqFormatIId);
            if (isTimezoneDiffInDateSelection(date)) {
                date = currentDate();
                setGlobalDate(date);
            }
            return date;
        } else {
            if (selectedDate == null || isTimezoneDiffInDateSelection(selectedDate)) {
                selectedDate = currentDate();
            }
            return reqFormatIId != null ? FNDateUtil.dateForIID(selectedDate, reqFormatIId) : selectedDate;
        }
    }

    public FNDate getSelectedEndDate() {
        return selectedEndDate;
    }

    public void setSelectedEndDate(FNDate selectedEndDate) {
        this.selectedEndDate = selectedEndDate;
    }

    /**
     * <p>
     * Returns true if time zone not matching with Server Weekly or Monthly Selection Date.
     *
     * @return True or False
     */
    protected boolean isTimezoneDiffInDateSelection(FNDate date) {
        // && binds tighter than ||: the result is true for a past date whose previous step is
        // disallowed, or for a future date whose next step is disallowed. With the default
        // isSelectedDateNavAllowed, the result is always false.
        if (!isPrevDayNavAllowed(date, false) && date.before(currentDate()) || !isNextDayNavAllowed(date, false) && date.after(currentDate())) {
            return true;
        }
        return false;
    }

    /**
     * Override this method to change global date selection
     *
     * @return {@link FNDate}
     */
    protected FNDate getGlobalDate(FNEnum dateTypeIID) {
        // Default global date for the given type comes from FNDateUtil.
        return FNDateUtil.dateForIID(dateTypeIID);
    }

    protected void setGlobalDate(FNDate date) {
    }

    /**
     * Sent to the calendar only in range mode.
     */
    protected int dateRangeOffSet() {
        return 0;
    }

    protected boolean isDateRange() {
        return false;
    }

    protected boolean isDatePartVisible() {
        return true;
    }

    public boolean isGlobalDateSelection() {
        // The default true routes getSelectedDate through getGlobalDate and setSelectedDate
        // through setGlobalDate.
        return true;
    }


    public FNDate getActSelectedDate() {
        // The null type skips conversion in local mode and is passed through to getGlobalDate in
        // global mode.
        return getSelectedDate(null);
    }

    protected void moveTaskToBack() {
        if (getActivity() == null) return;
        // The left operand is read before the assignment updates previousTime. Example: last press
        // at 9000 ms and a new press at 10000 ms gives 11000 > 10000, so the task moves back; a
        // last press at 7000 ms gives 9000, which is not greater, so the snackbar shows and 10000
        // is stored.
        if (previousTime + TimeUnit.SECONDS.toMillis(2) > (previousTime = System
                .currentTimeMillis())) {

            getActivity().moveTaskToBack(true);
        } else {
            Snackbar.make(view, R.string.press_back_again,
                    Snackbar.LENGTH_SHORT).show();
        }
    }

    protected void showOptionChooser(ArrayList<?> displayArray,
                                     @Nullable FNOptionChooser.OnItemSelectionChangeListener onItemSelectionChangeListener,
                                     String headerTxt, int preSelectedPosition) {
        showOptionChooser(displayArray, onItemSelectionChangeListener, headerTxt, preSelectedPosition, false);
    }

    protected void showOptionChooser(ArrayList<?> displayArray,
                                     @Nullable FNOptionChooser.OnItemSelectionChangeListener onItemSelectionChangeListener,
                                     String headerTxt, int preSelectedPosition, boolean isMultiSelect) {
        // Ignores the request while a chooser is showing; otherwise it builds a new chooser each
        // time.
        if (altaOptionChooser != null && altaOptionChooser.isShowing()) {
            return;
        }
        altaOptionChooser = new FNOptionChooser(getActivity(), onItemSelectionChangeListener, isMultiSelect);
        altaOptionChooser.setDisplayArray(displayArray);
        altaOptionChooser.setSelectedIndex(preSelectedPosition);
        altaOptionChooser.show(headerTxt);
    }

    protected void showOptionChooser(String[] displayArray,
                                     @Nullable FNOptionChooser.OnItemSelectionChangeListener onItemSelectionChangeListener,
                                     String headerTxt, int preSelectedPosition) {
        showOptionChooser(displayArray, onItemSelectionChangeListener, headerTxt, preSelectedPosition, false);
    }

    protected void showOptionChooser(String[] displayArray,
                                     @Nullable FNOptionChooser.OnItemSelectionChangeListener onItemSelectionChangeListener,
                                     String headerTxt, int preSelectedPosition, boolean isMultiSelect) {
        // Same guard and flow as the list variant, for string arrays.
        if (altaOptionChooser != null && altaOptionChooser.isShowing()) {
            return;
        }
        altaOptionChooser = new FNOptionChooser(getActivity(), onItemSelectionChangeListener, isMultiSelect);
        altaOptionChooser.setDisplayArray(displayArray);
        altaOptionChooser.setSelectedIndex(preSelectedPosition);
        altaOptionChooser.show(headerTxt);
    }

    @Override
    public boolean onDatePickerResult(Object result) {
        return true;
    }

    @Override
    public boolean onTimePickerResult(int hourOfDay, int minute,
                                      @Nullable FNDateTimePicker hoursPicker) {
        return true;
    }

    public void hideSoftKeyboard() {
        FNUIUtil.hideSoftKeyboard(getHostActivity());
    }

    protected void dismissConfirmationDialog() {
        // Nothing happens when the dialog was never created or is already hidden.
        if (!isEmpty(confirmationDialog) && confirmationDialog.isShowing()) {
            confirmationDialog.dismiss();
        }
    }

    protected void initBackgroundTask(@Nullable FNRunnable bgTask) {
        // An existing scheduler that has not been shut down is reused, and the given task is then
        // ignored.
        if (backgroundScheduler == null || backgroundScheduler.isShutDown) {
            backgroundScheduler = new FNScheduler(bgTask);
        }
        resumeBackgroundTask();
    }

    /**
     * Runs {@link FNFragment#doBackgroundTask()} repeatedly in background
     * <li/>Repeat interval in seconds is {@link com.android.foundation.ui.base.FNFragment#bgTaskIntervalSeconds()} default is 1 second
     */
    protected final void initBackgroundTask() {
        initBackgroundTask(new FNRunnable() {
            @Override
            protected void execute() {
                doBackgroundTask();
            }
        });
    }

    protected void resumeBackgroundTask() {
        // Schedules only a paused scheduler, with the initial delay and interval in seconds; both
        // are 1 second by default.
        if (backgroundScheduler != null && backgroundScheduler.isPause) {
            backgroundScheduler.schedule(bgTaskInitialDelaySeconds(), bgTaskIntervalSeconds(), TimeUnit.SECONDS);
        }
    }

    protected int bgTaskInitialDelaySeconds() {
        return bgTaskIntervalSeconds();
    }

    protected int bgTaskIntervalSeconds() {
        return 1;
    }

    public void doBackgroundTask() {
    }

    /**
     * pause keeps the scheduler for a later resumeBackgroundTask; shutDown makes the next
     * initBackgroundTask create a new one.
     */
    public void stopBackgroundTask(boolean isPause) {
        if (backgroundScheduler == null) return;
        if (isPause) {
            backgroundScheduler.pause();
        } else {
            backgroundScheduler.shutDown();
        }
    }


    @Override
    public void onDestroyView() {
        // Shuts down rather than pauses, because the view is being destroyed.
        stopBackgroundTask(false);
        super.onDestroyView();
    }

    /**
     * @param views {@link View}
     */
    protected void setReadOnlyViews(View... views) {
        // Every view must be non-null, since each one is disabled directly.
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    private boolean isPrevDayNavAllowed(FNDate date, boolean isShowMsg) {
        // A null date counts as today; it is converted to the date type, and then the previous
        // date is checked.
        FNDate selectedDate = date == null ? currentDate() : date;
        selectedDate = FNDateUtil.dateForIID(selectedDate, getDateTypeIID());
        return isSelectedDateNavAllowed(selectedDate.prevDateForIID(getDateTypeIID()), isShowMsg);
    }

    private boolean isNextDayNavAllowed(FNDate date, boolean isShowMsg) {
        // Same as the previous-day check, applied to the next date.
        FNDate selectedDate = date == null ? currentDate() : date;
        selectedDate = FNDateUtil.dateForIID(selectedDate, getDateTypeIID());
        return isSelectedDateNavAllowed(selectedDate.nextDateForIID(getDateTypeIID()), isShowMsg);
    }

    /**
     * Override to bound navigation; the default allows every date. isShowMsg tells whether to
     * report a refusal, for example through showNoPrevNavToast.
     */
    public boolean isSelectedDateNavAllowed(FNDate nextDate, boolean isShowMsg) {
        return true;
    }

    protected void showNoPrevNavToast() {
        showErrorIndicator(R.string.noPrevNavigate);
    }

    protected void showNoFutureNavToast() {
        showErrorIndicator(R.string.noFutureNavigate);
    }

    private void showMonthYearPicker() {
        FNMonthYearPicker monthYearPicker = new FNMonthYearPicker();
        // The target is this fragment with request 101, so onActivityResult receives the chosen
        // "date" and reloads.
        monthYearPicker.setTargetFragment(this, 101);
        Bundle bundle = new Bundle();
        bundle.putParcelable("date",getSelectedDate());
        monthYearPicker.setArguments(bundle);
        monthYearPicker.show(getFragmentManager(), "FNMonthYearPicker");
    }

    protected void showCalendar(String headerText) {
        CalenderFragment fragment = new CalenderFragment();
        // The target is the host's page fragment, not this one; in range mode the end date
        // defaults to today when none is set.
        fragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
        Bundle bundle = new Bundle();
        bundle.putParcelable("date", getActSelectedDate());
        bundle.putBoolean("isDateRange", isDateRange());
        if (isDateRange()) {
            bundle.putInt("dateRangeOffSet", dateRangeOffSet());
            bundle.putParcelable("endDate", isEmpty(getSelectedEndDate()) ? currentDate() : getSelectedEndDate());
        }
        bundle.putString("headerTxt", headerText);
        updateFragment(fragment, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pop deferred while the app was in the background runs now; the flag is cleared either
        // way.
        if (willPopBackOnResume) {
            getFragmentManager().popBackStack();
        }
        willPopBackOnResume = false;
        resumeBackgroundTask();
    }

    @Override
    public void onPause() {
        // Pauses before the superclass call so that no task runs while the fragment is paused.
        stopBackgroundTask(true);
        super.onPause();
    }

    protected void popBackStack() {
        // Deferred until onResume when the app is not in the foreground.
        if (!application().isAppInForground()) {
            willPopBackOnResume = true;
            return;
        }
        FragmentManager fm = null;
        // A child fragment pops through its parent's manager; no pop happens when exactly one
        // entry remains.
        if (getParentFragment() != null) {
            fm = getParentFragment().getFragmentManager();
        } else {
            fm = getFragmentManager();
        }
        if (fm != null && fm.getBackStackEntryCount() != 1) {
            suitablePopBackStack(fm);
        }
    }

    /**
     * Hook for subclasses that need another pop strategy.
     */
    protected void suitablePopBackStack(FragmentManager fm) {
        fm.popBackStack();
    }

    public void fragmentBasedSearch() {
    }

    public boolean isFragmentBasedSearch() {
        return false;
    }

    public void enableSearch() {
        // Enables search when the fragment is visible and there is either no list view or a
        // non-empty item list.
        enableSearch(getUserVisibleHint() && (getListView() == null || !isEmpty(listViewItems())));
    }

    public void enableSearch(boolean isEnable) {
        // The host enables search only when this fragment also allows it.
        getHostActivity().enableSearch(isEnable && isSearchEnable());
    }

    public boolean isSearchEnable() {
        return false;
    }

    public boolean isSwapingEnable() {
        return false;
    }

    public boolean isTimedOutScreen() {
        return false;
    }


    public boolean showVoiceSearch() {
        return false;
    }

    public boolean showSiteName(){
        return false;
    }

    public boolean showCameraSearch() {
        return false;
    }

    public void permissionGranted(int requestCode) {
    }

    public void permissionDenied(int requestCode) {
    }

    @Override
    public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpResponse) {
        // getRequest is called again and compared by action ID, so responses to other requests are
        // ignored; subclasses must return a request with the same action ID. doProjectBaseOps runs
        // only while the fragment is attached, after any search reset.
        FNHttpRequest request = getRequest();
        if (isEmpty(request)) return;
        if (httpReq.actionId().equals(request.actionId())) {
            enableSearch();
            onStopRefresh();
            if (isAdded()) {
                if (resetSearchOnServerCommunication()) {
                    resetListViewSearch();
                }
                doProjectBaseOps(httpResponse);
            }
        }
    }

    @Override
    public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse httpResponse) {
        // Failure only restores search and stops the refresh; no response handling runs.
        FNHttpRequest request = getRequest();
        if (isEmpty(request)) return;
        if (httpReq.actionId().equals(request.actionId())) {
            enableSearch();
            onStopRefresh();
        }
    }

    public FNListView.SwipeRefreshListener getSwipeRefreshListener() {
        return this;
    }

    protected void doProjectBaseOps(FNHttpResponse httpResponse) {
    }

    protected void startHttpWorker(IHttpCallback httpCallback, FNHttpRequest req) {
        startHttpWorker(httpCallback, req, true);
    }

    protected void startHttpWorker(IHttpCallback httpCallback, FNHttpRequest req,
                                   boolean isShowProgress) {
        // Overwrites the stored reference, so an earlier worker can no longer be aborted through
        // setUserVisibleHint.
        httpWorker = FNHttpUtil.doRequest(httpCallback, req, isShowProgress);
    }

    protected void abortHttpWorker(FNHttpWorker worker) {
        FNHttpUtil.abort(worker);
    }



    protected boolean isDoneOnEnter(KeyEvent keyEvent, int actionId) {
        return FNUtil.isDoneOnEnter(keyEvent, actionId);
    }


    /**
     * Returns the inflated view kept in the field.
     */
    public View getView() {
        return view;
    }

    public void updateFragment(FNFragment fragment, Bundle data){
        getHostActivity().updateFragment(fragment, data);
    }

    public int getListViewResId() {
        return R.id.altaListView;
    }

    public void resetSearch() {
        getHostActivity().resetSearch();
    }

    public String getClassName() {
        return getClass().getName();
    }

    public void updateFramentData(Object obj) {
    }

    public void saveChanges(){}

    public void onScreenTimedOut() {}

    public float getDimension(int capabilityDim) {
        return FNUIUtil.getDimension(capabilityDim);
    }

    public int getDimensionInt(int capabilityDim) {
        return FNUIUtil.getDimensionInt(capabilityDim);
    }

    public FNEnum getDateTypeIID() {
        return FNEnum.DAILY;
    }

    protected void showErrorIndicator(int resId, Object... data) {
        // Formats the string resource with data and shows it against the host's header view.
        FNUIUtil.showErrorIndicator(getActivity(), getString(resId, data), getHostActivity().headerView());
    }

    @Override
    public void createChildRow(View convertView, Object childData) {
    }

    @Override
    public void createHeaderRow(View convertView, FNUIEntity uiEntity, boolean isExpanded) {
    }

    protected boolean checkUserLanguage(String userLanguage) {
        // Switches only when language change is enabled and the value is non-empty and differs
        // from the default locale's language, ignoring case; for example, "fr" with an English
        // default switches. Date and time utilities are reset after the locale changes, and a main
        // activity is refreshed. It returns true when the switch happened.
        if (application().changeLanguageEnabled() && !FNObjectUtil.isEmptyStr(userLanguage) && !userLanguage.equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            FNLocaleHelper.setLocale(getContext(), userLanguage);
            FNDateUtil.reset();
            FNTimeUtil.reset();

            if (getHostActivity() != null && getHostActivity() instanceof FNMainActivity) {
                ((FNMainActivity)getHostActivity()).notifySliderItemChange();
                ((FNMainActivity)getHostActivity()).updateTitleOnHeader();
                ((FNMainActivity)getHostActivity()).redirectToHomeMenu();
                ((FNMainActivity)getHostActivity()).reloadPage();
            }
            return true;
        }
        return false;
    }
}
