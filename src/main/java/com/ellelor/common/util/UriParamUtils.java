/*
 * Finds a query parameter in a Uri by case-insensitive name match and returns its value,
 * upper-casing values looked up under the key "mac".
 */
package com.ellelor.common.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

public class UriParamUtils {
    /**
     * 只用在不去区分大小写的逻辑处理的时候。
     *
     * @param uri uri链接
     * @param key 参数名
     * @return value
     */
    public static String getParamIgnoreCase(Uri uri, String key) {
        if (uri == null) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            // The first matching name in the set's iteration order wins. Null uri, empty key or no
            // match all return null.
            if (key.toLowerCase().equals(name.toLowerCase())) {
                String value = uri.getQueryParameter(name);
                if ("mac".equalsIgnoreCase(key)) {
                    value = value.toUpperCase();
                }
                return value;
            }
        }

        return null;
    }
}
