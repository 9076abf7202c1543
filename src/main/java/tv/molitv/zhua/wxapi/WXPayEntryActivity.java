package tv.molitv.zhua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrono.clawcrane.MainApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import tv.molitv.zhua.PayResultEvent;

/**
 * The activity WeChat opens, by this fixed name, with the answer to a payment request. It hands
 * the answer on as a PayResultEvent and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent that is not WeChat's answer is dropped.
        if (!MainApp.getInstance().getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MainApp.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new PayResultEvent(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errCode));
        }
        finish();
    }
}
