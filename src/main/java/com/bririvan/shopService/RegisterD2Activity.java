/*
 * Runs the second registration step for a shop: the user picks service circles from a filterable
 * list, takes or selects a document photo, and submits the shop's document type and photo path. A
 * photo moves from the camera or gallery (request 5001 or 5002) to a square crop (5003). It is
 * then compressed to JPEG in memory, and a CAN_UPLOAD_IMG broadcast starts an OSS upload on a
 * worker thread. Results return through handler messages that update the views and headImgPath.
 * The stored "action" key records the photo stage, so onCreate can resume after a camera or crop
 * return that recreates the activity. Server replies for circle loading and registration arrive in
 * excute, keyed by result code.
 */
package com.bririvan.shopService;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.bririvan.shopService.adapter.RegisterD2Adapter;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.ImageCutUtils;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictCircle;
import com.mq.db.module.TabShop;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 功能：注册第2步
 */

public class RegisterD2Activity extends BaseActivity {
    private TextView titleTv;
    private Button finishBt;
    private TextView serverCircleTv;
    private RelativeLayout photoLayout;     //拍照/选图弹出层
    private Button camearBt;
    private Button picBt;
    private Button cancelBt;
    private LinearLayout barLayout;
    private static RegisterD2Activity registerD2Activity;


    private RelativeLayout bgPhotoLayout;   //证件照
    private TextView bgPhotoTv;
    private ImageView photoIv;
    private ImageView photo2Iv;
    private RadioButton card1Rb;        //营业执照 RadioButton
    private RadioButton card2Rb;        //商家身份证号   RadioButton


    private Handler handler;

    /**
     * Camera output file; the capture intent writes here and the 5001 branch and the camera-resume
     * branch decode it.
     */
    private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/bririvan/temp.jpg";
    private static final String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory() + "/bririvan/";
    private static final Uri IMAGE_URI = Uri.fromFile(new File(IMAGE_FILE_LOCATION));

    /**
     * Crop output file; every cropImage call writes here, and the 5003 and crop-resume branches
     * read it back.
     */
    private static final String DIMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/bririvan/tempD.jpg";
    private static final Uri DIMAGE_URI = Uri.fromFile(new File(DIMAGE_FILE_LOCATION));

    private Bitmap tmpBitmap;
    /**
     * Holds the compressed JPEG bytes between the crop result and doUploadFile; the next crop
     * replaces it.
     */
    private ByteArrayOutputStream bao;
    /**
     * Random UUID base name of the last cropped image, shared by the upload object key, the
     * display URL and headImgPath.
     */
    private String bitmapNameList;
    private BroadcastReceiver canUploadImgReceiver;
    private IntentFilter canUploadImgFilter;
    private boolean isCamera;      //是否用的是拍照功能

    /**
     * Checked flags indexed in step with currentDictCircle; they are rebuilt whenever the filtered
     * list changes, so an index only matches the list it was built for.
     */
    public static boolean[] isCheckMap;     //地区列表使用的是否勾选的Map
    /**
     * Circles checked under earlier filters, so a selection survives while the prefix filter hides
     * it.
     */
    private List<DictCircle> checkedCircles = new ArrayList<>();     //过滤时记住已勾选的地区

    /**
     * Document path sent on submit; it keeps this default until an upload succeeds and message 100
     * replaces it.
     */
    private String headImgPath = "headImg/default.jpg";
    private String tmpImg = "";

    private OSSService ossService = OSSServiceProvider.getService();
    private String accessKey = ConstUtil.ACCESS_KEY;
    private String screctKey = ConstUtil.SCRECT_KEY;
    private List<Bitmap> tmpBitmaps = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckUtil.check();

        registerD2Activity = this;

        // Global OSS setup, done before the layout: it sets the request signer, default host,
        // clock (device time in epoch seconds), public-read ACL, and 15 s connect and socket
        // timeouts with at most 50 connections.
        ossService.setApplicationContext(getApplicationContext());

