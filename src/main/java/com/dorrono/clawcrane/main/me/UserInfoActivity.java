/*
 * Lets the signed-in user edit nickname, gender and avatar, starting from the user held by the
 * session. onCreate copies the starting values into the original fields and the editable gender
 * field. The click handlers, dialogs and picture callback then change gender and
 * selectedAvatarUri, while the nickname lives in the text box. saveProfile and onBackPressed
 * compare the current state with the originals, so only changed fields are posted and leaving with
 * edits asks for confirmation. Picking an avatar needs a permission grant first; the picture
 * module then writes the image to a temp file and reports back through onPictureChosen.
 */
package com.dorrono.clawcrane.main.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.bean.ProfileResponseBean;
import com.dorrono.clawcrane.bean.User;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.libs.basiclib.Logger2;
import com.dorrono.libs.views.CircleImageView;

import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.sbeauty.picture.SelectPictureModule;
import me.galterix.utils.async.resolver.DoneResolver;

public class UserInfoActivity extends MagicBaseActivity implements SelectPictureModule.OnPictureChosenCallback {
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    /**
     * Value of the FROM_TYPE extra that makes the nickname box start empty; any other value, or no
     * extra at all, behaves as FROM_OTHER.
     */
    public static final int FROM_LOGIN_IS_NEW_TRY_CHANGE_USER_NAME = 1001;
    public static final int FROM_OTHER = 1002;
    public static final String FROM_TYPE = "from";
    @BindView(R.id.avatarImageView)
    com.dorrono.libs.views.CircleImageView mAvatar;
    @BindView(R.id.nickName)
    EditText mNickNameEditText;
    @BindView(R.id.gender)
    TextView mGenderTextView;

    private User user;
    /**
     * Baseline for nickname change detection; it is null when opened from login, so any typed
     * nickname then counts as a change.
     */
    private String originalNickname;
    private int originalGender;
    /**
     * Gender being edited: 0 shows no label, and 1 or 2 come from the session or the dialog; it is
     * sent only when it differs from originalGender.
     */
    private int gender;
    private SelectPictureModule pictureModule;
    /**
     * Stays null until the picker returns a picture; a non-null value means the avatar changed and
     * is uploaded on save.
     */
    private Uri selectedAvatarUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ui.bindView(true);
        int fromType = getIntent().getIntExtra(FROM_TYPE, FROM_OTHER);
        boolean isFromLogin = fromType == FROM_LOGIN_IS_NEW_TRY_CHANGE_USER_NAME ? true : false;
        user = MagicSession.getInstance().getUser();
        gender = user.getGender();
        originalGender = gender;
        originalNickname = user.getNickname();
        if (isFromLogin) {//如果是登录完成后
            // Clearing the baseline leaves the box empty and makes saving send whatever nickname
            // is then typed.
            originalNickname = null;
        }

        ImageLoader.loadAvatar(this, user.getAvatar(), mAvatar);
        mNickNameEditText.setText(originalNickname);
        // Puts the cursor after the prefilled nickname; skipped when there is none to fill.
        if(!TextUtils.isEmpty(originalNickname)){
            mNickNameEditText.setSelection(mNickNameEditText.getText().toString().length());
        }
        // Gender 0, or any value other than 1 and 2, keeps the layout's default label and colour.
        switch (gender) {
            case 0:
                break;
            case 1:
                mGenderTextView.setText("男");
                mGenderTextView.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                mGenderTextView.setText("女");
                mGenderTextView.setTextColor(getResources().getColor(R.color.black));
                break;
        }
        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("编辑个人资料");
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText("完成");
        titleRightView.setTextColor(getResources().getColor(R.color.blue));

