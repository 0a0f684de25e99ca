/*
 * Builds and runs one blocking OkHttp request. Callers choose GET or encrypted POST, set the URL
 * and the param and express maps, then call getResultSynBeString, which returns the response body
 * as text. express entries always go into the query string. param entries go into the query for
 * GET; for POST they are form-encoded, AES-encrypted and Base64-encoded into the body. aes is
 * static, so a receiver can decrypt such a body with the same key.
 */
package com.solnenix.opalyer.network.orgokhttp.webfac;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** OkHttp 请求：GET 的参数进 URL，POST 的参数 AES 加密后作请求体；setExpress 的总进 URL */
public class DefaultHttp {

    /** AES 密钥（16 位占位符） */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    /**
     * One client is shared by every instance, so OkHttp pools connections across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Defaults to false, so without createPostEncrypt the request is a GET.
     */
    private boolean encrypt;
    private String url;
    private HashMap<String, String> param = new HashMap<>();
    private HashMap<String, String> express = new HashMap<>();

    public DefaultHttp createGet() {
        encrypt = false;
        return this;
    }

    public DefaultHttp createPostEncrypt() {
        encrypt = true;
        return this;
    }

    public DefaultHttp url(String url) {
        this.url = url;
        return this;
    }

    public DefaultHttp setParam(HashMap<String, String> param) {
        this.param = param;
        return this;
    }

    public DefaultHttp setExpress(HashMap<String, String> express) {
        this.express = express;
        return this;
    }

    public String getResultSynBeString() throws Exception {
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : express.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : param.entrySet()) {
            if (encrypt) {
                // Builds a form such as a=1&b=2, with names and values URL-encoded. The separator
                // is skipped before the first pair.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } else {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder();
        if (encrypt) {
            // For example, param {a=1} becomes the 3 bytes of "a=1". PKCS5 padding brings that to
            // one 16-byte block, which Base64 turns into 24 characters.
            byte[] secret = aes(Cipher.ENCRYPT_MODE, form.toString().getBytes(StandardCharsets.UTF_8));
            // With a null media type the body is sent as UTF-8 with no Content-Type header.
            request.post(RequestBody.create(null, Base64.encodeToString(secret, Base64.NO_WRAP)));
        }
        // execute blocks the calling thread until the response arrives. try-with-resources closes
        // the response once the body is read.
        try (Response response = client.newCall(request.url(urlBuilder.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * The key is the UTF-8 bytes of AES_KEY. AES accepts only 16, 24 or 32 bytes, so init throws
     * for any other length.
     */
    public static byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
