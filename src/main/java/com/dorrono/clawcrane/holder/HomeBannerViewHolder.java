/*
 * Hosts the home list's banner carousel. The constructor binds views, passes 3 as the offscreen
 * page limit and, on Lollipop and later, clips the layout to its outline. bindBanners gives the
 * list to BannerView with a creator that builds a HomeBannerItemHolder for each page, sharing this
 * holder's click listener, and then starts the banner. startAutoPlay and stopAutoPlay forward to
 * the banner, and the enabled flag is only stored and returned here.
 */
package com.dorrono.clawcrane.holder;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.HomeBannerBean;
import com.dorrono.libs.banner.BannerView;

import java.util.List;

/**
 * 首页房间列表中的banner轮播窗
 */

public class HomeBannerViewHolder extends RecyclerView.ViewHolder {

    public interface OnBannerItemClickListener{
        void onBannerItemClick(HomeBannerBean banner);
    }

    @BindView(R.id.item_home_banner_layout)
    View layout;
    private boolean enabled;
    @BindView(R.id.item_home_banner)
    BannerView bannerView;
    private OnBannerItemClickListener clickListener;

    private List<HomeBannerBean> banners;

    public HomeBannerViewHolder(View itemView,OnBannerItemClickListener clickListener) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        this.clickListener = clickListener;
        // The limit of 3 pages is passed on to BannerView.
        bannerView.setOffscreenPageLimit(3);
        viewPager = bannerView.getViewPager();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // setClipToOutline exists only from API 21, so older devices skip the clipping to the
            // layout's outline.
            layout.setClipToOutline(true);
        }
    }
    ViewPager viewPager;

    public void bindBanners(List<HomeBannerBean> banners){
        this.banners = banners;
        // The creator inflates item_home_banner_item with a null parent, so layout params declared
        // on that root are not applied.
        bannerView.setHolderCreator(() -> {
            //返回自定义viewHolder，实现IBannerViewHolder接口,即可创建想要的view
            View root = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_home_banner_item, null);
            return new HomeBannerItemHolder(root,clickListener);
        }).setData(this.banners)
        .start();
    }

    public void startAutoPlay(){
        // Guards against a bannerView that unbind has already set to null.
        if(bannerView != null){
            bannerView.startAutoPlay();
        }
    }

    public void stopAutoPlay(){
        if(bannerView != null){
            bannerView.stopAutoPlay();
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
