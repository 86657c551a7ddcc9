/*
 * Makes a six-digit code and posts it with the signature to the gateway as a URL-encoded form.
 * Returns the code only when the gateway answers HTTP 200; any other status or I/O error throws
 * IOException.
 */
package com.bririvan.shopService.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

/**
 * 短信验证码
 */
public class sendSMS {
	/** 短信网关 */
	private static final String GATEWAY = "http://sms.gateway.example/send";

	/**
	 * 给手机号发送签名加6位验证码的短信
	 * @return 发送的验证码
	 */
	public static String sendMsg(String sign, String phone) throws IOException {
		// nextInt(900000) gives 0 to 899999, so codes run from 100000 to 999999 and always have
		// six digits.
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		String body = "mobile=" + URLEncoder.encode(phone, "UTF-8") + "&content="
				+ URLEncoder.encode(sign + "您的验证码是" + code, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(GATEWAY).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// Reading the status is what completes the request, so the body has to be written and
		// closed before this line.
		int status = conn.getResponseCode();
		conn.disconnect();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("短信发送失败:" + status);
		}
		return code;
	}
}
