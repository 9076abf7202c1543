/*
 * Feeds game records into a RecyclerView. onCreateViewHolder inflates one row layout per holder
 * and hands it the listener stored by setClickListener. onBindViewHolder passes the record at that
 * position to GameRecordViewHolder.bind, which fills the thumbnail, title, time and a state label.
 * A tap is then reported back with the holder and its current record. Each holder copies the
 * listener when it is created, so the listener has to be set before the list first lays out rows.
 */
package com.dorrono.clawcrane.gamerecord;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.GameRecordBean;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.ImageLoader;

class GameRecordAdapter extends BaseListAdapter<GameRecordBean>{

    /**
     * Read only in onCreateViewHolder, so replacing it later does not reach holders that already
     * exist, because each keeps its own copy.
     */
    private OnRecordClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_gamerecord, parent, false);
        GameRecordViewHolder gameRecordViewHolder = new GameRecordViewHolder(itemView, clickListener);
        return gameRecordViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a GameRecordViewHolder for every view
        // type.
        GameRecordViewHolder gameRecordViewHolder = (GameRecordViewHolder) holder;
        gameRecordViewHolder.bind(items.get(position));
    }

    void setClickListener(OnRecordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    interface OnRecordClickListener {
        void onRecordClick(@NonNull GameRecordViewHolder recordHolder, @NonNull GameRecordBean gameRecord);
    }

    static class GameRecordViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.baseItemImageView)
        ImageView mImageView;

        @BindView(R.id.baseItemTitle)
        TextView mTitle;

        @BindView(R.id.baseItemDescription)
        TextView mDescription;

        @BindView(R.id.baseEndTextView)
        TextView mGameRecordState;

        GameRecordBean gameRecord;
        OnRecordClickListener clickListener;

        public GameRecordViewHolder(View itemView) {
            this(itemView, null);
        }

        public GameRecordViewHolder(View itemView, OnRecordClickListener listener) {
            super(itemView);
            // Binding has to run before the clip call below, which would otherwise touch a null
            // mImageView.
            ButterKnife.bind(this, itemView);
            this.clickListener = listener;
            // setClipToOutline exists only from API 21, so older devices show the thumbnail
            // unclipped.
            if (Build.VERSION.SDK_INT >= 21) {
                mImageView.setClipToOutline(true);
            }
        }

        void bind(@NonNull GameRecordBean gameRecordBean){
            // Kept so onItemClick can report which record the row currently shows; rebinding a
            // recycled holder replaces it.
            gameRecord = gameRecordBean;
            ImageLoader.loadImage(mImageView.getContext(), gameRecordBean.getThumbnail(), mImageView);

            mTitle.setText(gameRecordBean.getGoodsName());

            mDescription.setText(AppUtils.formatDate("yyyy-MM-dd HH:mm", gameRecordBean.getCreateAt()));

            // A positive work-order result picks an appeal label: 1 is submitted in grey, 2 and 3
            // both show success in blue, and 4 is rejected in pink. Zero or below falls back to
            // the catch outcome from isIsSuccess, shown in green or grey.
            if(gameRecordBean.getWorkorderResult()>0){
                switch(gameRecordBean.getWorkorderResult()){
                    case 1:
                        mGameRecordState.setText("已申诉");
                        mGameRecordState.setTextColor(mGameRecordState.getResources().getColor(R.color.blueyGreyDark));
                        break;
                    case 2:
                        mGameRecordState.setText("申诉成功");
                        mGameRecordState.setTextColor(mGameRecordState.getResources().getColor(R.color.blue));
                        break;
                    case 3:
                        mGameRecordState.setText("申诉成功");
                        mGameRecordState.setTextColor(mGameRecordState.getResources().getColor(R.color.blue));
                        break;
                    case 4:
                        mGameRecordState.setText("申诉驳回");
                        mGameRecordState.setTextColor(mGameRecordState.getResources().getColor(R.color.pink));
                        break;
                }
            }else {
                mGameRecordState.setText(gameRecordBean.isIsSuccess()?"抓取成功":"抓取失败");
                mGameRecordState.setTextColor(mGameRecordState.getResources().getColor(gameRecordBean.isIsSuccess()?R.color.lightishGreen:R.color.blueyGreyDark));
            }
        }

        @OnClick(R.id.gameRecordItemLayout)
        void onItemClick() {
            // Null when the holder was built with the one-argument constructor or before
            // setClickListener was called.
            if (clickListener != null) {
                clickListener.onRecordClick(this, gameRecord);
            }
        }
    }
}
