/*
 * Runs an employee's home screen: an ad carousel that advances itself, a start-work button whose
 * image follows the role and the stored isOpen flag, and an accounts button. onCreate fills the
 * pager with one placeholder ad, starts a background thread that every 3 seconds advances position
 * and posts message 1 to the handler, and requests ads with loadADS. excute rebuilds the views
 * list and the dot indicators from the ad reply and reattaches the adapter. It also opens
 * EmployeeOpenActivity once the start-work reply arrives. The thread and the UI thread share
 * position and views, and onDestroy clears isRun to end the loop.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.bririvan.shopService.view.WrapContentHeightViewPager;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabAds;
import com.mq.db.module.TabEmployee;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 美容师的    个人中心 页面
 */
public class EmployeeMainActivity extends BaseActivity
{

    private ImageButton openIb;
    private ImageButton accountsIb;

    private TextView titleTv;
    private ImageView titleIv;

    private WrapContentHeightViewPager viewPager;
    /**
     * Pages shown by MyPagerAdapter. Starts with one placeholder image and is cleared and refilled
     * in place when the ads arrive.
     */
    private ArrayList<View> views;
    private MyPagerAdapter adapter;

    private TextView titleEndTv;
    private String role;
    /**
     * Loop condition of the rotation thread; onDestroy sets it to false.
     */
    private boolean isRun = true;
    private Handler handler;
    /**
     * Index of the carousel page to show. The rotation thread advances it and the handler's
     * message 1 applies it.
     */
    private int position;
    private LinearLayout pointLayout;
    private static EmployeeMainActivity employeeMainActivity = null;
    /**
     * Ads parsed from the latest reply that has the matching mark.
     */
    private List<TabAds> abs;

    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        CheckUtil.check();
        employeeMainActivity = this;
        super.onCreate(savedInstanceState);

        TcpClient.sendMsg("ping");

        setContentView(R.layout.employee_main);

