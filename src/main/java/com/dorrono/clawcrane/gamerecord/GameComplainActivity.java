/*
 * Screen for filing a complaint about one game record passed in the intent. It loads the reason
 * list, then shows a title row plus one selectable row per reason through ComplainAdapter, and
 * tracks the last tapped reason in selectedIndex. Submitting a normal reason posts its id
 * directly, while the other-reason id opens ComplainOtherReasonDialogFragment instead, whose
 * RESULT_OK comes back through onDialogResult. Either success path sets RESULT_OK and finishes the
 * activity.
 */
package com.dorrono.clawcrane.gamerecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.bean.GameComplainReasonBean;
import com.dorrono.clawcrane.bean.GameComplainReasonRequestBean;
import com.dorrono.clawcrane.bean.GameRecordBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameComplainActivity extends MagicBaseActivity implements ComplainAdapter.ItemClickListener {

    /**
     * Request code for the other-reason dialog, matched in onDialogResult.
     */
    static final int COMPLAIN_RESULT = 100;

    static final String GAME_RECORD = "game_record";

    /**
     * Reason id that needs free text. Here and in the dialog, it decides between opening the
     * dialog and posting directly.
     */
    static final int COMPLAIN_OTHER_REASON = 1000;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.complaintSubmit)
    View mSubmit;

    @BindView(R.id.errorView)
    View mErrorLayout;

    private GameRecordBean gameRecord;
    private ComplainAdapter adapter;

    /**
     * Once reasons load, index 0 holds the title row and the reason rows follow in the order the
     * server returned them.
     */
    private ArrayList<AdapterData> items = new ArrayList<>();

    /**
     * Position in items of the last tapped reason row, or -1 before any tap. It is still set when
     * a tap unselects that row.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamecomplain);

        ui.bindView(true);
        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("申诉");

        // Without a record there is no id to build the submit URL from, so the activity closes at
        // once.
        gameRecord = getIntent().getParcelableExtra(GAME_RECORD);
        if (gameRecord == null) {
            finish();
            return;
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration(this));

        adapter = new ComplainAdapter();
        adapter.setListener(this);
        adapter.setItems(items);
        mRecyclerView.setAdapter(adapter);

        loadReasons();
    }

    private void loadReasons() {
        // The finish listener dismisses this dialog whether the request succeeds or fails.
        showLoadingDialog();

        MagicApiRequest.newBuilder(GameComplainReasonRequestBean.class)
                .get(ApiUrls.GAME_COMPLAIN_REASONS)
                .setListener(bean -> {
                    if (!isFinishing()) {
                        List<GameComplainReasonBean> reasons = bean.getReasons();
                        // A missing or empty reason list is treated like a failed request: the
                        // error view with its retry button replaces the submit button.
                        if (reasons == null || reasons.size() <= 0) {
                            mSubmit.setVisibility(View.GONE);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            mErrorLayout.setVisibility(View.GONE);
                            mSubmit.setVisibility(View.VISIBLE);

                            // Clearing first makes a retry rebuild the list rather than append to
                            // it.
                            items.clear();

                            ComplainTitleData titleData = new ComplainTitleData(gameRecord);
                            AdapterData titleItem = new AdapterData(ComplainAdapter.VIEWTYPE_TITLE, titleData);
                            items.add(titleItem);

                            for (GameComplainReasonBean reason : reasons) {
                                ComplainReasonItem reasonData = new ComplainReasonItem(reason);
                                AdapterData adapterData = new AdapterData(ComplainAdapter.VIEWTYPE_CONTENT, reasonData);

                                items.add(adapterData);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .setErrorListener(error -> {
                    if (!isFinishing()) {
                        mSubmit.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setFinishListener(() -> {
                    if (!isFinishing()) {
                        dismissLoadingDialog();
                    }
                })
                .enqueue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReasonSelected(@NonNull AdapterData adapterData) {
        int type = adapterData.getType();
        if (type == ComplainAdapter.VIEWTYPE_CONTENT) {
            ComplainReasonItem reasonItem = (ComplainReasonItem) adapterData.getData();

            // The holder passes back the same object it was bound with, so this finds its
            // position. If the result is -1, the selection is left alone and submit is disabled.
            int index = items.indexOf(adapterData);
            boolean selected = false;

            if (index != -1) {
                // Example: with row 3 selected, tapping row 5 clears row 3 here and then selects
                // row 5. Tapping row 3 again skips this block and just flips row 3 off.
                if (selectedIndex != index && selectedIndex != -1) {
                    // Unselect current selected
                    AdapterData current = items.get(selectedIndex);
                    if (current.getType() == ComplainAdapter.VIEWTYPE_CONTENT) {
                        ((ComplainReasonItem) current.getData()).setSelected(false);
                        // Payload 0 makes the adapter redraw only the selection icon instead of
                        // rebinding the whole row.
                        adapter.notifyItemChanged(selectedIndex, 0);
                    }
                }

                // This toggles, so a second tap on the selected row unselects it and disables
                // submit below.
                selected = !reasonItem.isSelected();
                reasonItem.setSelected(selected);
                adapter.notifyItemChanged(index, 0);

                selectedIndex = index;

                long id = reasonItem.getReason().getId();
                // Choosing the other reason opens the dialog at once, while unselecting it does
                // not.
                if (id == COMPLAIN_OTHER_REASON && selected) {
                    showOtherReasonDialog();
                }
            }

            mSubmit.setEnabled(selected);
        }
    }

    private void showOtherReasonDialog() {
        ComplainOtherReasonDialogFragment dialogFragment = new ComplainOtherReasonDialogFragment();
        // GAME_COMPLAIN_SUBMIT is a format string filled with the record id, and the direct submit
        // builds the same URL.
        String postUrl = String.format(ApiUrls.GAME_COMPLAIN_SUBMIT, gameRecord.getId());
        Bundle bundle = new Bundle();
        bundle.putString(ComplainOtherReasonDialogFragment.POST_URL, postUrl);
        dialogFragment.setArguments(bundle);
        dialogFragment.showForResult(this, COMPLAIN_RESULT);
    }

    @OnClick(R.id.errorRetry)
    void onErrorRetry() {
        loadReasons();
    }

    @SuppressWarnings("unchecked")
    @OnClick(R.id.complaintSubmit)
    void onSubmitClick() {
        // Nothing happens until a reason row has been tapped.
        if (selectedIndex != -1) {
            AdapterData adapterData = items.get(selectedIndex);
            if (adapterData.getType() == ComplainAdapter.VIEWTYPE_CONTENT) {
                ComplainReasonItem reasonItem = (ComplainReasonItem) adapterData.getData();
                GameComplainReasonBean reason = reasonItem.getReason();

                long id = reason.getId();
                if (id == COMPLAIN_OTHER_REASON) {
                    // 其它原因，展示对话框
                    showOtherReasonDialog();
                } else {
                    // 常规原因，直接提交
                    JSONObject entity = new JSONObject();
                    try {
                        entity.put("reasonId", reason.getId());
                    } catch (JSONException e) {
                        // Ignored, should be impossible
                    }

                    String postUrl = String.format(ApiUrls.GAME_COMPLAIN_SUBMIT, gameRecord.getId());
                    // Whichever way the request ends, the finish listener pairs this with
                    // dismissLoadingDialog.
                    showLoadingDialog();

                    MagicApiRequest.newBuilder(BaseResult.class)
                            .post(postUrl)
                            .setJsonEntity(entity)
                            .setListener(result -> {
                                if (!isFinishing()) {
                                    showToast("提交成功");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            })
                            .setErrorListener(error -> {
                                if (!isFinishing()) {
                                    // On failure the activity stays open with the selection kept,
                                    // so the user can submit again.
                                    showToast("提交失败");
                                }
                            })
                            .setFinishListener(() -> {
                                if (!isFinishing()) {
                                    dismissLoadingDialog();
                                }
                            })
                            .enqueue();
                }
            }
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the other-reason dialog closes this screen. Any other result
        // leaves it open, and other request codes go to the superclass.
        if (requestCode == COMPLAIN_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            super.onDialogResult(requestCode, resultCode, data);
        }
    }
}
