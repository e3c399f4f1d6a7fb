/*
 * Base activity that ties together lifecycle setup, fragment navigation, drawer control, runtime
 * permissions and a repeating background task. onCreate registers the activity with the
 * application helper, restores saved state, reads arguments and then builds the UI through
 * initView. Subclasses supply layoutResID and setMainLayout. updateFragment swaps the page
 * fragment in the data container, and optionally the header, inside one transaction that
 * commitTransation commits. requestPermission maps an integer code to a permission, a stored
 * "already asked" key and a message, and results are forwarded to the page fragment. The scheduler
 * is paused in onPause, rescheduled in onResume and shut down in onDestroy.
 */
package com.android.foundation.ui.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.foundation.R;
import com.android.foundation.bg.FNRunnable;
import com.android.foundation.bg.FNScheduler;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.exception.FNUncaughtExceptionHandler;
import com.android.foundation.helper.FNLocaleHelper;
import com.android.foundation.helper.IApplicationHelper;
import com.android.foundation.helper.IObjectHelper;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.fragment.HeaderFragment;
import com.android.foundation.ui.fragment.SlideFragment;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public abstract class FNActivity extends AppCompatActivity implements
        IObjectHelper, IApplicationHelper, FNOnClickListener,
        FNListAdapter.FNListRowCreator, IHttpCallback{

    /**
     * getMainLayout calls setMainLayout when this is null, so setMainLayout must assign it or
     * getMainLayout returns null.
     */
    protected View mainView;
    /**
     * Null until initBackgroundTask runs. It is replaced only when it is null or already shut
     * down.
     */
    private FNScheduler backgroundScheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launched again from the launcher while the task already exists
        Intent intent = getIntent();
        // A non-root activity started with a launcher category and ACTION_MAIN is finished so the
        // existing task is shown. The return skips the exception handler, registration and layout
        // setup for an activity that is already finishing.
        if (!isTaskRoot()
                && (intent.hasCategory(Intent.CATEGORY_LAUNCHER) || intent.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER))
                && intent.getAction()!= null && intent.getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        // This replaces the process-wide default handler on every onCreate, so the most recently
        // created activity is the one handed to it.
        Thread.setDefaultUncaughtExceptionHandler(new FNUncaughtExceptionHandler(this));
        // The current activity is registered here and again in onResume, so the helper follows
        // whichever activity came to the front. The flag comes from checkAppRequirements, which is
        // true by default.
        application().setActivity(this, checkAppRequirements());
        hideKeyBoard();
        // Saved state is restored only on recreation, and before getArgs and initView, so restored
        // values exist when the layout is built.
        if (savedInstanceState != null) {
            getSavedInstance(savedInstanceState);
        }
        getArgs();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        application().setActivity(this, checkAppRequirements());
        resumeBackgroundTask();
    }

    protected void initView() {
        try {
            // Any exception from inflation or setMainLayout is logged and swallowed, and the
            // activity stays open with whatever content was set.
            setContentView(layoutResID());
            setMainLayout();
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
        }
    }

    public View getMainLayout() {
        if(mainView == null){
            setMainLayout();
        }
        return mainView;
    }

    public void hideKeyBoard(){
        FNUIUtil.hideKeyboard(this);
    }

    @Override
    public <T> void createRow(View mainView, T dataObject, int position) {
        // The position is dropped here and the two-argument createRow is called, which is empty by
        // default. Subclasses can override either one.
        createRow(mainView, dataObject);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the locale helper before any resources are read, so
        // inflated strings use the chosen locale.
        super.attachBaseContext(FNLocaleHelper.onAttach(newBase));
    }

    public void updateFragment(final FNFragment frgToLoad,Bundle bundle, boolean hideDrawer) {
        // Animation defaults to on.
        updateFragment(frgToLoad,bundle, hideDrawer, true);
    }

    /**
     * Replace Fragment in container
     * @param frgToLoad Fragment to replace
     * @param bundle Fragment Argument
     * @param hideDrawer Also load the header fragment
     * @param animate Animate content during load
     */
    public void updateFragment(final FNFragment frgToLoad,Bundle bundle, boolean hideDrawer, boolean animate) {
        try {
            // runOnUiThread runs this at once on the UI thread and posts it from other threads.
            runOnUiThread(this::hideKeyBoard);
            String transactionId = null;
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FNFragment fragment = null;
            // A header fragment is only used when hideDrawer is true. Because
            // headerFragmentInstance returns null by default, nothing is put in the header unless
            // it is overridden.
            if(hideDrawer){
                fragment = headerFragmentInstance();
            }

            if (bundle != null) {
                frgToLoad.setArguments(bundle);
                if (fragment != null) {
                    fragment.setArguments(bundle);
                }
                // The "menu_id" value picks the branch. A non-empty id names the back-stack entry
                // and tags the fragment, with no animation or target fragment. Otherwise the entry
                // is unnamed, animation is optional and a target is set. For example,
                // {"menu_id":"home"} gives back stack "home" and tag "home".
                transactionId = bundle.getString("menu_id", null);
            }

            if(isNonEmptyStr(transactionId)){
                transaction.addToBackStack(transactionId);
                transaction.replace(dataContainerResID(), frgToLoad, transactionId);
            }
            else{
                transaction.addToBackStack(null);
                // Animations only apply in this branch. When menu_id is present, animate is
                // ignored.
                if(animate){
                    transaction.setCustomAnimations(
                            R.anim.in_from_right, R.anim.out_to_left,
                            R.anim.in_from_left, R.anim.out_to_right);
                }

                // The page fragment currently on screen becomes the target with request code 101,
                // unless a target is already set.
                if(frgToLoad.getTargetFragment() == null) {
                    frgToLoad.setTargetFragment(getPageFragment(), 101);
                }
                transaction.replace(dataContainerResID(), frgToLoad);
            }
            // The simple class name of the loaded fragment is recorded as the last page.
            application().setLastPageID(frgToLoad.getClass().getSimpleName());

            if (fragment != null) {
                // The header is replaced in the same transaction, so both containers change
                // together and one back-stack pop reverses both.
                transaction.replace(headerViewResID(), fragment);
            }

            // commitTransation also closes an open drawer.
            commitTransation(transaction);
        } catch (Exception e) {
            FNExceptionUtil.logException(e, true, true);
        }
    }

    /**
     * Returning null means no header fragment is loaded by updateFragment.
     */
    protected FNFragment headerFragmentInstance(){
        return null;
    }

    /**
     * Override to customize drawer menu
     * @param on Show drawer menu
     */
    public void setDrawerState(boolean on) {
        if (drawerLayout() == null) {
            return;
        }
        // The drawer is unlocked when on is true, unless willHideSliderOnSingleMenu is true and
        // there is exactly one menu. For example, with the flag true and one menu it stays locked
        // closed even for on=true. With the flag false it unlocks whatever the menu count.
        if (on && (!getResources().getBoolean(R.bool.willHideSliderOnSingleMenu)
                    || application().menuArray().size() != 1)){
            drawerLayout().setDrawerLockMode((DrawerLayout.LOCK_MODE_UNLOCKED));
        } else {
            drawerLayout().setDrawerLockMode((DrawerLayout.LOCK_MODE_LOCKED_CLOSED));
        }
    }

    public boolean closeDrawers() {
        // Returns true only when an open start drawer was actually closed.
        if (drawerLayout() != null && drawerLayout().isDrawerOpen(GravityCompat.START)) {
            drawerLayout().closeDrawers();
            return true;
        }
        return false;
    }

    /**
     * Toggle side menu navigation drawer
     */
    public void showSideNavigationPanel() {
        if (drawerLayout() == null) {
            return;
        }
        // Acts as a toggle. The keyboard is hidden only on the opening path.
        if (drawerLayout().isDrawerOpen(GravityCompat.START)) {
            drawerLayout().closeDrawer(GravityCompat.START);
        } else {
            hideKeyBoard();
            drawerLayout().openDrawer(GravityCompat.START);
        }
    }

    public FNFragment getPageFragment() {
            // The page fragment is whatever fragment the data container currently holds, or null
            // if it is empty.
            return dataContainer();
    }

    public FNFragment getCurrentFragment() {
        FNFragment frag = getPageFragment();
        // A loader page is descended one level into its current child. Any other page is returned
        // as it is.
        if(frag instanceof FNFragmentLoader){
            frag = ((FNFragmentLoader)frag).getCurrentFragment();
        }
        return frag;
    }

    public Fragment findFragmentById(int resId){
        return getSupportFragmentManager().findFragmentById(resId);
    }

    public Fragment findFragmentByTag(String tag){
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected int dataContainerResID(){
        // A missing R.id field resolves to 0, which the view and fragment lookups below treat as
        // "no such view". The same pattern is repeated for each container id.
        try{
            return R.id.dataContainer;
        }
        catch (NoSuchFieldError e){
            return 0;
        }
    }

    protected int headerViewResID(){
        try{
            return R.id.headerFragment;
        }
        catch (NoSuchFieldError e){
            return 0;
        }
    }

    protected int fragmentLoaderResID(){
        try{
            return R.id.fragmentLoader;
        }
        catch (NoSuchFieldError e){
            return 0;
        }
    }

    protected int navigationViewResID(){
        try{
            return R.id.navigationView;
        }
        catch (NoSuchFieldError e){
            return 0;
        }
    }

    protected int drawerLayoutResID(){
        try{
            return R.id.drawerLayout;
        }
        catch (NoSuchFieldError e){
            return 0;
        }
    }

    public DrawerLayout drawerLayout() {
        // A zero id gives null without a lookup. findViewById can still return null if the layout
        // lacks the view.
        if (drawerLayoutResID() != 0) {
            return findViewById(drawerLayoutResID());
        }
        else{
            return null;
        }
    }

    public View headerView() {
        if (headerViewResID() != 0) {
            return findViewById(headerViewResID());
        }
        else{
            return null;
        }
    }

    public View fragmentLoaderView() {
        if (fragmentLoaderResID() != 0) {
            return findViewById(fragmentLoaderResID());
        }
        else{
            return null;
        }
    }

    public View navigationView() {
        if (navigationViewResID() != 0) {
            return findViewById(navigationViewResID());
        }
        else{
            return null;
        }
    }

    public HeaderFragment headerFragment() {
        // The header container, when present, must hold a HeaderFragment or the cast throws.
        if (headerView() == null) {
            return null;
        } else {
            return (HeaderFragment) findFragmentById(headerViewResID());
        }
    }

    public SlideFragment navigationFragment() {
        // The fragment in the navigation container must be a SlideFragment, or the cast throws.
        Fragment fragment = findFragmentById(navigationViewResID());
        return fragment != null ? (SlideFragment) fragment : null;
    }

    public FNFragment dataContainer() {
        Fragment fragment = findFragmentById(dataContainerResID());
        return fragment != null ? (FNFragment) fragment : null;
    }

    public FNFragmentLoader fragmentLoader() {
        Fragment fragment = findFragmentById(fragmentLoaderResID());
        return fragment != null ? (FNFragmentLoader) fragment : null;
    }

    public void redirectToTab(int position, Object args) {
        FNFragment fragment = dataContainer();
        // Only a FNFragmentLoader page supports tab redirection. For any other page, or an empty
        // container, this does nothing.
        if (fragment instanceof FNFragmentLoader) {
            ((FNFragmentLoader)fragment).navigateToFragment(position, args);
        }
    }

    public void redirectToMenu(int menuIndex, boolean isInput) {
        // The index is resolved through the application's menu list and passed to the FNMenuItem
        // overload, which is empty unless overridden.
        navigateToMenu(application().menuItemAtIndex(menuIndex), isInput);
    }

    /**
     * Log out with confirmation
     */
    public void logout() {
        logout(true);
    }

    /**
     * Reload the current page fragment
     */
    public void reloadPage() {
        // Does nothing when the data container is empty.
        if (getPageFragment() != null) {
            getPageFragment().reloadPage();
        }
    }

    /**
     * Navigate to the menu or setting registered with the given ID.
     * @param menuId Menu ID
     */
    public void navigateToMenu(String menuId, boolean isInput) {
        navigateToMenu(application().menuOrSettingForId(menuId), isInput);
    }

    /**
     * Override to navigate to the given menu item
     * @param menuItem Inflated menu item
     */
    public void navigateToMenu(FNMenuItem menuItem, boolean isInput) { }

    /**
     * Override to open the settings
     */
    public void navigateToSettings() { }

    /**
     * Handle Back to home menu option.
     */
    public void redirectToHomeMenu() { }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also forwarded to the page fragment after super has done its own dispatch.
        if(getPageFragment() != null){
            getPageFragment().updateOnResult(requestCode, resultCode, data);
        }
    }

    protected void commitTransation(FragmentTransaction transaction) {
        // In the foreground a normal commit is used. Otherwise commitAllowingStateLoss avoids the
        // IllegalStateException thrown after state is saved, at the cost of losing the change if
        // the state is restored.
        if(application().isAppInForground()){
            transaction.commit();
        }
        else{
            transaction.commitAllowingStateLoss();
        }

        // Every fragment commit through here closes the navigation drawer.
        closeDrawers();
    }

    /** Request Runtime Permission **/
    public void requestPermission(int permissionCode, int requestCode){
        String permission = permissionForCode(permissionCode);
        // Below API 23 permissions are granted at install, so that path, like an already-granted
        // permission, reports success at once through permissionGranted.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !isPermissionGranted(permission)){
            String[] permissions = {permission};

            // When a rationale is due, the request is repeated directly. Otherwise the stored key
            // tells a first ask (record the key and request) from a later ask, which shows the
            // settings dialog. For example, with code 501 the key is "cameraRequested": the first
            // call requests, and later calls without a rationale show allow_camera_request.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
            else {
                String currentPermissionRequest =  permissionPref(permissionCode);

                if (!application().isPermissionRequested(currentPermissionRequest)) {
                    application().setPermissionRequested(currentPermissionRequest);
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                } else {
                    askUsertoChangePermission(messageIdForPermission(permissionCode));
                }
            }
        } else {
            permissionGranted(requestCode);
        }
    }

    /**
     * When no request is needed, the given fragment is told directly. When a request is made, the
     * result arrives through onRequestPermissionsResult and goes to the page fragment, not
     * necessarily to this fragment.
     */
    public void requestPermission(int permissionCode,int requestCode, FNFragment fragment){
        String permission = permissionForCode(permissionCode);
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !isPermissionGranted(permission)) {
            requestPermission(permissionCode, requestCode);
        }
        else{
            fragment.permissionGranted(requestCode);
        }
    }


    public void requestPermission(int permissionCode){
        // The permission code doubles as the request code, so results come back with codes such as
        // 500 or 501.
        requestPermission(permissionCode,permissionCode);
    }

    public void requestPermission(int permissionCode,FNFragment fragment){
        requestPermission(permissionCode,permissionCode,fragment);
    }

    public boolean isPermissionGranted(int permissionCode){

        String permission = permissionForCode(permissionCode);

        return isPermissionGranted(permission);

    }

    public boolean isPermissionGranted(String permission){
        // ActivityCompat makes this check usable on every API level.
        return ActivityCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void askUsertoChangePermission(int message){
        // The positive button opens this app's system details settings page through the
        // application helper with FLAG_ACTIVITY_NEW_TASK. The negative button only dismisses the
        // dialog.
        final AlertDialog permissionDailog = new AlertDialog.Builder(this,R.style.PermissionDialogTheme).setPositiveButton(R.string.openSett, (dialog, which) ->
        {
            dialog.dismiss();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application().startActivity(intent,false,false);
        }).setNegativeButton(R.string.cancel, (dialog, which) ->
        {
            dialog.dismiss();
        }).create();

        permissionDailog.setTitle(R.string.access_denied);
        // The message resource id comes from messageIdForPermission.
        permissionDailog.setMessage(FNStringUtil.getStringForID(message));

        permissionDailog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, since each request here carries a single permission. An
        // empty array, which a cancelled request produces, counts as denied.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
           permissionDenied(requestCode);
        } else {
            permissionGranted(requestCode);
        }
    }

    public void permissionGranted(int requestCode){
        if (getPageFragment() != null) {
            getPageFragment().permissionGranted(requestCode);
        }
    }

    public void permissionDenied(int requestCode){
        if (getPageFragment() != null) {
            getPageFragment().permissionDenied(requestCode);
        }
    }


    /**
     * Mapped codes are 500–508 and 514–517. Every other code returns null.
     */
    protected String permissionForCode(int resultCode) {
        switch (resultCode) {
            case 500:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case 501:
                return Manifest.permission.CAMERA;
            case 502:
                return Manifest.permission.WRITE_CALENDAR;
            case 503:
                return Manifest.permission.READ_CONTACTS;
            case 504:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case 505:
                return Manifest.permission.ACCESS_COARSE_LOCATION;
            case 506:
                return Manifest.permission.READ_PHONE_STATE;
            case 507:
                return Manifest.permission.RECORD_AUDIO;
            case 508:
                return Manifest.permission.CALL_PHONE;
            case 514:
                return Manifest.permission.READ_CALENDAR;
            case 517:
                return Manifest.permission.RECEIVE_SMS;
            case 516:
                return Manifest.permission.ACCESS_WIFI_STATE;
            case 515:
                return Manifest.permission.CHANGE_NETWORK_STATE;
            default:
                break;
        }
        return null;
    }

    /**
     * Builds the key used to remember that a permission was asked once. Unmapped codes fall back
     * to a generated key, so 520 gives "PERMISSION_REQ_520".
     */
    private String permissionPref(int resultCode) {
        switch (resultCode) {
            case 500:
                return "writeExternalRequested";
            case 501:
                return "cameraRequested";
            case 502:
                return "writeCalendarRequested";
            case 503:
                return "readContactsRequested";
            case 504:
                return "fineLocationRequested";
            case 505:
                return "coarseLocationRequested";
            case 506:
                return "readPhoneStateRequested";
            case 507:
                return "recordAudioRequested";
            case 508:
                return "callPhoneRequested";
            case 514:
                return "readCalendarRequested";
            case 517:
                return "readSMSRequested";
            case 516:
                return "accessWifiStateRequested";
            case 515:
                return "changeNetworkStateRequested";
            default:
                return "PERMISSION_REQ_" + resultCode;
        }
    }

    /**
     * Codes 504 and 505 share the location message, and 502, 506 and 514 share
     * allow_calendar_request. Every unmatched code, such as 507, 515 or 516, uses the generic
     * settings message.
     */
    protected int messageIdForPermission(int resultCode) {
        switch (resultCode) {
            case 500:
                return R.string.allow_storage_request;
            case 501:
                return R.string.allow_camera_request;
            case 505:
            case 504:
                return R.string.allow_location_request;
            case 503:
                return R.string.allow_contacts_request;
            case 508:
                return R.string.allow_calling_request;
            case 514:
            case 502:
            case 506:
                return R.string.allow_calendar_request;
            case 517:
                return R.string.allow_read_sms_request;
            default:
                return R.string.allow_permission_in_settings;
        }
    }

    /** Override to get intent or saved instance bundle arguments **/
    protected abstract void getArgs();

    /**
     * Called only when a saved bundle exists, and before getArgs.
     */
    protected void getSavedInstance(Bundle savedInstanceState) {
    }

    /** Override to update frame layout with fragments if required during initialisation **/
    protected abstract void setMainLayout();

    /**
     * Inflated by initView, right before setMainLayout runs.
     */
    protected abstract int layoutResID();

    /**
     * Override with return true to show the site name
     * @return Show site name
     */
    public boolean showSiteName() {
        return false;
    }

    public boolean isSearchVisible() {
        return false;
    }

    public boolean showCameraSearch() {
        return false;
    }

    public boolean showVoiceSearch() {
        return false;
    }

    public void resetSearch() { }

    public void fragmentBasedSearch() { }

    public boolean isFragmentBasedSearch() { return false; }

    /**
     * @return enable swipe to refresh?
     */
    public boolean isPullToRefreshEnable() {
        return false;
    }

    @Override
    public WeakReference<Fragment> currentFragmentRef() {
        return null;
    }

    public void setSwapEnable(boolean enable) {
    }

    public void updateEditFragment(FNFragment frgToLoad, Bundle bundle) {
    }

    public void updateFragment(FNFragment frgToLoad, Bundle bundle) {
    }

    /**
     * Update logout confirmation option
     * @param isWithConfirmation With confirmation dialog?
     */
    public void logout(boolean isWithConfirmation) {

    }

    /**
     * Enable search bar
     * @param enable Enable search
     */
    public void enableSearch(boolean enable) { }

    /**
     * Intialize search text capture start
     * @param searchText Text captured
     * @param isFinalText Finish edit
     */
    public void startSearch(String searchText, boolean isFinalText) {

    }

    /**
     * Handle click event on text clear button in search
     */
    public void onClearText() { }

    /**
     * Reload app data
     */
    public void reloadAppData(boolean isInput) { }

    /** Background Task handling **/

    protected void initBackgroundTask(FNRunnable taskRunnable) {
        // An existing scheduler that is not shut down keeps its original runnable, so a different
        // taskRunnable passed later is ignored until after onDestroy.
        if (backgroundScheduler == null || backgroundScheduler.isShutDown) {
            backgroundScheduler = new FNScheduler(taskRunnable);
        }
        // Scheduling only happens when the scheduler reports isPause.
        resumeBackgroundTask();
    }

    public final void initBackgroundTask() {
        // Wraps doBackgroundTask, which subclasses override, in an FNRunnable.
        initBackgroundTask(new FNRunnable() {
            @Override
            protected void execute() {
                doBackgroundTask();
            }
        });
    }

    protected void doBackgroundTask() {

    }

    protected void resumeBackgroundTask() {
        if(backgroundScheduler != null && backgroundScheduler.isPause) {
            // Both values are in seconds. With the defaults, the first run comes 5 s after
            // scheduling and then every 5 s.
            backgroundScheduler.schedule(bgTaskInitialDelaySeconds(), bgTaskIntervalSeconds(), TimeUnit.SECONDS);
        }
    }

    protected int bgTaskInitialDelaySeconds() {
        // The initial delay defaults to the interval unless overridden.
        return bgTaskIntervalSeconds();
    }

    protected int bgTaskIntervalSeconds() {
        return 5;
    }

    @Override
    protected void onPause() {
        // The task is paused before super.onPause, and onResume schedules it again.
        stopBackgroundTask(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Shutting down means a later initBackgroundTask creates a fresh scheduler.
        stopBackgroundTask(false);
        super.onDestroy();
    }

    public void stopBackgroundTask(boolean isPause) {
        if(backgroundScheduler == null) {
            return;
        }
        if (isPause) {
            backgroundScheduler.pause();
        } else {
            backgroundScheduler.shutDown();
        }
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    /**
     * Passed to application().setActivity in onCreate and onResume.
     */
    protected boolean checkAppRequirements() { return true; }

    @Override
    public <T> void createHeader(View mainView, T dataObject) { }

    @Override
    public <T> void createRow(View mainView, T dataObject) { }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {

    }
}
