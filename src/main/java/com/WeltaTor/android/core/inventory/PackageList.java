/*
 * Holds owned package category ids as an integer list, seeded at construction with the one id from
 * the packages_free_category resource.
 */
package com.WeltaTor.android.core.inventory;

import com.WeltaTor.android.core.R;

import java.util.ArrayList;

/** The categories of the owned packages; it starts with the free one. */
public class PackageList extends ArrayList<Integer> {

    public PackageList(InventoryManager inventoryManager) {
        add(inventoryManager.context.getResources().getInteger(R.integer.packages_free_category));
    }
}