        titleTv = (TextView) findViewById(R.id.title_tv);
        titleEndTv = (TextView) findViewById(R.id.title_end_tv);
        titleIv = (ImageView) findViewById(R.id.title_iv);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewPager);
        openIb = (ImageButton) findViewById(R.id.open_ib);
        accountsIb = (ImageButton) findViewById(R.id.accounts_ib);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);

        // Only "1" and "B" pick a button image; any other role leaves the button background as the
        // layout set it.
        role = sp.getString("Role", null);

        titleIv.setVisibility(View.GONE);
        titleTv.setText("首页");
        titleEndTv.setVisibility(View.GONE);

        isOpen();

        adapter = new MyPagerAdapter();

        // 页面切换监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int arg0)
            {
                for (int i = 0; i < pointLayout.getChildCount(); i++)
                {
                    if (i == arg0)
                    {
                        ((ImageView) pointLayout.getChildAt(i)).setImageResource(R.drawable.point_select);
                    }
                    else
                    {
                        ((ImageView) pointLayout.getChildAt(i)).setImageResource(R.drawable.point);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        int width = ScreenSizeBean.getInstance().getScreenW();
        // The placeholder keeps a fixed aspect ratio, for example a 1080-pixel-wide screen gives a
        // height of 464 (1080 × 0.43 = 464.4, truncated).
        int height = (int) (width * 0.43f);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.ads);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        iv.setLayoutParams(params);
        views = new ArrayList<View>();
        // A single placeholder page keeps the pager non-empty until the ads reply replaces it.
        views.add(iv);

        viewPager.setAdapter(adapter);

        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // Message 0 carries an AbsItem. isAbsSImg decides whether the bitmap becomes the
                // image content or a background drawable.
                if (msg.what == 0)
                {
                    AbsItem item = (AbsItem) msg.obj;
                    if (item.isAbsSImg)
                    {
                        item.iv.setImageBitmap(item.bitmap);
                    }
                    else
                    {
                        item.iv.setBackgroundDrawable(new BitmapDrawable(item.bitmap));
                    }
                    adapter.notifyDataSetChanged();
                }
                else if (msg.what == 1)
                {
                    // Message 1 moves the pager and redraws the dots on the main thread, because
                    // the rotation thread only changes position and must not touch views.
                    viewPager.setCurrentItem(position);
                    for (int i = 0; i < pointLayout.getChildCount(); i++)
                    {
                        if (i == position)
                        {
                            ((ImageView) pointLayout.getChildAt(i)).setImageResource(R.drawable.point_select);
                        }
                        else
                        {
                            ((ImageView) pointLayout.getChildAt(i)).setImageResource(R.drawable.point);
                        }
                    }
                }

            }
        };

        isRun = true;
        // 每3秒轮播到下一张广告
        new Thread()
        {
            public void run()
            {
                while (isRun)
                {
                    if (views != null)
                    {
                        // Wraps around after the last page. With 3 pages, position runs 1, 2, 0,
                        // 1. With a single page it stays 0.
                        if (position < views.size() - 1)
                        {
                            position++;
                        }
                        else
                        {
                            position = 0;
                        }

                        handler.sendEmptyMessage(1);
                    }

                    try
                    {
                        // Interval between page turns. An interrupt is only logged and the loop
                        // continues while isRun holds.
                        Thread.sleep(3000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // 获取轮播广告
        BusinessSender.loadADS("37");

        openIb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The first tap, while not open, asks for confirmation. Once the flag is set, taps
                // go straight to EmployeeOpenActivity.
                if (!sp.getBoolean("isOpen", false))
                {
                    AlertDialog.Builder b = new AlertDialog.Builder(EmployeeMainActivity.this);
                    b.setTitle("是否现在开工?");
                    b.setPositiveButton("是", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The flag and the start time are saved before the server is told, so
                            // isOpen() in onResume already shows the working image.
                            editor.putBoolean("isOpen", true);
                            editor.putLong("time", System.currentTimeMillis());
                            editor.commit();
                            if ("1".equals(role))
                            {
                                openIb.setBackgroundResource(R.drawable.open_manicure_ing);
                            }
                            else if ("B".equals(role))
                            {
                                openIb.setBackgroundResource(R.drawable.open_body_ing);
                            }

                            TabEmployee tabEmployee = new TabEmployee();
                            tabEmployee.setEmployeeId(sp.getString("EmployeeId", null));
                            BusinessSender.startWork(tabEmployee);
                        }
                    });
                    b.setNegativeButton("否", null);
                    b.show();
                }
                else
                {
                    Intent intent = new Intent(EmployeeMainActivity.this, EmployeeOpenActivity.class);
                    startActivity(intent);
                }
            }
        });

        accountsIb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(EmployeeMainActivity.this, AccountActivity.class);
                // Tells AccountActivity, through the isShopAccount extra set to false, that it is
                // opened from the employee screen rather than the shop.
                intent.putExtra("isShopAccount", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-reads the stored flag so the button image matches it after returning from another
        // screen.
        isOpen();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The thread notices this only when it next checks the loop, so it can run up to one more
        // 3-second sleep and post one more message.
        isRun = false;
    }

    /**
     * Picks one of four images from the pair of isOpen flag and role ("1" or "B").
     */
    private void isOpen()
    {
        if (sp.getBoolean("isOpen", false))
        {
            if ("1".equals(role))
            {
                openIb.setBackgroundResource(R.drawable.open_manicure_ing);
            }
            else if ("B".equals(role))
            {
                openIb.setBackgroundResource(R.drawable.open_body_ing);
            }
        }
        else
        {
            if ("1".equals(role))
            {
                openIb.setBackgroundResource(R.drawable.open_manicure);
            }
            else if ("B".equals(role))
            {
                openIb.setBackgroundResource(R.drawable.open_body);
            }
        }
    }

    /**
     * 给外部提供单例
     */
    public static EmployeeMainActivity getInstance()
    {
        return employeeMainActivity;
    }

    @Override
    public void excute(BusinessEntity be)
    {
        // The mark must equal the "37" sent from onCreate, so ad replies for other requests are
        // ignored here.
        if (be.getCode().equals("LoadHomeAdsDone") && be.getMark().equals("37"))
        {
            abs = new ArrayList<TabAds>();
            List<String> jsons = be.getJsons();
            for (String json : jsons)
            {
                TabAds absTab = gson.fromJson(json, TabAds.class);
                abs.add(absTab);
            }

            if (abs != null)
            {

                if (views == null)
                {
                    views = new ArrayList<View>();
                }
                else
                {
                    // Drops the placeholder or earlier ads, and removes the dots so they can be
                    // rebuilt one per ad, keeping indexes equal.
                    views.clear();
                }

                pointLayout.removeAllViews();

                for (int i = 0; i < abs.size(); i++)
                {
                    // Final copy captured by the click listener and passed to AbsPageActivity as
                    // the adsBImg extra.
                    final String adsBImg = abs.get(i).getAdsBimg();

                    ImageView iv = new ImageView(this);
                    iv.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(EmployeeMainActivity.this, AbsPageActivity.class);
                            intent.putExtra("adsBImg", adsBImg);
                            startActivity(intent);
                        }
                    });
                    try
                    {
                        // Any exception from loading the small image is dropped, and the view is
                        // still added so pages and dots stay aligned.
                        setPic(abs.get(i).getAdsSimg(), iv);
                    }
                    catch (Exception e)
                    {
                    }
                    views.add(iv);

                    // 广告轮播焦点
                    ImageView pointIv = new ImageView(this);
                    // Only the first dot starts selected, matching page 0.
                    if (i == 0)
                    {
                        pointIv.setImageResource(R.drawable.point_select);
                    }
                    else
                    {
                        pointIv.setImageResource(R.drawable.point);
                    }
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.rightMargin = 12;
                    pointIv.setLayoutParams(params2);
                    pointLayout.addView(pointIv);

                }
            }

            // Setting the adapter again makes the pager rebuild all its pages from the refilled
            // views list.
            viewPager.setAdapter(adapter);

        }
        // Checked on its own, not as an else branch, so a start-work reply is handled
        // independently of the ad branch.
        if (be.getCode().equals("StartWorkdone"))
        {
            toastUtils.makeText("开始工作啦!");

            Intent intent = new Intent(this, EmployeeOpenActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Holder for a bitmap, its target view and a flag for how to apply it, carried in handler
     * message 0.
     */
    class AbsItem
    {
        Bitmap bitmap;
        ImageView iv;
        boolean isAbsSImg;
    }

    private void setPic(String img, final ImageView iv)
    {
        // 获取本地大小
        int width = ScreenSizeBean.getInstance().getScreenW();
        Picasso.with(this).load("http://img.picture-host.example/" + Uri.encode(img + "@" + width + "w.jpg"))
                .into(iv);

    }

    /**
     * Serves pages directly from views, so the page count and order always follow that list.
     */
    class MyPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The view itself is returned as the page key, which is what the identity check in
            // isViewFromObject relies on.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager discard and recreate every page on
            // notifyDataSetChanged. This is needed because views is refilled in place and old
            // indexes no longer match.
            return POSITION_NONE;
        }

    }

}
