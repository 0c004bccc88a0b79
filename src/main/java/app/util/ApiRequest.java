/*
 * Encodes a JSON request body as Base64 of its UTF-8 bytes on a single line, since NO_WRAP leaves
 * out line breaks. For example, "{}" becomes "e30=".
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The request that Gson turns into the JSON body; callers add "method_name" and its parameters,
 * then send encode(json) as the "data" form field.
 */
public class ApiRequest {

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
