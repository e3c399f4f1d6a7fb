/*
 * Searches places by text through the Places SDK autocomplete service and passes the results to a
 * callback. service() builds one shared instance on first use. Its constructor initializes the SDK
 * with the app context and key, and creates the client that every filter() call reuses. filter()
 * answers at once when the text is too short; otherwise it answers later, from the request's
 * success or failure listener.
 */
package com.android.foundation;

import com.android.foundation.bean.PlaceSearchResult;
import com.android.foundation.helper.IApplicationHelper;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;

/**
 * Place search through the Google Places autocomplete service, with the app's Places API key.
 */
public class FNPlacesApiService implements IApplicationHelper {

    /**
     * The field is volatile so that a thread which sees it set in service() also sees the fully
     * built instance, which double-checked locking relies on.
     */
    private static volatile FNPlacesApiService service;
    private final PlacesClient placesClient;

    private FNPlacesApiService() {
        // The SDK may already have been initialized elsewhere in the process, so the first
        // initialization is kept rather than repeated.
        if (!Places.isInitialized()) {
            Places.initialize(application().getContext(), application().placesAPIKey());
        }
        placesClient = Places.createClient(application().getContext());
    }

    public static FNPlacesApiService service() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building a client.
        if (service == null) {
            synchronized (FNPlacesApiService.class) {
                if (service == null) {
                    service = new FNPlacesApiService();
                }
            }
        }
        return service;
    }

    /**
     * Reports the places matching the text to the callback. Text shorter than the configured
     * minimum is not searched and reports an empty list; a failed search reports null.
     */
    public void filter(CharSequence text, IPlaceSearchCallback callback) {
        // The minimum is read from the application on every call. Null text is treated the same as
        // text that is too short.
        if (text == null || text.length() < application().defaultCharCountForPlaceSearch()) {
            callback.onPlaceSearchResult(new ArrayList<>());
            return;
        }
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setQuery(text.toString())
                .build();
        // The callback runs when the task completes, not before filter returns. Results keep the
        // order in which the service returned the predictions.
        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(response -> {
                    ArrayList<PlaceSearchResult> results = new ArrayList<>();
                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                        results.add(new PlaceSearchResult(prediction));
                    }
                    callback.onPlaceSearchResult(results);
                })
                .addOnFailureListener(e -> callback.onPlaceSearchResult(null));
    }

    public interface IPlaceSearchCallback {
        void onPlaceSearchResult(ArrayList<PlaceSearchResult> searchList);
    }
}
