/*
 * Shows one order's details and lets the viewer cancel it, approve an employee's assignment, or
 * phone the customer or the worker. onCreate binds the views, reads the orderId extra, asks
 * BusinessSender for the order detail and wires the click handlers. excute is called with
 * BusinessEntity replies and dispatches on their code. The detail reply fills every section and
 * stores the parsed order in tabOrder, which the cancel and agree handlers read. The other replies
 * confirm a cancel or an assignment. When the screen is opened with isNotifi set, some statuses
 * forward at once to another activity and close this one.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ImgTool;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabUser;
import com.mq.db.module.TabUserCoupon;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The fields sp, gson and toastUtils, the constant FLUSH_ORDER_ACTIVITY and the excute override
 * all come from BaseActivity or above; none is declared here.
 */
public class OrderDetailActivity extends BaseActivity {
    private ImageView backIv, deleteIv, headBgIv, userHeadIv, styleImgIv,
            userPhoneIv;
    private TextView nameTv, usernameTv, styleNameTv, orderStatuNameTv,
            orderPriceTv, orderDiscountTv, serverTimeServerTv,
            serverTimeFinishTv, serverAddressTv, serverPayMethodTv,
            serverDescTv, evaluationNumTimeTv, evaluationNumAttitudeTv,
            evaluationNumSkillTv, evaluationContentTv,
            manicureEvaluationTitleNameTv, manicureNameTv, manicureOrderTv,
            orderNumTv, line2Tv, lineTv;
    private LinearLayout shopLayout;
    private RatingBar rb;
    private ImageView orderStatuImgIv, serverTimeImgIv,
            manicureEvaluationTitleImgIv, manicureHeadIv, manicurePhoneIv,
            imgIv;
    private LinearLayout evaluationContentImgLayout, evaluationLayout,
            evaluationNumLayout, imgBigLayout, evaluationContentImgLayout2;
    private TextView evaluationTitleNameTv, shopNameTv, descTv;
    private ImageView evaluationTitleImgIv;
    /**
     * Taken from the launching intent. When it is absent no detail query is sent, so the screen
     * keeps its layout defaults and tabOrder stays null.
     */
    private String orderId;
    /**
     * Null until excute parses a detail reply. Every click handler that uses it checks for null
     * first, so taps before the reply arrives do nothing.
     */
    private TabOrder tabOrder;
    private Handler handler;
    /**
     * Image URLs pulled out of the customer's and the employee's comment text. The thumbnail click
     * handlers look them up by view id when tapped, not when the thumbnail is built.
     */
    private List<String> list, employeeList;
    private RelativeLayout manicureEvaluationTitleLayout;
    private Button agreeBt;

    /**
     * Assigned in every onCreate, so getInstance returns the most recently created screen. The
     * shown code never resets it.
     */
    private static OrderDetailActivity orderDetailActivity;

