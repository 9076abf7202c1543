/*
 * Main screen with two tabs, HomeFragment and MeFragment, chosen from the bottom tab bar. The
 * current tab index, currentIndex, decides which fragment is visible, whether the toolbar is faded
 * in, and whether the coin number view is shown; the index is saved and restored across
 * recreation. The coin count is refreshed on resume and after a successful recharge or day-sign
 * dialog. The day-sign check runs when startup finishes. An EventBus subscription updates the
 * unread-feedback dot and the unread count in MeFragment.
 */
package com.dorrono.clawcrane.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.DaySignRecordBean;
import com.dorrono.clawcrane.databinding.ToolbarBinding;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.main.home.HomeFragment;
import com.dorrono.clawcrane.main.me.MeFragment;
import com.dorrono.clawcrane.utils.FeedbackHelper;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.libs.basiclib.Logger2;
import com.dorrono.libs.feedbacklib.FeedbackFacade;

import me.galterix.sbeauty.viewutil.VisibilityUtils;
import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MagicBaseActivity implements View.OnClickListener{
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final String LAST_INDEX = "mLastIndex";

	private View currentTabView;

	private int currentIndex;

	/**
	 * Static, so it survives activity recreation within the process. A new MainActivity can then
	 * run the day-sign check on resume without going through startup again.
	 */
	private static boolean isStartupFinish = false;

	private Fragment[] fragments;

	/**
	 * The array order defines the tab indexes. It must match the child order of tabBar, because
	 * each tab's index is used both for tabBar.getChildAt and for fragments[].
	 */
	private Class[] fragmentClasses = {
			HomeFragment.class,
			MeFragment.class
	};

	@BindView(R.id.tabbar_me_un_read_dot)
	View mUnReadDotView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ToolbarBinding binding = (ToolbarBinding) DataBindingUtil.bind(findViewById(R.id.navigation_toolbar));
		// Binds the toolbar layout to the current session user, so data-bound toolbar views show
		// that user.
		binding.setUser(MagicSession.getInstance().getUser());
		ui.bindView(true);

		tabBar.setVisibility(View.VISIBLE);



		titleView.setText("魔力抓娃娃");
		backButton.setVisibility(View.GONE);
		homeRightNumView.setVisibility(View.VISIBLE);

		fragments = new Fragment[fragmentClasses.length];
		initFragments();
		initTabListeners();

		// On a fresh start showFragment(0) adds the home fragment. On restore only the saved index
		// is read. In both cases switchTab then marks that tab without animation.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(LAST_INDEX);
		} else {
			showFragment(0);
		}
		switchTab(currentIndex, false);

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStartupFinish() {
		super.onStartupFinish();
		isStartupFinish = true;

		checkUpdate();
		checkDaySign();
	}

	@OnClick(R.id.toolbar_title_home_right_num)
	void clickRightTradeRecordList(){
		Navigator.showRechargeDialog(this, Navigator.RECHARGE_REQUEST_CODE, "home");
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		super.onDialogResult(requestCode, resultCode, data);
		// The coin count is fetched again only after a recharge or day-sign dialog ends with
		// RESULT_OK. The resolver assumes fetchCoin resolves with a Long and returns a null
		// promise.
		if((requestCode == Navigator.RECHARGE_REQUEST_CODE || requestCode == Navigator.SHOW_DAY_SIGN) && resultCode == RESULT_OK) {
			MagicSession.getInstance().fetchCoin().then(new SimplePromiseResolver() {
				@Override
				@SuppressLint("DefaultLocale")
				public Promise resolve(Object coin) {
					return updateCoin((Long) coin);
				}

				@SuppressLint("DefaultLocale")
				public Promise<Void> updateCoin(Long coin) {
					MagicSession.getInstance().updateCoin(coin.longValue());
					return null;
				}
			});
		}
	}

	private void initFragments(){
		for (int i = 0; i < fragmentClasses.length; i++) {
			// Each fragment's tag is its simple class name. onFeedbackMsgEvent finds MeFragment by
			// that same tag.
			fragments[i] = ui.findOrCreateFragment(fragmentClasses[i].getSimpleName(), fragmentClasses[i]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateRightNumVisibility();
		if(MagicSession.getInstance().isLoggedIn()) {
			// A failed fetch or a null coin value is ignored, and the stored coin count is left
			// unchanged.
			MagicSession.getInstance().fetchCoin().done(new DoneResolver() {
				@Override
				public void callback(Exception e, Object coinNum) {
					updateCoin(e, (Long) coinNum);
				}

				public void updateCoin(Exception e, Long coinNum) {
					if (e == null && coinNum != null) {
						MagicSession.getInstance().updateCoin(coinNum.longValue());
					}
				}
			});
		}


		// The day-sign check on resume runs only after startup has finished once in this process,
		// and only when the app's startedActivityCount is exactly 1.
		if(isStartupFinish && app.startedActivityCount == 1) {
			checkDaySign();
		}
		FeedbackFacade.getUnreadCount(FeedbackHelper.sOnUnReadFeedbackCallback);

	}

	private void initTabListeners(){
		int children = tabBar.getChildCount();
		for (int i = 0; i < children; i++) {
			View child = tabBar.getChildAt(i);
			child.setOnClickListener(this);
			// The tag is the tab's index. onClick reads it back.
			child.setTag(i);
		}
	}



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Logger2.debug(TAG, "onSaveInstanceState");
		outState.putInt(LAST_INDEX, currentIndex);
	}

	@Override
	public void onClick(View v) {
		// updateRightNumVisibility runs last because it reads currentIndex, which showFragment has
		// just updated.
		int tag = (int) v.getTag();
		switchTab(tag, true);
		showFragment(tag);
		updateRightNumVisibility();
	}

	private void checkDaySign(){
		if(MagicSession.getInstance().isLoggedIn()) {
			MagicApiRequest.create(DaySignRecordBean.class)
					.url(ApiUrls.DAY_SIGN_RECORD)
					.onSuccess(response -> {
						// The dialog is not shown if the activity is finishing, if today is
						// already signed, or if the activity is not resumed. In those cases it
						// waits for the next check.
						if(!isFinishing() && response.isSuccess()) {
							if (response.isTodaySigned()) {
								Logger2.info(TAG, "checkShowDaySign: " + "已经签过到了");
							} else {
								if (ui.isResumed()) {
									Navigator.showDaySignDialog(MainActivity.this, Navigator.SHOW_DAY_SIGN, response);
								}
							}
						}
					})
					.onError(error -> Logger2.info(TAG, "checkShowDaySign: " + ErrorUtil.getErrorMessage(error)))
					.execute();
		}
	}


	private void switchTab(int tag, boolean isAnimated){
		// A disabled tab and icon mark the selected tab, so the previous tab is re-enabled first.
		// A tab with no child tagged "tabIcon" throws IllegalArgumentException.
		if(currentTabView != null){
			currentTabView.setEnabled(true);
			View icon = findTabIcon(currentTabView);
			if(icon == null){
				throw new IllegalArgumentException("BottomView must has a child with 'tabIcon' tag in layout.xml");
			}
			icon.setEnabled(true);
		}
		currentTabView = tabBar.getChildAt(tag);
		currentTabView.setEnabled(false);

		View icon = findTabIcon(currentTabView);
		if(icon == null){
			throw new IllegalArgumentException("BottomView must has a child with 'tabIcon' tag in layout.xml");
		}
		icon.setEnabled(false);


		// Taps fade over 150 ms, while setup in onCreate applies instantly. The toolbar is visible
		// only on tab 0.
		long duration = isAnimated ? 150 : 0;
		if (tag == 0) {
			VisibilityUtils.fadeIn(toolbar, duration);
		} else {
			VisibilityUtils.fadeOut(toolbar, duration);
		}
	}

	private View findTabIcon(View tab){
		View target = null;
		// The tab is cast to ViewGroup, and the first direct child tagged "tabIcon" is returned,
		// or null if there is none.
		for (int i = 0; i < ((ViewGroup)tab).getChildCount(); i++) {
			View child = ((ViewGroup)tab).getChildAt(i);
			if("tabIcon".equals(child.getTag())){
				target = child;
				break;
			}
		}
		return target;
	}

	@SuppressLint("DefaultLocale")
	private void updateRightNumVisibility() {
		// The coin number appears only on the home tab and only while a user is logged in.
		if (currentIndex == 0) {
			homeRightNumView.setVisibility(MagicSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
		}else{
			homeRightNumView.setVisibility(View.GONE);
		}
	}

	private void showFragment(int tag){
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fade_int_fast, R.anim.fragment_fade_out_fast);

		// The current fragment is hidden only if it is added and visible; the target is then
		// attached or added, and shown if hidden. On the first call both indexes are 0 and the
		// home fragment is not yet added, so nothing is hidden and it is added.
		// commitAllowingStateLoss lets this run even after the state has been saved.
		Fragment fromFragment = fragments[currentIndex];
		Fragment toFragment = fragments[tag];
		if (fromFragment != null && fromFragment.isAdded() && !fromFragment.isDetached() && !fromFragment.isHidden()) {
			ft.hide(fragments[currentIndex]);
		}
		if (!toFragment.isAdded()) {
			if(toFragment.isDetached()){
				ft.attach(toFragment);
			}else {
				ft.add(R.id.main_content, toFragment, toFragment.getClass().getSimpleName());
			}
		}
		if (toFragment.isHidden()) {
			ft.show(toFragment);
		}
		ft.commitAllowingStateLoss();
		// currentIndex changes only after the transaction is committed, so the hide step above
		// still sees the outgoing index.
		currentIndex = tag;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFeedbackMsgEvent(FeedbackHelper.FeedbackUnreadEvent event) {
		// Events are delivered on the main thread. The dot is hidden when the unread count is
		// zero.
		if (isFinishing()) {
			return;
		}
		MeFragment fragment = (MeFragment) getSupportFragmentManager()
				.findFragmentByTag(MeFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.updateUnreadCount(event.getUnreadCount());
		}
		mUnReadDotView.setVisibility(event.getUnreadCount() == 0 ? View.GONE : View.VISIBLE);
	}


}
