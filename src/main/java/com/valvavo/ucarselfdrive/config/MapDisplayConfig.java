/*
 * Immutable trio of flags for the map: carMode, chargeMode and partMode. Each flag is fixed in the
 * constructor and can only be read back through its getter.
 */
package com.valvavo.ucarselfdrive.config;

/**
 * 地图上显示哪些设施：车辆、充电站、网点
 */
public class MapDisplayConfig {
    private final boolean carMode;
    private final boolean chargeMode;
    private final boolean partMode;

    public MapDisplayConfig(boolean carMode, boolean chargeMode, boolean partMode) {
        this.carMode = carMode;
        this.chargeMode = chargeMode;
        this.partMode = partMode;
    }

    public boolean isCarMode() {
        return carMode;
    }

    public boolean isChargeMode() {
        return chargeMode;
    }

    public boolean isPartMode() {
        return partMode;
    }
}
