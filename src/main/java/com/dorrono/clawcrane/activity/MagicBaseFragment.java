/*
 * Base fragment that gives subclasses a toast helper which works only while the fragment has a
 * context, and a dialog-result callback that logs the result and must be called from overrides.
 */
package com.dorrono.clawcrane.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.widget.Toast;

import com.dorrono.clawcrane.view.ResultDialogFragment;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.sbeauty.container.BaseFragment;

public class MagicBaseFragment extends BaseFragment implements ResultDialogFragment.Callback {

	protected void showToast(String msg){
		Context context = getContext();
		// getContext can return null while the fragment is detached. In that case the toast is
		// skipped.
		if(context != null) {
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@CallSuper
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		Logger2.info("onDialogResult");
	}
}
