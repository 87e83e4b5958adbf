/*
 * The app's shared helpers: the Map-based reading of the server's JSON answers, the public
 * parameters of every request, image loading, list layout managers and dividers, the loading
 * dialog, the guards against double clicks, the keyboard, web text, the picture upload to OSS and
 * the routing of server links (doGoInitClick). Screens are named by class-name strings only, so
 * that this class does not pull any screen into a build.
 */
package com.mirelor.schoolhui.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Whole numbers of an answer are read as Long, others as Double, so that getText gives "200"
     * and not "200.0".
     */
    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    public static long lastClickTime;
    private static long lastShowTime;
    private static final int FAST_INTERVAL = 500;

    /** Package of the app's screens, which are started by class name. */
    private static final String APP = "com.mirelor.schoolhui.";
    /** Web links to this host open in the photo web page instead of the plain one. */
    private static final String PHOTO_HOST = "www.photo-partner.example";
    /** Count of getTestList(). */
    private static final int TEST_LIST_SIZE = 10;

    public static Gson getGson() {
        return gson;
    }

    // ------------------------------------------------------------------ server answers (Map)

    /**
     * The answer's JSON object as a Map; an empty Map when the text is not a JSON object.
     */
    public static Map<String, Object> getResponseMap(String json) {
        try {
            Map<String, Object> map = gson.fromJson(json, Map.class);
            return map == null ? new HashMap<>() : map;
        } catch (RuntimeException e) {
            Log.e(e.toString());
            return new HashMap<>();
        }
    }

    /**
     * The "data" object of an answer map; an empty Map when it is missing or not an object.
     */
    public static Map<String, Object> getResponseDataMap(Map map) {
        Object data = map == null ? null : map.get("data");
        return data instanceof Map ? (Map<String, Object>) data : new HashMap<>();
    }

    /**
     * The value under key as text; "" when it is missing or null.
     */
    public static String getText(Map map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public static int getInt(Map map, String key) {
        return getInt(map, key, 0);
    }

    /**
     * The value under key as an int; def when it is missing or not a number.
     */
    public static int getInt(Map map, String key, int def) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? def : (int) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The int value under key as text, e.g. "3"; "0" when it is missing.
     */
    public static String getIntText(Map map, String key) {
        return String.valueOf(getInt(map, key));
    }

    /**
     * The value under key as a double; 0 when it is missing or not a number.
     */
    public static double getDouble(Map map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An amount under key with two decimals, e.g. 0.3 gives "0.30".
     */
    public static String getTextMoney(Map map, String key) {
        return BigDecimal.valueOf(getDouble(map, key)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The plain entries of map (no nested objects or lists) as a query, e.g. "a=1&b=x"; values
     * are URL-encoded, and urlSplit decodes them again.
     */
    public static String getMapText(Map map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) return "";
        for (Object key : map.keySet()) {
            Object v = map.get(key);
            if (v == null || v instanceof Map || v instanceof List) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(key).append('=').append(encode(getText(map, String.valueOf(key))));
        }
        return sb.toString();
    }

    /**
     * The query parameters of a link, e.g. "module=1&type=2&id=9" or "http://h/p?id=9". When the
     * text before the first "?" holds a "=", the whole link is read as the query, so a later "?"
     * inside a value (a mini-program path) stays in that value. Values are URL-decoded.
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (isEmpty(url)) return map;
        String query = url.trim();
        int q = query.indexOf('?');
        if (q >= 0 && !query.substring(0, q).contains("=")) {
            query = query.substring(q + 1);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * A text that is null, empty or "null" (what "" + null gives) counts as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    /**
     * True, after showing msg, when the trimmed input of edt is empty.
     */
    public static boolean isEmptyEdit(EditText edt, String msg) {
        if (edt.getText().toString().trim().length() > 0) return false;
        ToastUtils.showToastShort(edt.getContext(), msg);
        return true;
    }

    /**
     * n empty maps that a list shows as placeholder rows until real rows arrive.
     */
    public static List<Map> getTestList(int n) {
        List<Map> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new HashMap<String, Object>());
        }
        return list;
    }

    public static List<Map> getTestList() {
        return getTestList(TEST_LIST_SIZE);
    }

    /**
     * n empty maps marking slots that hold no data yet (callers test Map.isEmpty()).
     */
    public static List<Map> getTestList1(int n) {
        return getTestList(n);
    }

    /**
     * The app's version and platform, sent with every request as the form field publicParams.
     */
    public static String getPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        Context context = MyApplication.getInstance();
        try {
            params.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            params.put("version", "");
        }
        return gson.toJson(params);
    }

    /**
     * The device's first non-loopback IPv4 address, e.g. "192.168.1.7"; "" when there is none.
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            Log.e(e.toString());
        }
        return "";
    }

    /**
     * A file of the app's assets as text; "" when it can't be read.
     */
    public static String getJsonFromAsses(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(e.toString());
            return "";
        }
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; e.g. 75 gives "01:15".
     */
    public static String formatTime(long seconds) {
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    // ------------------------------------------------------------------ clicks and dialogs

    /**
     * True when the last click was less than 500 ms ago; the click is recorded either way.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * True when a loading dialog was asked for less than 500 ms ago.
     */
    public static boolean isFastShow() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastShowTime < FAST_INTERVAL;
        lastShowTime = now;
        return fast;
    }

    public static WaitDialog getLoadingDialog(Context context, String text) {
        WaitDialog dialog = new WaitDialog(context);
        dialog.setText(isEmpty(text) ? "加载中..." : text);
        return dialog;
    }

    /**
     * The activity in front, or null before any is started.
     */
    public static Activity getTopActivityInstance() {
        return MyApplication.getInstance().getTopActivity();
    }

    // ------------------------------------------------------------------ views

    /**
     * Shows the views when visible, else hides them (GONE); null views are skipped.
     */
    public static void setVisible(boolean visible, View... views) {
        for (View v : views) {
            if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setEnable(boolean enable, View... views) {
        for (View v : views) {
            if (v != null) v.setEnabled(enable);
        }
    }

    /**
     * Puts the drawable resId on the side of tv that gravity names (Gravity.LEFT/START, TOP,
     * RIGHT/END or BOTTOM) and clears the other sides.
     */
    public static void setTextDrawable(TextView tv, int resId, int gravity) {
        Drawable d = resId == 0 ? null : ContextCompat.getDrawable(tv.getContext(), resId);
        int g = Gravity.getAbsoluteGravity(gravity, tv.getLayoutDirection());
        tv.setCompoundDrawablesWithIntrinsicBounds(g == Gravity.LEFT ? d : null, g == Gravity.TOP ? d : null,
                g == Gravity.RIGHT ? d : null, g == Gravity.BOTTOM ? d : null);
    }

    /**
     * Lets the fields take only amounts: digits with at most two decimals, e.g. "12.34".
     */
    public static void addInputFilterPrice(EditText... edts) {
        for (EditText edt : edts) {
            InputFilter[] old = edt.getFilters();
            InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
            filters[old.length] = new PriceFilter();
            edt.setFilters(filters);
        }
    }

    private static final class PriceFilter implements InputFilter {
        private static final Pattern PRICE = Pattern.compile("\\d*(\\.\\d{0,2})?");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            return PRICE.matcher(result).matches() ? null : "";
        }
    }

    /**
     * Replaces what the container holds with frg, tagged tag.
     */
    public static void doReplaceFragment(int containerId, FragmentManager fm, Fragment frg, String tag) {
        fm.beginTransaction().replace(containerId, frg, tag).commitAllowingStateLoss();
    }

    // ------------------------------------------------------------------ keyboard

    public static void showSoftInput(Context context, EditText edt) {
        edt.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(edt, 0);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeybord(EditText edt, Context context) {
        showSoftInput(context, edt);
    }

    public static void closeKeybord(EditText edt, Context context) {
        hideSoftInput(context, edt);
    }

    // ------------------------------------------------------------------ phone and clipboard

    /**
     * Opens the dialer with the number filled in; nothing happens without a number.
     */
    public static void callPhone(Context context, String phone) {
        if (isEmpty(phone)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        startIntent(context, intent);
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The clipboard's text; "" when it holds none.
     */
    public static String getClipboardText() {
        Context context = MyApplication.getInstance();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip() == null || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    // ------------------------------------------------------------------ web views

    /**
     * Shows an html fragment fitted to the screen width, pictures no wider than the page.
     */
    public static void showWebText(WebView webView, String html) {
        loadHtml(webView, html, "img{max-width:100%;height:auto;}");
    }

    /**
     * Like showWebText, with every picture stretched to the page width.
     */
    public static void showWebTextDeelImg(WebView webView, String html) {
        loadHtml(webView, html, "img{width:100% !important;height:auto !important;}");
    }

    private static void loadHtml(WebView webView, String html, String imgCss) {
        String page = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1,user-scalable=no\"><style>body{margin:0;padding:0;word-wrap:break-word;}"
                + imgCss + "</style></head><body>" + (isEmpty(html) ? "" : html) + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    /**
     * Loads content (html text) as it is; null or "null" loads an empty page.
     */
    public static void webViewLoad(WebView webView, String content) {
        webView.loadDataWithBaseURL(null, isEmpty(content) ? "" : content, "text/html", "utf-8", null);
    }

    /**
     * Stops and destroys a web view whose screen is closing.
     */
    public static void webViewRelease(WebView webView) {
        if (webView == null) return;
        webView.stopLoading();
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    // ------------------------------------------------------------------ list layouts

    public static LinearLayoutManager getLinearLayoutManagerV(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    public static LinearLayoutManager getLinearLayoutManagerH(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    /** A vertical grid of span columns. */
    public static GridLayoutManager getLinearLayoutManagerG(Context context, int span) {
        return new GridLayoutManager(context, span);
    }

    /** A horizontal grid of span rows. */
    public static GridLayoutManager getLayoutManagerGH(Context context, int span) {
        return new GridLayoutManager(context, span, GridLayoutManager.HORIZONTAL, false);
    }

    public static GridLayoutManager getLinearLayoutManagerG1(RecyclerView recyclerView, int span) {
        return getLinearLayoutManagerG1(recyclerView, span, 0);
    }

    /**
     * A vertical grid of span columns for recyclerView, with space pixels between the columns
     * (row gaps are left to a divider). A column gap set earlier by this method is replaced, so
     * calling it again does not add up.
     */
    public static GridLayoutManager getLinearLayoutManagerG1(RecyclerView recyclerView, int span, int space) {
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof ColumnGap) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        if (space > 0) recyclerView.addItemDecoration(new ColumnGap(span, space));
        return new GridLayoutManager(recyclerView.getContext(), span);
    }

    /**
     * A waterfall (staggered) grid of span columns for pictures of different heights. padding
     * goes round the list's left, top and right edges (gaps between cards come from
     * getRecyclerViewLineGrid). Columns are re-balanced when the list comes back to its top.
     */
    public static StaggeredGridLayoutManager getLinearLayoutManagerG11(RecyclerView recyclerView, int span, int padding) {
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
        lm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setPadding(padding, padding, padding, recyclerView.getPaddingBottom());
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(-1)
                        && rv.getLayoutManager() == lm) {
                    lm.invalidateSpanAssignments();
                }
            }
        });
        return lm;
    }

    /** A 1 px light gray line between the rows (or columns of a horizontal list). */
    public static RecyclerView.ItemDecoration getRecyclerViewLine(Context context) {
        return new LineDecoration(Color.parseColor("#EEEEEE"), 1, false);
    }

    /** A light gray gap of height pixels between the rows. */
    public static RecyclerView.ItemDecoration getRecyclerViewLine(Context context, int height) {
        return new LineDecoration(Color.parseColor("#F5F5F5"), height, false);
    }

    /** A gap of height pixels in color between the rows; color 0 leaves it transparent. */
    public static RecyclerView.ItemDecoration getRecyclerViewLine(Context context, int color, int height) {
        return new LineDecoration(color, height, false);
    }

    /** A gap of height pixels in the color given as text, e.g. "#FBE3D7". */
    public static RecyclerView.ItemDecoration getRecyclerViewLine(Context context, int height, String color) {
        return new LineDecoration(Color.parseColor(color), height, false);
    }

    /** Like getRecyclerViewLine, with the gap also above the first row. */
    public static RecyclerView.ItemDecoration getRecyclerViewLine1(Context context, int height) {
        return new LineDecoration(Color.parseColor("#F5F5F5"), height, true);
    }

    public static RecyclerView.ItemDecoration getRecyclerViewLine1(Context context, int height, int color) {
        return new LineDecoration(color, height, true);
    }

    /** Gaps of space pixels between the columns and below the cards of a grid or waterfall. */
    public static RecyclerView.ItemDecoration getRecyclerViewLineGrid(int span, int space) {
        return new GridGap(span, space, space);
    }

    /**
     * A colored gap after each item but the last (below it, or right of it in a horizontal list),
     * or before every item including the first when before is set.
     */
    private static final class LineDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int size;
        private final boolean before;

        LineDecoration(int color, int size, boolean before) {
            paint.setColor(color);
            this.size = Math.max(0, size);
            this.before = before;
        }

        private static boolean horizontal(RecyclerView parent) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            return lm instanceof LinearLayoutManager && !(lm instanceof GridLayoutManager)
                    && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        }

        private boolean hasGap(View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            return pos != RecyclerView.NO_POSITION && (before || pos < state.getItemCount() - 1);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (!hasGap(view, parent, state)) return;
            if (horizontal(parent)) {
                if (before) outRect.left = size;
                else outRect.right = size;
            } else {
                if (before) outRect.top = size;
                else outRect.bottom = size;
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (paint.getColor() == Color.TRANSPARENT || size == 0) return;
            boolean h = horizontal(parent);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!hasGap(child, parent, state)) continue;
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (h) {
                    int left = before ? child.getLeft() - lp.leftMargin - size : child.getRight() + lp.rightMargin;
                    c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
                } else {
                    int top = before ? child.getTop() - lp.topMargin - size : child.getBottom() + lp.bottomMargin;
                    c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
                }
            }
        }
    }

    /**
     * Even gaps between the columns of a vertical grid or waterfall (none on the outer edges),
     * and a gap below every card. The column count is read from the layout manager when it has
     * one.
     */
    private static class GridGap extends RecyclerView.ItemDecoration {
        private final int span;
        private final int columnGap;
        private final int rowGap;

        GridGap(int span, int columnGap, int rowGap) {
            this.span = Math.max(1, span);
            this.columnGap = columnGap;
            this.rowGap = rowGap;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int spanCount = span;
            int column = -1;
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lm instanceof GridLayoutManager && lp instanceof GridLayoutManager.LayoutParams) {
                spanCount = ((GridLayoutManager) lm).getSpanCount();
                column = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            } else if (lm instanceof StaggeredGridLayoutManager && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
                column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
            }
            if (column < 0) {
                int pos = parent.getChildAdapterPosition(view);
                column = pos < 0 ? 0 : pos % spanCount;
            }
            outRect.left = column * columnGap / spanCount;
            outRect.right = columnGap - (column + 1) * columnGap / spanCount;
            outRect.bottom = rowGap;
        }
    }

    /** The column gap of getLinearLayoutManagerG1, told apart so it can be replaced. */
    private static final class ColumnGap extends GridGap {
        ColumnGap(int span, int space) {
            super(span, space, 0);
        }
    }

    // ------------------------------------------------------------------ pictures (Glide)

    /** Receives a picture loaded by displayImage(Context, String, BitmapCallback). */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public static RequestManager getRequestManager(Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * The loader of context; a destroyed activity falls back to the application's loader.
     */
    public static RequestManager getRequestManager(Context context) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return Glide.with(context.getApplicationContext());
        }
        return Glide.with(context);
    }

    /** The options every picture of the app starts from: shown without a fade. */
    public static RequestOptions getRequestOptionsBase() {
        return new RequestOptions().dontAnimate();
    }

    /** The base options with the source and the result cached on disk. */
    public static RequestOptions getRequestOptions() {
        return getRequestOptionsBase().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    }

    public static void displayImage(Context context, ImageView iv, String url) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        Glide.with(context).load(url).into(iv);
    }

    public static void displayImage(Fragment fragment, ImageView iv, String url) {
        if (fragment.getActivity() == null) return;
        Glide.with(fragment).load(url).into(iv);
    }

    /** model: a URL or path, or a drawable resource id. */
    public static void displayImage(ImageView iv, Object model) {
        show(null, iv, model, null);
    }

    /**
     * Loads url as a bitmap and hands it to callback on the main thread; a failed load calls
     * nothing.
     */
    public static void displayImage(Context context, String url, BitmapCallback callback) {
        getRequestManager(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** At full resolution, not scaled down to the view, e.g. for tall banners. */
    public static void displayImageOriginal(Object owner, ImageView iv, Object model) {
        show(owner, iv, model, getRequestOptionsBase().override(Target.SIZE_ORIGINAL));
    }

    /** Stretched to fill the view. */
    public static void displayImageFitXY(Object owner, ImageView iv, Object model) {
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        show(owner, iv, model, null);
    }

    public static void displayImageCircle(ImageView iv, Object model) {
        show(null, iv, model, RequestOptions.circleCropTransform());
    }

    public static void displayImageCircle(Object owner, ImageView iv, Object model) {
        show(owner, iv, model, RequestOptions.circleCropTransform());
    }

    /** A round user photo; the default head shows while loading and when there is none. */
    public static void displayPhotoCircle(ImageView iv, Object model) {
        displayPhotoCircle(null, iv, model);
    }

    public static void displayPhotoCircle(Object owner, ImageView iv, Object model) {
        show(owner, iv, model, RequestOptions.circleCropTransform()
                .placeholder(R.mipmap.headman_img).error(R.mipmap.headman_img).fallback(R.mipmap.headman_img));
    }

    /** Round with a 2 dp white ring. */
    public static void displayImageWithCircleBorder(ImageView iv, Object model) {
        displayImageWithCircleBorder(iv, model, ScreenUtils.dp2px(iv.getContext(), 2));
    }

    /** Round with a white ring of border pixels. */
    public static void displayImageWithCircleBorder(ImageView iv, Object model, int border) {
        show(null, iv, model, RequestOptions.bitmapTransform(new CircleBorder(border, Color.WHITE)));
    }

    /** Cropped to the view with 5 dp round corners. */
    public static void displayImageRound(ImageView iv, Object model) {
        displayImageRound(iv, model, ScreenUtils.dp2px(iv.getContext(), 5));
    }

    /** Cropped to the view with round corners of radius pixels. */
    public static void displayImageRound(ImageView iv, Object model, int radius) {
        show(null, iv, model, cropRound(radius));
    }

    public static void displayImageRound(Object owner, ImageView iv, Object model, int radius) {
        show(owner, iv, model, cropRound(radius));
    }

    public static void displayImageRoundTop(ImageView iv, Object model) {
        displayImageRoundTop(iv, model, ScreenUtils.dp2px(iv.getContext(), 5));
    }

    public static void displayImageRoundTop(ImageView iv, Object model, int radius) {
        show(null, iv, model, cropCorners(radius, radius, 0, 0));
    }

    public static void displayImageRoundLeft(ImageView iv, Object model, int radius) {
        show(null, iv, model, cropCorners(radius, 0, 0, radius));
    }

    public static void displayImageRoundRight(ImageView iv, Object model, int radius) {
        show(null, iv, model, cropCorners(0, radius, radius, 0));
    }

    /** Sized width x height pixels (the view too), cropped, with 5 dp round corners. */
    public static void displayImageRoundByWH(ImageView iv, Object model, int width, int height) {
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            iv.setLayoutParams(lp);
        }
        show(null, iv, model, cropRound(ScreenUtils.dp2px(iv.getContext(), 5)).override(width, height));
    }

    /**
     * Uncropped, the view's height following the picture's width/height ratio, with round
     * corners of radius pixels: only the two top ones when topOnly.
     */
    public static void displayImageRoundByWH1(ImageView iv, String url, int radius, boolean topOnly) {
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Transformation<Bitmap> corners = radius <= 0 ? null
                : topOnly ? new GranularRoundedCorners(radius, radius, 0, 0) : new RoundedCorners(radius);
        show(null, iv, url, corners == null ? getRequestOptionsBase().dontTransform() : RequestOptions.bitmapTransform(corners));
    }

    /** width pixels wide, the height following the picture's ratio. */
    public static void displayImgByWidth(ImageView iv, Object model, int width) {
        displayImgByWidthRound(iv, model, width, 0);
    }

    /** width pixels wide, the height following the picture's ratio, with 5 dp round corners. */
    public static void displayImgByWidthRound(ImageView iv, Object model, int width) {
        displayImgByWidthRound(iv, model, width, ScreenUtils.dp2px(iv.getContext(), 5));
    }

    /**
     * width pixels wide, the height following the picture's ratio (e.g. 800x600 at 400 wide is
     * 300 high), with round corners of radius pixels.
     */
    public static void displayImgByWidthRound(ImageView iv, Object model, int width, int radius) {
        RequestManager rm = manager(null, iv);
        if (rm == null) return;
        setSize(iv, width, iv.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : iv.getLayoutParams().height);
        load(rm.asBitmap(), model).into(new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap bmp) {
                if (bmp == null || bmp.getWidth() == 0) {
                    super.setResource(bmp);
                    return;
                }
                setSize(view, width, width * bmp.getHeight() / bmp.getWidth());
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                if (radius <= 0) {
                    view.setImageBitmap(bmp);
                    return;
                }
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(view.getResources(), bmp);
                // the radius is given on screen; the bitmap is drawn at width pixels
                d.setCornerRadius(radius * (float) bmp.getWidth() / width);
                view.setImageDrawable(d);
            }
        });
    }

    private static void setSize(View v, int width, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) lp = new ViewGroup.LayoutParams(width, height);
        lp.width = width;
        lp.height = height;
        v.setLayoutParams(lp);
    }

    /**
     * Stops the picture loads of every ImageView inside view (a recycled list row) and frees
     * their pictures.
     */
    public static void recycleIv(Object owner, View view) {
        if (view instanceof ImageView) {
            RequestManager rm = manager(owner, view);
            if (rm != null) rm.clear(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleIv(owner, group.getChildAt(i));
            }
        }
    }

    private static RequestOptions cropRound(int radius) {
        return radius <= 0 ? new RequestOptions().centerCrop()
                : new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius));
    }

    private static RequestOptions cropCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new RequestOptions().transform(new CenterCrop(), new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft));
    }

    /**
     * The loader for owner (an Activity, Fragment or Context), or for the view's screen when
     * owner is null; null when that screen is gone (a destroyed activity, a detached fragment).
     */
    private static RequestManager manager(Object owner, View view) {
        try {
            if (owner instanceof Fragment) {
                return ((Fragment) owner).getActivity() == null ? null : Glide.with((Fragment) owner);
            }
            if (owner instanceof Activity) {
                return ((Activity) owner).isDestroyed() ? null : Glide.with((Activity) owner);
            }
            if (owner instanceof Context) {
                return Glide.with((Context) owner);
            }
            return Glide.with(view);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.e(e.toString());
            return null;
        }
    }

    private static <T> RequestBuilder<T> load(RequestBuilder<T> builder, Object model) {
        return model instanceof Integer ? builder.load((Integer) model) : builder.load(model);
    }

    private static void show(Object owner, ImageView iv, Object model, RequestOptions options) {
        RequestManager rm = manager(owner, iv);
        if (rm == null) return;
        RequestBuilder<Drawable> builder = model instanceof Integer ? rm.load((Integer) model) : rm.load(model);
        if (options != null) builder = builder.apply(options);
        builder.into(iv);
    }

    /** Crops to a circle and draws a ring of the given width and color on its edge. */
    private static final class CircleBorder extends BitmapTransformation {
        private static final String ID = "com.mirelor.schoolhui.util.Utils.CircleBorder";
        private final int border;
        private final int color;

        CircleBorder(int border, int color) {
            this.border = Math.max(0, border);
            this.color = color;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            if (border == 0) return circle;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(border);
            paint.setColor(color);
            float r = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, r - border / 2f, paint);
            return circle;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleBorder && ((CircleBorder) o).border == border && ((CircleBorder) o).color == color;
        }

        @Override
        public int hashCode() {
            return (ID + border + "," + color).hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + border + "," + color).getBytes(CHARSET));
        }
    }

    // ------------------------------------------------------------------ picked pictures, OSS

    /**
     * The picked pictures of list (LocalMedia), without the empty "add picture" entry that picker
     * grids keep at their end.
     */
    public static List<LocalMedia> getPreviewList(List list) {
        List<LocalMedia> medias = new ArrayList<>();
        if (list == null) return medias;
        for (Object o : list) {
            if (o instanceof LocalMedia && !isEmpty(((LocalMedia) o).getPath())) {
                medias.add((LocalMedia) o);
            }
        }
        return medias;
    }

    /**
     * Uploads the pictures of medias (LocalMedia, or paths) to OSS: asks /tool/img/addOss for
     * upload credentials, stores each file as dir + random UUID + its extension, and then sends
     * message 1002 to destination with "data" = the uploaded addresses (ArrayList of String, in
     * the order of medias) and "tag" = tag. Entries without a path are skipped. If the
     * credentials or any upload fail, "data" is an empty list.
     */
    public static void loadOSSinfo(Context context, List medias, Class<?> destination, String tag) {
        List<String> paths = new ArrayList<>();
        List<String> extensions = new ArrayList<>();
        if (medias != null) {
            for (Object o : medias) {
                String path = mediaPath(o);
                if (isEmpty(path)) continue;
                paths.add(path);
                extensions.add(extension(o, path));
            }
        }
        if (paths.isEmpty()) {
            sendOssResult(destination, tag, new ArrayList<>());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        UtilsOKHttp.getInstance(context).post("/tool/img/addOss", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                Map<String, Object> oss = getResponseMap(response);
                String[] urls = new String[paths.size()];
                int[] left = {paths.size()};
                boolean[] failed = {false};
                for (int i = 0; i < paths.size(); i++) {
                    final int index = i;
                    new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                        @Override
                        public void UploadSuccess(String url) {
                            urls[index] = url;
                            done();
                        }

                        @Override
                        public void Uploaddefeated(String err) {
                            Log.e("upload " + paths.get(index) + ": " + err);
                            failed[0] = true;
                            done();
                        }

                        private void done() {
                            if (--left[0] > 0) return;
                            sendOssResult(destination, tag, failed[0] ? new ArrayList<>() : new ArrayList<>(Arrays.asList(urls)));
                        }
                    }).UploadFile(context, getText(oss, "AccessKeyId"), getText(oss, "AccessKeySecret"),
                            getText(oss, "SecurityToken"), getText(oss, "endpoint"), getText(oss, "bucket"),
                            getText(oss, "dir") + UUID.randomUUID() + extensions.get(i), paths.get(i));
                }
            }

            @Override
            public void onSuccessHeader(String rspHeader) {
            }

            @Override
            public void onFail(String error) {
                sendOssResult(destination, tag, new ArrayList<>());
            }

            @Override
            public void onProcess(int process) {
            }
        });
    }

    private static void sendOssResult(Class<?> destination, String tag, ArrayList<String> urls) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", urls);
        bundle.putString("tag", tag);
        MyApplication.getInstance().sendMessage(destination, KeyBroadcast.UPLOAD_PIC, bundle);
    }

    /** The file to upload: the cropped one, else the compressed one, else the original. */
    private static String mediaPath(Object o) {
        if (o instanceof String) return (String) o;
        if (!(o instanceof LocalMedia)) return null;
        LocalMedia m = (LocalMedia) o;
        if (m.isCut() && !isEmpty(m.getCutPath())) return m.getCutPath();
        if (m.isCompressed() && !isEmpty(m.getCompressPath())) return m.getCompressPath();
        return m.getPath();
    }

    /** ".jpg" etc. from the path's name, else from the picture's mime type; "" when unknown. */
    public static String extension(Object o, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1 && !name.contains("?")) return name.substring(dot);
        if (o instanceof LocalMedia && !isEmpty(((LocalMedia) o).getMimeType())) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(((LocalMedia) o).getMimeType());
            if (!isEmpty(ext)) return "." + ext;
        }
        return "";
    }

    // ------------------------------------------------------------------ server links

    /**
     * Follows a menu/banner item (a Map with "link"), or a link given as any other value.
     */
    public static void doGoInitClick(Object owner, Object item) {
        if (item instanceof Map) {
            doGoInitClick(owner, getText((Map) item, "link"));
        } else {
            doGoInitClick(owner, item == null ? "" : item.toString());
        }
    }

    /**
     * Follows a server link from owner (an Activity or Fragment). An http(s) link opens an in-app
     * web page (the photo page for the photo host). Any other link is a query whose "module"
     * picks the screen: 1 stores (type=2: the store "id"), 2 mall, 3 news, 4 posts, 7 second-hand
     * market, 8 jobs, 9 kitchen, 10 campus activities, 12 votes, 13 short videos, 100 invite
     * friends, 101 task credits (100 and 1001 need a login), 10000 a WeChat mini-program
     * ("userName", and "path" = all after "path="), 1001/1002 a web page whose address the server
     * gives; 5, 6 and 11 have no page. The link's parameters go to the screen as the Map extra
     * "data". An empty link does nothing.
     */
    public static void doGoInitClick(Object owner, String link) {
        Context context = ownerContext(owner);
        if (context == null || isEmpty(link) || isEmpty(link.trim())) return;
        link = link.trim();
        Map<String, String> params = urlSplit(link);
        if (link.startsWith("http")) {
            startIntent(context, webIntent(context, link.contains(PHOTO_HOST) ? "fragment.FrgWebPhoto" : "fragment.FrgWeb", link));
            return;
        }
        switch (getInt(params, "module")) {
            case 1:
                if (getInt(params, "type") == 2) {
                    startIntent(context, screen(context, "activity.StoreDetailsActivity", params)
                            .putExtra("shopId", getText(params, "id")));
                } else {
                    UMengEventStatisticsUtil.onEvent(context, "user_home_click_shop");
                    startScreen(context, "activity.StoresListActivity", params);
                }
                break;
            case 2:
                UMengEventStatisticsUtil.onEvent(context, "user_home_click_store");
                startScreen(context, "activity.MallMainActivity", params);
                break;
            case 3:
                UMengEventStatisticsUtil.onEvent(context, "user_home_click_message");
                startScreen(context, "activity.ActNewsCenter1", params);
                break;
            case 4:
                startScreen(context, "dynamic.ActDynamicMain", params);
                break;
            case 5:
            case 6:
            case 11:
                // these modules have no page of their own
                break;
            case 7:
                startScreen(context, "buysell.a.ActBSMain", params);
                break;
            case 8:
                startScreen(context, "activity.ActPosition", params);
                break;
            case 9:
                startScreen(context, "activity.KitchenAcvitity", params);
                break;
            case 10:
                UMengEventStatisticsUtil.onEvent(context, "user_home_click_activity");
                startScreen(context, "activity.ActivitiesActivity1", params);
                break;
            case 12:
                UMengEventStatisticsUtil.onEvent(context, "user_home_click_vote");
                startScreen(context, "activity.ActVote", params);
                break;
            case 13:
                UMengEventStatisticsUtil.onEvent(context, "user_home_click_shortVideo");
                startScreen(context, "smallvideo.a.ActSmallVideoMain", params);
                break;
            case 100:
                if (!needLogin(context)) startScreen(context, "activity.InviteActivity1", params);
                break;
            case 101:
                startScreen(context, "taskcredits.ActTaskCreditsMain", params);
                break;
            case 1001:
                if (!needLogin(context)) openH5Page(context, 1001);
                break;
            case 1002:
                openH5Page(context, 1002);
                break;
            case 10000: {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = getText(params, "userName");
                int path = link.indexOf("path=");
                req.path = path < 0 ? "" : link.substring(path + 5);
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req);
                break;
            }
            default:
                ToastUtils.showToastShort(context, "敬请期待~");
                break;
        }
    }

    /** Starts the login screen when nobody is logged in and says so. */
    private static boolean needLogin(Context context) {
        if (!StringUtils.isEmpty(Key.accountId)) return false;
        Key.isNeedLogin = true;
        startIntent(context, new Intent().setClassName(context, APP + "activity.LoginActivity"));
        return true;
    }

    /**
     * Asks /tool/getH5Url for the address of module 1001 or 1002 (data.module1001/module1002)
     * and opens it in the photo web page; other answers do nothing.
     */
    private static void openH5Page(Context context, int module) {
        UtilsOKHttp.getInstance(context).get("/tool/getH5Url?accountId=" + Key.accountId, new HashMap<String, Object>(), new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                Map<String, Object> map = getResponseMap(response);
                String url = getText(getResponseDataMap(map), "module" + module);
                if (getInt(map, "code") == 200 && !isEmpty(url)) {
                    startIntent(context, webIntent(context, "fragment.FrgWebPhoto", url));
                }
            }

            @Override
            public void onSuccessHeader(String rspHeader) {
            }

            @Override
            public void onFail(String error) {
            }

            @Override
            public void onProcess(int process) {
            }
        });
    }

    private static Context ownerContext(Object owner) {
        if (owner instanceof Fragment) return ((Fragment) owner).getActivity();
        if (owner instanceof Context) return (Context) owner;
        if (owner instanceof View) return ((View) owner).getContext();
        return null;
    }

    private static Intent screen(Context context, String name, Map<String, String> params) {
        return new Intent().setClassName(context, APP + name).putExtra("data", (Serializable) new HashMap<>(params));
    }

    private static void startScreen(Context context, String name, Map<String, String> params) {
        startIntent(context, screen(context, name, params));
    }

    private static void startIntent(Context context, Intent intent) {
        if (intent == null) return;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(e.toString());
        }
    }

    /**
     * ActFrg showing the web fragment fragmentName (FrgWeb or FrgWebPhoto) on url, built through
     * FrgXxx.newInstance(url, "", true) and ActFrg.getIntent(Context, BaseFragment); both are
     * looked up by name. Null when they can't be had.
     */
    private static Intent webIntent(Context context, String fragmentName, String url) {
        try {
            Object fragment = Class.forName(APP + fragmentName)
                    .getMethod("newInstance", String.class, String.class, boolean.class)
                    .invoke(null, url, "", true);
            Class<?> baseFragment = Class.forName(APP + "fragment.BaseFragment");
            return (Intent) Class.forName(APP + "activity.ActFrg")
                    .getMethod("getIntent", Context.class, baseFragment)
                    .invoke(null, context, fragment);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(e.toString());
            return null;
        }
    }
}
