/*
 * Renders one banner slide: it loads the slide's image into the cover view and reports taps on
 * that cover to the listener, passing the bean last bound. It acts both as a RecyclerView holder
 * and as an IBannerViewHolder for BannerView. The banner calls createView and then onBind. The
 * ButterKnife binding done in the constructor or in createView must run before binding, so that
 * coverView is set.
 */
package com.dorrono.clawcrane.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.HomeBannerBean;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.libs.banner.IBannerViewHolder;

/**
 * 首页banner轮播图单项的holder
 */

public class HomeBannerItemHolder extends RecyclerView.ViewHolder implements IBannerViewHolder {

    private HomeBannerViewHolder.OnBannerItemClickListener clickListener;
    private HomeBannerBean currentBean;

    @BindView(R.id.item_home_banner_list_cover)
    ImageView coverView;
    @Override
    public void onBind(Context context, int position, Object data) {
        // The unchecked cast means data must be a HomeBannerBean; any other type throws
        // ClassCastException.
        bindItem(context, position, (HomeBannerBean) data);
    }

    public HomeBannerItemHolder(View itemView, HomeBannerViewHolder.OnBannerItemClickListener onBannerItemClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        clickListener = onBannerItemClickListener;
    }

    @Override
    public View createView(Context context) {
        // Inflates a fresh layout and rebinds coverView and its click handler to it, replacing the
        // views bound in the constructor. Image loading still takes its context from itemView.
        View root = LayoutInflater.from(context).inflate(R.layout.item_home_banner_item, null);
        ButterKnife.bind(this, root);
        return root;
    }

    public void bindItem(Context context, int position, HomeBannerBean item) {
        loadCover(item);
    }

    private void loadCover(HomeBannerBean item) {
        // Kept so coverClick reports the slide currently shown. Before the first bind it is null,
        // and a tap passes null to the listener.
        currentBean = item;
        ImageLoader.loadBannerImage(itemView.getContext(),item.getImgSrc(),coverView);
    }

    @OnClick(R.id.item_home_banner_list_cover)
    void coverClick(){
        if(clickListener != null){
            clickListener.onBannerItemClick(currentBean);
        }
    }
}
