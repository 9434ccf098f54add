/*
 * Closes the detail screen when the back view is tapped, by finishing the activity held by the
 * given layout.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import android.view.View;

class ViolationDetailActivity$BackClickListener implements View.OnClickListener {
    final ViolationDetailActivity$DetailLayout layout;

    ViolationDetailActivity$BackClickListener(ViolationDetailActivity$DetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        this.layout.activity.finish();
    }
}
