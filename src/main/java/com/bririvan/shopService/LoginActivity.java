/*
 * First screen, where the user picks a service type to log in with. Only the manicure button has a
 * listener, and it opens the login screen.
 */
package com.bririvan.shopService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bririvan.shopService.util.CheckUtil;

/**
 * 选择登录（美甲美睫，家政）
 */
public class LoginActivity extends Activity {

   private Button manicureId;
   private Button homemakingId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		manicureId=(Button) findViewById(R.id.manicure_id);
		homemakingId=(Button) findViewById(R.id.homemaking_id);
        
        manicureId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent it = new Intent( LoginActivity.this,Login1Activity.class);
			     startActivity(it);
			     // Finishing the chooser keeps back navigation from the login screen from
			     // returning to it.
			     LoginActivity.this.finish(); 
			}
		});
	}

}
