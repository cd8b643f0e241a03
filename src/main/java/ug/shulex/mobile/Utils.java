/*
 * Screens make a Utils from a Context to use settings, connectivity checks, dialogs, toasts,
 * avatar bitmaps and HTTP requests. The four request methods share one path. Each builds a body
 * and runs request on the shared executor. The Result is then posted back to the main thread,
 * through deliver or, for uploads, with the attachment included. The static filesBaseUrl is shared
 * by all instances and rewritten whenever any instance reads its base address, starting in the
 * constructor.
 */
package ug.shulex.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.Interfaces.HandleMultipartResponse;
import ug.shulex.mobile.models.Attachment;

/**
 * Shared helpers for the screens: the backend address, preferences in the default
 * SharedPreferences file, HTTP requests and simple user notices.
 *
 * The backend address is the string resource server_url, overridden by the pref "server_url";
 * neither form ends with '/'. Requests run on a shared background executor and their callbacks
 * run on the main thread. A request that cannot reach the server answers onError("connection
 * error"); an HTTP error status answers onError with the server's "message", the raw error body or
 * "HTTP <code>".
 */
public class Utils {

    /**
     * Callers can compare an onError text with this constant to tell an unreachable server from an
     * HTTP error answer.
     */
    public static final String CONNECTION_ERROR = "connection error";

    // Default of the server_url resource, used for file links before any Utils exists.
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";
    /**
     * Pref key whose value, when not blank, takes the place of the server_url resource.
     */
    private static final String SERVER_URL_PREF = "server_url";

    /**
     * Times in milliseconds: 15 s to connect and 60 s waiting for response data. Exceeding either
     * throws an IOException, which is reported as connection error.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * A cached pool hands each request an idle or new thread, so a slow upload does not hold up
     * other requests. mainHandler carries results back to the UI thread.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile because worker threads and the main thread may read it while another Utils rewrites
     * it.
     */
    private static volatile String filesBaseUrl = DEFAULT_SERVER_URL + "/files";

    private final Context context;

    public Utils(Context context) {
        this.context = context;
        // Called only to refresh filesBaseUrl from this context's settings; the returned address
        // is not kept.
        getBaseUrl();
    }

    /**
     * The backend address without a trailing '/'. Read on every call, so a changed pref applies
     * at once; it also refreshes the base used by getFilesBaseUrl.
     */
    public String getBaseUrl() {
        // For example, a pref of " X// " is trimmed and stripped to "X", and file links become
        // "X/files". An empty or blank pref falls back to the string resource.
        String url = getPrefs().getString(SERVER_URL_PREF, "");
        if (url == null || url.trim().length() == 0) {
            url = context.getString(R.string.server_url);
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        filesBaseUrl = url + "/files";
        return url;
    }

    public String getBaseDefaultUrl() {
        return getBaseUrl();
    }

    /**
     * Base of stored files (covers, uploads) without a trailing '/'; follows the address of the
     * last Utils made.
     */
    public static String getFilesBaseUrl() {
        return filesBaseUrl;
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getPref(String key) {
        // Missing keys read as "", so callers test the length rather than null.
        String value = getPrefs().getString(key, "");
        return value == null ? "" : value;
    }

    public void savePref(String key, String value) {
        // apply writes to disk in the background, but the next getPref already sees the new value
        // in memory.
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * Signed in while a token is stored; logout blanks the token.
     */
    public boolean isLoggedIn() {
        return getPref("token").length() > 0;
    }

    public boolean isNetworkConnected() {
        // Both a missing connectivity service and a missing active network count as offline. This
        // reports only the link state, not whether the server answers.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void httpGet(final String url, final HandleHttpResponse handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(request("GET", url, null, null), handler);
            }
        });
    }

