/*
 * Lets the user type a hex colour and previews it. Each matching edit writes ColorPickerView's
 * static ColorText and posts COLOR_CHANGE to mColorhandler. The handler paints colorTv with that
 * colour and a hex label. The button sets BoutiqueAddDetailItemActivity.isSetColor and finishes,
 * leaving the chosen colour in ColorPickerView.ColorText and the static colorTv.
 */
package com.bririvan.shopService;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.view.ColorPickerView;
import com.mq.db.module.BusinessEntity;

public class ColorActivity extends BaseActivity{

	private static final int COLOR_CHANGE = 1;

	private ColorPickerView colorDisk = null;
	private Button btnColor = null;
	public static TextView colorTv;
	private TextView titleTv;
	private EditText colorEt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color);
		btnColor = (Button) findViewById(R.id.btnColor);
		colorTv = (TextView)findViewById(R.id.color_tv);
		titleTv = (TextView)findViewById(R.id.title_tv);
		colorEt = (EditText)findViewById(R.id.color_et);
		titleTv.setText("选取颜色");
		colorEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only 6 hex digits (RRGGBB) or 8 (AARRGGBB) are parsed; anything else, which
				// parseColor would throw on, leaves the colour as it was.
				if(colorEt.getText().toString().matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")){
					ColorPickerView.ColorText = Color.parseColor("#"+colorEt.getText().toString());
					mColorhandler.sendEmptyMessage(COLOR_CHANGE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	BoutiqueAddDetailItemActivity.isSetColor = true;
					finish();
            }
        });
	}

	public static BaseActivity getInstance() {
		return null;
	}

	@Override
	public void excute(BusinessEntity entity) {
	
		
	}
	
	@SuppressLint("HandlerLeak")
	Handler mColorhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case COLOR_CHANGE:
                // A ColorText of 0, which is what #00000000 parses to, is skipped and leaves the
                // preview unchanged.
                if(ColorPickerView.ColorText != 0){
                	colorTv.setBackgroundColor(ColorPickerView.ColorText);
                	// toHexString of a colour with alpha FF gives eight digits, and substring(2)
                	// drops the alpha. Input ff8800 parses to 0xFFFF8800, which gives ffff8800 and
                	// the label #FF8800.
                	colorTv.setText("#"+Integer.toHexString(ColorPickerView.ColorText).substring(2).toUpperCase());
                	// Pure white gets black text so the label stays visible against it; every
                	// other colour gets white text.
                	if("FFFFFF".equals(Integer.toHexString(ColorPickerView.ColorText).substring(2).toUpperCase())){
                        colorTv.setTextColor(Color.BLACK);
                	}else{
                		colorTv.setTextColor(Color.WHITE);
                	}
                }
    			break;
    		default:
    			break;
            }
        }
    };
}
