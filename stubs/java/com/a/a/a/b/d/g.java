package com.a.a.a.b.d;

import com.a.a.a.b.b_2;
import com.a.a.a.b.c.h;
import com.a.a.a.b.c_2;

import java.io.FileNotFoundException;

/**
 * Stand-in for an OSS upload task: one local file put under a key of a bucket.
 */
public class g {
	private final e bucket;
	private final String key;
	private String path;
	private String contentType;

	public g(e bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	/** Sets the file to upload and its content type. */
	public void c(String path, String contentType) {
		this.path = path;
		this.contentType = contentType;
	}

	/** Uploads the file, waiting for the end. */
	public void q() throws FileNotFoundException, h {
		b_2 client = c_2.a();
		client.put(bucket, key, path, contentType);
	}
}
