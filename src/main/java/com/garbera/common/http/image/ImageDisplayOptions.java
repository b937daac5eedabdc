package com.garbera.common.http.image;

/**
 * Display options handed through to the {@link ImageRequest}s of a list; the defaults of {@link ImageLoader} apply.
 */
public class ImageDisplayOptions {
}
