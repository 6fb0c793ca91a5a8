package com.hp.core.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Creation events are emitted after super and teardown events before it, so subscribers see each
 * event while the activity is still in the matching state.
 */
open class RxAppCompatActivity : AppCompatActivity(), d.g.a.b_2<d.g.a.f.a> {
    private val lifecycleSubject: e.a.e0.a<d.g.a.f.a> = e.a.e0.a.p0()

    override fun <T> L(): d.g.a.c_2<T> {
        return d.g.a.f.c_2.a(lifecycleSubject)
    }

    override fun <T> K(event: d.g.a.f.a): d.g.a.c_2<T> {
        return d.g.a.e_2.c(lifecycleSubject, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(d.g.a.f.a.CREATE)
    }

    override fun onDestroy() {
        // Emitted before super.onDestroy, after the subclass's own teardown in BaseActivity has
        // run.
        lifecycleSubject.onNext(d.g.a.f.a.DESTROY)
        super.onDestroy()
    }

    override fun onPause() {
        lifecycleSubject.onNext(d.g.a.f.a.PAUSE)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(d.g.a.f.a.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(d.g.a.f.a.START)
    }

    override fun onStop() {
        lifecycleSubject.onNext(d.g.a.f.a.STOP)
        super.onStop()
    }
}
