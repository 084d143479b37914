/*
 * Abstract base for a location provider whose every method is a default: getters return null or
 * false, lifecycle callbacks and setActive do nothing, and startLocked and stopLocked only acquire
 * and release this object's monitor.
 */
package com.baidu.location.data;

import android.location.Location;

public abstract class LocationProvider {
    public Location getLocation() {
        return null;
    }

    public boolean isAvailable() {
        return false;
    }

    public String getProvider() {
        return null;
    }

    public void stopLocked() {
        synchronized (this) {
        }
    }

    public void onStop() {
    }

    public String getStatus() {
        return null;
    }

    public boolean isActive() {
        return false;
    }

    public void onStart() {
    }

    public void setActive(boolean active) {
    }

    public void startLocked() {
        synchronized (this) {
        }
    }
}
