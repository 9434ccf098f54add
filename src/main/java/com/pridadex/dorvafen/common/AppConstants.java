package com.pridadex.dorvafen.common;

/**
 * Constants shared by the home screen and its presenter.
 */
public final class AppConstants {

    /** what the home map offers: time-share cars at stations, or short rent booked ahead */
    public enum ServiceMode {
        FEN_SHI,
        SHORT_RENT
    }

    private AppConstants() {
    }
}
