/*
 * Adapts Volley's HttpStack contract onto OkHttp. performRequest merges the request headers with
 * the extra header map and picks a client whose connect and read timeouts match the request. It
 * then fills an OkHttp request builder through setConnectionParametersForRequest. MagicRequest
 * instances get their own query-string or body building from multipart parts, a JSON entity or
 * form fields, and they receive the OkHttp Call before it runs; other requests go through the
 * optional URL rewriter and use the raw Volley body. After a blocking execute, the OkHttp response
 * is turned into an Apache HttpResponse with a status line, an optional streaming entity and
 * header names recapitalized word by word.
 */
package com.dorrono.libs.magichttp.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.dorrono.libs.magichttp.FileUtils;
import com.dorrono.libs.magichttp.MagicRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpMethod;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Holds an application context, its content resolver, a base client and an optional rewriter, all
 * fixed at construction and shared by every performRequest call.
 */
public class OkHttp3Stack implements HttpStack {
    final Context mContext;
    final ContentResolver mResolver;
    final OkHttpClient mClient;
    final HurlStack.UrlRewriter mUrlRewriter;

    /**
     * Instantiates a new Ok http 3 stack.
     *
     * @param context the context
     */
    public OkHttp3Stack(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Ok http 3 stack.
     *
     * @param context       the context
     * @param client        the client
     */
    public OkHttp3Stack(Context context, OkHttpClient client) {
        this(context, client, null);
    }

    /**
     * Instantiates a new Ok http 3 stack.
     *
     * @param context     the context
     * @param client      the client to reuse
     * @param urlRewriter The URL rewriter.
     */
    public OkHttp3Stack(Context context, OkHttpClient client, HurlStack.UrlRewriter urlRewriter) {
        // Only the application context is stored, so a shorter-lived context passed in is not kept
        // by the stack; its resolver is used to read content Uris for multipart uploads.
        mContext = context.getApplicationContext();
        mResolver = mContext.getContentResolver();
        // A null rewriter leaves the URLs of non-MagicRequest requests unchanged; MagicRequest
        // URLs never pass through the rewriter at all.
        mUrlRewriter = urlRewriter;
        // With no client given, a default OkHttpClient is created. A supplied client is reused,
        // and per-request timeouts derive a new client from it rather than changing it.
        if (client == null) {
            mClient = new OkHttpClient();
        } else {
            mClient = client;
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> headerMap) throws IOException, AuthFailureError {
        /*Configure header*/
        Map<String, String> header = new HashMap<>();
        // Request headers go in first, so entries in headerMap with the same key overwrite them.
        header.putAll(request.getHeaders());
        header.putAll(headerMap);

        // A single Volley timeout drives both the connect and the read timeout.
        final int timeoutMs = request.getTimeoutMs();
        final OkHttpClient mCurrClient;
        /*如果当前请求所使用的连接超时和读取超时与创建OkHttpClient时指定的超时不同，那么需要使用`newBuilder`指定新的解析超时*/
        if (mClient.connectTimeoutMillis() != timeoutMs || mClient.readTimeoutMillis() != timeoutMs) {
            // Only this derived client copies HttpURLConnection's global follow-redirects setting;
            // when the timeouts already match, the base client's own redirect settings apply.
            mCurrClient = mClient.newBuilder().connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS).followRedirects(HttpURLConnection.getFollowRedirects())
                    .followSslRedirects(HttpURLConnection.getFollowRedirects()).build();
        } else {
            mCurrClient = mClient;
        }
        // The Volley tag is carried onto the OkHttp request. max-age=0 makes any cached response
        // be revalidated rather than served directly.
        final okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().tag(request.getTag())
                .cacheControl(new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build());
        // addHeader appends rather than replaces, but the merged map already holds at most one
        // value per key.
        for (String key : header.keySet()) {
            requestBuilder.addHeader(key, header.get(key));
        }
        // Sets URL, method and body on the same builder that already holds the headers.
        setConnectionParametersForRequest(requestBuilder, request, mUrlRewriter, mResolver);
        final Call call = mCurrClient.newCall(requestBuilder.build());
        // Binding happens before execute, because execute blocks until the response arrives.
        bindRequestWithOkHttpCall(request, call);
        // Runs synchronously on the caller's thread; network failures surface as IOException.
        final Response okHttpResponse = call.execute();
        final ProtocolVersion protocolVersion = parseProtocol(okHttpResponse.protocol());
        final int responseCode = okHttpResponse.code();

        /*Validity*/
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from OkHttpResponse.");
        }
        // The OkHttp reason phrase becomes the text of the Apache status line.
        StatusLine responseStatus = new BasicStatusLine(protocolVersion, responseCode, okHttpResponse.message());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);

