// Stand-in for the old Alibaba OSS SDK's object upload: PUTs the bytes to http://<host>/<bucket>/<key>, which the back-end stand-in serves.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSData {

	private final OSSBucket bucket;
	private final String key;
	private byte[] data;
	private String type;

	public OSSData(OSSBucket bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	public void setData(byte[] data, String type) {
		this.data = data;
		this.type = type;
	}

	public void uploadInBackground(final SaveCallback callback) {
		new Thread() {
			public void run() {
				OSSException failure;
				try {
					int code = put();
					if (code / 100 == 2) {
						callback.onSuccess(key);
						return;
					}
					failure = new OSSException("HTTP " + code, null);
				} catch (Exception e) {
					failure = new OSSException(e.toString(), e);
				}
				callback.onFailure(key, failure);
			}
		}.start();
	}

	private int put() throws Exception {
		String host = bucket.bucketHostId;
		if (host == null) {
			host = OSSServiceProvider.getService().getGlobalDefaultHostId();
		}
		if (host == null) {
			host = "oss-cn-hangzhou.aliyuncs.com";
		}
		String resource = "/" + bucket.bucketName + "/" + key;
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + resource).openConnection();
		try {
			// The timeouts are fixed at 15 seconds, and no ClientConfiguration setting reaches
			// this connection, unlike the SDK.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Content-Type", type);
			conn.setRequestProperty("Date", date);
			TokenGenerator generator = OSSServiceProvider.getService().getGlobalDefaultTokenGenerator();
			conn.setRequestProperty("Authorization", generator.generateToken("PUT", "", type, date, "", resource));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}
}
