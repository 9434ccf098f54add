/*
 * Captures the generic type PageInfo<ShortRentOrder> through subclassing, so the JSON callback can
 * parse the order page into it.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;

class ShortRentPageTypeToken extends TypeToken<PageInfo<ShortRentOrder>> {

    final ShortRentListContent listContent;

    ShortRentPageTypeToken(ShortRentListContent listContent) {
        this.listContent = listContent;
    }
}
