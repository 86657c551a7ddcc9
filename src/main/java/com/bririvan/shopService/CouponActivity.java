/*
 * Shows a shop's coupons in a pull-to-refresh grid, filtered either by a day picked from a strip
 * of the last 90 days or by nothing through the all button. Each filter action builds a
 * TabUserCoupon from the stored ShopId and an optional use date, keeps it in queryTab and sends it
 * with BusinessSender.queryShopCoupon. Pulls from either end clear the list and resend queryTab.
 * excute handles the "QueryShopCoupondone" reply by appending parsed rows to the list shared with
 * CouponAdapter and toggling the wait and empty-result views. A static reference set in onCreate
 * is returned by getInstance.
 */
package com.bririvan.shopService;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.CouponAdapter;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.ResourceUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabUserCoupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 优惠卷页面
 */
public class CouponActivity extends BaseActivity
{

    private PullToRefreshGridView gv;
    private CouponAdapter adapter;
    /**
     * Backing list handed to CouponAdapter by reference, so every clear or add here is what the
     * grid shows after the next notifyDataSetChanged.
     */
    private List<TabUserCoupon> list;
    private Handler handler;

    private TabUserCoupon queryTab; // 最近一次查询，下拉或上拉时重发
    private int page = 1;
    private int pageSize = 12;

    private TextView titleTv;
    private ImageView titleIv;
    private ImageView waitIv;
    private RelativeLayout waitLayout;
    private ImageView noResultIv;

    private Button allBt;
    private LinearLayout couponLayout;
    private HorizontalScrollView sv;

    /**
     * Set at the start of onCreate and returned by getInstance.
     */
    private static CouponActivity couponActivity;

    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        CheckUtil.check();
        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // rest of creation runs.
        couponActivity = this;
        super.onCreate(savedInstanceState);
        TcpClient.sendMsg("ping");
        setContentView(R.layout.coupon);

        titleTv = (TextView) findViewById(R.id.title_tv);
        titleIv = (ImageView) findViewById(R.id.title_iv);
        gv = (PullToRefreshGridView) findViewById(R.id.gv);

        waitIv = (ImageView) findViewById(R.id.wait_iv);
        waitLayout = (RelativeLayout) findViewById(R.id.wait_layout);
        noResultIv = (ImageView) findViewById(R.id.no_result_iv);

        allBt = (Button) findViewById(R.id.all_bt);
        couponLayout = (LinearLayout) findViewById(R.id.coupon_date_layout);
        sv = (HorizontalScrollView) findViewById(R.id.coupon_date_sv);

        titleIv.setImageResource(R.drawable.top_bnt_back);
        titleTv.setText("优惠券");

