/*
 * Shows one room's detail screen as a RecyclerView of rows built from a RoomDetailResult: a live
 * video row, a start row, an optional coin row, the machine list, recent success videos and the
 * goods. loadRoomDetail first shows two placeholder rows and asks RoomDetailModule for data. The
 * result comes back through onFetchRoomDetail, which picks a machine, appends the remaining rows
 * and joins the room's chat room. Chat messages arriving in onReceived then update machine status,
 * watcher avatars and the video list on the UI thread. The adapter and this activity share
 * detailItems, and rows are addressed by fixed indexes, so the order in which rows are added and
 * the notify calls that follow must stay in step. Saved state holds the whole result as JSON plus
 * the scroll position, so a recreated screen rebuilds without a network load.
 */
package com.dorrono.clawcrane.room.detail2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.bean.MachineBean;
import com.dorrono.clawcrane.bean.RoomCardBean;
import com.dorrono.clawcrane.bean.RoomChatRoomBean;
import com.dorrono.clawcrane.bean.RoomDetailBean;
import com.dorrono.clawcrane.bean.RoomDetailResult;
import com.dorrono.clawcrane.bean.RoomDetailWatcher;
import com.dorrono.clawcrane.bean.RoomGameVideo;
import com.dorrono.clawcrane.bean.RoomGoodsDetailBean;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.livechat.LiveChatKit;
import com.dorrono.clawcrane.livechat.LiveChatMessage;
import com.dorrono.clawcrane.livechat.LiveChatReceiveMessageListener;
import com.dorrono.clawcrane.room.GameUtil;
import com.dorrono.clawcrane.room.PlayBgMusicHelper;
import com.dorrono.clawcrane.room.RoomStatusUtil;
import com.dorrono.clawcrane.room.detail2.RoomDetailAdapter2.RoomLiveVideoViewHolder;
import com.dorrono.clawcrane.statistics.StatisticsManager;
import com.dorrono.clawcrane.utils.MachineSelector;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.libs.basiclib.Logger2;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.PromiseResolver;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

/**
 * 游戏房间详情页
 */