        // Decided from the Volley method constant and the status; for example, a GET answered with
        // 204 gets no entity.
        if (hasResponseBody(request.getMethod(), responseStatus.getStatusCode())) {
            final HttpEntity responseEntity = entityFromOkHttpResponse(okHttpResponse);
            response.setEntity(responseEntity);
        }

        // Headers are copied by index, so a repeated name such as Set-Cookie yields one Apache
        // header per value.
        final Headers responseHeaders = okHttpResponse.headers();
        final int headersLen = responseHeaders.size();
        for (int i = 0; i < headersLen; i++) {
            final String name = responseHeaders.name(i);
            final String value = responseHeaders.value(i);
            response.addHeader(new BasicHeader(capitalizeFirstHeader(name), value));
        }

        return response;
    }

    /**
     * Fills URL, method and body. hasBody follows OkHttp's rule for whether a method may carry a
     * body, so GET and HEAD never get one. For a non-MagicRequest, a rewriter that returns null
     * blocks the request with an IOException.
     */
    private static void setConnectionParametersForRequest(final okhttp3.Request.Builder builder, final Request<?> request, final HurlStack.UrlRewriter urlRewriter, final ContentResolver resolver) throws AuthFailureError, IOException {
        String method = transformMethod(request);
        final boolean hasBody = HttpMethod.permitsRequestBody(method);

        if (request instanceof MagicRequest) {
            buildRequest(method, hasBody, builder, (MagicRequest<?>) request, resolver);
        } else {
            String url = request.getUrl();
            if (urlRewriter != null) {
                String rewritten = urlRewriter.rewriteUrl(url);
                if (rewritten == null) {
                    throw new IOException("URL blocked by rewriter: " + url);
                }
                url = rewritten;
            }
            builder.url(url);
            if (hasBody) {
                RequestBody body = createRequestBody(request);
                if (body == null && HttpMethod.requiresRequestBody(method)) {
                    // OkHttp rejects a null body for methods such as POST, PUT and PATCH, so they
                    // get an empty body with no media type; DELETE may keep a null body.
                    body = RequestBody.create(null, new byte[0]);
                }
                builder.method(method, body);
            } else {
                builder.method(method, null);
            }
        }
    }

    /**
     * Maps Volley's method constants to OkHttp method names; any other constant throws
     * IllegalStateException.
     */
    private static String transformMethod(Request<?> request) throws AuthFailureError {
        String method;
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility.  Volley assumes a request with a null body is a
                // GET, but OkHttp requires a null body be declared a GET method.
                byte[] body = request.getPostBody();
                method = (body == null) ? "GET" : "POST";
                break;
            case Request.Method.GET:
                method = "GET";
                break;
            case Request.Method.DELETE:
                method = "DELETE";
                break;
            case Request.Method.POST:
                method = "POST";
                break;
            case Request.Method.PUT:
                method = "PUT";
                break;
            case Request.Method.HEAD:
                method = "HEAD";
                break;
            case Request.Method.OPTIONS:
                method = "OPTIONS";
                break;
            case Request.Method.TRACE:
                method = "TRACE";
                break;
            case Request.Method.PATCH:
                method = "PATCH";
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
        return method;
    }

    /**
     * Builds the URL and the body of a MagicRequest from getParams, getMultipart and
     * getJsonEntity.
     */
    private static void buildRequest(String method/*解析后的请求方法*/, boolean hasBody, final okhttp3.Request.Builder builder, final MagicRequest<?> request, ContentResolver resolver) {
        Map<String, String> params = request.getParams();
        final String url = request.getUrl();
        URI uri;
        try {
            if (!hasBody) {
                /*在请求方法不允许请求体时，需要将参数添加到URL后*/
                final StringBuilder paramsSB = new StringBuilder();
                // Each entry adds key=value& in map iteration order. An empty key adds only the
                // encoded value, and an empty value leaves key=. With UTF-8, {a:1, b:"x y"} yields
                // a=1&b=x+y& in some order.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        paramsSB.append(URLEncoder.encode(key, request.getParamsEncoding()));
                        paramsSB.append("=");
                    }
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        paramsSB.append(URLEncoder.encode(value, request.getParamsEncoding()));
                    }
                    paramsSB.append("&");
                }
                if (url.contains("?")) {
                    uri = paramsSB.length() > 0 ? URI.create(url + "&" + paramsSB.substring(0, paramsSB.length() - 1)) : URI.create(url);
                } else {
                    uri = paramsSB.length() > 0 ? URI.create(url + "?" + paramsSB.substring(0, paramsSB.length() - 1)) : URI.create(url);
                }
                builder.method(method, null);
            } else {
                /*处理Multipart信息*/
                final Map<String, Object> multiPartParams = request.getMultipart();
                // A non-empty multipart map takes priority over both the JSON entity and the plain
                // params.
                final boolean multipartEnable = multiPartParams.size() > 0;

                uri = URI.create(url);
                /*
                 * 请求体依次由{@link MagicRequest#getMultipart()}、{@link MagicRequest#getJsonEntity()}以及
                 * {@link Request#getParams()}决定。
                 */
                RequestBody requestBody = multipartEnable ? createMultipartFormData(request, params, multiPartParams, resolver)
                        : request.getJsonEntity() != null ? RequestBody.create(MediaType.parse("application/json; charset=" + request.getParamsEncoding()), request.getJsonEntity().toString())
                        : createUrlEncodedFormData(params);
                builder.method(method, requestBody);
            }
            // toURL throws IllegalArgumentException for a relative URI and MalformedURLException
            // when no handler exists for the scheme.
            builder.url(uri.toURL());
        } catch (UnsupportedEncodingException | MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only MagicRequest instances receive the Call; other Volley requests are left untouched.
     */
    private static void bindRequestWithOkHttpCall(final Request<?> request, final Call call) {
        if (request instanceof MagicRequest) {
            ((MagicRequest) request).internalBindOkHttpCall(call);
        }
    }

    /**
     * FormBody percent-encodes names and values itself. An empty map yields an empty form body,
     * not null.
     */
    private static RequestBody createUrlEncodedFormData(Map<String, String> params) {
        final FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Each plain param becomes a text/plain part in the request's params encoding, and each
     * multipart entry then becomes a part chosen by its runtime type. Entries that are not a File,
     * JSONObject or Uri add no part, and neither do Uris whose scheme is not file or content.
     */
    private static RequestBody createMultipartFormData(final MagicRequest request, final Map<String, String> params, final Map<String, Object> multiPartParams, final ContentResolver resolver) throws UnsupportedEncodingException {
        /*处理键值对部分*/
        final MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipartBodyBuilder.addFormDataPart(entry.getKey(), null, RequestBody.create(MediaType.parse("text/plain; charset=" + request.getParamsEncoding()), entry.getValue()));
        }
        /*处理文件、JSON与Uri部分*/
        for (Map.Entry<String, Object> entry : multiPartParams.entrySet()) {
            final Object value = entry.getValue();
            final String key = entry.getKey();
            if (value instanceof File) {
                final File file = (File) value;
                final String fn = file.getName();
                final String mimeType = FileUtils.getMimeType(file.getAbsolutePath(), "application/octet-stream");
                // The file content is read when the body is written, not at this point.
                multipartBodyBuilder.addFormDataPart(key, fn, RequestBody.create(MediaType.parse(mimeType), file));
            } else if (value instanceof JSONObject) {
                multipartBodyBuilder.addFormDataPart(key, null, RequestBody.create(MediaType.parse("application/json; charset=" + request.getParamsEncoding()), value.toString()));
            } else if (value instanceof Uri) {
                final Uri uri = (Uri) value;
                final String scheme = uri.getScheme();
                if ("file".equals(scheme)) {
                    // For file Uris only the path is used, and the part's filename is the path's
                    // last segment.
                    final File file = new File(uri.getPath());
                    final String fn = file.getName();
                    final String mimeType = FileUtils.getMimeType(file.getAbsolutePath(), "application/octet-stream");
                    multipartBodyBuilder.addFormDataPart(key, fn, RequestBody.create(MediaType.parse(mimeType), file));
                } else if ("content".equals(scheme)) {
                    // The type reported by the provider is preferred; octet-stream is the
                    // fallback.
                    String mimeType = resolver.getType(uri);
                    if (mimeType == null) {
                        mimeType = "application/octet-stream";
                    }
                    final MediaType contentType = MediaType.parse(mimeType);
                    // This can be null when the provider has no display name, and the part is then
                    // sent without a filename.
                    final String fn = getFilenameFromContentUri(resolver, uri);
                    // The stream is opened when the body is written. A Uri that cannot be opened
                    // fails the call with a FileNotFoundException.
                    multipartBodyBuilder.addFormDataPart(key, fn, new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return contentType;
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            // Closing the source also closes the stream opened here, so each
                            // writeTo reads from a fresh stream.
                            final InputStream in = resolver.openInputStream(uri);
                            if (in == null) {
                                throw new FileNotFoundException("Unable to open " + uri);
                            }
                            Source source = null;
                            try {
                                source = Okio.source(in);
                                sink.writeAll(source);
                            } finally {
                                // Both the source and the stream are closed even when writeAll
                                // throws.
                                Util.closeQuietly(source);
                                Util.closeQuietly(in);
                            }
                        }
                    });
                }
            }
        }
        return multipartBodyBuilder.build();
    }

    /**
     * Reads the display-name column of the first row. It returns null when the query gives no
     * cursor or no rows, and the cursor is closed in either case.
     */
    private static String getFilenameFromContentUri(ContentResolver resolver, final Uri contentUri) {
        String fileName = null;
        Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return fileName;
    }

    @SuppressWarnings("deprecation")
    private static RequestBody createRequestBody(Request r) throws AuthFailureError {
        final byte[] body = r.getBody();
        return body == null ? null : RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
    }

    /**
     * Converts OkHttp's protocol enum into an Apache ProtocolVersion; SPDY_3 is reported as SPDY
     * 3.1. Values not listed fall through to the throw below.
     */
    private static ProtocolVersion parseProtocol(final Protocol p) {
        switch (p) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion("HTTP", 1, 1);
            case SPDY_3:
                return new ProtocolVersion("SPDY", 3, 1);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
        }
        throw new IllegalAccessError("Unknown protocol: " + p);
    }

    /**
     * True unless the method is HEAD or the status is 1xx, 204 or 304. For example, 100 and 199
     * give false and 200 gives true.
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        return requestMethod != Request.Method.HEAD
                && !(HttpStatus.SC_CONTINUE <= responseCode && responseCode < HttpStatus.SC_OK)
                && responseCode != HttpStatus.SC_NO_CONTENT
                && responseCode != HttpStatus.SC_NOT_MODIFIED;
    }

    /**
     * The entity wraps the live body stream, so the OkHttp response stays open until the consumer
     * reads or closes the content.
     */
    private static HttpEntity entityFromOkHttpResponse(Response r) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = r.body();

        entity.setContent(body.byteStream());
        // OkHttp reports -1 when the length is unknown, for example with chunked responses.
        entity.setContentLength(body.contentLength());
        // Taken from the response headers; this is null when the header is absent.
        entity.setContentEncoding(r.header(HTTP.CONTENT_ENCODING));

        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        return entity;
    }

    /**
     * Splits on dashes and recapitalizes each piece, so content-type and CONTENT-TYPE both become
     * Content-Type.
     */
    private static String capitalizeFirstHeader(String headerName) {
        String[] components = headerName.split("-");

        // split drops trailing empty strings, so a name made only of dashes gives zero pieces and
        // is returned unchanged, and x- becomes X.
        if (components.length != 0) {
            StringBuilder result = new StringBuilder(capitalizeFirst(components[0]));
            for (int i = 1; i < components.length; i++) {
                result.append("-").append(capitalizeFirst(components[i]));
            }
            headerName = result.toString();
        }

        return headerName;
    }

    /**
     * Locale.US keeps the result independent of the device locale, which matters for letters such
     * as i under a Turkish locale. Pieces of one character or none are simply upper-cased.
     */
    private static String capitalizeFirst(String component) {
        return component.length() > 1
                ? (component.substring(0, 1).toUpperCase(Locale.US) +
                component.substring(1).toLowerCase(Locale.US))
                : component.toUpperCase(Locale.US);
    }

}