        // 加载进度图
        AnimationDrawable animationDrawable = ResourceUtil.getAnimateView(getApplicationContext());
        // The animated drawable spins inside wait_layout until the first reply hides that layout
        // in excute.
        waitIv.setImageDrawable(animationDrawable);
        animationDrawable.start();

        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

            }
        };

        list = new ArrayList<TabUserCoupon>();
        adapter = new CouponAdapter(this, list);
        gv.setAdapter(adapter);
        // BOTH enables the pull gesture at the top and at the bottom of the grid.
        gv.setMode(PullToRefreshBase.Mode.BOTH);
        gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // Clearing before resending is required because excute only appends. Without it,
                // every pull would add a second copy of the same coupons.
                list.clear();
                adapter.notifyDataSetChanged();
                BusinessSender.queryShopCoupon(queryTab);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // The query has no pages: its reply holds every coupon, so a pull from either end
                // loads the list anew.
                onPullDownToRefresh(refreshView);
            }
        });

        // 设置item点击监听器
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });

        titleIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        allBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Skips the query when OtherUtil.isFastClick() returns true, so rapid taps do not
                // send several identical requests.
                if (!OtherUtil.isFastClick())
                {
                    list.clear();
                    TabUserCoupon tab = new TabUserCoupon();
                    tab.setShopId(sp.getString("ShopId", null));
                    // A null use date is the unfiltered query, the same one onCreate sends at
                    // startup.
                    tab.setUseDate(null);
                    queryTab = tab;
                    BusinessSender.queryShopCoupon(tab);
                }
            }
        });

        // 生成日期优惠卷
        loadDate();
        // The strip is built first, then the initial unfiltered query for this shop is sent and
        // remembered for later pulls.
        TabUserCoupon tab = new TabUserCoupon();
        tab.setShopId(sp.getString("ShopId", null));
        tab.setUseDate(null);
        queryTab = tab;
        BusinessSender.queryShopCoupon(tab);
    }

    public static CouponActivity getInstance()
    {
        return couponActivity;
    }

    /**
     * Inflates 90 date tiles, from 89 days ago on the left to today on the right. Each tile is
     * labelled with its weekday, month and two-digit day, and a tap on it queries coupons for that
     * day.
     */
    private void loadDate()
    {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        for (int i = 89; i >= 0; i--)
        {
            // A fresh Calendar is created on each pass and kept final because the tile's click
            // listener captures it. A shared instance would make every tile query the same date.
            final Calendar c = Calendar.getInstance();
            // Calendar is lenient by default, so a day below 1 rolls back into earlier months. For
            // example, on March 5 of a non-leap year, i = 10 sets day -5, which becomes February
            // 23.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - i);

            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.coupon_date_item, null);

            TextView dayTv = (TextView) layout.findViewById(R.id.coupon_day_tv);
            TextView weekTv = (TextView) layout.findViewById(R.id.coupon_week_tv);
            TextView monthTv = (TextView) layout.findViewById(R.id.coupon_month_tv);

            String week = "";
            switch (c.get(Calendar.DAY_OF_WEEK))
            {
                case Calendar.MONDAY:
                    week = "周一";
                    break;
                case Calendar.TUESDAY:
                    week = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    week = "周三";
                    break;
                case Calendar.THURSDAY:
                    week = "周四";
                    break;
                case Calendar.FRIDAY:
                    week = "周五";
                    break;
                case Calendar.SATURDAY:
                    week = "周六";
                    break;
                case Calendar.SUNDAY:
                    week = "周日";
                    break;
            }
            weekTv.setText(week);

            String month = "";
            // Calendar.MONTH is zero-based, so 1 is added to reach 1 to 12 before choosing the
            // label.
            switch (c.get(Calendar.MONTH) + 1)
            {
                case 1:
                    month = "一月";
                    break;
                case 2:
                    month = "二月";
                    break;
                case 3:
                    month = "三月";
                    break;
                case 4:
                    month = "四月";
                    break;
                case 5:
                    month = "五月";
                    break;
                case 6:
                    month = "六月";
                    break;
                case 7:
                    month = "七月";
                    break;
                case 8:
                    month = "八月";
                    break;
                case 9:
                    month = "九月";
                    break;
                case 10:
                    month = "十月";
                    break;
                case 11:
                    month = "十一月";
                    break;
                case 12:
                    month = "十二月";
                    break;
            }
            monthTv.setText(month);

            // Pads single-digit days to two characters, so 7 shows as "07" and 23 as "23".
            if (c.get(Calendar.DAY_OF_MONTH) > 0 && c.get(Calendar.DAY_OF_MONTH) < 10)
            {
                dayTv.setText(0 + "" + c.get(Calendar.DAY_OF_MONTH));

            }
            else
            {
                dayTv.setText(c.get(Calendar.DAY_OF_MONTH) + "");
            }

            layout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    list.clear();
                    TabUserCoupon tab = new TabUserCoupon();
                    tab.setShopId(sp.getString("ShopId", null));

                    try
                    {
                        // The day is formatted as yyyy-MM-dd and suffixed with " 00:00:00". It is
                        // then parsed with the same date-only pattern, which reads from the start
                        // and ignores the trailing text. The result is midnight of that day, for
                        // example 2-digit fields of the tile's own date at 00:00.
                        tab.setUseDate(sdf.parse(sdf.format(c.getTime()) + " 00:00:00"));
                    }
                    catch (ParseException e)
                    {
                    }

                    // Stored so that later pulls repeat this day's query.
                    queryTab = tab;
                    BusinessSender.queryShopCoupon(tab);
                }
            });

            couponLayout.addView(layout);

        }

        // Posted with a delay so the scroll runs after the 90 new tiles have been laid out.
        // FOCUS_RIGHT then brings today's tile, added last, into view.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                sv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 100);

    }

    /**
     * Reacts only to code "QueryShopCoupondone"; any other code is ignored.
     */
    @Override
    public void excute(BusinessEntity be)
    {
        if (be.getCode().equals("QueryShopCoupondone"))
        {
            // Called in both branches so the pull indicator stops whether or not rows came back.
            gv.onRefreshComplete();
            // A null or empty reply shows the "reached the end" toast. The no-result image is
            // shown only when the list also holds nothing, as after a cleared filter that matched
            // no coupons.
            if (be.getJsons() == null || be.getJsons().size() == 0)
            {
                toastUtils.makeText("已经到底了");

                if (list.size() == 0)
                {
                    noResultIv.setVisibility(View.VISIBLE);
                }
                else
                {
                    noResultIv.setVisibility(View.GONE);
                }
                waitLayout.setVisibility(View.GONE);

            }
            else
            {
                // Keeps the page number the server reports. Each returned JSON row is appended to
                // the list, so results accumulate until a filter tap or a pull clears it.
                page = be.getPage();
                for (String json : be.getJsons())
                {
                    // Each JSON row is parsed with the inherited gson into one TabUserCoupon.
                    TabUserCoupon tab = gson.fromJson(json, TabUserCoupon.class);
                    list.add(tab);
                }
                toastUtils.makeText("加载完成");
                waitLayout.setVisibility(View.GONE);
                noResultIv.setVisibility(View.GONE);
            }

            // One notify covers both branches, including any clear done just before the query was
            // sent.
            adapter.notifyDataSetChanged();

        }

    }
}