public class RoomDetailActivity2 extends MagicBaseActivity implements LiveChatReceiveMessageListener,
		RoomDetailAdapter2.OnRoomDetailListener, VideoDetailContract.View, RoomDetailView {

    /**
     * Row positions in detailItems. Indexes 2 to 4 are those of a logged-in user, with a coin row;
     * without login the rows past the start row sit one higher.
     */
    public static final String ROOM_ID = "room_id";
	/**
	 * findLiveVideoHolder looks up the live video holder at this layout position, so the video row
	 * has to stay first.
	 */
	private static final int VIDEO_INDEX = 0;
	private static final int START_OPTION_INDEX = 1;
	private static final int USER_COIN_INDEX = 2;
	private static final int MACHINE_LIST_INDEX_LOGIN = 3;
	/**
	 * addVideo uses one less than this when logged out, and the value only matches when a machine
	 * row sits just before the videos row.
	 */
	private static final int LAST_SUCCESS_VIDEO_INDEX = 4;

	private static final int MACHINE_LIST_INDEX_NOT_LOGIN_INDEX = 2;
	/**
	 * Keys written by onSaveInstanceState and read back in initView.
	 */
	private static final String SAVE_DETAIL_JSON = "detail_json";
	private static final String SAVE_STATE_RECYCLER_VIEW = "recycler_view_state";

	private static final String TAG = RoomDetailActivity2.class.getSimpleName();
	/**
	 * Set from the ROOM_ID extra or the first URI path segment, and kept at its previous value
	 * when neither yields a number; onNewIntent compares it to decide whether to reload.
	 */
	private long roomId;

	@BindView(R.id.errorView)
	View mErrorLayout;


	@BindView(R.id.error_tip)
	TextView mErrorTipView;


	@BindView(R.id.room_detail_recycler)
	RecyclerView mRecyclerView;
	/**
	 * The adapter receives detailItems by reference through setItems, so every edit to that list
	 * must be followed by the matching notify call.
	 */
	private RoomDetailAdapter2 adapter;
	private List<AdapterData> detailItems = new ArrayList<>();
	private LiveChatKit liveChatManager;
	private PlayBgMusicHelper bgMusicHelper;
	/**
	 * Guards playBgSoundOnce so the music starts once per room; resetState clears it.
	 */
	private boolean bgMusicPlayed;
	/**
	 * The coin count last shown, compared in refreshUserCoin to skip redraws; resetState sets it
	 * to -1 so the next fetched count differs.
	 */
	private long coin;
    /**
     * Taken from the current machine in refreshCurrentMachine; it picks the live session in
     * switchMachine and is passed on to the game screen.
     */
    private boolean isQNCloud;
    /**
     * Set in onPause so onResume only refreshes after a real pause, not on the first resume.
     */
    private boolean paused;
    /**
     * Either the NoOpLiveSession or the TXLiveHelper singleton, chosen in switchMachine and left
     * in onDestroy, onBackPressed and resetState.
     */
    private LiveSession livePlayer;

	private RoomDetailModule roomDetailModule;
	/**
	 * Null until a load finishes or saved state is restored; most handlers below dereference it.
	 */
	private RoomDetailResult roomDetailResult;

	private RecyclerView.ItemDecoration itemDecoration;
	private LinearLayoutManager layoutManager;
	/**
	 * The machine last switched to; refreshCurrentMachine compares ids against it to skip repeated
	 * switches, and switchMachine moves the selected flag off it.
	 */
	private MachineBean selectedMachine;

	/**
	 * Posted after binding so the current user's avatar goes to the front of the watcher list;
	 * when logged out it passes null, which addWatcher ignores.
	 */
	private Runnable refreshWatchersTask = () -> {
		RoomDetailWatcher watcher = null;
		if (MagicSession.getInstance().isLoggedIn()) {
			watcher = new RoomDetailWatcher();
			watcher.setId(MagicSession.getInstance().getUser().getId());
			watcher.setLavatar(MagicSession.getInstance().getUser().getAvatar());
		}

		addWatcher(watcher);
	};
	/**
	 * Kept so showOfflineDialog does not open a second dialog while one is visible.
	 */
	private RoomDetailOfflineDialog offlineDialog;


	/**
	 * A new intent for the same room leaves the screen as it is; a different room releases the
	 * video and live session, clears state and rebuilds with no saved state.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Logger2.debug(TAG, "onNewIntent");
		long oldRoomId = roomId;
		parseRoomId(intent);
		if ( oldRoomId == roomId ) {
			Logger2.debug(TAG, "再次进来的roomId和当前页面的roomId一致，什么都不做");
		} else {
			Logger2.debug(TAG, "新的roomId， 重新去加载页面");
			resetState();
			initView(null);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_detail);
		applyTheme();

		// Created once so initView can remove and re-add it on every load without stacking
		// duplicate decorations.
		itemDecoration = new BottomSpacingDecoration(this);

		((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		parseRoomId(getIntent());
		initView(savedInstanceState);
	}

	private void applyTheme() {
		ui.bindView(true);
        toolbar.setBackgroundResource(R.color.blue);
		// View elevation exists from API 21, so older devices skip this call.
		if ( Build.VERSION.SDK_INT >= 21 ) {
			toolbar.setElevation(0);
		}
		ui.setStatusBarDarkIcon(false);
		applyTitleTheme(false);
	}

	/**
	 * Called from onCreate with the saved bundle and from onNewIntent with null. If the saved JSON
	 * parses, the stored result is replayed through onFetchRoomDetail with the restore flag set,
	 * and the scroll position is restored; otherwise the room is loaded from the network.
	 */
	@SuppressWarnings("unchecked")
	private void initView(Bundle savedInstanceState) {
		roomDetailModule = RoomDetailModule.get(this, savedInstanceState);
		bgMusicHelper = PlayBgMusicHelper.get(this);
		bgMusicHelper.init();
		layoutManager =  new LinearLayoutManager(this);

		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.removeItemDecoration(itemDecoration);
		mRecyclerView.addItemDecoration(itemDecoration);

		adapter = new RoomDetailAdapter2();
		adapter.setListener(this);

		liveChatManager = LiveChatKit.getInstance();
		liveChatManager.addReceiveMessageListener(this);

		Parcelable state = null;

		if (savedInstanceState != null){
			state  = savedInstanceState.getParcelable(SAVE_STATE_RECYCLER_VIEW);
			String json = savedInstanceState.getString(SAVE_DETAIL_JSON);
			if (!TextUtils.isEmpty(json)){
				try{
					// A parse failure leaves roomDetailResult null, which sends control to
					// loadRoomDetail below.
					roomDetailResult = new Gson().fromJson(json, RoomDetailResult.class);
					// While this flag is set, switchMachine does not reconnect the live room
					// during the replay.
					roomDetailResult.setRestore(true);
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		}

		if (roomDetailResult != null){
			onFetchRoomDetail(roomDetailResult);
			if (state != null){
				// The scroll position is restored only after the replay has rebuilt the rows, so
				// the saved positions exist.
				layoutManager.onRestoreInstanceState(state);
			}
			// The flag is cleared so later machine switches connect the live room normally.
			roomDetailResult.setRestore(false);
		}else {
			loadRoomDetail();
		}

	}

	/**
	 * The extra wins over the URI. getLongExtra returns -1 if the extra exists but is not a long.
	 * For a URI path of /123/x the segments are 123 and x, giving roomId 123; a non-numeric first
	 * segment leaves roomId unchanged.
	 */
	private void parseRoomId(Intent intent) {
		if ( intent.hasExtra(ROOM_ID) ) {
			roomId = intent.getLongExtra(ROOM_ID, -1);
		} else {
			// scheme 跳转时，路径的第一段为 roomId
			Uri data = intent.getData();
			if ( data != null ) {
				List<String> segments = data.getPathSegments();
				if ( segments != null && !segments.isEmpty() ) {
					try {
						roomId = Long.parseLong(segments.get(0));
					} catch ( NumberFormatException e ) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (roomDetailResult != null){
			outState.putString(SAVE_DETAIL_JSON, new Gson().toJson(roomDetailResult));
			if (layoutManager != null){
				outState.putParcelable(SAVE_STATE_RECYCLER_VIEW, layoutManager.onSaveInstanceState());
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		Logger2.debug(TAG, "onResume");
		super.onResume();
		if(paused){
			// Only after a real pause: the video restarts, the coin row is redrawn if the count
			// changed, and the room is re-checked for going offline.
			resumeVideo();
			refreshUserCoin(false);
			checkRoomStatus();
            paused = false;

		}
	}

	@Override
	protected void onPause() {
		Logger2.debug(TAG, "onPause");
		paused = true;
		pauseVideo();
		super.onPause();
	}

    @Override
	protected void onDestroy() {
        liveChatManager.removeReceiveMessageListener(this);
		liveChatManager.quitChatRoom();
		handler.removeCallbacks(refreshWatchersTask, null);
		RoomLiveVideoViewHolder holder = findLiveVideoHolder();
		if(holder != null){
			holder.hideLiveVideo();
			holder.releaseLiveVideo();
		}
		if(livePlayer != null){
			livePlayer.leaveRoom();
		}
		mRecyclerView.setAdapter(null);
		layoutManager = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The live video and session are released here, before the default back handling closes
		// the screen.
		RoomDetailAdapter2.RoomLiveVideoViewHolder holder = findLiveVideoHolder();
		if(holder != null){
			holder.hideLiveVideo();
			holder.releaseLiveVideo();
		}

        if(livePlayer != null){
            livePlayer.leaveRoom();
        }

		super.onBackPressed();
	}

    @Override
    public void onFetchRoomDetail(RoomDetailResult roomDetailResult) {
        this.roomDetailResult = roomDetailResult;
		if(selectFirstMachine()){
			bindRoomDetail(roomDetailResult);
			joinChatRoom();
			// Baseline that refreshUserCoin compares fresh counts against.
			coin = roomDetailResult.getCoin();
		} else{
			showOfflineDialog();
		}
		checkRoomStatus();
		StatisticsManager.getInstance().logJoinRoom(roomId + "", this.roomDetailResult.getRoomDetail().getRoomName());
    }

	@Override
	public void setLoadingViewVisibility(boolean visibility) {

	}

    @Override
	public void setNetErrorViewVisibility(boolean visible) {
		mErrorTipView.setText(R.string.net_error_tip);
		mErrorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
	public void setServerErrorViewVisibility(boolean visible) {
		mErrorTipView.setText(R.string.server_error_tip);
		mErrorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.errorRetry)
	void onRetryClick() {
	    loadRoomDetail();
	}

	@Override
	public void onSuccessVideoItemCLick(RoomGameVideo videoBean) {
		Navigator.openUrl(this, videoBean.getVideoUrl());
	}

	@Override
	public void onStartOptionClick() {
		if ( !MagicSession.getInstance().isLoggedIn() ) {
			Navigator.showLoginDialog(this, Navigator.LOGIN_REQUEST_CODE);
			return;
		}

		showLoadingDialog();
		GameUtil.startGame(roomId + "", roomDetailResult.getRoomDetail().getCurrentMachine().getId() + "",
				() -> {
					if ( !isFinishing() ) {
						dismissLoadingDialog();
					}
				},
				gameStartBean -> {
					if ( !isFinishing() ) {
						if ( gameStartBean.isSuccess() ) {
							Navigator.openGamePlaying(this, gameStartBean, isQNCloud);
							StatisticsManager.getInstance().
									logPlayGame(roomId + "",
											roomDetailResult.getRoomDetail().getRoomName());
						} else {
							showToast(gameStartBean.getMessage());
						}
					}
				},
				throwable -> {
					if ( !isFinishing() ) {
						showToast(ErrorUtil.getErrorMessage((Throwable) throwable));
					}
				});
	}

	@Override
	public void onChargeClick() {
		if ( MagicSession.getInstance().isLoggedIn() ) {
			Navigator.showRechargeDialog(this, Navigator.RECHARGE_REQUEST_CODE, "room_detail");
			StatisticsManager.getInstance().logRechargeInRoom(roomId + "", roomDetailResult.getRoomDetail().getRoomName());
		} else {
			Navigator.showLoginDialog(this, Navigator.LOGIN_REQUEST_CODE);
		}
	}

	@Override
	public void onFirstFrameReceived() {
		if (ui != null && ui.isResumed()){
			playBgSoundOnce();
		}
	}

	@Override
	public void onMachineItemClick(MachineBean machineBean) {
		if ( machineBean.isOfflineState() ) {
			showToast(getString(R.string.machine_offline_tip));
		} else {
			roomDetailResult.getRoomDetail().setCurrentMachine(machineBean);
			refreshCurrentMachine();
		}
	}

	@Override
	public void onDialogResult(int resultCode, int action, Intent extra) {
		super.onDialogResult(resultCode, action, extra);

		if ( resultCode == 100 ) {
			if ( action == Activity.RESULT_OK ) {
				refreshStartOptionItem();
				refreshUserCoin(true);
			}
		} else if ( 101 == resultCode ) {
			if ( action == Activity.RESULT_OK ) {
				refreshUserCoin(false);
			}
		} else if ( resultCode == 105 ) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( requestCode == Navigator.START_GAME_PLAYING_REQUEST_CODE ) {
			RoomDetailAdapter2.RoomLiveVideoViewHolder holder = findLiveVideoHolder();
			if(holder != null){
				holder.resetVideoView();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onReceived(Message message, int left) {
		Logger2.debug(LiveChatKit.TAG, "onReceived. ");
		if ( message == null ) {
			Logger2.debug(LiveChatKit.TAG, "onReceived# message is null");
			return;
		}

		Logger2.debug(LiveChatKit.TAG, "onReceived# sendTime " + message.getSentTime());
		final LiveChatMessage liveChatMessage = LiveChatMessage.parse(message);
		if ( liveChatMessage == null ) {
			Logger2.debug(LiveChatKit.TAG, "onReceived# message cant parse to ChatMessage");
			MessageContent messageContent = message.getContent();
			if ( messageContent != null && messageContent instanceof TextMessage ) {
				TextMessage textMessage = (TextMessage) messageContent;
				Logger2.debug(LiveChatKit.TAG, "onReceived# the messageContent is " + textMessage.getContent());
			}
			return;
		}
		runOnUiThread(() -> {
			// Messages can arrive before the room has loaded or while the screen is closing; both
			// cases are dropped.
			if ( isFinishing() || roomDetailResult == null) {
				return;
			}

			switch ( liveChatMessage.getType() ) {
				// Type 4 carries a user; their id and portrait become a watcher that addWatcher
				// puts at the front.
				case 4: {
					UserInfo userInfo = liveChatMessage.getUserInfo();
					RoomDetailWatcher watcher = null;
					if (userInfo != null){
						watcher = new RoomDetailWatcher();
						watcher.setId(userInfo.getUserId());
						watcher.setLavatar(userInfo.getPortraitUri().toString());
					}

					addWatcher(watcher);
				}
				break;
				// Type 3 is a machine status update. If it is for the current machine and that
				// machine is now offline, the offline dialog opens and the break leaves the
				// switch, skipping the list update. Otherwise the matching machine in the list
				// takes the new status, text, nickname and avatar, and the start, video and
				// machine rows are redrawn.
				case 3: {

					LiveChatMessage.GameStatusMessage gameStatusMessage = (LiveChatMessage.GameStatusMessage) liveChatMessage;
					int status = MachineBean.convertToGameStatus(gameStatusMessage.getMachineStatus());
					String statusText = gameStatusMessage.getMachineStatusText();
					long machineId = gameStatusMessage.getMachineId();
					String avatar = gameStatusMessage.getAvatar();
					String nickname = gameStatusMessage.getNickname();
					MachineBean currentMachine = roomDetailResult.getRoomDetail().getCurrentMachine();
					// 当前机器已下线时不给玩
					if (currentMachine.getId() == machineId) {
						currentMachine.setStatus(status);
						if (currentMachine.isOfflineState()) {
							showOfflineDialog();
							break;
						}
					}

					List<MachineBean> machineList = roomDetailResult.getRoomDetail().getMachineList();
					if ( machineList != null && !machineList.isEmpty() ) {
						for ( int i = 0; i < machineList.size(); i++ ) {
							MachineBean machine = machineList.get(i);
							if ( machine.getId() == machineId ) {
								machine.setStatus(status);
								machine.setStatusText(statusText);
								machine.setNickname(nickname);
								machine.setAvatar(avatar);
								// refreshCoinItem notifies the machine list row, so the list shows
								// the new status.
								refreshCoinItem();
								refreshStartOptionItem();
								refreshVideoItem();

								break;
							}
						}
					}
				}
				break;
				// Type 6 announces a new success video; messages with an empty URL are ignored.
				case 6: {

					LiveChatMessage.NewSuccessVideoMessage newSuccessVideoMessage = (LiveChatMessage.NewSuccessVideoMessage) liveChatMessage;
					String video = newSuccessVideoMessage.getVideo();
					if ( !TextUtils.isEmpty(video) ) {
						RoomGameVideo roomGameVideo = new RoomGameVideo();
						roomGameVideo.setAvatar(newSuccessVideoMessage.getAvatar());
						roomGameVideo.setNickname(newSuccessVideoMessage.getNickname());
						roomGameVideo.setVideoUrl(video);

						addVideo(roomGameVideo);
					}
				}
				break;
			}
		});
	}

	@Override
	public void refreshUserCoin(final boolean forceRefresh) {
		if (MagicSession.getInstance().isLoggedIn()){
			MagicSession.getInstance().fetchCoin().then(new SimplePromiseResolver<Long, Void>() {
				@Override
				public Promise<Void> resolve(Long coin) {
					MagicSession.getInstance().updateCoin(coin);
					if (isFinishing()) {
						return null;
					}

					long _coin = MagicSession.getInstance().getCoin();
					boolean shouldRefresh = forceRefresh || RoomDetailActivity2.this.coin != _coin;
					RoomDetailActivity2.this.coin = _coin;
					if (!shouldRefresh
						|| USER_COIN_INDEX> detailItems.size() - 1){
						return null;
					}

					boolean hadCoinRow = detailItems.get(USER_COIN_INDEX).getType() == 4;
					if ( hadCoinRow ) {
						detailItems.remove(USER_COIN_INDEX);
					}

					detailItems.add(USER_COIN_INDEX, new AdapterData<Long>(4, _coin));
					if ( hadCoinRow ) {
						adapter.notifyItemChanged(USER_COIN_INDEX);
					} else {
						adapter.notifyItemInserted(USER_COIN_INDEX);
					}
					return null;
				}
			});
		}
	}


	/**
	 * Keeps at most five success videos, newest first: with five stored, the oldest is dropped
	 * before the new one goes in at the front. When there were none, a new videos row is inserted
	 * after the machine row.
	 */
	@Override
	public void addVideo(RoomGameVideo video) {
		// For example, the index is 4 when logged in and 3 when logged out.
		int index = MagicSession.getInstance().isLoggedIn() ? LAST_SUCCESS_VIDEO_INDEX : LAST_SUCCESS_VIDEO_INDEX - 1;
		RoomDetailBean roomDetail = roomDetailResult.getRoomDetail();
		if ( roomDetail != null) {
			List<RoomGameVideo> videoList = roomDetail.getVideos();
			if ( videoList != null && !videoList.isEmpty() ) {
				if(videoList.size() >= 5){
					videoList.remove(videoList.size() - 1);
				}
				videoList.add(0, video);
				// The list is changed in place. The videos row built in bindRoomDetail holds this
				// same list, so a change notification is enough.
				adapter.notifyItemChanged(index);
				Logger2.debug("update success video");
			} else {
				List<RoomGameVideo> successVideos = new ArrayList<>();
				successVideos.add(video);
				roomDetail.setVideos(successVideos);
				AdapterData<List<RoomGameVideo>> data = new AdapterData<>(6, successVideos);
				detailItems.add(index, data);
				adapter.notifyItemInserted(index);
			}
		}
	}

	@Override
	public void addWatcher(RoomDetailWatcher watcher) {
		List<RoomDetailWatcher> watchers = roomDetailResult.getChatRoom().getWatchers();
		if(watcher != null && watchers != null && !watchers.isEmpty()){
			boolean isContainsWatcher = true;
			RoomDetailWatcher roomDetailWatcher = null;
			for(int index = 0;index < watchers.size();index++){
				roomDetailWatcher = watchers.get(index);
				if((!TextUtils.isEmpty(watcher.getId()) && watcher.getId().equals(roomDetailWatcher.getId()))){
					isContainsWatcher = false;
					break;
				}
			}

			// 移除最后一个， 新增到第一个位置
			if(isContainsWatcher){
				watchers.remove(watchers.size() - 1);
				watchers.add(0, watcher);
				// The video row shows the watchers from roomDetailResult, so it is redrawn.
				refreshVideoItem();
			}
		}
		Logger2.debug("watcher", "update: ");
	}

	@Override
	public void checkRoomStatus() {
        RoomStatusUtil.fetchRoomState(roomId + "", (throwable, roomStatusUpdateResultApiResponse) -> {
            if(throwable != null || roomStatusUpdateResultApiResponse == null ){
                Logger2.debug(TAG, "服务器更新房间错误");
                return;
            }

            if(isFinishing()){
                return;
            }

            List<RoomCardBean> list = roomStatusUpdateResultApiResponse.getList();
            if(list == null ||list.isEmpty()){
                return;
            }

            for (RoomCardBean room : list ) {
                long id = room.getId();
                if(roomId == id){
                	if (room.isOfflineState()) {
						showOfflineDialog();
					}
                	return;
                }
            }
        });
	}

	@Override
    public void playBgSoundOnce(){
		if (!bgMusicPlayed){
			bgMusicHelper.playBgSound();
			bgMusicPlayed = true;
		}
    }

    @Override
    public void resumeVideo() {
        RoomDetailAdapter2.RoomLiveVideoViewHolder holder = findLiveVideoHolder();
        if(holder != null){
            holder.startLiveVideo();
            Logger2.debug(TAG, "onResume");
        }
    }

	@Override
    public void pauseVideo(){
        RoomDetailAdapter2.RoomLiveVideoViewHolder holder = findLiveVideoHolder();
        if(holder != null){
            holder.stopLiveVideo();
            Logger2.debug(TAG, "stopVideo");
        }
    }

    // 默认选中一台机器
    @Override
    public boolean selectFirstMachine() {
        List<MachineBean> machineList = roomDetailResult.getRoomDetail().getMachineList();
        if(machineList == null || machineList.isEmpty()){
            showOfflineDialog();
            return false;
        }

        MachineBean onlineMachine = MachineSelector.selectMachine((ArrayList<MachineBean>) machineList);

        roomDetailResult.getRoomDetail().setCurrentMachine(onlineMachine);
        refreshCurrentMachine();
        return true;
    }


    @Override
    public void showOfflineDialog(){
		if(ui.isResumed() && (offlineDialog == null || !offlineDialog.isVisible())){
			offlineDialog = new RoomDetailOfflineDialog();
			offlineDialog.showForResult(this, Navigator.ROOM_DETAIL_OFFLINE_CODE);
		}
	}

	@Override
    public void refreshCurrentMachine(){
        final MachineBean currentMachine = roomDetailResult.getRoomDetail().getCurrentMachine();
        if(selectedMachine == null || currentMachine == null || currentMachine.getId() != selectedMachine.getId()) {

            isQNCloud = currentMachine.isQNCloud();
            Logger2.debug("machine: " + (isQNCloud ? "七牛云" : "腾讯"));

			// 需要滚动时, 先滚动再切换直播
			boolean needScroll = layoutManager.findFirstVisibleItemPosition() > 0 && isQNCloud;

        	if(needScroll){
				scrollToTop();

        		// 等滚动到最顶部之后, 再去切换直播
				handler.postDelayed(() -> {
					// The view may be gone by the time the delayed switch runs.
					if (mRecyclerView != null){
						switchMachine(currentMachine);
					}
				}, 200);
			} else{
				switchMachine(currentMachine);
				handler.post(() -> {
					if (mRecyclerView != null){
						scrollToTop();
					}
				});
			}
        }

    }

    @Override
    public void refreshCoinItem() {
		int index = MagicSession.getInstance().isLoggedIn() ? MACHINE_LIST_INDEX_LOGIN : MACHINE_LIST_INDEX_NOT_LOGIN_INDEX;
		if (index <= detailItems.size() - 1) {
			adapter.notifyItemChanged(index);
		}
    }

    @Override
    public void refreshVideoItem() {
        // Points the video row at the current result, which replaces the placeholder entity set up
        // by loadRoomDetail.
        if(VIDEO_INDEX <= detailItems.size() -1){
            AdapterData data = detailItems.get(VIDEO_INDEX);
            data.setData(roomDetailResult);
            adapter.notifyItemChanged(VIDEO_INDEX);
        }
    }

    @Override
    public void refreshStartOptionItem() {
        // Same rebind as refreshVideoItem, applied to the start row.
        if(START_OPTION_INDEX <= detailItems.size() - 1){
            detailItems.get(START_OPTION_INDEX).setData(roomDetailResult);
            adapter.notifyItemChanged(START_OPTION_INDEX);
        }
    }

	@Override
	public void loadRoomDetail() {		// 先默认显示视频和操作 item
		if (!detailItems.isEmpty()) {
			detailItems.clear();
		}

		RoomDetailResult roomDetailResultEntity = new RoomDetailResult();
		RoomDetailBean roomDetailBean = new RoomDetailBean();
		RoomGoodsDetailBean goodsDetailBean = new RoomGoodsDetailBean();
		RoomChatRoomBean chatRoomBean = new RoomChatRoomBean();

		roomDetailBean.setCurrentMachine(new MachineBean());
		roomDetailResultEntity.setRoomDetail(roomDetailBean);
		roomDetailResultEntity.setGoods(goodsDetailBean);
		roomDetailResultEntity.setChatRoom(chatRoomBean);
		roomDetailResultEntity.setLoading(true);

		AdapterData<RoomDetailResult> videoData = new AdapterData<>(2, roomDetailResultEntity);
		detailItems.add(VIDEO_INDEX, videoData);

		AdapterData<RoomDetailResult> roomDetailResultAdapterData = new AdapterData<>(3, roomDetailResultEntity);
		detailItems.add(START_OPTION_INDEX, roomDetailResultAdapterData);

		adapter.setItems(detailItems);
		// The adapter is set again each time so the list is shown even when the previous adapter
		// was detached or replaced.
		mRecyclerView.setAdapter(adapter);

		roomDetailModule.getRoomDetailInfo(roomId + "");
	}

	@Override
	public void joinChatRoom() {
		RoomChatRoomBean roomChatRoom = roomDetailResult.getChatRoom();
		if ( roomChatRoom != null ) {
			final String chatRoomId =  roomChatRoom.getId() + "";
			Logger2.debug(LiveChatKit.TAG, "拿到融云聊天室的ID 为" + chatRoomId);
			LiveChatKit.getInstance().connect().then(new PromiseResolver<String, String>() {
				@Override
				public Promise<String> resolve(String id) {
					Logger2.debug(LiveChatKit.TAG, "融云服务器连接成功, 开始加入当前房间");
					return LiveChatKit.getInstance().joinChatRoom(chatRoomId);
				}

				@Override
				public Promise<String> reject(Exception e) {
					Logger2.debug(LiveChatKit.TAG, "融云服务器连接失败, 啥玩意都干不了");
					throw Promise.newException(e);
				}
			}).done(new DoneResolver<String>() {
				@Override
				public void callback(Exception e, String aVoid) {
					if ( e == null ) {
						Logger2.debug(LiveChatKit.TAG, " 加入聊天室成功");
						final LiveChatMessage.JoinRoomMessage joinRoomMessage = new LiveChatMessage.JoinRoomMessage();
						joinRoomMessage.setSenderType("user");
						joinRoomMessage.setUserInfo(MagicSession.getInstance().getUserInfo());
						joinRoomMessage.setContent("");
						TextMessage textMessage = joinRoomMessage.toTextMessage();
						if ( textMessage != null) {
							liveChatManager.sendMessage(textMessage);
							Logger2.debug(LiveChatKit.TAG, "往服务器内发了一条入房消息");
						}
					} else {
						Logger2.debug(LiveChatKit.TAG, " 加入聊天室失败 , exception : " + e.toString());
					}
				}
			});
		}
	}

	private RoomLiveVideoViewHolder findLiveVideoHolder(){
		// Returns null when position 0 is not laid out or holds another row type.
		RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(VIDEO_INDEX);
		if(holder instanceof RoomLiveVideoViewHolder){
			return (RoomLiveVideoViewHolder)holder;
		}
		return null;
	}

	private void resetState(){
		// Clears per-room state and releases the video. The rows themselves are cleared when
		// loadRoomDetail runs afterwards.
		Logger2.debug(TAG, "重置~");
		roomDetailResult = null;
		paused = false;
		bgMusicPlayed = false;
		coin = -1;
		RoomLiveVideoViewHolder holder = findLiveVideoHolder();
		if(holder != null){
			holder.hideLiveVideo();
			holder.releaseLiveVideo();
		}
		if(livePlayer != null){
			livePlayer.leaveRoom();
		}
	}



	/**
	 * Connects the live session, then enters the given live room; failures are only logged. Does
	 * nothing without a session.
	 */
	private void connectTencentLive(final int room){
		if(livePlayer != null){
			livePlayer.connect().then(new PromiseResolver<Void, Void>() {
				@Override
				public Promise<Void> resolve(Void aVoid) {
					Logger2.debug(TAG, "腾讯云登录成功");
					return livePlayer.enterRoom(room);
				}

				@Override
				public Promise<Void> reject(Exception e) {
					Logger2.debug(TAG, "腾讯云登录失败");
					throw Promise.newException(e);
				}
			}).done(new DoneResolver<Void>() {
				@Override
				public void callback(Exception e, Void aVoid) {
					if(e == null){
						Logger2.debug(TAG, "腾讯云加入房间成功");
					}else{
						Logger2.debug(TAG, "腾讯云加入房间失败");
					}
				}
			});
		}
	}

	/**
	 * Appends rows in a fixed order: coin row when logged in, machines, videos, then goods. Video
	 * and start rows are added only when the list is empty, as on the restore path. For example,
	 * after the two placeholders (old size 2), a logged-in room with machines, videos and goods
	 * gets rows at 2 to 5, and notifyItemRangeInserted(2, 4) runs.
	 */
	private void bindRoomDetail(RoomDetailResult roomDetailResult) {
		RoomDetailBean roomDetail = roomDetailResult.getRoomDetail();
		titleView.setText(roomDetail.getGoodsName());
		RoomGoodsDetailBean goods = roomDetailResult.getGoods();
		int oldSize = detailItems.size();
		if( oldSize == 0 ){
			AdapterData<RoomDetailResult> userCoinData = new AdapterData<>(2, roomDetailResult);
			detailItems.add(userCoinData);
			AdapterData<RoomDetailResult> entryData = new AdapterData<>(3, roomDetailResult);
			detailItems.add(entryData);
		}

		if (MagicSession.getInstance().isLoggedIn()){
			// Uses the coin stored on the user object, not a fresh fetch.
			long coin = MagicSession.getInstance().getUser().getCoin();
			AdapterData<Long> coinData = new AdapterData<>(4, coin);
			detailItems.add(coinData);
		}

		List<MachineBean> machineList = roomDetail.getMachineList();
		if ( machineList != null && !machineList.isEmpty() ) {

			for ( MachineBean machine : machineList) {
				// Every machine takes the goods thumbnail as its cover.
				machine.setCover(roomDetail.getGoodsThumbnail());
			}

			AdapterData<List<MachineBean>> machinesData = new AdapterData<List<MachineBean>>(5, machineList);
			detailItems.add(machinesData);
		}

		List<RoomGameVideo> successVideos = roomDetail.getVideos();
		if ( successVideos != null && !successVideos.isEmpty() ) {
			AdapterData<List<RoomGameVideo>> data = new AdapterData<>(6, roomDetail.getVideos());
			detailItems.add(data);
		}

		if ( goods != null ) {
			AdapterData<RoomGoodsDetailBean> adapterData = new AdapterData<>(7, goods);
			detailItems.add(adapterData);
		}
		if(oldSize == 0){
			adapter.setItems(detailItems);
			mRecyclerView.setAdapter(adapter);
		} else{
			adapter.notifyItemRangeInserted(oldSize, detailItems.size() -oldSize);
		}
		// Posted rather than run now, so the watcher update comes after the rows are in place.
		handler.post(refreshWatchersTask);
	}

	/**
	 * The QN cloud uses the no-op session; any other machine uses TXLiveHelper and connects its
	 * live room unless restoring. The selected flag then moves to the target, and the machine row
	 * is redrawn to show it.
	 */
	private void switchMachine(MachineBean targetMachine){
		if(isQNCloud){
			livePlayer = NoOpLiveSession.getInstance();
		} else{
			livePlayer = TXLiveHelper.getInstance();
			if(!roomDetailResult.isRestore()){
				connectTencentLive(roomDetailResult.getRoomDetail().getCurrentMachine().getLiveRoom());
			}
		}

		refreshVideoItem();
		refreshStartOptionItem();
		if(selectedMachine != null){
			selectedMachine.setSelected(false);
		}
		targetMachine.setSelected(true);
		selectedMachine = targetMachine;

		refreshCoinItem();
	}

	/**
	 * Jumps to the top without animation, which brings the video row at position 0 into view.
	 */
	private void scrollToTop() {
		mRecyclerView.scrollToPosition(0);
	}
}
