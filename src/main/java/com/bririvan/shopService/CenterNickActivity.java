/*
 * Edits the user's nickname. The field is prefilled from CenterActivity's static nickName. Save
 * sends a TabUser carrying only the user id and the typed nickname, with mark 69. A UserInfodone
 * reply writes the field's text back to CenterActivity.nickName, shows a toast and closes the
 * screen.
 */
package com.bririvan.shopService;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabUser;

public class CenterNickActivity extends BaseActivity {

	private static CenterNickActivity centerNickActivity;
	
	private ImageView                       titleIv;
	private TextView                        titleTv;
	private TextView                     titleEndTv;
	private EditText                     manicureEt;
	private TabUser                         tabUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		centerNickActivity = this;
		BaseActivity.isCanClickList = true;
		TcpClient.sendMsg("ping");
		setContentView(R.layout.center_nick);
		titleTv = (TextView)findViewById(R.id.title_tv);
		titleEndTv = (TextView)findViewById(R.id.title_end_tv);
		titleIv = (ImageView)findViewById(R.id.title_iv);
		manicureEt = (EditText)findViewById(R.id.manicure_et);
		// The tabUser extra has to be present, because the save click reads its user id.
		tabUser = (TabUser)getIntent().getSerializableExtra("tabUser");
		manicureEt.setText(CenterActivity.nickName);
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("修改昵称");
		titleEndTv.setText("保存");
		
		titleIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleEndTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TabUser user = new TabUser();
				// Only the user id and the new nickname are set, so the request carries no other
				// user data.
				user.setUserId(tabUser.getUserId());
				user.setNickname(manicureEt.getText().toString());
				BusinessSender.updateUserInfo(user, "69");
			}
		});
	}

	public static CenterNickActivity getInstance() {
		return centerNickActivity;
	}

	
	@Override
	public void excute(BusinessEntity entity) {
		// Any UserInfodone reply counts as success, whatever its mark. The text stored is read
		// from the field when the reply arrives, not when the request was sent.
		if("UserInfodone".equals(entity.getCode())){
			CenterActivity.nickName = manicureEt.getText().toString();
			toastUtils.makeText("修改成功");
			finish();
		}
	}
}
