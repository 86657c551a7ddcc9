/*
 * Menu screen for shop management with two entries. The info entry opens ShopManagerActivity and
 * the price entry opens BasePriceActivity, each on top of this screen. The title bar's image acts
 * as a back button that finishes the activity. onCreate first runs CheckUtil.check and sends
 * "ping" through TcpClient, and excute ignores business replies.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.mq.db.module.BusinessEntity;

public class ShopManagerMenuActivity extends BaseActivity {

	private TextView titleTv;
	private ImageView backIv;
	private TextView shopManagerInfoTv;
	private TextView shopManagerPriceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		// Set before super.onCreate, so getInstance already returns this activity during base
		// setup.
		shopManagerMenuActivity = this;
		super.onCreate(savedInstanceState);

		TcpClient.sendMsg("ping");
		
		setContentView(R.layout.shop_manager_menu);

		titleTv = (TextView) findViewById(R.id.title_tv);
		// The back control is the title bar's image view, which is given a back icon below.
		backIv = (ImageView) findViewById(R.id.title_iv);
		shopManagerInfoTv = (TextView) findViewById(R.id.shop_manager_info_tv);
		shopManagerPriceTv = (TextView) findViewById(R.id.shop_manager_price_tv);

		titleTv.setText("店铺管理");
		backIv.setImageResource(R.drawable.top_bnt_back);

		shopManagerInfoTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopManagerMenuActivity.this,
						ShopManagerActivity.class);
				startActivity(intent);
			}
		});

		shopManagerPriceTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopManagerMenuActivity.this,
						BasePriceActivity.class);
				startActivity(intent);
			}
		});

		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private static ShopManagerMenuActivity shopManagerMenuActivity;

	public static ShopManagerMenuActivity getInstance() {
		return shopManagerMenuActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
	
	}
}
