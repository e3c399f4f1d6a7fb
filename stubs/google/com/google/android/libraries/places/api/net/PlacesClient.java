package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Places SDK's PlacesClient. It does no network work: each request gets a task
 * that stays pending, as the Places service is not reachable from this build.
 */
public class PlacesClient {

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return new Task<>();
    }
}
