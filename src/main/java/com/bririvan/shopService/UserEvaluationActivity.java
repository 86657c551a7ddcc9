/*
 * Shows the user comments for one pattern in a pull-to-refresh grid. onCreate builds the views and
 * sends a single comment query tagged with mark "36". The reply arrives through excute, which
 * appends the parsed comments to the list the adapter reads. It then switches the waiting and
 * no-result views. getInstance returns the most recently created instance, kept in a static field.
 */
package com.bririvan.shopService;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.UserEvaluationAdapter;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabOrderComment;

import java.util.ArrayList;
import java.util.List;

public class UserEvaluationActivity extends BaseActivity {

	private TextView titleTv;
	private ImageView titleIv;
	
	private PullToRefreshGridView gv;
	private UserEvaluationAdapter adapter;
	private List<TabOrderComment> list;
	
	private ImageView waitIv;
	private RelativeLayout waitLayout;
	private ImageView noResultIv;
	
	/**
	 * Read from the "PatternId" intent extra; it is the only field set on the query sent at the
	 * end of onCreate.
	 */
	private String PatternId;	//款号Id
	
	/**
	 * Replaced by the page number carried in each non-empty reply.
	 */
	private int page = 1;
	private int pageSize = 12;
	
	/**
	 * Assigned in onCreate, so getInstance returns the latest created activity.
	 */
	private static UserEvaluationActivity userEvaluationActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		userEvaluationActivity = this;
		TcpClient.sendMsg("ping");
		PatternId = getIntent().getStringExtra("PatternId");
		setContentView(R.layout.user_evaluation);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		gv = (PullToRefreshGridView) findViewById(R.id.gv);
		waitIv = (ImageView) findViewById(R.id.wait_iv);
		waitLayout = (RelativeLayout) findViewById(R.id.wait_layout);
		noResultIv = (ImageView) findViewById(R.id.no_result_iv);
		
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("用户评价");
		
		// The adapter keeps this same list; excute appends to it and then calls
		// notifyDataSetChanged, so it must not be swapped for a new list.
		list = new ArrayList<TabOrderComment>();
		adapter = new UserEvaluationAdapter(UserEvaluationActivity.this, list);
		gv.setAdapter(adapter);
		// BOTH allows pulling from either end; getLoadingLayoutProxy(false, true) means the labels
		// below apply only to the end (pull-up) loading layout.
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		gv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		gv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		gv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				gv.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				gv.onRefreshComplete();
			}
		});
		
		titleIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Mark "36" is what excute checks for in the reply, so replies carrying other marks are
		// ignored by this screen.
		TabOrderComment tabOrderComment = new TabOrderComment();
		tabOrderComment.setPatternId(PatternId);
		BusinessSender.queryPatternComment(tabOrderComment, "36");
	}
	
	public static UserEvaluationActivity getInstance(){
		return userEvaluationActivity;
	}
	
	@Override
	public void excute(BusinessEntity entity) {
		// The refresh indicator is closed whether or not the reply holds data.
		if (entity.getCode().equals("QueryPatternCommentdone")
				&& entity.getMark().equals("36")) {
			gv.onRefreshComplete();
			// A null or empty jsons list means no more data. If nothing was loaded before, for
			// example on the first reply, the list size is 0 and the no-result image is shown. If
			// earlier pages already filled the list, it stays hidden.
			if (entity.getJsons() != null && entity.getJsons().size() != 0) {
				page = entity.getPage();
				for (String json : entity.getJsons()) {
					// Each JSON string becomes one TabOrderComment, appended in reply order.
					TabOrderComment tabOrderComment = gson.fromJson(json,
							TabOrderComment.class);
					list.add(tabOrderComment);
				}
				toastUtils.makeText("加载完成");
				waitLayout.setVisibility(View.GONE);
				noResultIv.setVisibility(View.GONE);
			} else {
				toastUtils.makeText("已经到底了");
				if (list.size() == 0) {
					noResultIv.setVisibility(View.VISIBLE);
				} else {
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
