/*
 * Publishes each activity lifecycle callback as an ActivityEvent on a BehaviorSubject, so Rx
 * streams can be cut off at lifecycle events through RxLifecycle transformers. The subject replays
 * the latest event to each new subscriber.
 */
package com.hp.core.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

open class RxAppCompatActivity : AppCompatActivity(), LifecycleProvider<ActivityEvent> {
    private val lifecycleSubject: BehaviorSubject<ActivityEvent> = BehaviorSubject.create()

    override fun lifecycle(): Observable<ActivityEvent> {
        // hide exposes only the Observable side, so callers cannot push events.
        return lifecycleSubject.hide()
    }

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        // Ends the stream at the event paired with the one current when it subscribes. For
        // example, a subscription after RESUME completes on PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject)
    }

    override fun <T> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creation-side events are emitted after the super call and teardown-side events before
        // it. Subscribers therefore see each event while the activity is in that state.
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
    }

    override fun onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }
}
