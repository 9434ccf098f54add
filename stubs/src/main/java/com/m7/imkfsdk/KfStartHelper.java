// Stand-in for the 7moor customer-service chat SDK (com.m7.imkfsdk, not served): there is no chat service; the
// user is told the online service is not available.
package com.m7.imkfsdk;

import android.content.Context;
import android.widget.Toast;

public class KfStartHelper {
    private final Context context;

    public KfStartHelper(Context context) {
        this.context = context;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
