/*
 * Feeds the room detail screen's RecyclerView from a list of AdapterData items, each carrying a
 * type constant and a payload. getItemViewType reads the type, onCreateViewHolder inflates the
 * matching row layout and holder, and onBindViewHolder hands the payload to the holder's bindData,
 * which casts it to the type that row expects. onAttachedToRecyclerView has to run before any
 * holder is built, because holder constructors and bindDescription read the static sizes it
 * computes from the screen width. The live-video holder owns an ILiveVideoHelper and exposes show,
 * hide, start, stop, release and reset wrappers around it.
 */
package com.dorrono.clawcrane.room.detail2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.adapter.OnBindHolderDataListener;
import com.dorrono.clawcrane.bean.MachineBean;
import com.dorrono.clawcrane.bean.RoomChatRoomBean;
import com.dorrono.clawcrane.bean.RoomDetailBean;
import com.dorrono.clawcrane.bean.RoomDetailResult;
import com.dorrono.clawcrane.bean.RoomDetailWatcher;
import com.dorrono.clawcrane.bean.RoomGameVideo;
import com.dorrono.clawcrane.bean.RoomGoodsDetailBean;
import com.dorrono.clawcrane.bean.RoomGoodsMeta;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.room.ILiveVideoHelper;
import com.dorrono.clawcrane.room.TxLiveVideoHelper;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.libs.basiclib.DimensionUtils;
import com.dorrono.libs.basiclib.Logger2;
import com.dorrono.libs.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

class RoomDetailAdapter2 extends BaseListAdapter<AdapterData> {

    /**
     * Type ids stored in each AdapterData. getItemViewType returns them unchanged and
     * onCreateViewHolder switches on them, so each value must stay unique and match a case there.
     */
    static final int LAST_SUCCESS_VIDEO_TYPE = 6;
    static final int MACHINE_LIST_TYPE = 5;
    static final int LOGINED_TO_CHARGE_TYPE = 4;
    static final int START_OPTION_TYPE = 3;
    static final int LIVE_VIDEO_TYPE = 2;
    static final int DESCRIPTION_TYPE = 7;

    private static final int BASE_TYPE = 1;

    /**
     * Pixel sizes held in static fields and so shared by every adapter instance; they are zero
     * until onAttachedToRecyclerView runs, and the latest attach overwrites them.
     */
    private static int NATIVE_ITEM_WIDTH;
    private static int LIVE_VIDEO_HEIGHT;
    private static int DESCRIPTION_COVER;

