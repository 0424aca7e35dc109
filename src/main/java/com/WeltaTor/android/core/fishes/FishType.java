/*
 * Immutable holder for a category id, passed to type-selection listeners.
 */
package com.WeltaTor.android.core.fishes;

/** A fish category, by its catalogue id. */
public class FishType {

    private final int id;

    public FishType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
