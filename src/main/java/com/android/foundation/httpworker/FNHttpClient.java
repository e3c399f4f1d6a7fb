/*
 * Performs one HTTP or HTTPS request per doRequest call and turns the outcome into an
 * FNHttpResponse. Constructors capture the URL, body, extra headers, content type and expected
 * result type, and both timeouts default to the application's connection timeout. doRequest opens
 * the connection through initHttpUrlConnection, which sets the headers, writes the body and stores
 * Set-Cookie values in the default cookie store. It then reads the error stream or the body and
 * converts the body according to the result type. Failures come back as error responses instead of
 * exceptions.
 */
package com.android.foundation.httpworker;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNGson;
import com.android.foundation.FNTLSSocketFactory;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNLogUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNResponseErrorCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * <p>
 * Service Client for any HTTP/HTTPS call.
 * </p>
 *
 */
public class FNHttpClient {

  private final FNHttpUrl httpUrl;
  private final HttpContentType contentType;
  private final Map<String, String> headers;
  private final Object requestBody;
  private final HttpResultType resultType;

  /**
   * Both timeouts are not final because one constructor overrides them after delegating.
   */
  private int connectTimeout;
  private int readTimeout;

  public FNHttpClient(IHTTPReq request) {
    this(request, null);
  }

  public FNHttpClient(IHTTPReq request, Integer timeoutInt) {
    // Only the request's first URL is used.
    this(request.urlForIndex(0), request.postContent(), request.requestHeaders(),
        request.contentType(), request.resultType(), request.isVerifyHostName());
    // A null or non-positive timeout keeps the application default; for example, 15000 replaces
    // both timeouts, while 0 changes nothing.
    if (timeoutInt != null && timeoutInt > 0) {
      this.connectTimeout = this.readTimeout = timeoutInt;
    }
  }

  public FNHttpClient(FNHttpUrl url, Object requestObj, Map<String, String> requestHeaders) {
    // Defaults to a JSON body and a JSON_FND result, so the response text must itself parse as an
    // FNHttpResponse.
    this(url, requestObj, requestHeaders, HttpContentType.APP_JSON, HttpResultType.JSON_FND);
  }

  public FNHttpClient(FNHttpUrl httpUrl, Object requestObj, Map<String, String> requestHeaders,
      HttpContentType contentType, HttpResultType resultType) {
    this(httpUrl, requestObj, requestHeaders, contentType, resultType, false);
  }

  public FNHttpClient(FNHttpUrl httpUrl, Object requestObj, Map<String, String> requestHeaders,
      HttpContentType contentType, HttpResultType resultType, boolean isVerifyHostName) {
    this.httpUrl = httpUrl;
    this.requestBody = requestObj;
    this.headers = requestHeaders;
    this.contentType = contentType;
    this.resultType = resultType;

    this.connectTimeout = FNApplicationHelper.application().urlConnectionTimeout();
    this.readTimeout = this.connectTimeout;
  }

  public FNHttpResponse doRequest(HttpMethod method) {
    try {
      sendToLogger(httpUrl.completeUrl());
      HttpURLConnection connection = initHttpUrlConnection(method);
      FNHttpResponse fnResponse;
      // Exceptions thrown while connecting or reading go to the catch below and yield code -1.
      int responseCode = connection.getResponseCode();
      String responseContent;
      sendToLogger("Response Code : " + responseCode);

      // Any code of 300 or more counts as failure, and the error-stream text becomes the error
      // content.
      if (responseCode == 0) {
        return new FNHttpResponse().evaluateError(responseCode, null);
      } else if (responseCode >= 300) {
        responseContent = readError(connection);
        sendToLogger(responseContent);
        return new FNHttpResponse().evaluateError(responseContent, responseCode);
      }
      // The stream is returned unread, so the caller takes over reading and closing it.
      if (HttpResultType.STREAM.equals(resultType)) {
        return new FNHttpResponse().addResult(connection.getInputStream(), responseCode);
      }
      responseContent = readString(connection);
      sendToLogger(responseContent);
      // JSON_FND expects the whole body to be an FNHttpResponse. JSON_DEF parses the body into a
      // generic object and wraps it. Any other type wraps the raw text.
      if (HttpResultType.JSON_FND.equals(resultType)) {
        fnResponse = FNGson.store().fromJson(FNHttpResponse.class, responseContent);
      } else if (HttpResultType.JSON_DEF.equals(resultType)) {
        fnResponse = new FNHttpResponse().addResult(
            FNGson.store().fromJson(Object.class, responseContent));
      } else {
        fnResponse = new FNHttpResponse().addResult(responseContent);
      }
      // A body that converts to null is reported as an error, not as an empty success.
      if (fnResponse == null) {
        // 204 = no content
        return new FNHttpResponse().evaluateError(204, FNResponseErrorCode.MOB001);
      }
      return fnResponse;
    } catch (Exception e) {
      return new FNHttpResponse().evaluateError(-1, FNResponseErrorCode.MOB001, e);
    }
  }

