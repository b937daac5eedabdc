/*
 * Uploads a file by HTTP PUT to the apiserver setting plus oss/bucket/key. It sends a GMT Date
 * shifted by the offset a(long) stores, the ACL header, and an Authorization value from the
 * generator a(s) sets, which put needs set first. A missing file raises FileNotFoundException; an
 * IOException or a non-200 status raises h.
 */
package com.a.a.a.b;

import android.content.Context;

import com.a.a.a.b.c.a_2;
import com.a.a.a.b.c.h;
import com.a.a.a.b.c.s;
import com.a.a.a.b.d.e;
import com.a.a.a.b.d.g;
import com.garbera.framework.data.prefs.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Aliyun OSS storage client: it PUTs files to the object store of the API stand-in
 * (the app's "apiserver" setting + "oss/{bucket}/{key}"), signed the OSS V1 way by the token generator.
 */
public class b_2 {
	private s tokenGenerator;
	private a_2 acl = a_2.PRIVATE;
	private long timeOffsetMillis;

	/** Initialises the client. */
	public void a(Context context) {
	}

	public void a(s tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	public void a(a_2 acl) {
		this.acl = acl;
	}

	/** Sets the server time, in seconds, that request dates follow. */
	public void a(long serverTimeSeconds) {
		timeOffsetMillis = serverTimeSeconds * 1000L - System.currentTimeMillis();
	}

	public e a(String bucketName) {
		return new e(bucketName);
	}

	public g a(e bucket, String key) {
		return new g(bucket, key);
	}

	/** Puts the file under the key. */
	public void put(e bucket, String key, String path, String contentType) throws FileNotFoundException, h {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date(System.currentTimeMillis() + timeOffsetMillis));
		String ossHeaders = "x-oss-object-acl:" + acl.header + "\n";
		String resource = "/" + bucket.name + "/" + key;
		String authorization = tokenGenerator.a("PUT", "", contentType, date, ossHeaders, resource);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(PreferenceStore.getString("apiserver") + "oss" + resource).openConnection();
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(file.length());
			connection.setRequestProperty("Date", date);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("x-oss-object-acl", acl.header);
			connection.setRequestProperty("Authorization", authorization);
			try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new h("Upload of " + resource + " failed: HTTP " + status, null);
			}
		} catch (IOException ex) {
			throw new h("Upload of " + resource + " failed", ex);
		}
	}
}
