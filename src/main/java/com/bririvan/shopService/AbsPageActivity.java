/*
 * Shows an ad page in a WebView, loading the URL passed as the "adsBImg" extra, and turns link
 * taps inside it into app navigation. The WebViewClient cancels every link load and posts the URL
 * to a Handler on the main thread. That Handler parses the URL and may open BoutiqueDetailActivity
 * with a pattern id. The back arrow in the title bar closes the screen.
 */
package com.bririvan.shopService;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.mq.db.module.BusinessEntity;

@SuppressLint("JavascriptInterface")
public class AbsPageActivity extends BaseActivity{
	
	private TextView titleTv;
	private ImageView titleIv;
	private WebView webView;
	private String adsBImg;
	/**
	 * Replaced in onCreate by the link-parsing Handler before the WebViewClient that posts to it
	 * is installed.
	 */
	private Handler handler = new Handler();
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs_page);
		adsBImg = getIntent().getStringExtra("adsBImg");
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		webView = (WebView) findViewById(R.id.wv);
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("晴川");
		//handles links clicked inside the ad page
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String url = (String) msg.obj;
				// A link that points back at the ad page itself is ignored.
				if(adsBImg.equals(url)) return;
				try {
					// Links have the shape prefix:rest. A URL without ':' makes substring throw,
					// and the empty catch swallows it, so nothing happens.
					if("column".equals(url.substring(0,url.indexOf(":")).trim())){
						//column links have no action
						if("care".equals(url.substring(url.indexOf(":")+1).trim())){
						}else if("eye".equals(url.substring(url.indexOf(":")+1).trim())){
						}
					}else{
						// For a link like "p:42-1" the id is the text between ':' and '-', here
						// "42". The type is everything after '-', here "1", which opens the detail
						// screen with isBody set. Any type other than "0" or "1" does nothing.
						String patternId = url.substring(url.indexOf(":")+1, url.indexOf("-"));//patternId
						String type = url.substring(url.indexOf("-")+1);//0表示不是身体彩绘，1表示是身体彩绘
						if("0".equals(type)){
							Intent intent = new Intent(AbsPageActivity.this, BoutiqueDetailActivity.class);
							intent.putExtra("PatternId", patternId);
							startActivity(intent);
						}else if("1".equals(type)){
							Intent intent = new Intent(AbsPageActivity.this, BoutiqueDetailActivity.class);
							intent.putExtra("PatternId", patternId);
							intent.putExtra("isBody", true);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					
				}
			}
		};
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSavePassword(false);
		setting.setSaveFormData(false);
		setting.setSupportZoom(false);
		setting.setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);	//滚动是覆盖状态
		webView.loadUrl(adsBImg);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("ads url : " + url);
				Message m = new Message();
				m.obj = url;
				handler.sendMessage(m);
				// Returning true keeps the WebView from navigating, so the ad page stays shown and
				// the handler alone decides what the tap does.
				return true;
			}
			
		});
		titleIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void excute(BusinessEntity be) {
	}
	
	public static BaseActivity getInstance(){
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
