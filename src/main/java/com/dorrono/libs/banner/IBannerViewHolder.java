package com.dorrono.libs.banner;

import android.content.Context;
import android.view.View;

/**
 * One banner page: creates its view, then binds the data item shown at that page.
 */
public interface IBannerViewHolder {

    View createView(Context context);

    /**
     * @param position index in the banner's data, never a padding page position
     */
    void onBind(Context context, int position, Object data);
}
