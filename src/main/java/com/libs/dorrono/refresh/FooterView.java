/*
 * Footer row for a list that shows one of three states: no more data, tap to load more, or
 * loading, as selected by footerState. setFooterState stores the state and at once rebuilds the
 * row through updateViewForState. That method first hides or shows the whole row according to the
 * optional EmptyDetector, then sets the text, the progress bar and clickability. A tap reaches the
 * OnClickLoadMoreListener only while the state is click-to-load.
 */
package com.libs.dorrono.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.libs.vmover.refresh.R;

/**

 * 底栏有三种状态：正在加载、点击加载更多和没有更多了

 */

public class FooterView extends LinearLayout {



    /**

     * There is no more data.

     */

    public static final int FOOTER_STATE_NO_MORE_DATA = 10;

    /**

     * Click to load more.

     */

    public static final int FOOTER_STATE_CLICK_TO_LOAD = 11;

    /**

     * Loading more.

     */

    public static final int FOOTER_STATE_LOADING = 12;



    private View loadMoreRoot;

    private ProgressBar progressBar;

    private TextView loadMoreText;

    private OnClickLoadMoreListener loadMoreListener;



    private EmptyDetector emptyDetector;



    /**
     * Starts at no-more-data, but nothing matching this state is applied until the first
     * setFooterState or updateViewForState call, because initView sets no state.
     */
    private int footerState = FOOTER_STATE_NO_MORE_DATA;



    public FooterView(Context context, EmptyDetector detector) {

        super(context);

        // Only this constructor sets a detector. Footers inflated from XML have none and are
        // therefore always shown.
        this.emptyDetector = detector;

        initView(context);

    }



    public FooterView(Context context, AttributeSet attr) {

        super(context, attr);

        initView(context);

    }



    public FooterView(Context context, AttributeSet attr, int defStyleAttr) {

        super(context, attr, defStyleAttr);

        initView(context);

    }



    //Footer部分

    public void initView(Context context) {

        // Inflating with this view as root adds the layout as children of this footer, so the
        // lookups below search inside the footer.
        View rootView = View.inflate(context, R.layout.footerview_layout, this);

        loadMoreRoot = rootView.findViewById(R.id.footerview_root_loadmore);

        progressBar = (ProgressBar) rootView.findViewById(R.id.footerview_pb);

        loadMoreText = (TextView) rootView.findViewById(R.id.footerview_more_tv);



        loadMoreRoot.setOnClickListener(v -> {

            // This state check ignores taps in the other states, in addition to the clickability
            // that is switched for each state.
            if (footerState == FooterView.FOOTER_STATE_CLICK_TO_LOAD && loadMoreListener != null) {

                loadMoreListener.onClickLoadMore();

            }

        });

        // Setting a click listener makes the view clickable, so this turns it off again until the
        // click-to-load state enables it.
        loadMoreRoot.setClickable(false);



        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,

                ViewGroup.LayoutParams.WRAP_CONTENT);

        setLayoutParams(layoutParams);

    }



    public void updateViewForState() {

        // With no detector the row is always shown. With one, an empty list hides the row whatever
        // the state.
        if (emptyDetector != null) {

            if (emptyDetector.isEmpty()) {

                hideFooter();

            } else {

                showFooter();

            }

        } else {

            showFooter();

        }



        switch (footerState) {

            case FOOTER_STATE_NO_MORE_DATA:

                progressBar.setVisibility(GONE);

                loadMoreText.setText("- End -");

                loadMoreRoot.setClickable(false);

                break;



            case FOOTER_STATE_CLICK_TO_LOAD:

                progressBar.setVisibility(GONE);

                loadMoreText.setText("点击加载更多");

                loadMoreRoot.setClickable(true);

                break;



            case FOOTER_STATE_LOADING:

                progressBar.setVisibility(VISIBLE);

                loadMoreText.setText("正在加载...");

                loadMoreRoot.setClickable(false);

                break;



            // Any other state value leaves the text, the progress bar and clickability unchanged,
            // although the row's visibility has already been updated above.
            default:

                break;

        }

    }



    public void setFooterState(int state) {

        this.footerState = state;

        updateViewForState();

    }



    public void hideFooter() {

        loadMoreRoot.setVisibility(GONE);

    }



    public void showFooter() {

        loadMoreRoot.setVisibility(VISIBLE);

    }



    public void setOnClickLoadMoreListener(OnClickLoadMoreListener listener) {

        this.loadMoreListener = listener;

    }



    public interface OnClickLoadMoreListener {

        void onClickLoadMore();

    }



    public interface EmptyDetector {

        boolean isEmpty();

    }

}
