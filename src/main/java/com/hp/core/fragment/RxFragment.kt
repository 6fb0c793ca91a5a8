package com.hp.core.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Each lifecycle callback pushes its matching event into lifecycleSubject.
 */
open class RxFragment : Fragment(), d.g.a.b_2<d.g.a.f.b_2> {

    private val lifecycleSubject = e.a.e0.a.p0<d.g.a.f.b_2>()

    override fun <T> K(event: d.g.a.f.b_2): d.g.a.c_2<T> {
        return d.g.a.e_2.c(lifecycleSubject, event)
    }

    override fun <T> L(): d.g.a.c_2<T> {
        return d.g.a.f.c_2.b(lifecycleSubject)
    }

    /**
     * Both onAttach overloads send ATTACH.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        lifecycleSubject.onNext(d.g.a.f.b_2.ATTACH)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(d.g.a.f.b_2.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(d.g.a.f.b_2.CREATE)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(d.g.a.f.b_2.RESUME)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(d.g.a.f.b_2.CREATE_VIEW)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(d.g.a.f.b_2.START)
    }

    override fun onStop() {
        // Teardown events are sent before the super call and startup events after it, so
        // subscribers run while the fragment has reached that state and not yet left it.
        lifecycleSubject.onNext(d.g.a.f.b_2.STOP)
        super.onStop()
    }

    override fun onPause() {
        lifecycleSubject.onNext(d.g.a.f.b_2.PAUSE)
        super.onPause()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(d.g.a.f.b_2.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(d.g.a.f.b_2.DESTROY)
        super.onDestroy()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(d.g.a.f.b_2.DETACH)
        super.onDetach()
    }
}