    public static OrderDetailActivity getInstance() {
        return orderDetailActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckUtil.check();
        super.onCreate(savedInstanceState);
        orderDetailActivity = this;

        TcpClient.sendMsg("ping");

        // Read before the layout is set so the query below can go out as soon as the views are
        // bound.
        orderId = getIntent().getStringExtra("orderId");
        setContentView(R.layout.order_detail);

        backIv = (ImageView) findViewById(R.id.back_iv);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);
        headBgIv = (ImageView) findViewById(R.id.head_bg_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        userHeadIv = (ImageView) findViewById(R.id.user_head_iv);
        styleImgIv = (ImageView) findViewById(R.id.style_img_iv);
        userPhoneIv = (ImageView) findViewById(R.id.user_phone_iv);
        usernameTv = (TextView) findViewById(R.id.user_name_tv);
        styleNameTv = (TextView) findViewById(R.id.style_name_tv);
        orderStatuImgIv = (ImageView) findViewById(R.id.order_statu_img_iv);
        orderStatuNameTv = (TextView) findViewById(R.id.order_statu_name_tv);
        orderPriceTv = (TextView) findViewById(R.id.order_price_tv);
        orderDiscountTv = (TextView) findViewById(R.id.order_discount_tv);
        serverTimeImgIv = (ImageView) findViewById(R.id.server_time_img_iv);
        serverTimeServerTv = (TextView) findViewById(R.id.server_time_server_tv);
        serverTimeFinishTv = (TextView) findViewById(R.id.server_time_finish_tv);
        serverAddressTv = (TextView) findViewById(R.id.server_address_tv);
        serverPayMethodTv = (TextView) findViewById(R.id.server_pay_method_tv);
        serverDescTv = (TextView) findViewById(R.id.server_desc_tv);
        evaluationTitleImgIv = (ImageView) findViewById(R.id.evaluation_title_img_iv);
        evaluationTitleNameTv = (TextView) findViewById(R.id.evaluation_title_name_tv);
        evaluationNumTimeTv = (TextView) findViewById(R.id.evaluation_num_time_tv);
        evaluationNumAttitudeTv = (TextView) findViewById(R.id.evaluation_num_attitude_tv);
        evaluationNumSkillTv = (TextView) findViewById(R.id.evaluation_num_skill_tv);
        evaluationContentTv = (TextView) findViewById(R.id.evaluation_content_tv);
        manicureEvaluationTitleImgIv = (ImageView) findViewById(R.id.manicure_evaluation_title_img_iv);
        manicureHeadIv = (ImageView) findViewById(R.id.manicure_head_iv);
        manicurePhoneIv = (ImageView) findViewById(R.id.manicure_phone_iv);
        manicureEvaluationTitleNameTv = (TextView) findViewById(R.id.manicure_evaluation_title_name_tv);
        manicureNameTv = (TextView) findViewById(R.id.manicure_name_tv);
        manicureOrderTv = (TextView) findViewById(R.id.manicure_order_tv);
        shopLayout = (LinearLayout) findViewById(R.id.shop_layout);
        rb = (RatingBar) findViewById(R.id.rb);
        orderNumTv = (TextView) findViewById(R.id.order_num_tv);
        shopNameTv = (TextView) findViewById(R.id.shop_name_tv);
        evaluationContentImgLayout = (LinearLayout) findViewById(R.id.evaluation_content_img_layout);
        evaluationContentImgLayout2 = (LinearLayout) findViewById(R.id.evaluation_content_img_layout2);
        evaluationLayout = (LinearLayout) findViewById(R.id.evaluation_layout);
        evaluationNumLayout = (LinearLayout) findViewById(R.id.evaluation_num_layout);
        lineTv = (TextView) findViewById(R.id.line);
        line2Tv = (TextView) findViewById(R.id.line2);
        imgBigLayout = (LinearLayout) findViewById(R.id.img_big_layout);
        imgIv = (ImageView) findViewById(R.id.img_iv);
        manicureEvaluationTitleLayout = (RelativeLayout) findViewById(R.id.manicure_evaluation_title_layout);
        agreeBt = (Button) findViewById(R.id.agree_bt);
        descTv = (TextView) findViewById(R.id.desc_tv);


        // The detail query is sent only with a real id. Its result arrives later through excute,
        // so nothing below may assume tabOrder is filled yet.
        if (orderId != null) {
            BusinessSender.queryOrderDetail(orderId, null);
        }

        // 如果是商户登录
        if (getIntent().getBooleanExtra("isBusiness", false)) {
            // The delete icon is hidden from the start for a business login. excute also hides it
            // for some statuses, but never shows it again.
            deleteIv.setVisibility(View.GONE);
        }

        // Sizes the header image as a square as wide as the screen. excute uses the same screen
        // width for the size suffix of the header image URL, so the fetched picture matches the
        // view.
        int width = ScreenSizeBean.getInstance().getScreenW();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, width);
        headBgIv.setLayoutParams(params);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        backIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Approves the assignment with mark "31". The boolean is true only when the stored
        // EmployeeId equals the order's employee. The button is made visible only for status R
        // with a non-empty employee. The reply AssignOrderEmployeedone closes the screen;
        // AssignOrderEmployeebusy only shows a toast.
        agreeBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tabOrder != null) {
                    // The stored value defaults to "", so equals is never called on null. A null
                    // employee id on the order compares unequal and takes the false branch.
                    if (sp.getString("EmployeeId", "").equals(tabOrder.getEmployeeId())) {
                        BusinessSender.argeeAssignOrderEmployee(tabOrder, true, "31");
                    } else {
                        BusinessSender.argeeAssignOrderEmployee(tabOrder, false, "31");
                    }
                }
            }
        });

        deleteIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A confirmation dialog. The negative button's listener is empty, so that button
                // only dismisses the dialog.
                AlertDialog.Builder b = new AlertDialog.Builder(
                        OrderDetailActivity.this);
                b.setTitle("取消订单");
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Until the detail reply has arrived there is no order to cancel. An order
                        // with no employee goes through the unassigned-cancel call with mark "49".
                        // excute accepts "CancelUnassignOrderdone" only with that mark.
                        if (tabOrder == null) {
                            return;
                        }
                        // Only a null employee id counts as unassigned here. An empty-string id
                        // goes to cancelOrder together with the stored ShopId, which defaults to
                        // "". That path ends when excute receives CancelUndoneOrderdone.
                        if (tabOrder.getEmployeeId() == null) {
                            // The unassigned cancel gets a fresh TabOrder that carries only the
                            // order id, not the full parsed order.
                            TabOrder tabOrder2 = new TabOrder();
                            tabOrder2.setOrderId(tabOrder.getOrderId());
                            BusinessSender.cancelUnassignOrder(tabOrder2, "49");
                        } else {
                            BusinessSender.cancelOrder(tabOrder.getOrderId(), sp
                                    .getString("ShopId", ""), tabOrder
                                    .getEmployeeId(), null);
                        }

                    }
                });
                b.setNegativeButton("返回", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                b.show();
            }
        });
        // Dials userPhone, which excute sets to the customer's username.
        userPhoneIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(
                        OrderDetailActivity.this);
                b.setTitle("联系顾客");
                b.setMessage("点击“确定”会给顾客拨打电话。");
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // ACTION_CALL places the call straight away, without showing the dialer
                        // first, and needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + userPhone));
                        startActivity(intent);
                    }
                });
                b.setNegativeButton("返回", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                b.show();
            }
        });
        // Dials manicurePhone. excute sets it only when the order has an employee with a user, and
        // otherwise hides this icon.
        manicurePhoneIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(
                        OrderDetailActivity.this);
                b.setTitle("催美甲师");
                b.setMessage("点击“确定”会给美甲师拨打电话。");
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + manicurePhone));
                        startActivity(intent);
                    }
                });
                b.setNegativeButton("返回", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                b.show();
            }
        });
    }

    /**
     * Both are filled only by excute and read only by the two dial dialogs.
     */
    private String userPhone, manicurePhone;

    /**
     * Acts only on the codes listed below; any other code is ignored. The detail branch rebuilds
     * the whole screen from one reply.
     */
    @Override
    public void excute(BusinessEntity entity) {
        if (entity.getCode().equals("QueryOrderDetaildone")) {

            // Only the first JSON string of the reply is parsed. A later detail reply replaces
            // tabOrder entirely.
            tabOrder = gson.fromJson(entity.getJsons().get(0),
                    TabOrder.class);
            // The agree button needs both a non-empty employee id and status R. In every other
            // case it is hidden, so re-parsing can hide a button that was shown before.
            if (tabOrder.getEmployeeId() != null
                    && !"".equals(tabOrder.getEmployeeId())
                    && "R".equals(tabOrder.getStatus())) {
                agreeBt.setVisibility(View.VISIBLE);
            } else {
                agreeBt.setVisibility(View.GONE);
            }
            // The shop section, its divider and the worker title are hidden only when shopId is
            // exactly the empty string. A null shopId leaves them visible.
            if (tabOrder.getShopId() != null
                    && "".equals(tabOrder.getShopId())) {
                line2Tv.setVisibility(View.GONE);
                shopLayout.setVisibility(View.GONE);
                manicureEvaluationTitleLayout.setVisibility(View.GONE);
            } else {
                line2Tv.setVisibility(View.VISIBLE);
                shopLayout.setVisibility(View.VISIBLE);
                manicureEvaluationTitleLayout.setVisibility(View.VISIBLE);
            }

            // Status letters are tested in order and the first match wins. An unlisted status
            // leaves the status text at its layout default and keeps the delete icon as it was.
            if ("K".equals(tabOrder.getStatus())) {
                orderStatuNameTv.setText("状态：待员工评价");
                deleteIv.setVisibility(View.GONE);
                // For K opened from a notification, only the employee assigned to this order is
                // sent to EvaluationActivity, with both the id and the serialized order. finish
                // does not stop this method, so the rest of it still fills the closing screen.
                if (getIntent().getBooleanExtra("isNotifi", false)
                        && tabOrder.getEmployeeId() != null
                        && !"".equals(tabOrder.getEmployeeId())) {

                    if (sp.getString("EmployeeId", "").equals(tabOrder.getEmployeeId())) {
                        Intent intent = new Intent(OrderDetailActivity.this,
                                EvaluationActivity.class);
                        intent.putExtra("orderId", tabOrder.getOrderId());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tabOrder", tabOrder);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        finish();
                    }
                }

            } else if ("F".equals(tabOrder.getStatus())
                    || "S".equals(tabOrder.getStatus())) {
                deleteIv.setVisibility(View.GONE);
                orderStatuNameTv.setText("状态：已确认");
                if (getIntent().getBooleanExtra("isNotifi", false)
                        && tabOrder.getEmployeeId() != null
                        && !"".equals(tabOrder.getEmployeeId())) {
                    Intent intent = new Intent(OrderDetailActivity.this,
                            WaitOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tabOrder", tabOrder);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else if ("R".equals(tabOrder.getStatus())) {
                orderStatuNameTv.setText("状态：已接单");
                if (getIntent().getBooleanExtra("isNotifi", false)
                        && (tabOrder.getEmployeeId() == null || ("".equals(tabOrder.getEmployeeId())))) {
                    Intent intent = new Intent(OrderDetailActivity.this,
                            SendActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tabOrder", tabOrder);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else if ("A".equals(tabOrder.getStatus())
                    && ("1".equals(sp.getString("Role", ""))||"B".equals(sp.getString("Role", "")))) {
                orderStatuNameTv.setText("状态：新单");
                if (getIntent().getBooleanExtra("isNotifi", false)) {

                    Intent intent = new Intent(OrderDetailActivity.this,
                            EmployeeOpenDetailActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("orderId", tabOrder.getOrderId());
                    bundle.putSerializable("tabOrder", tabOrder);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    finish();
                }
            } else if ("E".equals(tabOrder.getStatus())) {
                orderStatuNameTv.setText("状态：编辑");
            } else if ("D".equals(tabOrder.getStatus())) {
                orderStatuNameTv.setText("状态：提交");
            } else if ("O".equals(tabOrder.getStatus())) {
                orderStatuNameTv.setText("状态：已完成");
                deleteIv.setVisibility(View.GONE);
            } else if ("W".equals(tabOrder.getStatus())) {
                orderStatuNameTv.setText("状态：待用户评价");
                deleteIv.setVisibility(View.GONE);
            } else if ("T".equals(tabOrder.getStatus())) {
                orderStatuNameTv.setText("状态：过期的订单");
            }

            // 设置第一个模块
            TabManicurePattern tabManicurePattern = tabOrder.getPattern();
            nameTv.setText(tabManicurePattern.getPatternName());
            int width = ScreenSizeBean.getInstance().getScreenW();
            // The suffix after "@" asks the image server for a resized, cropped copy
            Picasso.with(OrderDetailActivity.this).load(
                            "http://img.photo-cdn.example/"
                                    + Uri.encode(tabManicurePattern.getImageUrl() + "@" + width
                                            + "w_" + width + "h_1e|0-0-" + width
                                            + "-" + width + "a.jpg"))
                    .placeholder(R.drawable.bg_pic).into(headBgIv);
            // An order with no material or no types list throws NullPointerException, which is
            // caught. styleNameTv then keeps its previous text.
            try {
                // 美甲款式
                DictMaterial dictMaterial = tabOrder.getMaterial();
                StringBuffer stbu = new StringBuffer();
                int count = 0;
                for (DictMaterialType dictMaterialType : dictMaterial.getTypes()) {
                    stbu.append(dictMaterialType.getTypeDesc());
                    stbu.append(" + ");
                    count++;
                }
                // Each type adds its description plus the three characters " + ", so the last
                // three are removed. For example, types A and B build "A + B + " and end as "A +
                // B". With no types nothing is removed and the text is empty.
                if (stbu.toString().length() > 0L) {
                    stbu.delete(stbu.toString().length() - 3, stbu.toString()
                            .length());
                }
                // Exactly three types get the prefix "自然甲+". For example, X, Y and Z show "自然甲+X +
                // Y + Z". Two or four types get no prefix.
                if (count == 3) {
                    styleNameTv.setText("自然甲+" + stbu.toString());
                } else {
                    styleNameTv.setText(stbu.toString());
                }
            } catch (NullPointerException e) {

            }

            orderNumTv.setText("订单编号：" + tabOrder.getOrderId());
            orderPriceTv.setText("应付价格：" + tabOrder.getRealPrice() + "元");
            // A missing coupon makes getCouponAmount throw NullPointerException. The catch turns
            // that into the "no coupon used" text.
            try {
                TabUserCoupon coupon = tabOrder.getCoupon();
                orderDiscountTv.setText("优惠券：" + coupon.getCouponAmount()
                        + "元 " + coupon.getCouponName());
            } catch (NullPointerException e) {
                orderDiscountTv.setText("未使用优惠券");
            }
            // Dates show to the minute in the default locale's time zone. orderDate is not
            // guarded, so a null here ends the method.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            serverTimeServerTv.setText("服务时间："
                    + sdf.format(tabOrder.getOrderDate()));

            // With no finish date the format call throws. Any exception here shows the "not
            // finished" text instead.
            try {
                serverTimeFinishTv.setText("完成时间："
                        + sdf.format(tabOrder.getFinishDate()));
            } catch (Exception e) {
                serverTimeFinishTv.setText("完成时间：未完成");
            }
            serverAddressTv.setText("服务地址：" + tabOrder.getAddress());

            // Payment codes "1", "2" and "3" map to online, balance and cash. Any other code
            // leaves the layout's text in place.
            if ("1".equals(tabOrder.getPayment())) {
                serverPayMethodTv.setText("支付方式：在线支付");
            } else if ("2".equals(tabOrder.getPayment())) {
                serverPayMethodTv.setText("支付方式：余额支付");
            } else if ("3".equals(tabOrder.getPayment())) {
                serverPayMethodTv.setText("支付方式：现金支付");
            }
            serverDescTv.setText("备注："
                    + (tabOrder.getExtra() == null ? "" : tabOrder.getExtra()));

            // The customer object is not checked for null; a missing user stops the method at the
            // nickname test.
            TabUser tabUser = tabOrder.getUser();
            // A blank or missing nickname falls back to a masked username: the first seven
            // characters (all of a shorter one) plus "****". For example, "13800001111" becomes
            // "1380000****".
            if (tabUser.getNickname() == null
                    || "".equals(tabUser.getNickname().trim())) {
                usernameTv.setText(tabUser.getUsername().substring(0, Math.min(7, tabUser.getUsername().length()))
                        + "****");
            } else {
                usernameTv.setText(tabUser.getNickname());
            }
            // The dial target is the customer's username, not a separate phone field.
            userPhone = tabUser.getUsername();

            // The avatar is a fifth-and-a-half of the screen width, capped at 400. For example,
            // 1080 / 5.5 = 196.36 truncates to 196, and a width of 2400 gives 436, which is capped
            // to 400. Half that size is also put into the URL.
            width = ScreenSizeBean.getInstance().getScreenW();
            width = (int) (width / 5.5f);
            if (width > 400) {
                width = 400;
            }
            Picasso.with(OrderDetailActivity.this).load(
                            "http://img.photo-cdn.example/"
                                    + Uri.encode(tabUser.getHeadimgurl() + "@" + width
                                            + "w_" + width + "h_1e|0-0-" + width
                                            + "-" + width + "a|" + (width / 2)
                                            + "-0ci.png")).placeholder(R.drawable.bg_pic)
                    .into(userHeadIv);

            // The flag is compared case-insensitively, so "y" counts. getUserComment is assumed
            // non-null once the flag is set.
            if ("Y".equalsIgnoreCase(tabOrder.getIscustomercomment())) {
                evaluationLayout.setVisibility(View.VISIBLE);
                lineTv.setVisibility(View.VISIBLE);
                evaluationNumLayout.setVisibility(View.VISIBLE);
                evaluationContentTv.setVisibility(View.VISIBLE);
                evaluationNumTimeTv.setText("守时："
                        + tabOrder.getUserComment().getPunctual());
                evaluationNumAttitudeTv.setText("态度："
                        + tabOrder.getUserComment().getCommunication());
                evaluationNumSkillTv.setText("技能："
                        + tabOrder.getUserComment().getProfession());
                evaluationContentTv.setText(ImgTool.removeImg(tabOrder
                        .getUserComment().getContent()));

                // Comment text and images share one content string. removeImg gives the text shown
                // above, and loadImgUrl gives the URLs, one thumbnail tile each.
                list = ImgTool.loadImgUrl(tabOrder.getUserComment()
                        .getContent());
                for (int i = 0; i < list.size(); i++) {
                    try {
                        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
                                .from(OrderDetailActivity.this).inflate(
                                        R.layout.order_detail_evaluation_img_item,
                                        null);
                        final ImageView evaluationContentImgIv = (ImageView) relativeLayout
                                .findViewById(R.id.evaluation_content_img_iv);
                        // Each thumbnail's view id is set to its list index so that the shared
                        // click code can find its URL. With three images the ids are 0, 1 and 2.
                        evaluationContentImgIv.setId(i);
                        evaluationContentImgIv
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Opens the full-width preview. A tap on the large image
                                        // hides it again and drops its bitmap, so the next preview
                                        // does not briefly show the old picture.
                                        imgBigLayout.setVisibility(View.VISIBLE);
                                        int width = ScreenSizeBean.getInstance()
                                                .getScreenW();
                                        Picasso.with(OrderDetailActivity.this).load("http://img.photo-cdn.example/"+ Uri.encode(list.get(evaluationContentImgIv.getId())+ "@" + width+ "w_" + width+ "h_1e|0-0-" + width+ "-" + width+ "a.jpg"))
                                                        .placeholder(
                                                                R.drawable.bg_pic)
                                                        .into(imgIv);
                                        imgIv.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                imgBigLayout.setVisibility(View.GONE);
                                                imgIv.setImageBitmap(null);
                                            }
                                        });
                                    }
                                });
                        // The tile is attached before its image loads. A failure while building
                        // one tile is printed and the loop moves on to the next index.
                        evaluationContentImgLayout.addView(relativeLayout);
                        // Thumbnails are the screen width divided by 3.2 and capped at 400. For
                        // example, 1080 gives 337. This also overwrites the method's shared width
                        // variable.
                        width = ScreenSizeBean.getInstance().getScreenW();
                        width = (int) (width / 3.2f);
                        if (width > 400) {
                            width = 400;
                        }
                        Picasso.with(OrderDetailActivity.this).load(
                                        "http://img.photo-cdn.example/"
                                                + Uri.encode(ImgTool.loadImgUrl(tabOrder
                                                        .getUserComment().getContent())
                                                        .get(i)
                                                        + "@"
                                                        + width
                                                        + "w_"
                                                        + width
                                                        + "h_1e|0-0-"
                                                        + width
                                                        + "-" + width + "a.jpg"))
                                .placeholder(R.drawable.bg_pic)
                                .into(evaluationContentImgIv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without a customer comment, both the ratings and the text are hidden. The "not
                // yet reviewed" text is set even though its view is hidden just after.
                evaluationNumTimeTv.setVisibility(View.GONE);
                evaluationNumAttitudeTv.setVisibility(View.GONE);
                evaluationNumSkillTv.setVisibility(View.GONE);
                evaluationContentTv.setText("用户尚未评价");
                evaluationContentImgLayout.setVisibility(View.GONE);

                evaluationLayout.setVisibility(View.GONE);
                lineTv.setVisibility(View.GONE);
                evaluationNumLayout.setVisibility(View.GONE);
                evaluationContentTv.setVisibility(View.GONE);
            }

            // The worker section needs both an employee and that employee's user; otherwise the
            // else branch shows the "no worker assigned" text.
            if (tabOrder.getEmployee() != null
                    && tabOrder.getEmployee().getUser() != null
                    && tabOrder.getEmployee().getUser() != null) {
                // The worker's name falls back to the same seven-character mask as the customer's.
                if (tabOrder.getEmployee().getUser().getNickname() == null
                        || "".equals(tabOrder.getEmployee().getUser()
                                .getNickname().trim())) {
                    // Same masking as for the customer.
                    manicureNameTv.setText(tabOrder.getEmployee().getUser()
                            .getUsername().substring(0, Math.min(7, tabOrder.getEmployee().getUser().getUsername().length()))
                            + "****");
                } else {
                    manicureNameTv.setText(tabOrder.getEmployee().getUser()
                            .getNickname());
                }
                // As with the customer, the worker's username is used as the number to dial.
                manicurePhone = tabOrder.getEmployee().getUser()
                        .getUsername();

                manicureOrderTv.setText("接单数："
                        + tabOrder.getEmployee().getOrderAmount());
                // The worker avatar uses the same screen-width / 5.5 size, capped at 400, as the
                // customer avatar.
                width = ScreenSizeBean.getInstance().getScreenW();
                width = (int) (width / 5.5f);
                if (width > 400) {
                    width = 400;
                }
                Picasso.with(OrderDetailActivity.this)
                        .load("http://img.photo-cdn.example/"+ Uri.encode(tabOrder.getEmployee().getUser().getHeadimgurl()+ "@" + width+ "w_" + width+ "h_1e|0-0-" + width+ "-" + width+ "a|" + (width / 2)+ "-0ci.png"))
                        .placeholder(R.drawable.bg_pic).into(manicureHeadIv);
            } else {
                // With no worker, the phone icon and the name are hidden, and the order count view
                // shows this notice instead.
                manicureOrderTv.setText("店铺尚未指派工作人员");
                manicurePhoneIv.setVisibility(View.GONE);
                manicureNameTv.setVisibility(View.GONE);
            }
            // An order that belongs to no shop comes without a shop.
            if (tabOrder.getShop() != null) {
                shopNameTv.setText(tabOrder.getShop().getShopName() + "\t店铺");
            }
            // The employee's comment goes through the same text and image split as the customer's.
            // Its tiles go into the second layout and their URLs into employeeList.
            if (tabOrder.getEmployeeComment() != null
                    && tabOrder.getEmployeeComment().getContent() != null) {
                descTv.setText(ImgTool.removeImg(tabOrder.getEmployeeComment()
                        .getContent()));
                employeeList = ImgTool.loadImgUrl(tabOrder
                        .getEmployeeComment().getContent());
                // Tile ids again start at 0, and they are resolved against employeeList, not the
                // customer list, so the ids may overlap with the customer tiles.
                for (int i = 0; i < employeeList.size(); i++) {
                    try {
                        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
                                .from(OrderDetailActivity.this).inflate(
                                        R.layout.order_detail_evaluation_img_item,
                                        null);
                        final ImageView evaluationContentImgIv = (ImageView) relativeLayout
                                .findViewById(R.id.evaluation_content_img_iv);
                        evaluationContentImgIv.setId(i);
                        evaluationContentImgIv
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        imgBigLayout.setVisibility(View.VISIBLE);
                                        int width = ScreenSizeBean.getInstance()
                                                .getScreenW();
                                        Picasso.with(OrderDetailActivity.this)
                                                .load("http://img.photo-cdn.example/"+ Uri.encode(employeeList.get(evaluationContentImgIv.getId())+ "@" + width+ "w_" + width+ "h_1e|0-0-" + width+ "-" + width+ "a.jpg"))
                                                        .placeholder(
                                                                R.drawable.bg_pic)
                                                        .into(imgIv);
                                        imgIv.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                imgBigLayout.setVisibility(View.GONE);
                                                imgIv.setImageBitmap(null);
                                            }
                                        });
                                    }
                                });
                        evaluationContentImgLayout2.addView(relativeLayout);
                        width = ScreenSizeBean.getInstance().getScreenW();
                        width = (int) (width / 3.2f);
                        if (width > 400) {
                            width = 400;
                        }
                        Picasso.with(OrderDetailActivity.this).load(
                                        "http://img.photo-cdn.example/"
                                                + Uri.encode(ImgTool.loadImgUrl(tabOrder
                                                        .getEmployeeComment()
                                                        .getContent()).get(i)
                                                        + "@"
                                                        + width
                                                        + "w_"
                                                        + width
                                                        + "h_1e|0-0-"
                                                        + width
                                                        + "-" + width + "a.jpg"))
                                .placeholder(R.drawable.bg_pic)
                                .into(evaluationContentImgIv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The rating bar changes only when the employee-comment flag is Y, in any case. The
            // flag being set is taken to mean that getEmployeeComment is non-null.
            if ("Y".equalsIgnoreCase(tabOrder.getIsemployeecommnet())) {
                rb.setRating(tabOrder.getEmployeeComment().getRank());
            }

        } else if (entity.getCode().equals("CancelUndoneOrderdone")) {
            // After a cancel of an assigned order, an intent with the FLUSH_ORDER_ACTIVITY action
            // is broadcast before the toast and finish.
            Intent intent = new Intent(FLUSH_ORDER_ACTIVITY);
            sendBroadcast(intent);

            toastUtils.makeText("取消订单成功");
            finish();
        } else if (entity.getCode().equals("AssignOrderEmployeedone")) {
            // A confirmed assignment closes the screen.
            toastUtils.makeText("同意员工接单");
            finish();
        } else if (entity.getCode().equals("AssignOrderEmployeebusy")) {
            // A busy reply only shows a toast; the screen stays open, so the user can tap agree
            // again.
            toastUtils.makeText("该时段无法上门服务");
        } else if (entity.getCode().equals("CancelUnassignOrderdone")
                && entity.getMark().equals("49")) {
            toastUtils.makeText("取消订单成功");
            finish();
        }

    }
}
