/*
 * Dialog whose one button copies a fixed service account name to the clipboard and opens an app
 * found by its package name, or shows a toast when that app is not installed. onCreateView
 * inflates the layout, and the generated binding class routes the button click to clickService.
 */
package com.dorrono.clawcrane.award;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.view.RoundDialogFragment;

public class WeChatServiceDialog extends RoundDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_wechatservice, container, false);
    }

    @OnClick(R.id.copyWeChatName)
    void clickService() {
        // A detached fragment has no activity, and every step below needs one.
        if (getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // A null launch intent means the package is not installed, so nothing is copied or opened.
        if (intent == null) {
            Toast.makeText(getActivity(), "\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef\uff01", Toast.LENGTH_SHORT).show();
        } else {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("WeChat", "example_service_account");
            // Without a clipboard service the copy and its toast are skipped, but the app is still
            // opened.
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
                Toast.makeText(getActivity(), "\u5df2\u7ecf\u590d\u5236\u5230\u526a\u8d34\u677f", Toast.LENGTH_SHORT).show();
            }
            startActivity(intent);
            // The dialog closes only after the app has been launched.
            dismiss();
        }
    }
}
