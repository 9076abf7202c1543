/*
 * Screen that shows activity_test with a long title, a visible back button and a hidden right-hand
 * title text.
 */
package com.dorrono.clawcrane.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrono.clawcrane.R;

public class TestActivity extends MagicBaseActivity {

	/**
	 * These fields are separate from the inherited protected titleView. Inside this class,
	 * titleView refers to this bound field.
	 */
	@BindView(R.id.title_text)
	TextView titleView;
	@BindView(R.id.title_back)
	View titleBackVIew;
	@BindView(R.id.title_right_text)
	View titleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		ui.bindView(true);

		titleView.setText("测试标题测试标题测试标题测试标题测试标题测试标题");
		toolbar.setVisibility(View.VISIBLE);
		titleBackVIew.setVisibility(View.VISIBLE);
		titleRight.setVisibility(View.GONE);
	}
}
