/*
 * Lists a shop's staff as TabEmployee rows with avatar, display name, order count, good-review
 * count and star rating. A tap opens ManicureDivision1Activity with the employee passed as a
 * Serializable extra. A long press asks for confirmation and then requests deletion through
 * BusinessSender, unless the row's id matches the EmployeeId stored in the config preferences.
 * Rows reuse an Item holder stored in the view tag, and every listener is attached again on each
 * bind so it captures the current position.
 */
package com.bririvan.shopService.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvan.shopService.ManicureDivision1Activity;
import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabUser;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ManicureDivisionAdapter extends BaseAdapter {

	private List<TabEmployee> list;
	private Context context;
	private LayoutInflater inflater = null;
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;
	public ManicureDivisionAdapter(Context context, List<TabEmployee> list) {
		this.context = context;
		this.list = list;
		// The "config" file supplies the logged-in EmployeeId that is checked during deletion.
		sp=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor=sp.edit();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.manicure_division_item,
					null);
			item.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			item.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			item.evaluationTv = (TextView) convertView
					.findViewById(R.id.evaluation_tv);
			item.rb = (RatingBar) convertView.findViewById(R.id.rb);
			item.frenchTv = (TextView) convertView.findViewById(R.id.french_tv);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		int width = ScreenSizeBean.getInstance().getScreenW();
		// Screen width divided by 4.5, truncated: 1080 gives 240, so the avatar URL embeds 240 and
		// 240 / 2 = 120.
		int wh = (int) (width / 4.5f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh, wh);
		item.imgIv.setLayoutParams(lp);
		if (wh > 400) {
			wh = 400;
		}

		Picasso.with(context)
				.load("http://img.example/"
						+ Uri.encode(list.get(position).getUser().getHeadimgurl()
								+ "@" + wh + "w|" + wh / 2 + "-0ci.jpg")
						)
				.placeholder(R.drawable.bg_pic)
				.into(item.imgIv);

		if (list.get(position).getUser().getNickname() != null&&!"".equals(list.get(position).getUser().getNickname())) {
			item.nameTv.setText(list.get(position).getUser().getNickname());
		}else {
			// The username is truncated and masked in the same way as for orders; a username
			// shorter than 7 characters is kept whole.
			item.nameTv.setText(list.get(position).getUser().getUsername()
					.substring(0, Math.min(7, list.get(position).getUser().getUsername().length()))+"****");
		}
		
		// An employee with no credit record shows zero orders and zero good reviews but a full
		// five-star rating.
		if (list.get(position).getCredit() == null) {

			item.frenchTv.setText("接单0");
			item.evaluationTv.setText("好评数:0");
			item.rb.setRating(5);
		} else {
			item.frenchTv.setText("接单"
					+ list.get(position).getCredit().getOrderAmount());
			item.evaluationTv.setText("好评数:"
					+ list.get(position).getCredit().getGgood());
			item.rb.setRating(list.get(position).getCredit().getCredit());
		}

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle("是否删除这个员工");
				b.setPositiveButton("是", new ContentDialogListener());
				b.setNegativeButton("否", null);
				b.show();
				// Returning true consumes the long press, so the click listener below does not
				// also open the detail screen.
				return true;
			}

			// Declared inside the long-click listener so it reads the final position and list
			// captured by getView.
			class ContentDialogListener implements
					DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If no EmployeeId is stored, getString yields null and the comparison is
					// false, so the delete request is sent.
					if(list.get(position).getEmployeeId().equals(sp.getString("EmployeeId", null))){
						Toast.makeText(context, "您不能删除自己", Toast.LENGTH_SHORT).show();
					}else {
						// Only the user id is copied into a fresh TabUser for the delete request.
						TabUser tabUser = new TabUser();
						tabUser.setUserId(list.get(position).getUserId());
						BusinessSender.deleteEmployee(tabUser, "65");
					}
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ManicureDivision1Activity.class);
				// The false isEditManicure flag and the row position go with the serialized
				// employee. putSerializable needs TabEmployee to be Serializable.
				intent.putExtra("isEditManicure", false);
				intent.putExtra("position", position);
				Bundle b=new Bundle();
				b.putSerializable("tabEmployee", list.get(position));
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row, including the rating bar.
	 */
	final class Item {
		ImageView imgIv;
		TextView nameTv;
		TextView evaluationTv;
		TextView frenchTv;
		RatingBar rb;
	}

}
