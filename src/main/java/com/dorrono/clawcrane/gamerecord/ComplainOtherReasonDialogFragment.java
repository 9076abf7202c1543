/*
 * Dialog for typing a free-text complaint reason and posting it to a URL supplied by the caller.
 * The URL is read from the arguments under POST_URL in onCreate, so setArguments must be called
 * before the fragment is created. Submit refuses blank text, then posts a JSON body holding the
 * fixed other-reason id and the text. Success sets RESULT_OK and dismisses, while failure only
 * dismisses.
 */
package com.dorrono.clawcrane.gamerecord;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.view.ResultRoundDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainOtherReasonDialogFragment extends ResultRoundDialogFragment {
    public static final String POST_URL = "post_url";

    @BindView(R.id.edittext)
    EditText mEdittext;

    private String postUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null when no Bundle was set, which would throw here.
        // GameComplainActivity always supplies one before showing the dialog.
        postUrl = getArguments().getString(POST_URL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_other_reason, container, false);
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.submit)
    void onSubmitClick() {
        // Only the trimmed text is checked, so whitespace alone is refused, but the untrimmed text
        // is what gets sent below.
        if (TextUtils.isEmpty(mEdittext.getText().toString().trim())) {
            Toast.makeText(getContext(), "申诉原因不能为空", Toast.LENGTH_SHORT).show();
        } else {
            final JSONObject entity = new JSONObject();
            try {
                // Uses the activity's other-reason id, the same id whose selection made the
                // activity open this dialog.
                entity.put("reasonId", GameComplainActivity.COMPLAIN_OTHER_REASON);
                entity.put("remark", mEdittext.getText().toString());
            } catch (JSONException e) {
                // Ignored, should be impossible
            }

            MagicApiRequest.newBuilder(BaseResult.class)
                    .post(postUrl)
                    .setJsonEntity(entity)
                    .setListener(result -> {
                        // A null view means the dialog is already gone, so a late response changes
                        // nothing.
                        if (getView() != null) {
                            Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                            // With RESULT_OK set, GameComplainActivity.onDialogResult also closes
                            // the activity.
                            setResultCode(Activity.RESULT_OK);
                            dismiss();
                        }
                    })
                    .setErrorListener(error -> {
                        if (getView() != null) {
                            Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
                            // On failure no result code is set here, so the activity stays open
                            // with the reason still selected.
                            dismiss();
                        }
                    })
                    .enqueue();
        }
    }
}
