// Stand-in for com.github.whataa:pandora (in-app debug tool): only its OkHttp interceptor, which passes
// every request through unchanged.
package tech.linjiang.pandora;

import okhttp3.Interceptor;

public class Pandora {
    private static final Pandora INSTANCE = new Pandora();
    private final Interceptor interceptor = chain -> chain.proceed(chain.request());

    public static Pandora get() {
        return INSTANCE;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
