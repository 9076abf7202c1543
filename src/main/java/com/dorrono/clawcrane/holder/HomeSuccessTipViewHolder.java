/*
 * Shows tips about successful catches in a ViewFlipper, adding pages lazily in batches of up to
 * SECTION_COUNT as the flipper advances. showTips clears the old pages, resets displayedCount,
 * adds the first batch and hooks the out-animation, so each finished flip calls createSectionViews
 * again. Tip views come from a SuccessTipViewPool. startFlipping and stopFlipping only toggle
 * flipping.
 */
package com.dorrono.clawcrane.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.HomeSuccessGameTipBean;
import com.dorrono.clawcrane.main.home.SuccessTipViewPool;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.clawcrane.view.FixViewFlipper;
import com.dorrono.libs.basiclib.Logger2;
import com.dorrono.libs.views.CircleImageView;

import java.util.List;

/**
 * 首页房间列表中捕获成功消息提示的viewHolder
 */

public class HomeSuccessTipViewHolder extends RecyclerView.ViewHolder {

    /**
     * Number of tip pages added since the last showTips; it also serves as the list index of the
     * next tip to add.
     */
    private int displayedCount = 0;
    @BindView(R.id.item_home_success_viewFlipper)
    FixViewFlipper viewFlipper;
    private static int SECTION_COUNT = 2;
    private static int DEFAULT_THRESHOLD = 1;
    private SuccessTipViewPool viewFactory;
    public HomeSuccessTipViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        viewFactory = new SuccessTipViewPool(itemView.getContext());
    }

    public void showTips(List<HomeSuccessGameTipBean> tips){
        // The flipper is stopped and emptied before the list is checked, so a null or empty list
        // leaves it blank.
        if(viewFlipper.getChildCount()!=0){
            viewFlipper.stopFlipping();
            viewFlipper.removeAllViews();
        }
        if(tips==null||tips.isEmpty())return;
        displayedCount = 0;
        createSectionViews(tips);

        // Requires the flipper to have an out animation. Each finished flip-out checks whether
        // more tips should be appended, and this listener replaces the one set by any earlier
        // showTips call.
        viewFlipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                createSectionViews(tips);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewFlipper.startFlipping();
    }

    public void startFlipping(){
        if(viewFlipper==null) return;
        Logger2.debug("successTip", "start: ");
        viewFlipper.startFlipping();
    }

    public void stopFlipping(){
        if(viewFlipper==null) return;
        Logger2.debug("successTip", "stop: ");
        viewFlipper.stopFlipping();
    }

    /**
     * 创建两项的展示页面
     */
    private void createSectionViews(List<HomeSuccessGameTipBean> list) {
        Logger2.debug("successTip", "createSectionView: ");
        // Example with 5 tips: the first call adds 0 and 1 (count 2). With child 1 shown, 1+1>=2
        // adds 2 and 3. Later, 4 is added (count 5), and from then on next equals 5 and nothing
        // more is added.
        int index = displayedCount;
        if(isFirstBatch() || isNearEnd()){
            if(isFirstBatch()){
                index = 0;
            }
            // Caps the batch at the end of the list, so the last batch may hold a single tip.
            int next = Math.min(index+SECTION_COUNT, list.size());
            for(int i=index;i<next;i++){
                HomeSuccessGameTipBean tip = list.get(i);

                // Pooled views may carry data from an earlier tip, so every field is overwritten
                // below.
                View itemView = viewFactory.obtainView();
                CircleImageView cover = itemView.findViewById(R.id.item_home_success_user_avatar);
                TextView nameView = itemView.findViewById(R.id.item_home_success_user_name);
                TextView description = itemView.findViewById(R.id.item_home_success_description);
                // An empty tip clears all three fields so that stale content from a reused view is
                // not shown.
                if(tip.isEmpty()){
                    cover.setImageBitmap(null);
                    nameView.setText("");
                    description.setText("");
                }else {
                    ImageLoader.loadAvatar(this.itemView.getContext(),tip.getAvatar(),cover);
                    nameView.setText(tip.getNickname());
                    description.setText(String.format("\uD83C\uDF89成功的抓到了 %s",tip.getGoodsName()));
                }
                viewFlipper.addView(itemView);
                displayedCount++;
            }
        }
    }

    private boolean isFirstBatch() {
        return displayedCount == 0;
    }

    private boolean isNearEnd() {
        // True when the shown child is within DEFAULT_THRESHOLD of the last added page; for
        // example, child 1 shown with 2 pages added.
        return viewFlipper.getDisplayedChild()+DEFAULT_THRESHOLD >= displayedCount;
    }
}
