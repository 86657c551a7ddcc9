/*
 * Login screen that lays out a shared title bar, wires its back image to close the screen and its
 * end text to open registration, and makes the confirm button open the main screen. The created
 * instance is published through a static field so other classes can reach it with getInstance.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.mq.db.module.BusinessEntity;

/**
 * 登录
 */
public class Login1Activity extends BaseActivity {

    /**
     * Holds the most recently created instance and is never cleared in the code shown.
     */
    private static Login1Activity login1Activity = null;
    private TextView titleTv;
    private TextView titleEndTv;
    private ImageView titleIv;
    private EditText usernameEt;
    private EditText passwordEt;
    private Button okBt;
    private TextView guestTv;
    private TextView findPasswordTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CheckUtil.check();
        // Assigned before super.onCreate, so getInstance returns this screen from the start of its
        // creation.
        login1Activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login1);

        // These lookups must come after setContentView, since before it findViewById finds nothing
        // and the setters below would fail.
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleEndTv = (TextView) findViewById(R.id.title_end_tv);
        titleIv = (ImageView) findViewById(R.id.title_iv);
        usernameEt = (EditText) findViewById(R.id.username_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        okBt = (Button) findViewById(R.id.ok_bt);
        guestTv = (TextView) findViewById(R.id.guest_tv);
        findPasswordTv = (TextView) findViewById(R.id.find_password_tv);


        titleIv.setImageResource(R.drawable.top_bnt_back);
        titleTv.setText("登录");
        titleEndTv.setText("注册");

        titleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to whatever activity is below it in the back stack.
                finish();
            }
        });

        titleEndTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Login1Activity.this, RegisterActivity.class);
                // Registration opens on top, and this screen stays in the back stack beneath it.
                startActivity(it);
            }
        });

        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so pressing back from the main screen returns
                // to it.
                Intent it = new Intent(Login1Activity.this, MainActivity.class);
                startActivity(it);
            }
        });

        guestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void excute(BusinessEntity businessEntity) {

    }

    /**
     * Returns null until onCreate has run once.
     */
    public static Login1Activity getInstance() {
        return login1Activity;
    }


}
