package com.pridadex.dorvafen.view.magicindicator;

/* Tab strip over a ViewPager (the app's own "magicindicator" views; the library they came from is not served): written from InvoiceForOrderActivity's calls. */
public enum BadgeAnchor {
    /** x: the right edge of the title's content */
    CONTENT_RIGHT,
    /** y: the top edge of the title's content */
    CONTENT_TOP
}
