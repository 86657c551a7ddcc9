/*
 * Keeps at most one socket to the server, in static state shared by all callers. sendMsg connects
 * on demand and writes one line. A background thread reads reply lines, parses each as a
 * BusinessEntity and passes it to TcpClientHandler. When a connect or a write fails, the socket is
 * closed and a TIME_OUT broadcast goes out through the registered activity.
 */
package com.bririvan.shopService.util;

import android.content.Intent;

import com.bririvan.shopService.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mq.db.module.BusinessEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 与服务器的长连接：一行一条 UTF-8 文本消息
 */
public class TcpClient {
	private static Socket socket;
	private static PrintWriter writer;
	private static BaseActivity activity;
	private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static void setActivity(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * 连接服务器并开始读取回复
	 */
	public static synchronized void getChannel(String ip, int port) {
		if (socket != null) {
			return;
		}
		try {
			final Socket s = new Socket();
			// The connect gives up after 5000 ms with an IOException, which ends in the timeout
			// broadcast.
			s.connect(new InetSocketAddress(ip, port), 5000);
			final BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			writer = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
			socket = s;
			new Thread() {
				@Override
				public void run() {
					try {
						String line;
						while ((line = reader.readLine()) != null) {
							TcpClientHandler.handle(gson.fromJson(line, BusinessEntity.class));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					close(s);
				}
			}.start();
		} catch (IOException e) {
			e.printStackTrace();
			timeOut();
		}
	}

	/**
	 * 发送一条消息，没有连接时先连接
	 */
	public static synchronized void sendMsg(String msg) {
		getChannel(ConstUtil.CurrentIP, ConstUtil.CurrentPORT);
		if (socket == null) {
			return;
		}
		writer.println(msg);
		// PrintWriter swallows IOExceptions, so checkError is the only way a failed write shows.
		if (writer.checkError()) {
			close(socket);
			timeOut();
		}
	}

	private static synchronized void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clears the fields only if they still hold this socket, so a late close from an old
		// reader thread cannot drop a newer connection.
		if (socket == s) {
			socket = null;
			writer = null;
		}
	}

	private static void timeOut() {
		if (activity != null) {
			Intent intent = new Intent(BaseActivity.TIME_OUT);
			intent.putExtra("content", "网络连接失败,请检查网络");
			intent.putExtra("isConnect", false);
			activity.getApplicationContext().sendBroadcast(intent);
		}
	}
}
