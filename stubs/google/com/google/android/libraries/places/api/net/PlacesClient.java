package com.google.android.libraries.places.api.net;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Places SDK's PlacesClient. It does no network work: it knows the few places of
 * places.json beside it (each an address with its place id), read once, and answers an
 * autocomplete request with each place whose address holds every word of the query, case aside.
 * The answer comes through the returned task, whose listeners the main looper calls later.
 */
public class PlacesClient {

    private final List<AutocompletePrediction> places = new ArrayList<>();

    public PlacesClient() {
        try (Reader reader = new InputStreamReader(PlacesClient.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
            for (JsonElement place : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("places")) {
                places.add(new Prediction(place.getAsJsonObject()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        Task<FindAutocompletePredictionsResponse> task = new Task<>();
        List<AutocompletePrediction> found = new ArrayList<>();
        String[] words = request.getQuery().toLowerCase(Locale.ROOT).split("[\\s,]+");
        for (AutocompletePrediction place : places) {
            String address = place.getFullText(null).toString().toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : words) {
                matches &= address.contains(word);
            }
            if (matches) {
                found.add(place);
            }
        }
        task.setResult(new FindAutocompletePredictionsResponse() {
            @Override
            public List<AutocompletePrediction> getAutocompletePredictions() {
                return found;
            }
        });
        return task;
    }

    /** One place of the data file: its id, its street (primary text) and its town (secondary text). */
    private static final class Prediction extends AutocompletePrediction {

        private final String placeId, primaryText, secondaryText;

        Prediction(JsonObject place) {
            placeId = place.get("placeId").getAsString();
            primaryText = place.get("primaryText").getAsString();
            secondaryText = place.get("secondaryText").getAsString();
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        /**
         * Like the secondary and full texts, this ignores the style, so no match is marked; the
         * real SDK styles the matched parts.
         */
        @Override
        public SpannableString getPrimaryText(CharacterStyle matchStyle) {
            return new SpannableString(primaryText);
        }

        @Override
        public SpannableString getSecondaryText(CharacterStyle matchStyle) {
            return new SpannableString(secondaryText);
        }

        @Override
        public SpannableString getFullText(CharacterStyle matchStyle) {
            return new SpannableString(primaryText + ", " + secondaryText);
        }
    }
}