        // 设置全局的token产生器
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                // The string to sign is method, MD5, content type and date joined by newlines,
                // then the OSS headers with the resource appended directly; OSSToolKit signs it
                // with the configured key pair.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders
                        + resource;
                return OSSToolKit.generateToken(accessKey, screctKey, content);
            }
        });

        // 设置全局的默认区域
        ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
        //设置时间
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        //设置ACL
        ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);

        ClientConfiguration conf = new ClientConfiguration();

            /* 设置全局的网络配置信息 */
        conf.setConnectTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConnections(50); // 最大的并发连接数
        ossService.setClientConfiguration(conf);

        System.out.println("===================================================================================");

        super.onCreate(savedInstanceState);

        TcpClient.sendMsg("ping");
        setContentView(R.layout.registerd_2);

        titleTv = (TextView) findViewById(R.id.title_tv);
        finishBt = (Button) findViewById(R.id.finish_bt);
        serverCircleTv = (TextView) findViewById(R.id.server_circle_tv);
        photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
        camearBt = (Button) findViewById(R.id.camera_bt);
        picBt = (Button) findViewById(R.id.pic_bt);
        cancelBt = (Button) findViewById(R.id.cancel_bt);
        barLayout = (LinearLayout) findViewById(R.id.bar_layout);
        bgPhotoLayout = (RelativeLayout) findViewById(R.id.bg_photo_layout);
        bgPhotoTv = (TextView) findViewById(R.id.bg_photo_tv);
        photoIv = (ImageView) findViewById(R.id.photo_iv);
        photo2Iv = (ImageView) findViewById(R.id.photo2_iv);
        card1Rb = (RadioButton) findViewById(R.id.card1_rb);
        card2Rb = (RadioButton) findViewById(R.id.card2_rb);
        cityLv = (ListView) findViewById(R.id.city_lv);
        cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
        cityEt = (EditText) findViewById(R.id.city_et);
        cityBt = (Button) findViewById(R.id.city_bt);

        // On CAN_UPLOAD_IMG it hides the photo popup (message 3) and starts a worker thread for
        // the upload, so no network setup runs on the main thread.
        canUploadImgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.sendEmptyMessage(3);
                new Thread() {
                    @Override
                    public void run() {
                        // Makes at most three attempts and stops after the first doUploadFile call
                        // that returns without throwing; upload success or failure itself is
                        // reported later by the SaveCallback, not here.
                        int i = 0;
                        while (i < 3) {
                            try {
                                doUploadFile();
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                i++;
                            }
                        }
                    }
                }.start();
            }
        };

        canUploadImgFilter = new IntentFilter(CAN_UPLOAD_IMG);

        registerReceiver(canUploadImgReceiver, canUploadImgFilter);

        // Main-thread receiver for results from the upload worker and callbacks. It is assigned
        // before the crop-resume branch below sends CAN_UPLOAD_IMG, so the receiver finds it set.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 shows a bitmap, 3 closes the popup, 4 ends a failed upload, and 100
                // ends a successful one. Messages 1, 4 and 100 re-enable the form that the popup
                // or upload disabled.
                if (msg.what == 1) {
                    Bitmap tmpBitmap = (Bitmap) msg.obj;
                    photoIv.setVisibility(android.view.View.GONE);
                    photo2Iv.setImageBitmap(tmpBitmap);
                    barLayout.setVisibility(View.GONE);
                    setEnabled(true);
                } else if (msg.what == 3) {
                    photoLayout.setVisibility(View.GONE);
                } else if (msg.what == 4) {
                    barLayout.setVisibility(View.GONE);
                    setEnabled(true);
                } else if (msg.what == 100) {
                    // After a successful upload it clears the photo-stage keys so a later onCreate
                    // does not resume a finished flow. It then shows the uploaded image at screen
                    // width and records its object path as the document to submit.
                    try {
                        editor.putString("action", null);
                        editor.putString("activity", null);
                        editor.commit();

                        int width = ScreenSizeBean.getInstance().getScreenW();
                        Picasso.with(RegisterD2Activity.this).load("http://img.shop.example/" + Uri.encode("headImg/" + bitmapNameList + ".jpg@" + width + "w.jpg")).placeholder(R.drawable.bg_pic).into(photo2Iv);
                        photoIv.setVisibility(View.GONE);
                        barLayout.setVisibility(View.GONE);
                        setEnabled(true);

                        headImgPath = "headImg/" + bitmapNameList + ".jpg";
                    } catch (Exception ex) {

                    }
                }
            }
        };

        titleTv.setText("详情填写");
        finishBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The circle text is filled only by the confirm button, so an empty label means no
                // circle has been confirmed yet.
                if ("".equals(serverCircleTv.getText().toString().trim())) {
                    toastUtils.makeText("请选择服务商圈");
                } else {
                    TabShop tabShop = new TabShop();
                    tabShop.setShopId(sp.getString("ShopId", ""));
                    tabShop.setPapersUrl(headImgPath);
                    tabShop.setUserId(sp.getString("UserId", ""));
                    // "S" is sent for the business licence and also when neither option is
                    // checked, and "P" for the owner's ID card.
                    if (card1Rb.isChecked()) {
                        tabShop.setStatus("S");
                    } else if (card2Rb.isChecked()) {
                        tabShop.setStatus("P");
                    } else {
                        tabShop.setStatus("S");
                    }
                    // The reply arrives in excute with code "FillRegistInfodone"; "2" is passed as
                    // the step argument.
                    BusinessSender.FillRegistInfo(tabShop, "2");
                }
            }
        });

        camearBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isFastClick filters repeated taps so the camera is not launched twice.
                if (!OtherUtil.isFastClick()) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        try {
                            // Saved before launching the camera so that, if the activity is
                            // recreated on return, onCreate sees "camera" and continues to the
                            // crop step.
                            editor.putString("action", "camera");
                            editor.commit();

                            // EXTRA_OUTPUT makes the camera write the full image to IMAGE_URI
                            // instead of returning a thumbnail; the 5001 branch reads that file.
                            Intent startCameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            startCameraIntent.putExtra(
                                    MediaStore.EXTRA_OUTPUT, IMAGE_URI);
                            startActivityForResult(startCameraIntent,
                                    5001);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(RegisterD2Activity.this,
                                    "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(RegisterD2Activity.this,
                                "没有储存卡", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        picBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!OtherUtil.isFastClick()) {
                    // The "photo" mark is not one of the values the onCreate resume branch
                    // handles; only "camera" and "crop" are resumed there.
                    editor.putString("action", "photo");
                    editor.commit();
                    // The progress bar stays visible until a result arrives; a cancelled pick
                    // hides it in onActivityResult.
                    barLayout.setVisibility(View.VISIBLE);
                    ImageCutUtils.openLocalImage(RegisterD2Activity.this);
                }
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoLayout.setVisibility(View.GONE);
                setEnabled(true);
            }
        });

        // The two listeners act as a manual radio group. When one becomes checked it swaps the
        // drawables and unchecks the other, whose listener then gets false and does nothing.
        // Setting the already-checked box again changes no state, so it fires no callback.
        card1Rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    card1Rb.setButtonDrawable(R.drawable.radio_check);
                    card2Rb.setButtonDrawable(R.drawable.radio);
                    card1Rb.setChecked(true);
                    card2Rb.setChecked(false);
                }
            }
        });

        card2Rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    card1Rb.setButtonDrawable(R.drawable.radio);
                    card2Rb.setButtonDrawable(R.drawable.radio_check);
                    card1Rb.setChecked(false);
                    card2Rb.setChecked(true);
                }
            }
        });

        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the photo popup disables the other form controls through
                // setEnabled(false); closing it enables them again.
                if (photoLayout.getVisibility() == View.VISIBLE) {
                    photoLayout.setVisibility(View.GONE);
                    setEnabled(true);
                } else {
                    photoLayout.setVisibility(View.VISIBLE);
                    setEnabled(false);
                }
            }
        });

        bgPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoLayout.getVisibility() == View.VISIBLE) {
                    photoLayout.setVisibility(View.GONE);
                    setEnabled(true);
                } else {
                    photoLayout.setVisibility(View.VISIBLE);
                    setEnabled(false);
                }
            }
        });

        //地区输入框文本变化
        cityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter runs only after circles have been loaded into city. A change before
                // then does nothing.
                if (city != null) {
                    if (currentDictCircle != null) {
                        // Checks made on the list being replaced are folded into checkedCircles.
                        // Each item is removed first and re-added only if checked, so unchecking
                        // drops it and a checked one is never stored twice. Matching relies on the
                        // same DictCircle instances from city being reused.
                        for (int j = 0; j < currentDictCircle.size(); j++) {
                            checkedCircles.remove(currentDictCircle.get(j));
                            if (isCheckMap[j]) {
                                checkedCircles.add(currentDictCircle.get(j));
                            }
                        }
                        currentDictCircle.clear();
                    }

                    // Keeps circles whose name starts with the current text; an empty text keeps
                    // all of them.
                    for (int j = 0; j < city.size(); j++) {
                        if (city.get(j).getCircleName().startsWith(cityEt.getText().toString())) {
                            currentDictCircle.add(city.get(j));
                        }
                    }
                    // 勾选跟着地区走，不跟着过滤后的位置走
                    isCheckMap = new boolean[currentDictCircle.size()];
                    // Checks follow the circle, not its position. For example, with city [A1, A2,
                    // B1], filter "A" and A2 checked, changing the filter to "B" gives [B1] with
                    // [false]. Clearing it gives [A1, A2, B1] with [false, true, false].
                    for (int j = 0; j < currentDictCircle.size(); j++) {
                        isCheckMap[j] = checkedCircles.contains(currentDictCircle.get(j));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cityBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires onTextChanged synchronously, so the list returns to all circles
                // with their remembered checks before it is read below.
                cityEt.setText("");     //清空过滤，已勾选的地区都回到列表里
                // Collects the names of checked circles as "name, " pieces for the label.
                StringBuffer stbu = new StringBuffer();
                for (int i = 0; i < currentDictCircle.size(); i++) {
                    if (isCheckMap[i]) {
                        stbu.append(currentDictCircle.get(i).getCircleName() + ", ");
                    }
                }

                // This removes the character two from the end, which is the last comma. For
                // example, "A, B, " becomes "A, B " with its trailing space kept. An empty buffer
                // is left as is.
                if (stbu.length() > 1) {
                    stbu.deleteCharAt(stbu.length() - 2);
                }

                serverCircleTv.setText(stbu.toString());
                cityLayout.setVisibility(View.GONE);

                // The same checked circles are sent to the server immediately, separately from the
                // final registration submit.
                List<DictCircle> selectCityList = new ArrayList<DictCircle>();
                for (int i = 0; i < currentDictCircle.size(); i++) {
                    if (isCheckMap[i]) {
                        selectCityList.add(currentDictCircle.get(i));
                    }
                }

                TabShop tabShop = new TabShop();
                tabShop.setShopId(sp.getString("ShopId", ""));
                BusinessSender.setShopCircle(selectCityList,tabShop,null);
            }
        });

        serverCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the filter so the list built in excute starts unfiltered.
                cityEt.setText("");
                DictCircle dictCircle = new DictCircle();
                dictCircle.setCircleType(3);
                // Requests circles of type 3 under the stored "circleId"; the reply comes back to
                // excute as "LoadCircledone".
                dictCircle.setCircleParentId(sp.getString("circleId", ""));
                BusinessSender.loadCircle(dictCircle, "2");
            }
        });

        //判断是不是从拍照返回的
        String mark = sp.getString("action", null);
        System.out.println("action ===== " + mark);
        // The resume branches cover the activity being recreated while the camera or cropper was
        // in front. "camera" means a photo is waiting to be cropped, and "crop" means a cropped
        // image is waiting to be uploaded.
        if (mark != null && mark.equals("camera")) {
            if (photoLayout.getVisibility() == View.GONE) {
                camearBt.setVisibility(View.VISIBLE);
                picBt.setVisibility(View.VISIBLE);
                cancelBt.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.VISIBLE);
            }

            // Moves the stage to "crop" before launching the cropper, so a further recreation
            // resumes at the upload step.
            editor.putString("action", "crop");
            editor.commit();

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI);
                // This is the same size rule as in onActivityResult. A bitmap at least 900 on both
                // sides gets the default 900 crop, and a smaller one gets its shorter side. For
                // example, 1200x800 crops to 800x800 and 1000x1200 to 900x900.
                if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {
                    cropImage(IMAGE_URI, DIMAGE_URI, 0);
                } else {
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
                    } else {
                        cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
                    }
                }
                // The decoded bitmap is needed only to measure the size and is recycled right
                // away; the cropper reads the file itself.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (mark != null && mark.equals("crop")) {
            if (photoLayout.getVisibility() == View.GONE) {
                camearBt.setVisibility(View.VISIBLE);
                picBt.setVisibility(View.VISIBLE);
                cancelBt.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.VISIBLE);
            }

            if (DIMAGE_URI != null)
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), DIMAGE_URI);
                    StringBuffer path = new StringBuffer();
                    path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
                    bao = new ByteArrayOutputStream();
                    // Compresses at JPEG quality 80 into bao, which doUploadFile later uploads. No
                    // file is written at the built path; only its name is used.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Takes the text between the last slash and the last dot. A UUID has neither,
                    // so when rootDir ends with a slash the result is just the UUID.
                    bitmapNameList = path.toString().substring(path.toString().lastIndexOf("/") + 1, path.toString().lastIndexOf("."));
                    Intent intent = new Intent(CAN_UPLOAD_IMG);
                    sendBroadcast(intent);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            else {
                toastUtils.makeText("读取截图失败!");
                handler.sendEmptyMessage(101);
            }
        }
    }

    /**
     * @param uri   图片路径
     * @param todir 转换之后存放的目录
     * @param size  图片缩放的大小
     */
    public void cropImage(Uri uri, Uri todir, int size) {

        // Launches the system crop activity with a 1:1 aspect ratio. A size of 0 means a 900x900
        // output; any other size gives a square of that many pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");   //调用Android系统自带的一个图片剪裁页面,
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");    //进行修剪
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        if (size == 0) {
            // outputX , outputY : 裁剪图片宽高
            intent.putExtra("outputX", 900);
            intent.putExtra("outputY", 900);
        } else {
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("output", todir);  //将剪切的图片保存到目标Uri中
        // return-data false makes the cropper save to the output Uri instead of returning a
        // bitmap, so request 5003 reads the result from DIMAGE_URI.
        intent.putExtra("return-data", false);    //取消返回剪切完之后的图片信息

        startActivityForResult(intent, 5003);
    }

    /**
     * Enables or disables the form controls together; they are turned off while the photo popup is
     * open and on again by cancel, popup close, or upload messages 1, 4 and 100.
     */
    private void setEnabled(boolean isEnabled) {
        serverCircleTv.setEnabled(isEnabled);
        card1Rb.setEnabled(isEnabled);
        card2Rb.setEnabled(isEnabled);
        photoIv.setEnabled(isEnabled);
        bgPhotoLayout.setEnabled(isEnabled);
        finishBt.setEnabled(isEnabled);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled camera, gallery or crop, only hides the
        // progress bar; the stored "action" value is left unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //直接进入剪切页面
                case 5001:   //拍照
                    try {
                        // Decodes the full camera file only to choose the crop size.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI);
                        if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {
                            cropImage(IMAGE_URI, DIMAGE_URI, 0);
                        } else {
                            if (bitmap.getWidth() < bitmap.getHeight()) {
                                cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
                            } else {
                                cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
                            }
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Written after the cropper has been launched. The resume path in onCreate
                    // instead writes it before launching.
                    editor.putString("action", "crop");
                    editor.commit();
                    break;
                case 5003:   //剪切完成
                    // Crop finished: the bitmap is compressed into bao, bitmapNameList gets a new
                    // UUID, and the broadcast hands both to the upload thread.
                    if (DIMAGE_URI != null)
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), DIMAGE_URI);

                            StringBuffer path = new StringBuffer();
                            path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
                            bao = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            bitmapNameList = path.toString().substring(path.toString().lastIndexOf("/") + 1, path.toString().lastIndexOf("."));
                            Intent intent = new Intent(CAN_UPLOAD_IMG);
                            sendBroadcast(intent);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    else {
                        toastUtils.makeText("读取截图失败!");
                        handler.sendEmptyMessage(101);
                    }
                    break;
                case 5002:   //选图
                    // The MediaStore lookup path is taken only when the release string is exactly
                    // "4.4.2" and the result is a document Uri. Every other case crops
                    // data.getData() directly.
                    if ("4.4.2".equals(android.os.Build.VERSION.RELEASE) && DocumentsContract.isDocumentUri(this, data.getData())) {
                        String wholeID = DocumentsContract.getDocumentId(data.getData());
                        // A document id has the form "type:number"; for "image:42" the row id used
                        // in the query is "42".
                        String id = wholeID.split(":")[1];

                        String[] column = {MediaStore.Images.Media.DATA};
                        String sel = MediaStore.Images.Media._ID + "= ?";
                        // Looks up the file path of that image row so the crop can read a file
                        // Uri.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
                        int columnIndex = cursor.getColumnIndex(column[0]);
                        if (cursor.moveToFirst()) {
                            String filePath = cursor.getString(columnIndex);
                            System.out.println("1." + filePath);
                            Uri uri = Uri.fromFile(new File(filePath));

                            // Set before cropping so a recreation while the cropper is open
                            // resumes at the upload step.
                            editor.putString("action", "crop");
                            editor.commit();

                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {
                                    cropImage(uri, DIMAGE_URI, 0);
                                } else {
                                    if (bitmap.getWidth() < bitmap.getHeight()) {
                                        cropImage(uri, DIMAGE_URI, bitmap.getWidth());
                                    } else {
                                        cropImage(uri, DIMAGE_URI, bitmap.getHeight());
                                    }
                                }
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        cursor.close();
                    } else {
                        // A missing Uri shows a toast and sends message 101.
                        if (data.getData() == null) {
                            toastUtils.makeText("照片获取失败!");
                            handler.sendEmptyMessage(101);
                        } else {
                            editor.putString("action", "crop");
                            editor.commit();
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                                if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {
                                    cropImage(data.getData(), DIMAGE_URI, 0);
                                } else {
                                    if (bitmap.getWidth() < bitmap.getHeight()) {
                                        cropImage(data.getData(), DIMAGE_URI, bitmap.getWidth());
                                    } else {
                                        cropImage(data.getData(), DIMAGE_URI, bitmap.getHeight());
                                    }
                                }
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        } else {
            barLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the upload from shared state: bitmapNameList gives the object key and bao gives the
     * bytes, so it must follow a crop result that set both. Setup errors are thrown to the retry
     * loop, and upload results return through the callback.
     */
    public void doUploadFile() throws Exception {
        OSSLog.enableLog(true);
        OSSBucket sampleBucket = new OSSBucket("xingheng-test");
        sampleBucket.setBucketHostId("oss-cn-beijing.aliyuncs.com");
        sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);

        // Key "headImg/<name>.jpg"; the success handler and headImgPath use the same key.
        OSSData ossData = new OSSData(sampleBucket, "headImg/" + bitmapNameList + ".jpg");
        ossData.setData(bao.toByteArray(), "image/jpeg"); // 上传数据从byte[]获得，指定数据类型为image
        // jpeg

        // 开始异步上传
        ossData.uploadInBackground(new SaveCallback() {
            // Message 100 shows the uploaded image and sets headImgPath on the main thread.
            @Override
            public void onSuccess(String objectKey) {
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                // Message 4 hides the progress bar and re-enables the form so the user can pick
                // another photo.
                toastUtils.makeText("上传失败，请重新发送图片");
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }
        });
    }


    /**
     * Back first closes whichever overlay is open; it leaves the screen only when neither the
     * photo popup nor the circle list is showing.
     */
    @Override
    public void onBackPressed() {
        if (photoLayout.getVisibility() == View.VISIBLE || cityLayout.getVisibility() == View.VISIBLE) {
            photoLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
        } else {
            // The photo stage and activity marker are cleared on leaving, so the next launch
            // starts without resuming.
            editor.putString("action", null);
            editor.putString("activity", null);
            editor.commit();
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records this screen under the "activity" key whenever it stops. onBackPressed, onDestroy
        // and a successful registration clear it again.
        editor.putString("activity", "RegisterD2Activity");
        editor.commit();
    }

    /**
     * Returns the instance stored by the latest onCreate, or null if none has run.
     */
    public static RegisterD2Activity getInstance() {
        return registerD2Activity;
    }

    /**
     * The filtered view of city that the adapter shows; isCheckMap is indexed against it.
     */
    private List<DictCircle> currentDictCircle;     //适合于过滤地区的
    private RegisterD2Adapter adapter;  //适合于地区

    /**
     * Handles server replies by code. "LoadCircledone" builds and shows the circle list,
     * "SetShopCircledone" needs no action, and "FillRegistInfodone" finishes registration.
     */
    @Override
    public void excute(BusinessEntity businessEntity) {
        // Each JSON string becomes one DictCircle, and city is replaced as a whole on every load.
        if (businessEntity.getCode().equals("LoadCircledone")) {
            city = new ArrayList<>();
            for (String str : businessEntity.getJsons()) {
                DictCircle dictCircle = gson.fromJson(str, DictCircle.class);
                city.add(dictCircle);
                System.out.println(gson.toJson(dictCircle));
            }

            // The filter is applied to the new data with the current text, which the circle
            // label's click has just cleared.
            currentDictCircle = new ArrayList<>();
            for (int i = 0; i < city.size(); i++) {
                if (city.get(i).getCircleName().startsWith(cityEt.getText().toString())) {
                    currentDictCircle.add(city.get(i));
                }
            }

            // A new load starts with nothing checked in the visible list.
            isCheckMap = new boolean[currentDictCircle.size()];

            // A new adapter is made for each load because currentDictCircle is a new list object;
            // later filtering changes that list in place and calls notifyDataSetChanged.
            adapter = new RegisterD2Adapter(this, currentDictCircle);
            cityLv.setAdapter(adapter);
            cityLayout.setVisibility(View.VISIBLE);
        } else if (businessEntity.getCode().equals("SetShopCircledone")) {

        } else if (businessEntity.getCode().equals("FillRegistInfodone")) {
            // Only the first JSON item is read; its status is stored together with valid "N".
            TabShop tabShop = gson.fromJson(businessEntity.getJsons().get(0), TabShop.class);
            editor.putString("valid", "N");
            editor.putString("status", tabShop.getStatus());
            editor.commit();

            toastUtils.makeText("注册成功");
            // Clears the photo-stage and activity keys before moving to the menu, so this screen
            // is not resumed.
            editor.putString("action", null);
            editor.putString("activity", null);
            editor.commit();
            Intent intent = new Intent(RegisterD2Activity.this, MenuActivityGroup.class);
            startActivity(intent);
            finish();
        }

    }

    private RelativeLayout cityLayout;        //城市布局
    private EditText cityEt;    //服务商圈城市
    private Button cityBt;      //确定按钮
    private ListView cityLv;    //城市列表
    /**
     * All circles from the last load; it stays null until the first "LoadCircledone", and the
     * filter watcher checks for that.
     */
    private ArrayList<DictCircle> city;  //城市列表


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the same keys as back and success, so a destroyed screen leaves no stage to
        // resume.
        editor.putString("action", null);
        editor.putString("activity", null);
        editor.commit();

        if (barLayout != null) barLayout.setVisibility(View.GONE);

        // The receiver was registered in onCreate and must be unregistered here.
        if (canUploadImgReceiver != null && canUploadImgFilter != null) {
            unregisterReceiver(canUploadImgReceiver);
        }

        // Recycles the held bitmap if one is set and not yet recycled, then drops the reference.
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
            tmpBitmap = null;
        }

        System.gc();
    }
}
