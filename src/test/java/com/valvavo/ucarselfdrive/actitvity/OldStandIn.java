package com.valvavo.ucarselfdrive.actitvity;

import com.android.applibrary.base.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.manager.UserManager;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The old generation's screens against the backend stand-in, behind the signing check. */
final class OldStandIn {
    final BackendServer server;

    OldStandIn() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        AppConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    BackendState state() {
        return server.state();
    }

    /** Logs the phone in at the stand-in and keeps its user as the old login screen does. */
    BackendState.User logIn(String phone) {
        BackendState.User user = HomeTestSupport.logIn(server.state(), phone);
        UserInfo info = new UserInfo();
        info.setUserId(String.valueOf(user.id));
        info.setPhone(phone);
        UserManager.getInstance().saveUserInfo(info);
        return user;
    }

    /** The rows of a list, without the list's header and footer views (0 while it has no adapter). */
    static android.widget.ListAdapter rows(android.widget.ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // Unwrapping leaves out the header and footer views, so position 0 is the first real row;
        // the result is null while the list has no adapter.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rowCount(android.widget.ListView list) {
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    void stop() {
        UserManager.getInstance().clearUserInfo();
        HomeTestSupport.stopBackend(server);
        AppConfig.setBaseUrl(null);
    }
}
