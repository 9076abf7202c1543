/*
 * Asks the user to confirm turning a set of won awards into coins. The awards come from the
 * arguments, and their exchange values are summed to fill the confirmation text. The exchange
 * button posts all their ids to the server while a non-cancelable loading dialog is shown. A
 * successful reply sets the result code and closes the dialog; a refusal or network error is shown
 * as a toast, and the dialog stays open.
 */
package com.dorrono.clawcrane.award;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.AwardRecordBean;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.view.LoadingDialog;
import com.dorrono.clawcrane.view.ResultRoundDialogFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDialog extends ResultRoundDialogFragment {
    @BindView(R.id.content)
    TextView mContent;
    public static final String EXCHANGE_AWARD_LIST = "exchange_award_list";
    /**
     * Filled once in onCreate from the arguments; stays empty when no arguments were given.
     */
    private ArrayList<AwardRecordBean> awardList = new ArrayList<>();
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<AwardRecordBean> beans = arguments.getParcelableArrayList(EXCHANGE_AWARD_LIST);
            // The awards are copied into awardList, so later changes to the argument list do not
            // change what is exchanged.
            awardList.addAll(beans);
        }
        Activity activity = getActivity();
        if (activity != null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_exchange, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sums each award's exchange value. For example, awards worth 10, 20 and 5 give 35 for the
        // confirmation text.
        int exchangeCoin = 0;
        for (AwardRecordBean bean : awardList) {
            exchangeCoin += bean.getExchangeCoin();
        }
        // A total of zero, including an empty list, keeps the text from the layout.
        if (exchangeCoin > 0) {
            mContent.setText(String.format(getString(R.string.confirm_exchange_award_to_coin_text), exchangeCoin));
        }
    }

    @Override
    public void onDestroyView() {
        // A request still running when the view goes away returns early in its finish listener, so
        // the loading dialog is closed here instead.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.exchange)
    void onExchangeClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (AwardRecordBean bean : awardList) {
                jsonArray.put(bean.getId());
            }
            jsonObject.put("awardIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        MagicApiRequest.forBean(BaseResult.class)
                .post(ApiUrls.EXCHANGE)
                .setBody(jsonObject)
                .setListener(baseResult -> {
                    if (getView() == null) {
                        return;
                    }
                    if (baseResult.isSuccess()) {
                        // -1 is the value of Activity.RESULT_OK. It is set before dismiss so it is
                        // in place when the dialog closes.
                        setResultCode(-1);
                        dismiss();
                    } else {
                        // A toast needs a context, so a detached dialog skips the message.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setErrorListener(volleyError -> {
                    if (getView() == null || getContext() == null) {
                        return;
                    }
                    // ErrorUtil turns the network error into the text shown.
                    Toast.makeText(getContext(), ErrorUtil.getErrorMessage(volleyError), Toast.LENGTH_SHORT).show();
                })
                .setFinishListener(() -> {
                    if (getView() == null) {
                        return;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                })
                .execute();
    }
}
