/*
 * Binds TabOrderComment objects to user_evaluation_item rows. The rating bar takes the comment's
 * rank, and one line lists the punctuality, attitude and skill scores. The text is the content
 * after ImgTool.removeImg. Each string from ImgTool.loadImgUrl becomes one Picasso-loaded
 * thumbnail added to the row's image strip.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.ImgTool;
import com.mq.db.module.TabOrderComment;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for a pattern's comments: rank, the three scores, the text and the images that the text
 * carries in its img tags.
 */
public class UserEvaluationAdapter extends BaseAdapter {

	private List<TabOrderComment> list;
	private Context context;
	private LayoutInflater inflater = null;

	public UserEvaluationAdapter(Context context, List<TabOrderComment> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.user_evaluation_item, null);
			item.rankRb = (RatingBar) convertView.findViewById(R.id.rank_rb);
			item.evaluationNumTv = (TextView) convertView
					.findViewById(R.id.evaluation_num_tv);
			item.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			item.imgLayout = (LinearLayout) convertView
					.findViewById(R.id.img_layout);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		TabOrderComment comment = list.get(position);
		item.rankRb.setRating(comment.getRank());
		item.evaluationNumTv.setText("守时：" + comment.getPunctual() + "  态度："
				+ comment.getCommunication() + "  技能：" + comment.getProfession());
		item.contentTv.setText(ImgTool.removeImg(comment.getContent()));

		// The thumbnail edge is the screen width divided by 3.2: 1080 px gives (int) 337.5 = 337,
		// and 1440 px gives 450, which is cut to 400. It is used only in the image URL; the view
		// size comes from the inflated layout.
		int wh = (int) (ScreenSizeBean.getInstance().getScreenW() / 3.2f);
		if (wh > 400) {
			wh = 400;
		}
		// A recycled row still holds the previous comment's thumbnails, so the strip is emptied
		// before refilling; without this, images would pile up while scrolling.
		item.imgLayout.removeAllViews();
		for (String key : ImgTool.loadImgUrl(comment.getContent())) {
			// Inflated against the strip with attachToRoot set to false, so the layout's own
			// params apply; the view is then added explicitly below.
			View imgItem = inflater.inflate(
					R.layout.order_detail_evaluation_img_item, item.imgLayout, false);
			// Each key and a size suffix built from wh go through Uri.encode before being added to
			// the host. A comment with no image keys leaves the strip empty.
			Picasso.with(context)
					.load("http://img.example/"
							+ Uri.encode(key + "@" + wh + "w_" + wh + "h_1e|0-0-"
									+ wh + "-" + wh + "a.jpg"))
					.placeholder(R.drawable.bg_pic)
					.into((ImageView) imgItem
							.findViewById(R.id.evaluation_content_img_iv));
			item.imgLayout.addView(imgItem);
		}
		return convertView;
	}

	final static class Item {
		RatingBar rankRb;
		TextView evaluationNumTv;
		TextView contentTv;
		LinearLayout imgLayout;
	}

}
