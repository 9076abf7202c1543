/*
 * Shows a seven-day sign-in reward grid in a dialog and claims the current day's reward. A
 * DaySignRecordBean passed through the arguments supplies each day's coin amounts and how many
 * days are already signed. initDays turns that record into seven DaySignBean entries, and
 * updateSignViews binds them to the table cells. Tapping the sign button posts the sign request. A
 * loading dialog appears only if the request takes longer than 1.5 seconds. On success the dialog
 * sets an OK result code and dismisses itself.
 */
package com.dorrono.clawcrane.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.bean.DaySignBean;
import com.dorrono.clawcrane.bean.DaySignRecordBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.view.LoadingDialog;
import com.dorrono.clawcrane.view.ResultRoundDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DaySignDialog extends ResultRoundDialogFragment {
    /**
     * Argument key shared by newInstance, which stores the record, and onViewCreated, which reads
     * it back.
     */
    private static final String SIGN_RECORD = "sign_record";

    @BindView(R.id.day_sign_dialog_content)
    TableLayout mContentTableLayout;
    @BindView(R.id.day_sign_dialog_sign)
    TextView mSignBtn;

    /**
     * Always holds exactly seven entries after initDays, indexed 0 to 6. bindDayView looks cells
     * up in it by their running index.
     */
    private List<DaySignBean> signList = new ArrayList<>();
    /**
     * Coin amount for the day about to be claimed, kept as the raw string from the record. It
     * stays "0" when the record has no entry for that day, and it is used both in the button label
     * and in the success toast.
     */
    private String todayCoin = "0";

    private LoadingDialog loadingDialog;
    private Handler handler = new Handler();

    /**
     * Posted with a delay by showLoading. The getView() check keeps it from showing the loading
     * dialog once the fragment's view is gone.
     */
    private Runnable showLoadingTask = () -> {
        if (getView() != null) {
            loadingDialog.show();
        }
    };

    public static DaySignDialog newInstance(DaySignRecordBean item) {
        Bundle args = new Bundle();
        args.putParcelable(SIGN_RECORD, item);
        DaySignDialog fragment = new DaySignDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.day_sign_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = new LoadingDialog(view.getContext());
        loadingDialog.setCancelable(false);
        // Relies on the arguments set by newInstance. initDays must run before updateSignViews,
        // because binding reads signList.
        DaySignRecordBean item = getArguments().getParcelable(SIGN_RECORD);
        initDays(item);
        updateSignViews();
    }

    @Override
    public void onDestroyView() {
        // Drops a still-pending delayed show, so the loading dialog cannot pop up after the view
        // is destroyed.
        handler.removeCallbacks(showLoadingTask, null);
        loadingDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Example: coin "10,20,30" with signCount 2 gives day coins 10, 20, 30, 0, 0, 0, 0. Days 0 and
     * 1 are marked signed, and todayCoin becomes list[2] = "30". A null or empty coin string gives
     * seven days of "0".
     */
    private void initDays(DaySignRecordBean item) {
        String coin = item.getDaySignCoin();
        int signCount = item.getSignCount();
        String[] list = null;
        if (!TextUtils.isEmpty(coin)) {
            list = coin.split(",");
        }
        for (int i = 0; i < 7; i++) {
            DaySignBean daySignItem = new DaySignBean();
            daySignItem.setIndex(i);
            String coinNum = "0";
            if (list != null && i < list.length) {
                coinNum = list[i];
            }
            daySignItem.setCoinNum(coinNum);
            // Days whose one-based number is at most signCount count as signed, so a signCount of
            // 0 or less leaves every day unsigned.
            daySignItem.setSigned(i + 1 <= signCount);
            signList.add(daySignItem);
        }
        // The index must be inside both the week and the split list. For example, signCount 7, or
        // signCount 3 with only three amounts, leaves todayCoin at "0".
        if (list != null && signCount >= 0 && signCount < 7 && signCount < list.length) {
            todayCoin = list[signCount];
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateSignViews() {
        // Cells are numbered in layout order, row by row, so i maps each cell to its day. The
        // layout must not hold more than seven cells, or signList.get throws.
        int count = mContentTableLayout.getChildCount();
        int i = 0;
        for (int j = 0; j < count; j++) {
            View view = mContentTableLayout.getChildAt(j);
            if (view instanceof TableRow) {
                TableRow tableRow = (TableRow) view;
                int count2 = tableRow.getChildCount();
                for (int k = 0; k < count2; k++) {
                    View dayView = tableRow.getChildAt(k);
                    bindDayView(dayView, i);
                    i++;
                }
            } else {
                // A direct child that is not a TableRow is bound as one cell at the current day
                // index.
                bindDayView(view, i);
            }
        }
        mSignBtn.setText(String.format("领取%s魔力币", todayCoin));
    }

    @SuppressLint("DefaultLocale")
    private void bindDayView(View dayView, int index) {
        TextView dayTitle = dayView.findViewById(R.id.day_sign_title);
        ImageView dayIcon = dayView.findViewById(R.id.day_sign_icon);
        TextView coinNum = dayView.findViewById(R.id.day_sign_coin_text);

        DaySignBean item = signList.get(index);
        // Signed days get their icon and coin text disabled, and unsigned days get them enabled.
        dayIcon.setEnabled(!item.isSigned());
        coinNum.setEnabled(!item.isSigned());

        coinNum.setText(String.format("%s魔力币", item.getCoinNum()));
        dayTitle.setText(String.format("第%d天", index + 1));
    }

    @OnClick(R.id.day_sign_dialog_sign)
    void onClickSign() {
        requestSign();
    }

    private void requestSign() {
        // Starts only the delayed show. onFinish cancels it, so fast responses never show the
        // loading dialog.
        showLoading(true);
        MagicApiRequest.create(BaseResult.class)
                .post(ApiUrls.DAY_SIGN)
                .onFinish(() -> {
                    // Every callback checks getView(), because the response can arrive after the
                    // dialog has been closed.
                    if (getView() != null) {
                        showLoading(false);
                    }
                })
                .listener(result -> {
                    if (getView() != null) {
                        if (result.isSuccess()) {
                            showToast(String.format("签到成功，获得%s魔力币", todayCoin));
                            // The result code is set before dismiss so the opener can see the
                            // sign-in succeeded. A failed result keeps the dialog open and shows
                            // the server message.
                            setResultCode(Activity.RESULT_OK);
                            dismiss();
                        } else {
                            showToast(result.getMessage());
                        }
                    }
                })
                .errorListener(error -> {
                    if (getView() != null) {
                        showToast(ErrorUtil.getErrorMessage(error));
                    }
                })
                .execute();
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showLoading(boolean show) {
        if (show) {
            // Shows the loading dialog only if hiding is not requested within 1500 ms. Hiding both
            // cancels the pending show and dismisses a dialog that is already visible.
            handler.postDelayed(showLoadingTask, 1500);
        } else {
            handler.removeCallbacks(showLoadingTask, null);
            loadingDialog.dismiss();
        }
    }

}
