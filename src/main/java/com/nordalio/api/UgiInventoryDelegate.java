/*
 * Marker interface plus optional callbacks: the inventory checks which nested listener interfaces
 * the delegate also implements and calls only those, so a delegate chooses its events by
 * implementing them.
 */
package com.nordalio.api;

/**
 * What Ugi.startInventory is handed. The inventory calls each of the listener interfaces below
 * that the delegate implements.
 */
public interface UgiInventoryDelegate {
    interface InventoryDidStartListener {
        void inventoryDidStart();
    }

    interface InventoryDidStopListener {
        /**
         * result is the stop status code; the tests expect 0 after an ordinary stopInventory.
         */
        void inventoryDidStop(int result);
    }

    /** Return true to leave the EPC out of the inventory. */
    interface InventoryFilterListener {
        boolean inventoryFilter(UgiEpc epc);
    }

    /** Called when a tag becomes visible (firstFind on its first read) or stops being visible. */
    interface InventoryTagChangedListener {
        void inventoryTagChanged(UgiTag tag, boolean firstFind);
    }

    interface InventoryTagFoundListener {
        /**
         * Called once for each tag, on its first read. The detailed array may be null, and the
         * recording delegate in the tests checks for that.
         */
        void inventoryTagFound(UgiTag tag, UgiInventory.DetailedPerReadData[] detailedPerReadData);
    }

    interface InventoryTagSubsequentFindsListener {
        void inventoryTagSubsequentFinds(UgiTag tag, int num, UgiInventory.DetailedPerReadData[] detailedPerReadData);
    }

    interface InventoryHistoryIntervalListener {
        void inventoryHistoryInterval();
    }
}