        // The module delivers its results to onPictureChosen, which this activity implements.
        pictureModule = SelectPictureModule.register(this);
    }

    @OnClick(R.id.title_right_text)
    void onRightClick() {
        saveProfile();
        ui.hideInputMethod();
    }

    @OnClick(R.id.nickNameLayout)
    void onNickClick() {
        ui.showInputMethod(mNickNameEditText);
    }

    @OnClick(R.id.avatarLayout)
    void onAvatarClick() {
        showAvatarPicker();
        ui.hideInputMethod();
    }

    @OnClick(R.id.sexLayout)
    void onSexClick() {
        showGenderDialog();
        ui.hideInputMethod();
    }

    @Override
    public void onPictureChosen(SelectPictureModule.Result result) {
        // A canceled pick leaves both the shown avatar and selectedAvatarUri as they were.
        if (!result.canceled) {
            // ImageView ignores a URI equal to the one it already shows, and the temp-file URI can
            // repeat between picks, so clearing it first forces the new picture to load.
            mAvatar.setImageURI(null);
            mAvatar.setImageURI(result.uri);
            selectedAvatarUri = result.uri;
        }
    }

    public void showAvatarPicker() {
        String[] items = {"相机", "相册"};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(items, (DialogInterface dialog1, int which) -> {
                    // Index 0 is the camera item; any other index means the album.
                    if (which == 0) {
                        requestCameraPermission();
                    } else
                        requestAlbumPermission();
                }).create();
        dialog.show();
    }

    public void showGenderDialog() {
        String[] items = {"男", "女"};
        // gender values: 1 = male, 2 = female; item index is gender - 1, the choice being edited
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, gender - 1, (dialog1, which) -> {
                    mGenderTextView.setText(items[which]);
                    gender = which + 1;
                    mGenderTextView.setTextColor(getResources().getColor(R.color.black));
                    dialog1.dismiss();
                }).create();
        dialog.show();
    }

    private void requestCameraPermission() {
        ui.requestPermission(Manifest.permission.CAMERA).done(new DoneResolver() {
            @Override
            public void callback(Exception e, Object result) {
                handleCameraPermissionResult(e, (PermissionModule.Result) result);
            }

            public void handleCameraPermissionResult(Exception e, PermissionModule.Result result) {
                ui.logd("result=" + result);
                // A failed request or a denial does nothing and the user stays on the page; on a
                // grant the picture is requested at 1000 by 1000 as JPEG into the temp file.
                if (e == null && result.granted) {
                    Uri uri = Uri.fromFile(AppUtils.getTempPictureFile(UserInfoActivity.this));
                    pictureModule.startTakePictureFromCamera(uri, 1000, 1000, Bitmap.CompressFormat.JPEG);
                }
            }
        });
    }

    private void requestAlbumPermission() {
        ui.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE).done(new DoneResolver() {
            @Override
            public void callback(Exception e, Object result) {
                handleAlbumPermissionResult(e, (PermissionModule.Result) result);
            }

            public void handleAlbumPermissionResult(Exception e, PermissionModule.Result result) {
                ui.logd("result=" + result);
                if (e == null && result.granted) {
                    Uri uri = Uri.fromFile(AppUtils.getTempPictureFile(UserInfoActivity.this));
                    pictureModule.startGetPictureFromAlbum(uri, 1000, 1000, Bitmap.CompressFormat.JPEG);
                }
            }
        });
    }

    private boolean hasChanges() {
        // Compares the raw, untrimmed text; for example, original "Tom" and text "Tom" give false
        // unless the avatar or gender changed.
        boolean hasChanges = !mNickNameEditText.getText().toString().equals(originalNickname) || (selectedAvatarUri != null) || (originalGender != gender);
        return hasChanges;
    }

    private void saveProfile() {
        String nickname = this.mNickNameEditText.getText().toString().trim();
        // A blank or whitespace-only nickname is refused with a toast, and nothing is sent even if
        // the avatar or gender changed.
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称");
        } else {
            // Nothing was edited, so the screen closes without a request and without setting a
            // result.
            if (!hasChanges()) {
                finish();
                return;
            }

            // The user cannot dismiss the loading dialog; only the finish listener closes it.
            showLoadingDialog().setCancelable(false);
            MagicApiRequest.RequestBuilder requestBuilder = MagicApiRequest.newBuilder(ProfileResponseBean.class)
                    .post(ApiUrls.PROFILE)
                    .setListener((ProfileResponseBean response) -> {
                        Logger2.debug(TAG, "更新成功");
                        // When the reply carries a user, it replaces the session's copy so other
                        // screens see the new profile.
                        User user = response.getUser();
                        if (user != null)
                            MagicSession.getInstance().updateUser(user);
                        // The activity may already be closing when the reply arrives; in that case
                        // no toast is shown and no result is set.
                        if (!isFinishing()) {
                            showToast("更新成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .setErrorListener((VolleyError error) -> {
                        // On failure the screen stays open with the edits intact, so the user can
                        // retry.
                        if (!isFinishing()) {
                            showToast("更新失败");
                        }
                    }).setFinishListener(() -> {
                        if (!isFinishing()) {
                            dismissLoadingDialog();
                        }
                    });
            // Only changed fields are added; for example, gender going from 1 to 2 adds gender
            // "2", and an unchanged nickname is left out.
            if (originalGender != gender) {
                Logger2.debug(TAG, "性别有改动");
                requestBuilder.addParam("gender", String.format("%s", gender));
            }
            if (!nickname.equals(originalNickname)) {
                Logger2.debug(TAG, "名字有改动");
                requestBuilder.addParam("nickname", nickname);
            }
            // The picked image is attached as the avatar part of the request.
            if (selectedAvatarUri != null)
                requestBuilder.addUri("avatar", selectedAvatarUri);

            requestBuilder.enqueue();
        }
    }

    @Override
    public void onBackPressed() {
        // Prompts when anything changed, and also when the box is empty, so a user who came from
        // login is asked before leaving even without typing.
        if ((originalGender != gender || !mNickNameEditText.getText().toString().equals(originalNickname)
                || selectedAvatarUri != null) || TextUtils.isEmpty(mNickNameEditText.getText().toString())) {
            // The negative button only dismisses the dialog so editing continues; "放弃" closes the
            // screen without saving.
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage("是否放弃资料编辑")
                    .setNegativeButton("继续编辑", (dialog, which) -> {
                    })
                    .setPositiveButton("放弃", (dialog, which) -> {
                        finish();
                    })
                    .create().show();
        } else
            super.onBackPressed();
    }
}
