/*
 * Shows a titled WebView page chosen by the "isInfo" intent extra. Values 2 and 3 load a fixed
 * page directly. Values 1 and 4 request a URL from the server with loadNews tagged "60", and
 * excute loads the URL in the reply; value 4 also loads a fixed home page first. Any other value
 * sets no title and loads nothing.
 */
package com.bririvan.shopService;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;

/**
 * 一些简单的信息页（webview）
 */
public class InformationActivity extends BaseActivity {
	private TextView titleTv;
	private ImageView titleIv;
	private WebView webView;
	/**
	 * Static handle set in onCreate and returned by getInstance; it is never cleared.
	 */
	private static InformationActivity informationActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		informationActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		setContentView(R.layout.information);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		titleIv.setImageResource(R.drawable.top_bnt_back);
		// A missing extra reads as -1 and matches no branch.
		if (getIntent().getIntExtra("isInfo", -1) == 1) {
			titleTv.setText("价目表");
			BusinessSender.loadNews("60");
		} else if (getIntent().getIntExtra("isInfo", -1) == 2) {
			titleTv.setText("常见问题");
		} else if (getIntent().getIntExtra("isInfo", -1) == 3) {
			titleTv.setText("许可协议");
		} else if (getIntent().getIntExtra("isInfo", -1) == 4) {
			titleTv.setText("价目表");
			BusinessSender.loadNews("60");
		}

		webView = (WebView) findViewById(R.id.wv);
		WebSettings setting = webView.getSettings();
		// Enables JavaScript and sets UTF-8 as the default text encoding for loaded pages.
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (getIntent().getIntExtra("isInfo", -1) == 2) {
			webView.loadUrl("http://www.nailapp.example/faq.jsp");
		} else if (getIntent().getIntExtra("isInfo", -1) == 3) {
			webView.loadUrl("http://www.nailapp.example/protocol.jsp");
		} else if (getIntent().getIntExtra("isInfo", -1) == 4) {
			webView.loadUrl("http://www.nailapp.example/");
		}

		webView.setWebViewClient(new WebViewClient() {
			/**
			 * 当跳转的时候调用
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each followed link in this same WebView and returns true, so navigation
				// stays inside this page instead of opening another app.
				view.loadUrl(url);
				return true;
			}
		});
		titleIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public static InformationActivity getInstance() {
		return informationActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		if (entity.getCode().equals("LoadNewsdone") && entity.getMark().equals("60")) {
			// The reply's first JSON string is taken as the URL and replaces whatever page is
			// showing.
			webView.loadUrl(entity.getJsons().get(0));
		}
	}
}
