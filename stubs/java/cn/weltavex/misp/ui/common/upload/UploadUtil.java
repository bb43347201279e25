// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.common.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispJsonMapper;

/**
 * 文件上传：multipart/form-data POST，应答解析为 MispBaseRspJson（失败时 errorCode 为 -1）
 */
public class UploadUtil {

	private static final int TIMEOUT = 15000;
	private static final String LINE_END = "\r\n";

	private static UploadUtil instance;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 在后台线程上传，经监听器报告大小、进度和结果（回调在后台线程）
	 *
	 * @param filePath   本地文件
	 * @param fileKey    文件字段名
	 * @param requestUrl 上传地址
	 * @param params     其他表单字段，可为 null
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestUrl,
			final Map<String, String> params) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				MispBaseRspJson rsp = upload(filePath, fileKey, requestUrl, params, listener);
				if (listener != null) {
					listener.onUploadDone(rsp);
				}
			}
		}, "misp-upload").start();
	}

	/**
	 * 在当前线程上传，返回服务器的应答
	 */
	public MispBaseRspJson upload(String filePath, String fileKey, String requestUrl, Map<String, String> params) {
		return upload(filePath, fileKey, requestUrl, params, null);
	}

	private MispBaseRspJson upload(String filePath, String fileKey, String requestUrl,
			Map<String, String> params, OnUploadProcessListener listener) {
		HttpURLConnection conn = null;
		try {
			File file = new File(filePath);
			String boundary = UUID.randomUUID().toString();

			StringBuilder head = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					head.append("--").append(boundary).append(LINE_END);
					head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					head.append(param.getValue()).append(LINE_END);
				}
			}
			head.append("--").append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tailBytes = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
			long fileSize = file.length();

			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(headBytes.length + fileSize + tailBytes.length);

			if (listener != null) {
				listener.initUpload((int) fileSize);
			}
			OutputStream out = conn.getOutputStream();
			out.write(headBytes);
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int sent = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				sent += n;
				if (listener != null) {
					listener.onUploadProcess(sent);
				}
			}
			in.close();
			out.write(tailBytes);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return fail();
			}
			InputStream rspIn = conn.getInputStream();
			ByteArrayOutputStream rspBuf = new ByteArrayOutputStream();
			while ((n = rspIn.read(buf)) != -1) {
				rspBuf.write(buf, 0, n);
			}
			rspIn.close();
			return MispJsonMapper.getMapper().readValue(rspBuf.toByteArray(), MispBaseRspJson.class);
		} catch (Exception e) {
			return fail();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static MispBaseRspJson fail() {
		MispBaseRspJson rsp = new MispBaseRspJson();
		rsp.setErrorCode(-1);
		rsp.setMessage("网络连接失败");
		return rsp;
	}

	/**
	 * 上传过程的监听器
	 */
	public interface OnUploadProcessListener {
		/**
		 * 上传完成（成功或失败）
		 */
		void onUploadDone(MispBaseRspJson rsp);

		/**
		 * @param uploadSize 已上传的字节数
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * @param fileSize 文件的字节数
		 */
		void initUpload(int fileSize);
	}
}
