/*
 * Collects feedback text and submits it with the user id stored in preferences. onCreate sizes the
 * input box from screen width, and the submit button validates the text before sending. The
 * "SendFeedbackdone" reply, delivered to excute, shows a confirmation and closes the page.
 */
package com.bririvan.shopService;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;

/**
 * 用户反馈页面
 */
public class FeedbackActivity extends BaseActivity {

	private EditText feedbackEt;// 反馈信息
	private Button okBt;// 提交按钮

	/**
	 * Static handle returned by getInstance. onDestroy clears it only if it still points at this
	 * instance, so destroying an older page does not drop a newer one.
	 */
	private static FeedbackActivity feedbackActivity;
	private TextView titleTv;
	private ImageView titleIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		feedbackActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		setContentView(R.layout.feedback);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		feedbackEt = (EditText) findViewById(R.id.feedback_et);
		okBt = (Button) findViewById(R.id.ok_bt);
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("意见反馈");
		titleIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		int width = ScreenSizeBean.getInstance().getScreenW();
		// The box height is 0.59 of the screen width, e.g. 1080 gives 637. It sits below the title
		// with 10 px margins on the top, left and right.
		int height = (int) (width * 0.59f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.BELOW, R.id.title);
		params.topMargin = 10;
		params.leftMargin = 10;
		params.rightMargin = 10;
		feedbackEt.setLayoutParams(params);

		okBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text must be 10 to 255 characters inclusive. The request sends the
				// trimmed text and UserId, which is null if unset.
				if (feedbackEt.getText().toString().trim().length() < 10 || feedbackEt.getText().toString().trim().length() > 255) {
					toastUtils.makeText("反馈信息的字数在10-255个字符之间");
				} else {
					BusinessSender.sendFeedback(sp.getString("UserId", null), feedbackEt.getText().toString().trim());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (feedbackActivity == this) {
			feedbackActivity = null;
		}
	}

	public static FeedbackActivity getInstance() {
		return feedbackActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		// Matches on code alone, with no tag check.
		if (entity.getCode().equals("SendFeedbackdone")) {
			toastUtils.makeText("反馈提交成功");
			finish();
		}
	}

}
