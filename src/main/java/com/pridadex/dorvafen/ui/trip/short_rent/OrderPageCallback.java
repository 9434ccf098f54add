/*
 * Handles the reply to the first-page order request: a page with items is stored on the owning
 * fragment and shown, and anything else is routed to the list content's error handling.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class OrderPageCallback extends JsonCallback<PageInfo<ShortRentOrder>> {

    final ShortRentListContent listContent;

    OrderPageCallback(ShortRentListContent listContent, Type type) {
        super(type);
        this.listContent = listContent;
    }

    @Override
    public void onSuccess(PageInfo<ShortRentOrder> shortRentOrderPageInfo) {
        // A null page, a null list and zero items all become a code-201 error.
        if (shortRentOrderPageInfo == null || shortRentOrderPageInfo.getList() == null ||
                shortRentOrderPageInfo.getList().size() <= 0) {
            HttpError httpError = new HttpError();
            httpError.setCode(201);
            listContent.handleError(httpError);
            return;
        }
        // Both fields must be set before showLoaded, which builds the list from them.
        listContent.owner.pageInfo = shortRentOrderPageInfo;
        listContent.owner.orders = shortRentOrderPageInfo.getList();
        listContent.showLoaded();
    }

    @Override
    public void onFailure(HttpError error) {
        listContent.handleError(error);
    }
}
