package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

/**
 * Stand-in for the Places SDK's FindAutocompletePredictionsResponse: the predictions found. The
 * stand-in client never answers, so nothing makes one.
 */
public abstract class FindAutocompletePredictionsResponse {

    public abstract List<AutocompletePrediction> getAutocompletePredictions();
}
