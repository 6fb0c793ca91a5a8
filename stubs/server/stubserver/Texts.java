// Stand-in for the app's backend: time formats and name helpers shared by the approval, bulletin, comment,
// chat and file areas.
package stubserver;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Texts {

    private Texts() {
    }

    /** "yyyy/MM/dd HH:mm", the form the app's lists show and parse. */
    static String minute(long ms) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ROOT).format(new Date(ms));
    }

    /** "yyyy/MM/dd HH:mm:ss". */
    static String second(long ms) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    static String dashed(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    /**
     * A time the app sends ("yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss", or a number of ms) as ms;
     * null when blank or not understood.
     */
    static Long parse(String text) {
        if (text == null) return null;
        String t = text.trim();
        if (t.isEmpty() || t.equals("null")) return null;
        if (t.matches("\\d{10,}")) return Long.parseLong(t);
        String[] patterns = {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.ROOT);
                f.setLenient(false);
                return f.parse(t).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    static boolean contains(String text, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    /** Upper-case initial of a name: the letter itself for Latin names, the pinyin initial for common Chinese characters, else "#". */
    static String initial(String name) {
        if (name == null || name.isEmpty()) return "#";
        char c = name.charAt(0);
        if (c < 128) {
            char u = Character.toUpperCase(c);
            return u >= 'A' && u <= 'Z' ? String.valueOf(u) : "#";
        }
        return hanziInitial(c);
    }

    /**
     * GB2312 orders its first-level characters by pinyin, so the initial follows from where the character's
     * code falls between the first codes of each initial (no characters start with I, U or V).
     */
    private static final int[] GB_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private static String hanziInitial(char c) {
        byte[] b;
        try {
            b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        } catch (RuntimeException e) {
            return "#";
        }
        if (b.length != 2) return "#";
        int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
        if (code < GB_STARTS[0] || code >= GB_STARTS[GB_STARTS.length - 1]) return "#";
        for (int i = GB_LETTERS.length() - 1; i >= 0; i--) {
            if (code >= GB_STARTS[i]) return String.valueOf(GB_LETTERS.charAt(i));
        }
        return "#";
    }
}
