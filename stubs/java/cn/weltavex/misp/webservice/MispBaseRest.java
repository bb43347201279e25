// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.webservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispJsonMapper;

/**
 * REST 调用：POST 服务器地址 + module + "/" + method，请求与应答均为 JSON；
 * 在后台线程发送，结果在主线程交给 handler.handle(..)
 */
public class MispBaseRest {

	private static final int TIMEOUT = 15000;

	private final String module;
	private final MispHttpCallback handler;

	public MispBaseRest(String module, MispHttpCallback handler) {
		this.module = module;
		this.handler = handler;
	}

	public void post(final String method, final Object req) {
		final String url = MemoryCache.getServerUrl() + module + "/" + method;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Message msg = new Message();
				try {
					byte[] body = MispJsonMapper.getMapper().writeValueAsBytes(req);
					String rsp = postJson(url, body);
					msg.what = 0;
					msg.obj = MispJsonMapper.getMapper().readValue(rsp, MispBaseRspJson.class);
				} catch (Exception e) {
					MispBaseRspJson fail = new MispBaseRspJson();
					fail.setErrorCode(-1);
					fail.setMessage("网络连接失败");
					msg.what = -1;
					msg.obj = fail;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (handler != null) {
							handler.handle(new MispHttpMessage(msg));
						}
					}
				});
			}
		}, "misp-rest-" + module + "-" + method).start();
	}

	private static String postJson(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code + " " + url);
			}
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
