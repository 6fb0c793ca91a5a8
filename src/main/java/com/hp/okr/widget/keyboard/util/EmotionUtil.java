/*
 * Turns text containing emotion keys into a SpannableString in which each key found in
 * EmotionRepository is drawn as a square bitmap icon. The two public entry points differ only in
 * how they pick the icon size: one reads a dimension resource, the other scales from a TextView's
 * text size. Both delegate to the private overload, which scans the text with a regex and looks up
 * each match in the given group.
 */
package com.hp.okr.widget.keyboard.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.hp.okr.R;
import com.hp.okr.widget.keyboard.data.EmotionGroupType;
import com.hp.okr.widget.keyboard.data.EmotionRepository;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtil {

    /**
     * 根据表情名称获取图片，设置spannableString样式
     *
     * @param name 待处理的文本
     * @return 处理后的样式
     */
    public static SpannableString getEmotionContent(Context context, EmotionGroupType emotionGroupType, String name) {
        return getEmotionContent(context, emotionGroupType, context.getResources().getDimensionPixelSize(R.dimen.chat_emotion_size), name);
    }

    public static SpannableString getInputEmotionContent(Context context, EmotionGroupType emotionGroupType, TextView textView, String name) {
        // The cast applies to getTextSize() before the arithmetic, so the size is truncated first
        // and then scaled by 1.3: a text size of 20.6 becomes 20, then 20 * 13 / 10 = 26.
        int size = (int) textView.getTextSize() * 13 / 10;
        return getEmotionContent(context, emotionGroupType, size, name);
    }

    private static SpannableString getEmotionContent(Context context, EmotionGroupType emotionGroupType, int iconSize, String name) {
        SpannableString spannableString = new SpannableString(name);
        Resources res = context.getResources();
        // Matches "[bq_b" followed by exactly three digits and "]", such as "[bq_b123]". Matches
        // that the repository does not know stay as plain text.
        String regex = "\\[bq_b[0-9]\\d{2}]";
        Pattern patten = Pattern.compile(regex);
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            Integer imgRes = EmotionRepository.findIconByKey(emotionGroupType, key);
            if (imgRes != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                // Scales to an iconSize square whatever the source's aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
                ImageSpan span = new ImageSpan(context, bitmap);
                // EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the key out of the
                // image span.
                spannableString.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
