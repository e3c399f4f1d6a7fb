/*
 * Lets the user pick a store location either from the device's current position or by typing an
 * address and choosing a place suggestion, and then passes the result on to registration. Typed
 * text goes through the text watcher to the place search service, whose results fill the dropdown
 * through onPlaceSearchResult and createRow. Tapping a suggestion asks the backend for store
 * details by place id, and on success the searched address is marked on the map. googleMap is
 * assigned only when the asynchronous map callback from onStart runs, so the location and map code
 * checks for it or assumes it is set by then. bneUserRegistration is the state shared between the
 * backend callback, the submit button and onStop.
 */
package com.ralrotix.foundation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEUserRegistration;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNPlacesApiService;
import com.android.foundation.bean.PlaceSearchResult;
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
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ERSCurrentLocationActivity extends ERSActivity implements LocationListener, FNPlacesApiService.IPlaceSearchCallback {
    /**
     * Created only in getCurrentLocation after the permission grant, so onDestroy has to
     * null-check it before removing updates.
     */
    private LocationManager locationManager;
    /**
     * Null until the getMapAsync callback in onStart runs; until then onLocationChanged returns
     * early and getCurrentLocation skips the camera move.
     */
    private GoogleMap googleMap;
    private FNAutocompleteTextView storeAddress;
    /**
     * Set by a successful backend lookup, set to null on failure or in onStop; when it is empty,
     * submit builds a fresh one from the typed text.
     */
    private BNEUserRegistration bneUserRegistration;
    /**
     * Backing list for the dropdown adapter, refilled on each search result; createRow compares
     * against its size to hide the divider on the last row.
     */
    private final ArrayList<PlaceSearchResult> placeList = new ArrayList<>();
    LinearLayout currentLocationContainer;
    LinearLayout footerLayout;
    /**
     * Latest fix delivered to onLocationChanged; getCurrentLocation only reads it.
     */
    private Location currentLocation;
    private FNButton submitBtn;
    private FNFontViewField clearLocation;

    FNImageView sliderImg;

    @Override
    protected void setMainLayout() {
        mainView = findViewById(R.id.mainContainer);
    }

    @Override
    protected int layoutResID() {
        return R.layout.current_loc_layout;
    }

    @Override
    protected void getArgs() {
    }

    @Override
    protected void initView() {
        super.initView();
        footerLayout = findViewById(R.id.footerLayout);
        storeAddress = findViewById(R.id.storeAddress);
        sliderImg = findViewById(R.id.slider_btn);
        submitBtn = footerLayout.findViewById(R.id.submitButton);
        currentLocationContainer = findViewById(R.id.current_location_container);
        clearLocation = findViewById(R.id.clearSearchBox);
    }

    /**
     * Registers for network-provider updates with a 0 ms minimum interval and a 1 m minimum
     * distance. Because currentLocation is set only by onLocationChanged, the camera move and
     * address fill below happen only if a fix arrived before this call, for example on a second
     * tap; otherwise the listener moves the camera later without filling the text.
     */
    private void getCurrentLocation() {
        locationManager = (LocationManager) FNApplicationHelper.application().getContext().getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, this);
        if (googleMap != null && currentLocation != null) {
            LatLng latLngOne = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLngOne).zoom(15).build());
            googleMap.moveCamera(camUpdate);
            googleMap.animateCamera(camUpdate);
            String address = getAddress(latLngOne);
            // Setting the text fires the search watcher, which starts a place search, shows the
            // clear button and enables submit.
            storeAddress.setText(address);
        }
    }

    @Override
    public void execute(View view) {
        // Clicks are dispatched by view id; 504 must match the code checked in permissionGranted.
        if (view.getId() == R.id.current_location_container) {
            // request code for the location permission
            requestPermission(504);
        } else if (view.getId() == R.id.submitButton) {
            // A registration returned by the backend is passed on as is; only when none exists is
            // a new one built with the typed text as tempAddress.
            if (isEmpty(bneUserRegistration)) {
                bneUserRegistration = new BNEUserRegistration();
                bneUserRegistration.tempAddress = getTextFromView(storeAddress);
            }
            Intent intent = new Intent(this, ERSRegistrationActivity.class);
            intent.putExtra("storeDetails", bneUserRegistration);
            startActivity(intent);
        } else if (view.getId() == R.id.slider_btn) {
            Intent intent = new Intent(this, ERSHelpActivity.class);
            // Started through the application's current activity rather than through this one.
            ersApplication().getActivity().startActivity(intent);
        } else if (view.getId() == R.id.clearSearchBox) {
            // Clearing the text fires the watcher, which hides the clear button and disables
            // submit.
            storeAddress.setText("");
        }
    }

    @Override
    public void permissionGranted(int requestCode) {
        // Only the location permission request made from the current-location row continues to the
        // location lookup.
        if (requestCode == 504) {
            getCurrentLocation();
        }
    }

    @Override
    public boolean isConfirmationAction(View view) {
        return view.getId() == R.id.logout;
    }

    /**
     * Each fix clears every marker and draws a single red "You are here" marker, then moves and
     * animates the camera to the same position at zoom 15; the address text is not touched here.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (isEmpty(googleMap)) {
            return;
        }
        currentLocation = location;
        googleMap.clear();
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title("You are here");
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        googleMap.addMarker(options).showInfoWindow();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(15).build());
        googleMap.moveCamera(cameraUpdate);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Reverse geocodes to the first match's first address line; returns null when there is no
     * match or the lookup throws IOException, and the Geocoder call blocks the calling thread.
     */
    private String getAddress(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addressList != null && addressList.size() > 0) {
                return addressList.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Provider status callbacks are required by LocationListener and are ignored here.
     */
    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    /**
     * Binds one suggestion row with primary and secondary text; for example, with 3 results the
     * divider is hidden only at position 2.
     */
    @Override
    public void createRow(View view, Object item, int position) {
        final PlaceSearchResult placeSearchResult = (PlaceSearchResult) item;
        FNTextView mainText = view.findViewById(R.id.mainText);
        FNTextView secText = view.findViewById(R.id.secondaryText);
        mainText.setText(placeSearchResult.primaryAddress);
        secText.setText(placeSearchResult.secondaryAddress);
        view.findViewById(R.id.rowDivider).setVisibility(position == placeList.size() - 1 ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                FNUIUtil.hideSoftKeyboard(ERSCurrentLocationActivity.this);
                // The tag is set before the text because setText triggers a new search, and
                // onPlaceSearchResult dismisses the dropdown only when the tag's fullAddress
                // equals the text, ignoring case.
                storeAddress.setTag(placeSearchResult);
                storeAddress.setText(placeSearchResult.fullAddress);
                if (!isEmpty(storeAddress.getTag()) && ((PlaceSearchResult) storeAddress.getTag()).fullAddress.equalsIgnoreCase(getTextFromView(storeAddress))) {
                    storeAddress.dismissDropDown();
                }
                // The watcher has just put the cursor at the end of the text; this moves it back
                // to position 0.
                storeAddress.setSelection(0);
                getStoreFromDB(placeSearchResult.placeId);
            }
        });
    }

    /**
     * Forward geocodes the current text, takes the first match, adds a marker titled with that
     * text and animates the camera there without changing the zoom. Nothing is drawn when there is
     * no match or the lookup throws IOException.
     */
    public void searchLocation() {
        String location;
        location = storeAddress.getText().toString();
        List<Address> addressList = null;
        Geocoder geocoder = new Geocoder(this);
        try {
            addressList = geocoder.getFromLocationName(location, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isNonEmpty(addressList)) {
            Address address = addressList.get(0);
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(latLng).title(location));
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Runs on every edit except while the activity is finishing: it places the cursor at the end
     * of non-empty text (0 otherwise), starts a place filter with this activity as callback, shows
     * the clear button and enables submit only for non-empty text.
     */
    private final TextWatcher searchTxtWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isFinishing()) {
                return;
            }
            storeAddress.setSelection(isNonEmptyStr(s.toString()) ? s.length() : 0);
            FNPlacesApiService.service().filter(s, ERSCurrentLocationActivity.this);
            clearLocation.setVisibility(isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            submitBtn.setEnabled(!isEmpty(s.toString()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void onPlaceSearchResult(ArrayList<PlaceSearchResult> searchList) {
        // A null or empty result leaves placeList empty, so the dropdown shows no rows.
        placeList.clear();
        if (!isEmpty(searchList)) {
            placeList.addAll(searchList);
        }
        // A new adapter is attached on every result, wrapping the same placeList.
        storeAddress.setAdapter(new FNListAdapter(this, placeList, this, R.layout.site_search_item));
        ((FNListAdapter) storeAddress.getAdapter()).notifyDataSetChanged();
        storeAddress.showDropDown();
        // This keeps the dropdown closed right after a suggestion was chosen, when the text
        // matches the selected place.
        if (!isEmpty(storeAddress.getTag()) && ((PlaceSearchResult) storeAddress.getTag()).fullAddress.equalsIgnoreCase(getTextFromView(storeAddress))) {
            storeAddress.dismissDropDown();
        }
    }

    /**
     * Posts the place id as "googlePlaceID" to the store URL built from the configured ssoUrl, and
     * expects a BNEUserRegistration under the result key "data~data". On success it stores the
     * registration, clears the map and marks the typed address through searchLocation.
     */
    private void getStoreFromDB(final String searchQuery) {
        FNHttpRequest req = FNHttpUtil.initPostRequest("getStoreDetailsFromDB", new FNHttpUrl(ersApplication().appConfigObj().ssoUrl, FNStringUtil.getStringForID(R.string.storeDB_url)));
        req.addHeader("apikey", "<API_KEY>");
        req.addToObjectHash("googlePlaceID", searchQuery);
        req.setResultEntityType(BNEUserRegistration.class);
        req.setResultKey("data~data");
        // Errors and info messages are suppressed; a failure clears any earlier registration, so
        // submit falls back to the typed address.
        req.setShowError(false);
        req.setAllowResetDevice(false);
        req.setResultType(HttpResultType.JSON_DEF);
        req.setShowInfo(false);
        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq ihttpReq, FNHttpResponse fnHttpResponse) {
                bneUserRegistration = (BNEUserRegistration) fnHttpResponse.resultObject();
                googleMap.clear();
                searchLocation();
            }

            @Override
            public void onHttpFailure(IHTTPReq ihttpReq, FNHttpResponse fnHttpResponse) {
                bneUserRegistration = null;
            }
        };
        FNHttpUtil.doRequest(callback, req, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Click, text and editor listeners are attached here, so this runs on every start, not
        // only on creation.
        currentLocationContainer.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        sliderImg.setOnClickListener(this);
        footerLayout.findViewById(R.id.cancelButton).setVisibility(View.GONE);
        submitBtn.setText(FNStringUtil.getStringForID(R.string.next));
        FNUIUtil.setBackgroundRect(findViewById(R.id.search_container), android.R.color.white, R.color.gray, 4, FNUIUtil.getDimension(R.dimen._15dp));
        FNUIUtil.setBackgroundRect(currentLocationContainer, android.R.color.white, R.color.gray, 4, FNUIUtil.getDimension(R.dimen._15dp));

        storeAddress.addTextChangedListener(searchTxtWatcher);
        // Submit starts disabled and is enabled by the watcher once the text is non-empty.
        submitBtn.setEnabled(false);
        storeAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard is hidden on done or enter; returning false leaves the default
                // editor handling in place.
                if (FNUtil.isDoneOnEnter(event, actionId)) {
                    FNUIUtil.hideSoftKeyboard(ERSCurrentLocationActivity.this);
                }
                return false;
            }
        });
        clearLocation.setOnClickListener(this);
        // Matches the clear button to whatever text is already present at start.
        clearLocation.setVisibility(isEmpty(getTextFromView(storeAddress)) ? View.GONE : View.VISIBLE);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> {
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setCompassEnabled(false);
            this.googleMap = googleMap;

        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the registration and clearing the text means a return to this screen starts
        // from an empty search, with submit disabled by the watcher.
        bneUserRegistration = null;
        storeAddress.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are removed only if getCurrentLocation registered them.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

}
