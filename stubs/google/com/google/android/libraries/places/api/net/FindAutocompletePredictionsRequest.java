package com.google.android.libraries.places.api.net;

/**
 * Stand-in for the Places SDK's FindAutocompletePredictionsRequest: the text to complete, which
 * the stand-in client does not search.
 */
public final class FindAutocompletePredictionsRequest {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder setQuery(String query) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest();
        }
    }
}
