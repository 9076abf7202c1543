/*
 * Shows the FAQ page: a toolbar with a fixed title over a list bound to an empty
 * TextSimpleAdapter, then one request to ApiUrls.FAQ whose answer replaces the title with the
 * server's one and fills the rows.
 */
package com.dorrono.clawcrane.main.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.bean.FAQResponseBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;

/**
 * The questions and answers: the server's FAQ title and its entries, one TextSimpleAdapter row
 * each.
 */
public class UserProtocolActivity extends MagicBaseActivity {
    @BindView(R.id.faqRecyclerView)
    RecyclerView mRecyclerView;

    private final TextSimpleAdapter adapter = new TextSimpleAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        ui.bindView(true);
        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("常见问题");
        // The adapter is attached while still empty, so the list shows nothing until the response
        // fills it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        MagicApiRequest.newBuilder(FAQResponseBean.class)
                .get(ApiUrls.FAQ)
                .setListener(response -> {
                    // The response can arrive after the user has left the page; a finishing
                    // activity is left untouched.
                    if (isFinishing()) {
                        return;
                    }
                    FAQResponseBean.FAQListBean fq = response.getFq();
                    // A success flag without an fq body counts as a failure and shows the server's
                    // message instead.
                    if (response.isSuccess() && fq != null) {
                        titleView.setText(fq.getTitle());
                        adapter.setItems(fq.getFaq());
                        // The whole list is redrawn, because the adapter's items were replaced at
                        // once.
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(response.getMessage());
                    }
                })
                .setErrorListener(error -> {
                    // Network and parse errors show a readable message, again only while the page
                    // is alive.
                    if (!isFinishing()) {
                        showToast(ErrorUtil.getErrorMessage(error));
                    }
                })
                .enqueue();
    }
}
