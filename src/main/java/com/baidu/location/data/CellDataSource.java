/*
 * Abstract base for a cell data source in which each method is a default: getters return null or
 * 0, callbacks and setters do nothing, and the two locked methods only enter and exit this
 * object's monitor.
 */
package com.baidu.location.data;

import com.baidu.location.mock.cell.MockCellManBase;

public abstract class CellDataSource {
    public CellInfo getCellInfo() {
        return null;
    }

    public void resetLocked() {
        // The empty synchronized block only waits until no other thread holds this object's lock.
        synchronized (this) {
        }
    }

    public String getCellId() {
        return null;
    }

    public int getCellType() {
        return 0;
    }

    public int getSignalStrength() {
        return 0;
    }

    public void releaseLocked() {
        synchronized (this) {
        }
    }

    public void onStateChanged(int state) {
    }

    public void onRawData(String rawData) {
    }

    public void attachCellManager(MockCellManBase wifiMockData) {
    }

    public String formatCellInfo(CellInfo cellInfo) {
        return null;
    }

    public void setInterval(int interval) {
    }
}
