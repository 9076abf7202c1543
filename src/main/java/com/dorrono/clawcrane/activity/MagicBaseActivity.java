/*
 * Base activity for the app's screens. onCreate clears fullscreen, makes the status bar
 * transparent with dark icons, and starts the StartupModule inside the main_splash_content
 * container. While the activity is started it is registered with MagicSession, which is how it
 * receives login and unauthorized events. Subclasses must call setContentView after
 * super.onCreate, because onContentChanged then looks up the shared toolbar and tab bar views that
 * the rest of the class uses. The class also handles the loading dialog, the double-press exit on
 * the root MainActivity, and dialog results that decide when queued API requests are flushed.
 */
package com.dorrono.clawcrane.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrono.clawcrane.MainApp;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.startup.StartupModule;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.clawcrane.view.LoadingDialog;
import com.dorrono.clawcrane.view.ResultDialogFragment;
import com.dorrono.lib.updatemanagerlib.updaters.UpdateChecker;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.sbeauty.container.BaseActivity;

@SuppressLint("Registered")
public class MagicBaseActivity extends BaseActivity
		implements MagicSession.UserEventLogin, MagicSession.UserEventUnAuthorized, StartupModule.OnStartupModuleListener, ResultDialogFragment.Callback {
	private static final String TAG = MagicBaseActivity.class.getSimpleName();

	/**
	 * Request codes that onDialogResult uses to tell the login dialog's result apart from the
	 * recharge dialog's result.
	 */
	public final static int REQUEST_CODE_LOGIN = 20;
	public final static int REQUEST_CODE_RECHARGE = 21;

	protected Toolbar toolbar;
	private ViewGroup toolbarOptions;
	protected TextView titleView, titleRightView;
	protected ImageView backButton;
	protected TextView homeRightNumView;
	protected Handler handler;
	protected MainApp app;

	protected ViewGroup tabBar;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (MainApp) getApplication();
		handler = new Handler();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ui.setStatusBarColor(Color.TRANSPARENT);
		ui.setStatusBarDarkIcon(true);

		// This activity also implements StartupModule.OnStartupModuleListener, and subclasses hook
		// into the end of startup through onStartupFinish.
		StartupModule.get(this).startup(ui, R.id.main_splash_content, savedInstanceState);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The listener is held only between onStart and onStop, so an activity that is no longer
		// visible gets no login or unauthorized events. The cast picks the UserEvent overload.
		MagicSession.getInstance().registerListener((MagicSession.UserEvent) this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MagicSession.getInstance().unregisterListener((MagicSession.UserEvent) this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		findViewById(R.id.main_splash_content).setVisibility(View.VISIBLE);
		// Each layout given to setContentView must contain navigation_toolbar with title_text,
		// title_right_text, toolbar_title_home_right_num, title_back and toolbar_title_options,
		// plus navigation_tab_bar. The toolbar is dereferenced right away.
		toolbar = (Toolbar) findViewById(R.id.navigation_toolbar);
		tabBar = (ViewGroup) findViewById(R.id.navigation_tab_bar);
		titleView = (TextView) toolbar.findViewById(R.id.title_text);
		titleRightView = (TextView) toolbar.findViewById(R.id.title_right_text);
		homeRightNumView = (TextView) toolbar.findViewById(R.id.toolbar_title_home_right_num);

		backButton = (ImageView) toolbar.findViewById(R.id.title_back);
		backButton.setOnClickListener(v -> onBackPressed());

		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}

		toolbarOptions = (ViewGroup) toolbar.findViewById(R.id.toolbar_title_options);
		// The listener waits for a global layout so that the option views have real measured
		// widths when the title padding is computed.
		toolbarOptions.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	protected UpdateChecker checkUpdate() {
		// The update query sends a fixed app name, version name and version code.
		String url = String.format(ApiUrls.CHECK_UPDATE + "?appName=%s&versionName=%s&versionCode=%s", "android-user", "1.2.5", Integer.valueOf(117));
		UpdateChecker updater = new UpdateChecker(this, 3);
		updater.check(url, (request, info, callback) -> {
			// The dialog is shown only when the server response reports that an update is
			// available.
			if (info != null && info.isUpdate()) {
				callback.alertDialog(MagicBaseActivity.this, info);
			}
		});
		return updater;
	}

	/**
	 * Set by the first back press on the root MainActivity. Cleared either by exitResetTask after
	 * 2000 ms or by the second press.
	 */
	private boolean exitPending;

	private Runnable exitResetTask = () -> exitPending = false;

	// On the root main screen a second back press within two seconds is needed to leave
	@CallSuper
	@Override
	public void onBackPressed() {
		// Only the task-root MainActivity needs two presses. Example: a press at 0 s shows the
		// toast and a press at 1.5 s exits, but after a press at 2.5 s the flag has already been
		// reset, so the cycle starts over.
		if (isTaskRoot() && this instanceof MainActivity) {
			if (!exitPending) {
				exitPending = true;
				showToast("再按一次退出");
				// Any earlier reset is removed first, so only one delayed reset is ever pending.
				handler.removeCallbacks(exitResetTask);
				handler.postDelayed(exitResetTask, 2000);
				return;
			} else {
				handler.removeCallbacks(exitResetTask);
				exitPending = false;
			}
		}
		super.onBackPressed();
	}

	// Pads the title on both sides by the widest option so it stays centered
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// The listener unregisters itself on the first call, so the padding is computed only
			// once, from the first layout.
			toolbarOptions.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			int minTitlePadding = toolbarOptions.getContext()
					.getResources().getDimensionPixelSize(R.dimen.title_default_padding);
			// The padding starts at the minimum dimension and grows to the widest option,
			// including its margins. Example: with a minimum of 16 px and one option 40 px wide
			// with 8 px margins on each side, both sides get 56 px.
			int sideFlagged = minTitlePadding;

			for (int i = 0; i < toolbarOptions.getChildCount(); i++) {
				View rightOption = toolbarOptions.getChildAt(i);
				RelativeLayout.LayoutParams rightParams =
						(RelativeLayout.LayoutParams) rightOption.getLayoutParams();
				int optionSideWidth =
						rightParams.leftMargin
								+ rightParams.rightMargin
								+ rightOption.getWidth();

				sideFlagged = Math.max(sideFlagged, optionSideWidth);
			}

			View titleTextView = toolbar.findViewById(R.id.title_text);
			titleTextView.setPadding(sideFlagged, 0, sideFlagged, 0);
		}
	};


	public LoadingDialog showLoadingDialog() {
		// The dialog is created lazily and reused on later calls. It is returned so that callers
		// can adjust it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
		return loadingDialog;
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public boolean isLoadingDialogShowing() {
		// Returns false if the dialog was never created.
		return loadingDialog != null ? loadingDialog.isShowing() : false;
	}

	protected void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onUnAuthorized() {
		// Only a resumed activity opens the login dialog, so activities in the background do not
		// open their own.
		if (ui.isResumed()) {
			Navigator.showLoginDialog(this, REQUEST_CODE_LOGIN);
		}
	}

	@Override
	public void onUserLogin() {
		// Requests queued in MagicApiRequest are flushed after login. They are also flushed when
		// the login dialog is cancelled (see onDialogResult), so the queue is released either way.
		MagicApiRequest.flushPendingRequests();
	}


	@CallSuper
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		Logger2.debug(TAG, "onDialogResult");
		if (REQUEST_CODE_LOGIN == requestCode && resultCode == RESULT_CANCELED) {
			MagicApiRequest.flushPendingRequests();
		}else if(REQUEST_CODE_RECHARGE == requestCode){
			Logger2.debug(TAG, "onDialogResult REQUEST_CODE_RECHARGE : " + requestCode);
		}


	}

	protected void applyTitleTheme(boolean dark) {
		if(titleView != null) {
			// With dark true the title text and back arrow are dark, for a light toolbar. With
			// false they are white.
			int color = dark ? R.color.textColorPrimary : R.color.white;
			titleView.setTextColor(getResources().getColor(color));
		}
		if(backButton != null) {
			int imgResId = dark ? R.mipmap.titlebar_back_black : R.mipmap.titlebar_back_white;
			backButton.setImageResource(imgResId);
		}
	}

	@CallSuper
	@Override
	public void onStartupFinish() {

	}
}
