/*
 * Shows the unregister layout and has no other behaviour.
 */
package com.bririvan.shopService;

import android.app.Activity;
import android.os.Bundle;

public class UnRegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unregister);
	}
}
