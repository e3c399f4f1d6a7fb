/*
 * Five rating levels scored 1 to 5, plus NONE scored 0 for no selection.
 */
package com.ralrotix.foundation.ui.component.smileyrating.base;

public enum SmileType {
    POOR(1),
    FAIR(2),
    AVERAGE(3),
    GOOD(4),
    EXCELLENT(5),
    NONE(0);

    int rating;

    SmileType(int rating) {
        this.rating = rating;
    }

    public int getRating() {
        if (NONE == this) return 0;
        return this.rating;
    }
}
