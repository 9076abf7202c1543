/*
 * Connects UserInfoActivity's three view fields and four click handlers to views found in a source
 * view, which by default is the activity window's decor view. Each lookup fails if its view is
 * missing or of the wrong type, and the message names the field or method. The four views that get
 * listeners are kept in fields so unbind can detach them. unbind also clears the activity's view
 * fields and may run only once.
 */
package com.dorrono.clawcrane.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;
import com.dorrono.libs.views.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
    private UserInfoActivity target;

    private View view2131165617;
    private View view2131165467;
    private View view2131165237;
    private View view2131165569;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // Uses the window's decor view, so ids are looked up across the whole content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'mAvatar'", CircleImageView.class);
        target.mNickNameEditText = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'mNickNameEditText'", EditText.class);
        target.mGenderTextView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGenderTextView'", TextView.class);
        // The title's right-hand text is the save button, wired to onRightClick.
        view = Utils.findRequiredView(source, R.id.title_right_text, "method 'onRightClick'");
        view2131165617 = view;
        // Clicks go through DebouncingOnClickListener, which ignores further clicks until it
        // re-enables on the main thread and so guards the handlers against rapid double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onRightClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nickNameLayout, "method 'onNickClick'");
        view2131165467 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onNickClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.avatarLayout, "method 'onAvatarClick'");
        view2131165237 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onAvatarClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.sexLayout, "method 'onSexClick'");
        view2131165569 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onSexClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be released along with the window.
        target.mAvatar = null;
        target.mNickNameEditText = null;
        target.mGenderTextView = null;

        // Removing the listeners cuts the link from each view back to the activity through its
        // anonymous listener.
        this.view2131165617.setOnClickListener(null);
        this.view2131165617 = null;
        this.view2131165467.setOnClickListener(null);
        this.view2131165467 = null;
        this.view2131165237.setOnClickListener(null);
        this.view2131165237 = null;
        this.view2131165569.setOnClickListener(null);
        this.view2131165569 = null;
    }
}