    /**
     * Null until setListener is called; holders copy this value when they are created.
     */
    private OnRoomDetailListener listener;
    /**
     * Column count for the last-success-video grid.
     */
    static final int GRID_SPAN_COUNT = 5;

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final int screenWidth = DimensionUtils.getScreenWidth(context);
        final int paddingWidth = context.getResources()
            .getDimensionPixelOffset(R.dimen.room_detail_left_or_right_decoration);
        // Item width is the screen width minus the decoration padding on each side; e.g. a 1080 px
        // screen with 24 px padding gives 1032.
        NATIVE_ITEM_WIDTH = screenWidth - paddingWidth * 2;
        // heights derived from the item width by fixed ratios
        LIVE_VIDEO_HEIGHT = (int) (NATIVE_ITEM_WIDTH * 1.3333334F);
        // With a 1032 px width, LIVE_VIDEO_HEIGHT becomes 1376 and DESCRIPTION_COVER 609, each
        // truncated by the int cast.
        DESCRIPTION_COVER = (int) (NATIVE_ITEM_WIDTH * 0.59016395F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each case inflates with attachToRoot false, since RecyclerView adds the row view to the
        // list itself.
        switch (viewType) {
            case LIVE_VIDEO_TYPE: {
                View view = inflater.inflate(R.layout.item_room_detail_live_video, viewGroup, false);
                // The inflated params are replaced with full-width, wrap-content ones; the fixed
                // video height goes on the inner layout in the holder's constructor instead.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new RoomLiveVideoViewHolder(view, listener);
            }
            break;
            case START_OPTION_TYPE: {
                View view = inflater.inflate(R.layout.item_room_detail_start_option, viewGroup, false);
                holder = new StartOptionViewHolder(view, listener);
            }
            break;
            case LOGINED_TO_CHARGE_TYPE: {
                View view = inflater.inflate(R.layout.item_room_detail_logined_pay, viewGroup, false);
                holder = new UserCoinViewHolder(view, listener);
            }
            break;
            case MACHINE_LIST_TYPE: {
                View view = inflater.inflate(R.layout.item_room_detail_machine_list, viewGroup, false);
                holder = new MachineListViewHolder(view, listener);
            }
            break;
            case LAST_SUCCESS_VIDEO_TYPE: {
                View view = inflater.inflate(R.layout.item_room_detail_last_success_video, viewGroup, false);
                holder = new LastSuccessVideoViewHolder(view, listener);
            }
            break;
            case DESCRIPTION_TYPE: {
                View view = inflater.inflate(R.layout.item_room_detail_description, viewGroup, false);
                // The description holder is the only one built without the listener, because it
                // handles no clicks.
                holder = new RoomDescriptionViewHolder(view);
            }
            break;
        }
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AdapterData adapterData = items.get(i);
        // Items with null data are skipped, so a recycled holder keeps whatever it showed last;
        // every holder type here implements OnBindHolderDataListener.
        if (viewHolder instanceof OnBindHolderDataListener && adapterData.getData() != null) {
            ((OnBindHolderDataListener) viewHolder).bindData(adapterData.getData());
        }
    }

    @Override public int getItemViewType(int position) {
        // The type comes straight from the item, so the list alone decides which rows appear and
        // in what order.
        return items.get(position).getType();
    }

    /**
     * Has to be called before holders are created, since each holder copies the listener in its
     * constructor and a later call does not reach holders that already exist.
     */
    void setListener(OnRoomDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the rows to the screen: start and charge taps, taps on a machine or a past
     * video in the nested lists, and the first decoded video frame.
     */
    public interface OnRoomDetailListener {
        void onStartOptionClick();

        void onChargeClick();

        void onSuccessVideoItemCLick(RoomGameVideo video);

        void onMachineItemClick(MachineBean machine);

        void onFirstFrameReceived();
    }

    /**
     * 房间直播视频
     */
     static class RoomLiveVideoViewHolder extends RecyclerView.ViewHolder
        implements OnBindHolderDataListener {

        /**
         * Filled by ButterKnife.bind in the constructor, which has to run before any of these
         * fields is used.
         */
        @BindView(R.id.room_live_video_layout) View layout;
        @BindView(R.id.room_live_video_corner_layout) View cornerLayout;
        @BindView(R.id.room_live_video_switch_camera) View switchCameraBtn;
        @BindView(R.id.room_live_video_user_avatar) CircleImageView userAvatarView;
        @BindView(R.id.room_live_video_room_user_name) TextView userNameView;
        @BindView(R.id.room_live_video_room_status) TextView roomStatusView;
        @BindView(R.id.room_live_video_top_layout) View roomTopLayout;
        @BindView(R.id.room_live_video_watch_count) TextView roomWatchCountView;
        @BindView(R.id.room_live_video_watch_users) FrameLayout mWatchersContainer;
        @BindView(R.id.room_live_video_status_mask_layout) View statusMaskLayout;
        @BindView(R.id.tx_live_video_content) View txVideoContent;
        @BindView(R.id.qiniu_video_content) View qiniuVideoContent;

        private OnRoomDetailListener listener;
        /**
         * Created on the first non-loading bind and replaced whenever the machine id changes;
         * while it is null, every video wrapper below does nothing.
         */
        private ILiveVideoHelper videoHelper;
        /**
         * Machine from the latest bindResult call; the next bind compares its id with this one.
         */
        private MachineBean machine;

        /**
         * Expects a RoomDetailResult payload; any other type fails the cast.
         */
        @Override public void bindData(Object data) {
            bindResult((RoomDetailResult) data);
        }

        RoomLiveVideoViewHolder(View itemView, OnRoomDetailListener listener) {
            super(itemView);
            // Binding runs first because the following lines use cornerLayout, layout and
            // switchCameraBtn.
            ButterKnife.bind(this, itemView);
            this.listener = listener;

            // setClipToOutline exists only from API 21, so older devices skip the corner clipping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cornerLayout.setClipToOutline(true);
            }

            // Reads the static LIVE_VIDEO_HEIGHT, so the adapter must already be attached;
            // otherwise the height is 0.
            layout.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    LIVE_VIDEO_HEIGHT));

