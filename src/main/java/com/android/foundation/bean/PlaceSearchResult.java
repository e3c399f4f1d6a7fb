/*
 * Copies a Places autocomplete prediction's id and its primary, secondary and full text into plain
 * strings for display.
 */
package com.android.foundation.bean;

import com.android.foundation.FNObject;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

public class PlaceSearchResult extends FNObject {
    public String placeId;
    public String primaryAddress;
    public String secondaryAddress;
    public String fullAddress;
    public boolean isLastItem = true;


    PlaceSearchResult() {
    }


    public PlaceSearchResult(AutocompletePrediction prediction) {
        this.placeId = prediction.getPlaceId();
        // A null style argument asks for text with no highlight spans, and toString makes it a
        // plain String.
        this.primaryAddress = prediction.getPrimaryText(null).toString();
        this.secondaryAddress = prediction.getSecondaryText(null).toString();
        this.fullAddress = prediction.getFullText(null).toString();

    }
}
