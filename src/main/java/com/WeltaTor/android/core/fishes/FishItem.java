/*
 * Immutable holder for one fish id, passed to choice listeners.
 */
package com.WeltaTor.android.core.fishes;

/** A fish, by its catalogue baseId. */
public class FishItem {

    private final int id;

    public FishItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