            // The params object is edited in place before the first layout; e.g. a 1376 px video
            // height gives a 433 px bottom margin after truncation.
            FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) switchCameraBtn.getLayoutParams();
            // button sits at a fixed fraction of the video height
            params.bottomMargin = (int) (LIVE_VIDEO_HEIGHT * 0.3152174F);
        }

        /**
         * Reached through the binding's click listener; a tap before any helper exists does
         * nothing.
         */
        @OnClick(R.id.room_live_video_switch_camera) void switchCamera() {
            if (videoHelper != null) {
                videoHelper.switchCamera();
            }
        }

        /**
         * Hides the top bar while loading. Otherwise it rebuilds the player only when the machine
         * id differs from the last bind, then refreshes status, watch count and watcher avatars on
         * every call.
         */
        @SuppressLint("DefaultLocale") public void bindResult(RoomDetailResult detailResult) {
            RoomDetailBean detailBean = detailResult.getRoomDetail();
            RoomChatRoomBean chatRoomBean = detailResult.getChatRoom();

            MachineBean newMachine = detailBean.getCurrentMachine();
            //是否更换为同一个机器
            boolean changeFromTheSameMachine =
                machine != null && machine.getId() == newMachine.getId();
            // machine is replaced before the loading check, so a loading bind also becomes the
            // machine that the next bind is compared against.
            machine = newMachine;
            if (detailResult.isLoading()) {
                roomTopLayout.setVisibility(View.GONE);
            } else {
                roomTopLayout.setVisibility(View.VISIBLE);

                //没有更换房间，不需要重新初始化播放器
                if (!changeFromTheSameMachine) {
                    // The old helper is cleared before a new one replaces it.
                    if (videoHelper != null) {
                        videoHelper.clear();
                    }
                    // The mask stays transparent until the new stream delivers its first frame.
                    statusMaskLayout.setBackground(new ColorDrawable(0));

                    // isQNCloud selects DualStreamVideoHelper, otherwise TxLiveVideoHelper; both
                    // are built on the same itemView.
                    if (machine.isQNCloud()) {
                        videoHelper = new DualStreamVideoHelper(itemView);
                    } else {
                        videoHelper = new TxLiveVideoHelper(itemView);
                    }

                    // Exactly one of the two video surfaces is shown; the other is gone and
                    // shifted a screen width to the right.
                    setContentVisible(qiniuVideoContent, machine.isQNCloud());
                    setContentVisible(txVideoContent, !machine.isQNCloud());

                    // On the first frame the callback restores the mask drawable, then notifies
                    // the listener if there is one.
                    videoHelper.setOnFirstFrameReceived(() -> {
                        statusMaskLayout.setBackground(itemView.getResources()
                            .getDrawable(R.drawable.room_detail_top_status_mask));
                        //收到第一帧回调
                        if (null != listener) {
                            listener.onFirstFrameReceived();
                        }
                    });

                    // The first-frame callback is registered before bindData, so it is in place
                    // when the helper receives the machine.
                    videoHelper.bindData(machine);
                }

                // These run on every non-loading bind, even when the player is kept.
                bindMachine(newMachine);
                setWatchCount(detailBean.getWatchCount());

                //用户信息
                List<RoomDetailWatcher> detailWatchers =
                    chatRoomBean == null ? null : chatRoomBean.getWatchers();
                // An empty or missing watcher list leaves the container untouched, so any avatars
                // added earlier stay.
                if (detailWatchers != null && !detailWatchers.isEmpty()) {
                    showWatchers(detailWatchers);
                }
            }
        }

        private void setContentVisible(View content, boolean visible) {
            content.setVisibility(visible ? View.VISIBLE : View.GONE);
            // hidden content is also moved off screen
            int screenWidth = AppUtils.getScreenWidth();
            // On a 1080 px wide screen the hidden view sits at translationX 1080, just past the
            // right edge; the visible one is reset to 0.
            content.setTranslationX(visible ? 0 : screenWidth);
        }

        @SuppressLint("DefaultLocale") private void setWatchCount(long count) {
            // A count of 12 gives 12人围观; %d takes the long directly.
            roomWatchCountView.setText(String.format("%d人围观", count));
        }

        /**
         * Rebuilds the overlapping avatar row from scratch: old children are removed, then one
         * watcher view per entry is added with a growing left margin.
         */
        private void showWatchers(List<RoomDetailWatcher> watchers) {
            if (mWatchersContainer.getChildCount() != 0) {
                mWatchersContainer.removeAllViews();
            }
            int itemOffSet = itemView.getResources()
                .getDimensionPixelOffset(R.dimen.room_detail_avatar_offset);

            int childSize = itemView.getResources()
                .getDimensionPixelSize(R.dimen.room_detail_avatar_size);

            for (int i = 0; i < watchers.size(); i++) {
                int itemMargin;
                if (i == 0) {
                    itemMargin = 0;
                } else {
                    // The margin is childSize*i minus (2i-1) offsets, so the first step is
                    // childSize-offset and each later step is childSize-2*offset; e.g. size 30 and
                    // offset 5 give margins 0, 25, 45, 65.
                    itemMargin = (childSize * i) - (1 + (i - 1) * 2) * itemOffSet;
                }

                FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(childSize, childSize);
                params.leftMargin = itemMargin;

                // Inflated with no parent and given explicit FrameLayout params, since the
                // container places each child only by its leftMargin.
                View watcherView = View.inflate(itemView.getContext(),
                    R.layout.item_room_detail_watcher, null);
                watcherView.setLayoutParams(params);
                mWatchersContainer.addView(watcherView);

                RoomDetailWatcher watcher = watchers.get(i);
                CircleImageView avatar = (CircleImageView) watcherView.findViewById(
                    R.id.item_room_detail_watcher_avatar);
                // getLavatar supplies the image address passed to ImageLoader.
                ImageLoader.loadAvatar(this.itemView.getContext(), watcher.getLavatar(),avatar);
            }
        }

        /**
         * These wrappers forward to the current helper and do nothing until a non-loading
         * bindResult has created one.
         */
        void showLiveVideo() {
            if (videoHelper != null) {
                Logger2.debug("video", "showLiveVideo: ");
                videoHelper.show();
            }
        }

        void hideLiveVideo() {
            if (videoHelper != null) {
                Logger2.debug("video", "hideLiveVideo: ");
                videoHelper.hide();
            }
        }

        void startLiveVideo() {
            if (videoHelper != null) {
                Logger2.debug("video", "startLiveVideo: ");
                videoHelper.start();
            }
        }

        void stopLiveVideo() {
            if (videoHelper != null) {
                Logger2.debug("video", "stopLiveVideo: ");
                videoHelper.stop();
            }
        }

        void releaseLiveVideo() {
            if (videoHelper != null) {
                Logger2.debug("video", "releaseLiveVideo: ");
                videoHelper.release();
            }
        }

        void resetVideoView() {
            if (videoHelper != null) {
                Logger2.debug("video", "resetVideoView: ");
                videoHelper.resetVideoView();
            }
        }

        /**
         * Status 3 shows the machine's avatar with a stroke, plus the nickname when there is one;
         * any other status shows a fixed not-working icon with no stroke and no name. The status
         * text is set in both cases, coloured by the branch taken.
         */
        private void bindMachine(MachineBean machine) {
            int machineStatus = machine.getStatus();
            String statusDesc = machine.getStatusText();
            String headURL = machine.getAvatar();
            String nickName = machine.getNickname();

            this.roomStatusView.setText(statusDesc);

            int textColorId;
            if (machineStatus == 3) {
                ImageLoader.loadAvatar(itemView.getContext(), headURL,this.userAvatarView);
                this.userAvatarView.setStrokeWidth(itemView.getResources()
                    .getDimensionPixelOffset(R.dimen.room_detail_room_state_icon_stroke_width));

                // TextUtils.isEmpty also covers null, so a missing nickname hides the view instead
                // of showing blank text.
                if (TextUtils.isEmpty(nickName)) {
                    this.userNameView.setVisibility(View.GONE);
                } else {
                    this.userNameView.setVisibility(View.VISIBLE);
                    userNameView.setText(nickName);
                }
                textColorId = R.color.blueyGreyLight;
            } else {
                this.userAvatarView.setImageResource(R.mipmap.room_detail_room_not_working_state);
                this.userAvatarView.setStrokeWidth(0);
                this.userNameView.setVisibility(View.GONE);
                textColorId = R.color.darkWhite;
            }

            this.roomStatusView.setTextColor(itemView.getResources().getColor(textColorId));
        }
    }

    /**
     * 开始游戏
     */
     static class StartOptionViewHolder extends BaseDetailViewHolder
        implements OnBindHolderDataListener {

        @BindView(R.id.item_room_detail_start_text) TextView startTextView;
        @BindView(R.id.item_room_detail_start_coin_per) TextView coinTextView;

        /**
         * Expects a RoomDetailResult payload.
         */
        @Override public void bindData(Object data) {
            bindResult((RoomDetailResult) data);
        }

        /**
         * The whole row is the tap target; since bindResult toggles itemView's enabled state, a
         * disabled row does not deliver this click.
         */
        StartOptionViewHolder(View itemView, OnRoomDetailListener listener) {
            super(itemView, listener);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStartOptionClick();
                }
            });
        }

        /**
         * Loading disables the row and leaves the texts from the previous bind. Logged in, the
         * label shows detailBean.getCoin() per play, e.g. 10币/次, and the row is enabled only for
         * machine status 1. Logged out, the row is always enabled and shows result.getCoin() as
         * free coins, e.g. 免费领取50魔力币.
         */
        @SuppressLint("DefaultLocale") public void bindResult(RoomDetailResult result) {
            if (result.isLoading()) {
                itemView.setEnabled(false);
            } else {
                RoomDetailBean detailBean = result.getRoomDetail();
                int machineStatus = detailBean.getCurrentMachine().getStatus();
                if (MagicSession.getInstance().isLoggedIn()) {
                    coinTextView.setText(String.format("%d币/次", detailBean.getCoin()));
                    itemView.setEnabled(machineStatus == 1);
                } else {
                    itemView.setEnabled(true);
                    coinTextView.setText(
                        String.format("免费领取%d魔力币", result.getCoin()));
                }
            }
        }
    }

    /**
     * 用户已登录的视图，显示拥有的硬币和充值按钮
     */
     static class UserCoinViewHolder extends BaseDetailViewHolder
        implements OnBindHolderDataListener {

        @BindView(R.id.item_room_detail_logined_coin) TextView userCoinText;

        /**
         * The payload must be a Long holding the user's coin count.
         */
        @SuppressLint("DefaultLocale") @Override public void bindData(Object data) {
            setCoin((Long) data);
        }

        UserCoinViewHolder(View itemView, OnRoomDetailListener listener) {
            super(itemView, listener);
        }

        /**
         * The number is printed plainly, e.g. 1200 with no grouping.
         */
        @SuppressLint("DefaultLocale") public void setCoin(Long coin) {
            userCoinText.setText(String.format("%d", coin));
        }

        /**
         * Forwards straight to listener.onChargeClick, so the adapter's listener has to be set
         * before these holders are created.
         */
        @OnClick(R.id.item_room_detail_logined_to_charge) void charge() {
            listener.onChargeClick();
        }
    }

    /**
     * 游戏机列表
     */
     static class MachineListViewHolder extends BaseDetailViewHolder
        implements OnBindHolderDataListener {

        @BindView(R.id.item_room_detail_machine_list) RecyclerView recyclerView;
        @BindView(R.id.item_room_detail_machine_list_count) TextView emptyMachineCountView;

        /**
         * Holds the last list passed to setMachines; the adapter receives the same list.
         */
        private List<MachineBean> machines = new ArrayList<>();
        private RoomDetailMachineListAdapter adapter;

        /**
         * The payload must be a List of MachineBean; the unchecked cast succeeds for any List, and
         * a wrong element type fails only when an element is read.
         */
        @SuppressLint("DefaultLocale") @Override public void bindData(Object data) {
            setMachines((List<MachineBean>) data);
        }

        /**
         * Runs after BaseDetailViewHolder has bound the views, so recyclerView is already set
         * here.
         */
        MachineListViewHolder(View itemView, OnRoomDetailListener listener) {
            super(itemView, listener);
            LinearLayoutManager layoutManager =
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,
                    false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RightMarginDecoration(itemView.getContext()));
            // The method reference captures listener at construction and throws at once if it is
            // null, so the listener must be set first.
            RoomDetailMachineListAdapter.onMachineItemClickListener clickListener =
                listener::onMachineItemClick;
            // The adapter is built once per holder and reused; setMachines attaches it again on
            // each bind.
            adapter = new RoomDetailMachineListAdapter(clickListener);
        }

        @SuppressLint("DefaultLocale") public void setMachines(List<MachineBean> machines) {
            this.machines = machines;
            adapter.setItems(machines);
            // setAdapter is called on every bind, which resets the nested list with the new items.
            recyclerView.setAdapter(adapter);
            int count = 0;
            // Counts machines whose isEmptyState is true; e.g. 2 such machines out of 5 gives
            // 2台/空闲中, and an empty list gives 0.
            for (MachineBean machine : machines) {
                if (machine.isEmptyState()) {
                    count++;
                }
            }
            emptyMachineCountView.setText(String.format("%d台/空闲中", count));
        }
    }

    /**
     * 上一次成功
     */
     static class LastSuccessVideoViewHolder extends BaseDetailViewHolder
        implements OnBindHolderDataListener {

        @BindView(R.id.item_room_detail_last_success_video_list) RecyclerView recyclerView;

        private List<RoomGameVideo> videos = new ArrayList<>();
        private RoomDetailLastSuccessVideoAdapter adapter;

        /**
         * The payload must be a List of RoomGameVideo; elements are not checked by the cast.
         */
        @Override public void bindData(Object data) {
            setVideos((List<RoomGameVideo>) data);
        }

        LastSuccessVideoViewHolder(View itemView, OnRoomDetailListener listener) {
            super(itemView, listener);
            // GRID_SPAN_COUNT gives five columns, and GridEdgeDecoration spaces the cells.
            GridLayoutManager layoutManager =
                new GridLayoutManager(itemView.getContext(), GRID_SPAN_COUNT);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridEdgeDecoration(itemView.getContext()));
            // As with the machine list, the listener is captured here and must be non-null.
            RoomDetailLastSuccessVideoAdapter.OnVideoItemClickListener clickListener =
                listener::onSuccessVideoItemCLick;
            adapter = new RoomDetailLastSuccessVideoAdapter(clickListener);
        }

        /**
         * Same pattern as setMachines: store the list, pass it to the adapter, attach the adapter
         * again.
         */
        public void setVideos(List<RoomGameVideo> videos) {
            this.videos = videos;
            adapter.setItems(videos);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 详情图
     */
     static class RoomDescriptionViewHolder extends RecyclerView.ViewHolder
        implements OnBindHolderDataListener {

        @BindView(R.id.item_room_detail_description_layout) ViewGroup descriptionLayout;

        @Override public void bindData(Object data) {
            RoomGoodsDetailBean detailBean = (RoomGoodsDetailBean) data;
            bindDescription(detailBean);
        }

        /**
         * Binds itself because it does not extend BaseDetailViewHolder.
         */
        RoomDescriptionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rebuilds the whole description on every bind, in a fixed order: title, cover image,
         * goods name, one row per meta entry, then one picture per image URL.
         */
        @SuppressLint("InflateParams") public void bindDescription(RoomGoodsDetailBean detailBean) {
            if (descriptionLayout.getChildCount() != 0) {
                descriptionLayout.removeAllViews();
            }
            Context context = itemView.getContext();

            //大小
            FrameLayout.LayoutParams coverParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DESCRIPTION_COVER);
            // One params object is shared by the title and name views.
            LinearLayout.LayoutParams paramsWorH =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            //头部标题
            View titleView =
                View.inflate(context, R.layout.item_room_detail_description_title, null);
            titleView.setLayoutParams(paramsWorH);
            descriptionLayout.addView(titleView);

            //封面图
            String coverUrl = detailBean.getGoodsPoster();
            View coverView = View.inflate(context, R.layout.item_room_detail_description_img, null);
            // coverParams is full width with DESCRIPTION_COVER height, e.g. 609 px for a 1032 px
            // item width; the extra images reuse it, so every picture has the same height.
            coverView.setLayoutParams(coverParams);
            descriptionLayout.addView(coverView);
            ImageView cover = (ImageView) coverView.findViewById(R.id.item_room_detail_goods_cover);
            ImageLoader.loadImage(context, coverUrl,cover);

            //name
            View nameView = View.inflate(context, R.layout.item_room_detail_description_name_text, null);
            nameView.setLayoutParams(paramsWorH);
            descriptionLayout.addView(nameView);
            TextView name = (TextView) nameView.findViewById(R.id.item_room_detail_goods_name);
            name.setText(detailBean.getName());

            //标签
            final List<RoomGoodsMeta> metas = detailBean.getMetas();
            if (metas != null && !metas.isEmpty()) {
                for (int i = 0; i < metas.size(); i++) {
                    // Each meta row gets its own params because the bottom margins differ: 2 dp
                    // between rows and 15 dp after the last, so a single meta gets 15 dp.
                    LinearLayout.LayoutParams metaParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    RoomGoodsMeta roomGoodsMeta = metas.get(i);
                    View metaView =
                        View.inflate(context, R.layout.item_room_detail_description_meta, null);
                    metaParams.bottomMargin =
                        DimensionUtils.dpToPx(context, i == metas.size() - 1 ? 15 : 2);
                    metaView.setLayoutParams(metaParams);
                    descriptionLayout.addView(metaView);

                    TextView metaName =
                        (TextView) metaView.findViewById(R.id.item_room_detail_goods_meta_key);
                    TextView metaValue =
                        (TextView) metaView.findViewById(R.id.item_room_detail_goods_meta_value);

                    // The name is followed by a full-width colon, e.g. a meta named Size shows
                    // Size：.
                    metaName.setText(String.format("%s：", roomGoodsMeta.getName()));
                    metaValue.setText(roomGoodsMeta.getValue());
                }
            }

            //图片
            List<String> images = detailBean.getImages();
            // Missing or empty images add nothing after the meta rows.
            if (images != null && !images.isEmpty()) {
                for (int i = 0; i < images.size(); i++) {
                    View imageView =
                        View.inflate(context, R.layout.item_room_detail_description_img, null);
                    imageView.setLayoutParams(coverParams);
                    descriptionLayout.addView(imageView);
                    ImageView image = (ImageView) imageView.findViewById(R.id.item_room_detail_goods_cover);
                    ImageLoader.loadImage(context, images.get(i),image);
                }
            }
        }
    }

     /**
      * Common base for rows that take the listener: it stores the listener and then runs
      * ButterKnife.bind, so a subclass's bound fields are already set when its own constructor
      * body runs.
      */
     private static class BaseDetailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Protected so that subclasses such as UserCoinViewHolder can forward clicks through it.
         */
        protected OnRoomDetailListener listener;

        BaseDetailViewHolder(View itemView, OnRoomDetailListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }
    }
}
