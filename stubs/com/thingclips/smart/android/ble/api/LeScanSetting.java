// Stands in for the Thing SDK: how a BLE scan runs.
package com.thingclips.smart.android.ble.api;

import java.util.ArrayList;
import java.util.List;

public final class LeScanSetting {
    public final long timeout;
    public final List<ScanType> scanTypes;

    LeScanSetting(long timeout, List<ScanType> scanTypes) {
        this.timeout = timeout;
        this.scanTypes = scanTypes;
    }

    public static final class Builder {
        private long timeout;
        private final List<ScanType> types = new ArrayList<>();

        public Builder setTimeout(long timeout) { this.timeout = timeout; return this; }

        public Builder addScanType(ScanType type) { types.add(type); return this; }

        public LeScanSetting build() { return new LeScanSetting(timeout, types); }
    }
}
