/*
 * One blocking method sends a form-encoded request over HttpURLConnection and returns the status
 * and body instead of throwing. GET appends the parameters to the URL, while POST writes them as
 * the body in the given charset. The body is read from the input stream for codes below 400 and
 * from the error stream otherwise, then decoded with the same charset. It blocks, so it must run
 * off the Android main thread.
 */
package com.teldetro.gamesdk.net.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtility {
    private static final int TIMEOUT = 15000;

    public enum HttpMethod {
        POST, GET
    }

    /* 发送请求，失败不抛异常：超时 state 为 408，其他网络错误为 -1 */
    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpMethod method) {
        HttpCallResult result = new HttpCallResult();
        HttpURLConnection conn = null;
        try {
            if (method == HttpMethod.GET && params.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + params;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out separately after 15 seconds.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes(charset));
                out.close();
            }
            result.state = conn.getResponseCode();
            // getErrorStream can return null when there is no body, hence the null check, which
            // leaves the result empty.
            InputStream in = result.state < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            result.result = bytes.toString(charset);
        } catch (SocketTimeoutException e) {
            // A timeout is reported as 408 with the exception text as the result, so callers see
            // it as a status, not an exception.
            result.state = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
            result.result = e.toString();
        } catch (Exception e) {
            // -1 marks every other failure, including a bad URL or an unsupported charset; it is
            // never a real HTTP status.
            result.state = -1;
            result.result = e.toString();
        } finally {
            if (conn != null) {
                // Runs on every path, so the connection is released even after an exception.
                conn.disconnect();
            }
        }
        return result;
    }
}
