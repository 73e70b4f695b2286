package com.valtezo.view.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP helpers.
 */
public class HttpUtil {

	/**
	 * @return the parameters as "k1=v1&k2=v2", each value URL-encoded with encode; no leading "?"
	 */
	public static StringBuilder getRequestData(Map<String, String> params, String encode) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, encode));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb;
	}

	/**
	 * Downloads url into saveFile on the calling thread, which must not be the main thread. The
	 * handler gets what 2 (obj the file path) when done, or what 0 (obj the error text) on failure,
	 * in which case a partial file is deleted.
	 */
	public static void downloadFile(String url, File saveFile, Handler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(saveFile)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}
			if (handler != null) {
				handler.obtainMessage(2, saveFile.getAbsolutePath()).sendToTarget();
			}
		} catch (Exception e) {
			saveFile.delete();
			if (handler != null) {
				handler.obtainMessage(0, "下载失败：" + e.toString()).sendToTarget();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
