/*
 * Shows one award row in a RecyclerView. The constructor binds the four item views through
 * ButterKnife. bind then fills them from an AwardAdapterBean: it loads the thumbnail, sets the
 * name, shows a count and hides the description.
 */
package com.dorrono.clawcrane.viewholder;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.AwardAdapterBean;
import com.dorrono.clawcrane.bean.AwardRecordBean;
import com.dorrono.clawcrane.utils.ImageLoader;

public class AwardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.baseItemImageView)
    ImageView mImageView;
    @BindView(R.id.baseItemTitle)
    TextView mTitle;
    @BindView(R.id.baseItemDescription)
    TextView mDescription;
    @BindView(R.id.baseEndTextView)
    TextView mEndText;

    public AwardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // setClipToOutline exists only from API 21, so on older devices the image is not clipped
        // to its background outline.
        if (Build.VERSION.SDK_INT >= 21) {
            mImageView.setClipToOutline(true);
        }
    }

    public void bind(@NonNull AwardAdapterBean bean) {
        AwardRecordBean awardRecordBean = bean.getAwardRecordBean();
        int num = bean.getCount();
        ImageLoader.loadImage(mImageView.getContext(), awardRecordBean.getThumbnail(), mImageView);
        mTitle.setText(awardRecordBean.getName());
        // The description is hidden on every bind, and nothing in this holder makes it visible
        // again.
        mDescription.setVisibility(View.GONE);
        // The int count goes through %s, so a count of 3 shows as "3个".
        mEndText.setText(String.format("%s个", num));
        // Clears all compound drawables on the end text so only the count is shown.
        mEndText.setCompoundDrawables(null, null, null, null);
    }
}