  private HttpURLConnection initHttpUrlConnection(HttpMethod method)
      throws NoSuchAlgorithmException, IOException, KeyManagementException {
    BufferedWriter writer = null;
    try {
      HttpURLConnection http = httpUrl.isHttps() ? httpsURLConnection(method)
          : httpURLConnection(method);
      // An InputStream body is copied as it is. Any other non-empty body is cast to String, so a
      // non-String object ends in doRequest's catch with code -1.
      if (this.requestBody instanceof InputStream) {
        OutputStream outputStream = http.getOutputStream();
        FNFileUtil.writeToStream((InputStream) this.requestBody, outputStream, true);
      } else if (FNObjectUtil.isNonEmpty(this.requestBody)) {
        sendToLogger((String)this.requestBody);
        writer = new BufferedWriter(new OutputStreamWriter(http.getOutputStream(), "UTF-8"));
        writer.write((String) this.requestBody);
        writer.close();
      }
      // Reading the header fields sends the request and waits for the response, so the body must
      // be written before this point.
      List<String> setCookies = null;
      if (http.getHeaderFields() != null) {
        setCookies = http.getHeaderFields().get("Set-Cookie");
      }
      if (!FNObjectUtil.isEmpty(setCookies)) {
        for (String cookString : setCookies) {
          // Only the first cookie parsed from each header is stored, with no URI. The cast
          // requires the default CookieHandler to be a CookieManager.
          if (FNObjectUtil.isNonEmptyStr(cookString)) {
            ((CookieManager) CookieManager.getDefault()).getCookieStore()
                .add(null, HttpCookie.parse(cookString).get(0));
          }
        }
      }
      return http;
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (Exception ignore) {
        }
      }
    }
  }

  /**
   * Reads the body line by line and ends each line with a newline, so CRLF becomes LF and
   * non-empty text ends with a newline.
   */
  private String readString(HttpURLConnection httpURLConnection) throws IOException {
    StringBuilder builder = new StringBuilder();
    InputStream inputStream = httpURLConnection.getInputStream();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      try {
        String out;
        while ((out = reader.readLine()) != null) {
          builder.append(out).append("\n");
        }
      } finally {
        reader.close();
      }
      return builder.toString();
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
    }
  }

  /**
   * Never throws. Any failure, such as a null error stream, is appended as the exception message,
   * so doRequest still gets error text.
   */
  private String readError(HttpURLConnection httpURLConnection) {
    StringBuilder builder = new StringBuilder();
    try {
      InputStream errorStream = httpURLConnection.getErrorStream();
      try {
        BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
        try {
          String out;
          while ((out = reader.readLine()) != null) {
            builder.append(out).append("\n");
          }
        } finally {
          reader.close();
        }
      } finally {
        if (errorStream != null) {
          errorStream.close();
        }
      }
    } catch (Exception e) {
      builder.append(FNExceptionUtil.getExceptionMessage(e));
    }
    return builder.toString();
  }

  private HttpURLConnection httpsURLConnection(HttpMethod method)
      throws IOException, NoSuchAlgorithmException, KeyManagementException {
    // Relies on an https URL producing an HttpsURLConnection. The socket factory applies to this
    // connection only.
    HttpsURLConnection connection = (HttpsURLConnection) httpURLConnection(method);
    connection.setSSLSocketFactory(new FNTLSSocketFactory());
    return connection;
  }

  private HttpURLConnection httpURLConnection(HttpMethod method) throws IOException {
    URL url = new URL(httpUrl.completeUrl());
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setConnectTimeout(this.connectTimeout);
    connection.setReadTimeout(this.readTimeout);
    connection.setDoInput(true);
    // Output is enabled only when there is a body; initHttpUrlConnection checks the same condition
    // before writing.
    connection.setDoOutput(FNObjectUtil.isNonEmpty(this.requestBody));
    connection.setRequestMethod(method.toString());
    connection.setRequestProperty("Content-type", contentType.toString());
    // For example, device type X and version code 12 give the value X~appVersion/12.
    connection.setRequestProperty("User-Agent",
        FNApplicationHelper.application().deviceType() + "~appVersion/"
            + FNApplicationHelper.application().versionCode());
    connection.setRequestProperty("deviceModel", FNApplicationHelper.application().deviceModel());
    connection.setRequestProperty("deviceOS", FNApplicationHelper.application().deviceOS());
    if (this.httpUrl.isAuthRequired) {
      connection.setRequestProperty("Authorization", this.httpUrl.getAuthInfo());
    }
    // Custom headers are set last, so one with the same name replaces a default set above,
    // including Authorization.
    if (!FNObjectUtil.isEmpty(this.headers)) {
      for (Map.Entry<String, String> entry : this.headers.entrySet()) {
        connection.setRequestProperty(entry.getKey(), entry.getValue());
      }
    }
    return connection;
  }

  private void sendToLogger(String message) {
    // Traffic to the logger URL is never logged, so the logger's own requests don't log
    // themselves.
    if (httpUrl.isLoggerUrl) {
      return;
    }
    FNLogUtil.sendToLogger(message, true);
  }
}
