// Stand-in for androidx.emoji:emoji 1.x EmojiCompat: no emoji font; process passes the text through.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        synchronized (EmojiCompat.class) {
            if (instance == null) instance = new EmojiCompat();
            return instance;
        }
    }

    /** Throws IllegalStateException before init, as the library does. */
    public static EmojiCompat get() {
        EmojiCompat compat = instance;
        if (compat == null) throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        return compat;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
