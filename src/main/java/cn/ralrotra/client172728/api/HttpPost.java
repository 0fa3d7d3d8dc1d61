/*
 * Builds the whole request body in memory, sends it with HttpURLConnection and reads the full
 * reply before handing its text to CacheHandle.GetJSONText.
 */
package cn.ralrotra.client172728.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import cn.ralrotra.client172728.CacheHandle;

class HttpPost {
	/**
	 * POSTs LoginStr and the name, value pairs to URLParam.URL + method, as a multipart form when
	 * files go with them, and parses the JSON reply.
	 */
	static JSONObject Post(String method, FormFile[] files, String... params)
			throws Exception {
		// The current time in the boundary makes it unlikely to appear inside a field or a file.
		String boundary = "----client172728" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// params must alternate name and value, and an odd count makes pairs[i + 1] read past the
		// end. LoginStr goes first so that every call carries the login.
		String[] pairs = new String[params.length + 2];
		pairs[0] = "LoginStr";
		pairs[1] = URLParam.LoginStr;
		System.arraycopy(params, 0, pairs, 2, params.length);
		for (int i = 0; i < pairs.length; i += 2) {
			// In a plain form, LoginStr "" and ZID "a b" give "LoginStr=&ZID=a+b". Multipart parts
			// carry their values unencoded.
			String part = files == null ? (i == 0 ? "" : "&") + pairs[i] + "="
					+ URLEncoder.encode(pairs[i + 1], "UTF-8") : "--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"" + pairs[i]
					+ "\"\r\n\r\n" + pairs[i + 1] + "\r\n";
			body.write(part.getBytes("UTF-8"));
		}
		if (files != null) {
			for (FormFile file : files) {
				body.write(("--" + boundary
						+ "\r\nContent-Disposition: form-data; name=\"" + file.FieldName
						+ "\"; filename=\"" + file.FileName
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				body.write(file.Data);
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The boundary followed by two dashes ends the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(URLParam.URL + method)
				.openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", files == null
				? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + boundary);
		// Writing the body and then calling getInputStream sends the request. getInputStream
		// throws on a failed connection or an HTTP error status.
		conn.getOutputStream().write(body.toByteArray());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads in 4096-byte chunks until the end of the stream, so a reply of any length is kept
		// whole.
		for (int n; (n = in.read(buffer)) != -1;) {
			reply.write(buffer, 0, n);
		}
		in.close();
		return CacheHandle.GetJSONText(reply.toString("UTF-8"));
	}
}
