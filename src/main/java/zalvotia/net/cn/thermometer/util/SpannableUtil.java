/*
 * Collects text spans for character ranges in a single shared instance and applies them all to a
 * string when builder is called, clearing them afterwards. The set methods chain, so a caller
 * writes getInstance().setColorSpan(...).builder(text). Pending spans live in the singleton's map,
 * so one chain must finish with builder before another caller starts adding spans.
 */
package zalvotia.net.cn.thermometer.util;

import zalvotia.net.cn.thermometer.GoodApplication;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SpannableUtil {
    private static SpannableUtil spannableUtil;
    /**
     * Integer[] keys hash by identity, so two spans on the same range are both kept; HashMap order
     * is unspecified, so the order in which overlapping spans are applied is unspecified too.
     */
    private final HashMap<Integer[], Object> spanMap = new HashMap<>();

    /**
     * Created lazily on the first call, with no synchronization.
     */
    public static final SpannableUtil getInstance() {
        if (spannableUtil == null) {
            spannableUtil = new SpannableUtil();
        }
        return spannableUtil;
    }

    private SpannableUtil() {

    }

    public SpannableUtil setSizeSpan(int start, int end, int textSize) {
        spanMap.put(new Integer[]{start, end}, new AbsoluteSizeSpan(textSize, false));
        return this;
    }

    public SpannableUtil setColorSpan(int start, int end, int color) {
        spanMap.put(new Integer[]{start, end}, new ForegroundColorSpan(color));
        return this;
    }

    public SpannableUtil setImageSpan(int start, int end, int image) {
        spanMap.put(new Integer[]{start, end}, new ImageSpan(GoodApplication.getContext(), image, ImageSpan.ALIGN_BASELINE));
        return this;
    }

    public CharSequence builder(String string) {
        // Pending spans are dropped before throwing, so they cannot leak into the next builder
        // call.
        if (string == null || string.isEmpty()) {
            spanMap.clear();
            throw new NullPointerException("string is null");
        }
        // With no pending spans the plain string is returned unchanged.
        if (spanMap.isEmpty()) {
            return string;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(string);
        Set<Map.Entry<Integer[], Object>> entrySet = spanMap.entrySet();
        try {
            for (Map.Entry<Integer[], Object> entry : entrySet) {
                Integer[] mapKey = entry.getKey();
                // Each range must lie inside the string, or setSpan throws; the finally block
                // still clears the map. For example, on "25°C" a colour span from 0 to 2 colours
                // "25".
                stringBuilder.setSpan(entry.getValue(), mapKey[0], mapKey[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } finally {
            spanMap.clear();
        }
        return stringBuilder;
    }


}
