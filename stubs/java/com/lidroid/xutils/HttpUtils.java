// Stand-in for xUtils' HttpUtils: replaces it because no registry serves it.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				callback.onStart();
			}
		});
		new Thread() {
			public void run() {
				File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
					}
					final long total = conn.getContentLength();
					long done = 0;
					file.getAbsoluteFile().getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
							final long now = done += n;
							main.post(new Runnable() {
								public void run() {
									callback.onLoading(total > 0 ? total : now, now, false);
								}
							});
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					final ResponseInfo<File> info = new ResponseInfo<File>(total >= 0 ? total : done, file);
					main.post(new Runnable() {
						public void run() {
							callback.onSuccess(info);
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
					main.post(new Runnable() {
						public void run() {
							callback.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