    public void httpPost(final String url, final JsonObject body, final HandleHttpResponse handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null body is sent as an empty JSON object. The text is encoded as UTF-8.
                byte[] data = bytes(body == null ? "{}" : body.toString());
                deliver(request("POST", url, "application/json; charset=UTF-8", new BytesBody(data)), handler);
            }
        });
    }

    /**
     * Posts the params form-encoded; a null value is sent as an empty one.
     */
    public void generalHttpPost(final String url, final Map<String, String> params, final HandleHttpResponse handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result;
                try {
                    // For example, q = "a b" and n = null become q=a+b&n=. Pairs are joined with
                    // '&' in the map's iteration order, and a null key is encoded as an empty
                    // name.
                    StringBuilder form = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (form.length() > 0) {
                                form.append('&');
                            }
                            form.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), "UTF-8"));
                            form.append('=');
                            form.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                        }
                    }
                    result = request("POST", url, "application/x-www-form-urlencoded; charset=UTF-8",
                            new BytesBody(bytes(form.toString())));
                } catch (IOException e) {
                    // Only URLEncoder's UTF-8 lookup can throw here, because request catches its
                    // own IOExceptions.
                    result = Result.error(CONNECTION_ERROR);
                }
                deliver(result, handler);
            }
        });
    }

    /**
     * Posts the params and the file at att.getFilepath() as multipart/form-data, the file under
     * the field fileField. The same attachment is handed back with the result.
     */
    public void httpMultipartPost(final String url, final Map<String, String> params, final HandleMultipartResponse handler,
                                 final Attachment att, final String fileField) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The boundary is random, so it is unlikely to occur in a parameter value or in
                // the file's bytes.
                final String boundary = "----ShulexBoundary" + UUID.randomUUID().toString().replace("-", "");
                final Result result;
                final String path = att.getFilepath();
                final File file = path == null ? null : new File(path);
                // A null path, a missing file or a directory fails before any connection opens,
                // and the message includes the path.
                if (file == null || !file.isFile()) {
                    result = Result.error("File not found: " + path);
                } else {
                    StringBuilder head = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Each text field is its own part: a boundary line, a header, a blank
                            // line, the value and a CRLF. The file part comes last, and the
                            // closing boundary ends with "--".
                            head.append("--").append(boundary).append("\r\n");
                            head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
                            head.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                            head.append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
                        }
                    }
                    head.append("--").append(boundary).append("\r\n");
                    head.append("Content-Disposition: form-data; name=\"").append(fileField)
                            .append("\"; filename=\"").append(file.getName().replace("\"", "")).append("\"\r\n");
                    head.append("Content-Type: application/octet-stream\r\n\r\n");
                    final byte[] prefix = bytes(head.toString());
                    final byte[] suffix = bytes("\r\n--" + boundary + "--\r\n");
                    result = request("POST", url, "multipart/form-data; boundary=" + boundary, new Body() {
                        @Override
                        public long length() {
                            // The byte count must be exact, because request puts non-buffered
                            // bodies into fixed-length streaming. The file is then copied from
                            // disk as it is sent, rather than loaded into memory.
                            return prefix.length + file.length() + suffix.length;
                        }

                        @Override
                        public void writeTo(OutputStream out) throws IOException {
                            out.write(prefix);
                            InputStream in = new FileInputStream(file);
                            try {
                                copy(in, out);
                            } finally {
                                in.close();
                            }
                            out.write(suffix);
                        }
                    });
                }
                // This is the same main-thread hop as deliver, but the handler also receives att,
                // so a screen can match each reply to its upload.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.ok) {
                            handler.onSuccess(result.text, att);
                        } else {
                            handler.onError(result.text, att);
                        }
                    }
                });
            }
        });
    }

    public void displayMessage(String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void logUser(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the initials of name on a coloured circle, the colour picked from the name.
     */
    public void displayPhoto(ImageView iv, String name) {
        // Uses the larger side of the view. If the view has not been laid out yet and reports no
        // size, it falls back to 48dp.
        int size = Math.max(iv.getWidth(), iv.getHeight());
        if (size <= 0) {
            size = densityPixelsToPixels(48);
        }
        String initials = "";
        if (name != null) {
            // Takes the first letter of each of the first two non-empty words, so "red green blue"
            // gives "RG". A null or blank name gives no initials and only the circle.
            for (String part : name.trim().split("\\s+")) {
                if (part.length() > 0 && initials.length() < 2) {
                    initials += part.substring(0, 1).toUpperCase();
                }
            }
        }
        int[] colours = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF7986CB};
        // hashCode can be negative, so the remainder lies in -7..7 and abs turns it into an index
        // from 0 to 7. The same name always gets the same colour, and a null name gets the first.
        int colour = colours[Math.abs((name == null ? 0 : name.hashCode()) % colours.length)];

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colour);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        if (initials.length() > 0) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setTextSize(size * 0.4f);
            text.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            text.getTextBounds(initials, 0, initials.length(), bounds);
            // drawText places text by its baseline, so adding half the glyph height moves the
            // initials down to sit about the centre.
            canvas.drawText(initials, size / 2f, size / 2f + bounds.height() / 2f, text);
        }
        iv.setImageBitmap(bitmap);
    }

    public int densityPixelsToPixels(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 48dp at density 2.0 gives 96 pixels; the result is rounded, not truncated.
        return Math.round(dp * density);
    }

    /**
     * Capitalises the first letter of each word and lowers the rest.
     */
    public static String toTitleCase(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean startOfWord = true;
        // For example, "hELLO  wORLD" gives "Hello  World". Whitespace is copied as it is and
        // makes the next character a word start, while punctuation does not, so "o'NEIL" gives
        // "O'neil".
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                out.append(c);
            } else if (startOfWord) {
                out.append(Character.toTitleCase(c));
                startOfWord = false;
            } else {
                out.append(Character.toLowerCase(c));
            }
        }
        return out.toString();
    }

    // ---- HTTP plumbing ----

    private interface Body {
        /**
         * Read only for bodies that are streamed, where it sets the fixed Content-Length.
         */
        long length();

        void writeTo(OutputStream out) throws IOException;
    }

    /**
     * A body built fully in memory. request leaves this type in buffered mode and streams any
     * other Body.
     */
    private static class BytesBody implements Body {
        private final byte[] data;

        BytesBody(byte[] data) {
            this.data = data;
        }

        @Override
        public long length() {
            return data.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(data);
        }
    }

    /**
     * When ok is true, text is the response body; when false, text is the message for onError.
     */
    private static class Result {
        final boolean ok;
        final String text;

        Result(boolean ok, String text) {
            this.ok = ok;
            this.text = text;
        }

        static Result error(String text) {
            return new Result(false, text);
        }
    }

    private static byte[] bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the default charset
            // exists only to satisfy the checked exception.
            return s.getBytes();
        }
    }

    private static void deliver(final Result result, final HandleHttpResponse handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result.ok) {
                    handler.onSuccess(result.text);
                } else {
                    handler.onError(result.text);
                }
            }
        });
    }

    /**
     * Runs one request on the calling thread. A 2xx status gives the body; an I/O failure gives
     * "connection error"; any other status gives the error text.
     */
    private static Result request(String method, String url, String contentType, Body body) {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it is also
            // reported as connection error.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // Small bodies are left buffered: in streaming mode the JDK connection hides the
                // body of a 401 answer. File uploads are streamed.
                if (!(body instanceof BytesBody)) {
                    conn.setFixedLengthStreamingMode(body.length());
                }
                // The whole body is written and the stream closed before getResponseCode, which
                // completes the exchange and reads the status.
                OutputStream out = conn.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // Only 2xx statuses count as success. Every other code that reaches this point takes
            // the error path below.
            if (code >= 200 && code < 300) {
                return new Result(true, readAll(conn.getInputStream()));
            }
            String errorBody;
            try {
                // getErrorStream can return null, which readAll turns into "". A failure while
                // reading the error body leaves the message to the status code.
                errorBody = readAll(conn.getErrorStream());
            } catch (IOException e) {
                errorBody = "";
            }
            return Result.error(errorMessage(code, errorBody));
        } catch (IOException e) {
            return Result.error(CONNECTION_ERROR);
        } catch (RuntimeException e) {
            // Unchecked failures are reported with their message, or their class name if there is
            // none, instead of ending the worker thread. One example is a URL that is not HTTP
            // failing the cast.
            return Result.error(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection whatever the outcome.
                conn.disconnect();
            }
        }
    }

    private static String errorMessage(int code, String errorBody) {
        if (errorBody != null && errorBody.trim().length() > 0) {
            try {
                // For example, {"message":"Bad token"} gives "Bad token". {"error":1}, an empty
                // message or text that is not JSON gives the body unchanged. A blank body with
                // status 401 gives "HTTP 401".
                JsonElement element = new JsonParser().parse(errorBody);
                if (element.isJsonObject()) {
                    JsonElement message = element.getAsJsonObject().get("message");
                    if (message != null && message.isJsonPrimitive() && message.getAsString().length() > 0) {
                        return message.getAsString();
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: the raw body is the message
            }
            return errorBody;
        }
        return "HTTP " + code;
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            copy(in, buffer);
            // Always decoded as UTF-8, whatever charset the response declares.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Writes all that in holds to out; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks, so memory use stays flat for large uploads.
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
    }
}
