/*
 * Supplies success-tip item views: obtainView inflates a new view on each call, and recycleView
 * and clear leave the views list unchanged. The context passed in is used for each inflation.
 */
package com.dorrono.clawcrane.main.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dorrono.clawcrane.R;
import com.dorrono.libs.basiclib.Logger2;

import java.util.LinkedList;

public class SuccessTipViewPool {

    private LinkedList<View> views = new LinkedList<>();
    private Context context;

    public SuccessTipViewPool(Context context) {
        this.context = context;
    }

    public void recycleView(@NonNull View view) {
    }


    @NonNull
    public View obtainView() {
        // Inflated without a root, so layout params from the item's XML root are not applied.
        return View.inflate(context, R.layout.item_home_success_tip_item, null);
    }

    public void clear() {
    }

    private void log(String action) {
        // Every log line is prefixed so that pool actions can be found in the log.
        Logger2.log("viewPoll : " + action);
    }
}
