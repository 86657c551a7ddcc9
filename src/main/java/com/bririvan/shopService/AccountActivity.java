/*
 * Shows revenue figures for either the shop or a single employee, chosen by the "isShopAccount"
 * extra, and draws daily amounts in ReportView. onCreate sends one query through BusinessSender
 * tagged with a mark. The reply later arrives in excute, which matches both the reply code and the
 * mark before filling the text views and the chart. A static reference to the current instance
 * lets other code reach this screen through getInstance.
 */
package com.bririvan.shopService;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.bririvan.shopService.view.ReportView;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabShop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity {
	
	private ImageView titleIv;
	private TextView titleTv;
	private ReportView reportView;
	private static AccountActivity accountActivity;
	private TextView orderNumTv;
	private TextView totalAccountTv;
	private TextView todayAccountTv;
	private boolean isShopAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		// Set before super.onCreate, so getInstance already returns this screen while the base
		// setup runs.
		accountActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");//connection
		setContentView(R.layout.account);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		reportView = (ReportView) findViewById(R.id.reportview);
		orderNumTv = (TextView) findViewById(R.id.order_num_tv);
		totalAccountTv = (TextView) findViewById(R.id.total_account_tv);
		todayAccountTv = (TextView) findViewById(R.id.today_account_tv);
		isShopAccount = getIntent().getBooleanExtra("isShopAccount", false);
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("算算帐");
		titleIv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		// sp is created in BaseActivity.onCreate, so these reads must stay after the super call. A
		// missing id is sent as null.
		if(isShopAccount){
			TabShop tabShop = new TabShop();
			tabShop.setShopId(sp.getString("ShopId", null));
			// The mark "46" here and "47" below are checked in excute, so a reply with a matching
			// code but another mark is skipped.
			BusinessSender.queryShopAmount(tabShop, "46");
		}else{
			TabEmployee tabEmployee = new TabEmployee();
			tabEmployee.setEmployeeId(sp.getString("EmployeeId", null));
			BusinessSender.queryEmployeeAmount(tabEmployee, "47");
		}
	}
	
	@Override
	public void excute(BusinessEntity be) {
		if(be.getCode().equals("QueryShopAmountdone") && be.getMark().equals("46")){
			try {
				// Only the first JSON string of the reply is read. A missing key or a non-numeric
				// amount throws, and the catch leaves the views as they were; "%.2f" turns an
				// amount like "12.5" into "12.50".
				JSONObject json = new JSONObject(be.getJsons().get(0));
				//set top item
				orderNumTv.setText("总:" + json.getString("total") + "单收入");
				//set today account
				todayAccountTv.setText(String.format("%.2f", Double.valueOf(json.getString("todayAmount"))) + "元");
				//set total account
				totalAccountTv.setText(String.format("%.2f", Double.valueOf(json.getString("totalAmount"))));
				//set data
				JSONArray array = json.getJSONArray("data");
				// The chart has seven slots. With fewer elements the unused slots keep 0 and null,
				// while more than seven pushes the index out of range, which the catch swallows.
				int data[] = new int[7];
				String dataDate[] = new String[7];
				// Elements are stored in reverse order, so with seven elements element 0 lands in
				// slot 6 and the last element in slot 0.
				for(int i = 0;i < array.length();i++){
					JSONObject o = (JSONObject) array.get(i);
					// The key is cut from the element's serialized text by fixed character
					// positions, so this relies on every element being a single-entry object with
					// a fixed-length key.
					data[array.length() - 1 - i] = o.getInt(o.toString().substring(2, 10));
					dataDate[array.length() - 1 - i] = o.toString().substring(5, 10);
				}
				reportView.setData(data);
				reportView.setMonthArray(dataDate);
				// invalidate makes ReportView redraw with the new arrays.
				reportView.invalidate();
			} catch (JSONException e) {
			} catch (Exception e) {
			}
		}else if(be.getCode().equals("QueryEmployeeAmountdone") && be.getMark().equals("47")){
			// Same parsing as the shop branch, run for the employee reply with mark "47".
			try {
				try {
					JSONObject json = new JSONObject(be.getJsons().get(0));
					//set top item
					orderNumTv.setText("总:" + json.getString("total") + "单收入");
					//set today account
					todayAccountTv.setText(String.format("%.2f", Double.valueOf(json.getString("todayAmount"))) + "元");
					//set total account
					totalAccountTv.setText(String.format("%.2f", Double.valueOf(json.getString("totalAmount"))));
					//set data
					JSONArray array = json.getJSONArray("data");
					int data[] = new int[7];
					String dataDate[] = new String[7];
					for(int i = 0;i < array.length();i++){
						JSONObject o = (JSONObject) array.get(i);
						data[array.length() - 1 - i] = o.getInt(o.toString().substring(2, 10));
						dataDate[array.length() - 1 - i] = o.toString().substring(5, 10);
					}
					reportView.setData(data);
					reportView.setMonthArray(dataDate);
					reportView.invalidate();
				} catch (JSONException e) {
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static AccountActivity getInstance(){
		return accountActivity;
	}
}
