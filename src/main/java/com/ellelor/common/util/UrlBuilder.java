/*
 * Fluent wrapper over Uri.Builder that builds URIs with only a scheme and query parameters,
 * leaving out empty values.
 */
package com.ellelor.common.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlBuilder {
	private Uri.Builder builder;

	public UrlBuilder() {
		builder = new Uri.Builder();
	}

	public Uri build() {
		return builder.build();
	}

	public UrlBuilder scheme(String scheme) {
		builder.scheme(scheme);
		return this;
	}

	public UrlBuilder appendParam(String key, Object value) {
		// Skips null values, values whose text is empty, and the text "null" in any case. Other
		// objects, such as 0 or false, are added through String.valueOf.
		if (value != null) {
			String s = String.valueOf(value);
			if (!TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s))
				builder.appendQueryParameter(key, s);
		}
		return this;
	}
}
