/*
 * Lets the user dictate text into whichever registered field has focus, either an EditText or a
 * web page, and switches the input bar between a keyboard tab and a voice tab. Fields are
 * registered with bindFocusViews; their focus changes, the keyboard height listener and the tab
 * clicks together decide which panels show, using the shared flags keyboardVisible and voiceShown
 * and the last focused view in focusView. Pressing the record button starts a speech recognizer
 * using a token cached in preferences or fetched from VoiceApi. Recognizer callbacks become
 * Messages for FragmentHandler, which writes each result into the focused EditText or appends it
 * to the page through JavaScript.
 */
package com.hp.common.ui

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback
import com.hp.common.R
import com.hp.common.api.VoiceApi
import com.hp.common.model.entity.AliVoice
import com.hp.common.model.entity.RecordVoiceResult
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.JsonUtil
import com.hp.common.widget.RecordingVoiceView
import com.hp.core.network.ApiClient
import com.hp.core.util.askPermissions
import com.hp.core.util.onClick
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.hideSoftKeyBoard
import com.hp.core.util.ioMain
import com.hp.core.util.setDrawable
import com.hp.core.util.show
import com.hp.core.util.showSoftKeyBoard
import com.hp.core.util.requestWith
import com.hp.core.util2.Logger
import com.hp.core.util2.PreferenceStore
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import keyboard.KeyboardHeightProvider
import keyboard.OnSoftKeyBoardChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.TimeUnit

class RecordVoiceFragment : BaseToolbarFragment<EmptyViewModel>() {

    private var keyboardVisible = false
    private var keyboardProvider: KeyboardHeightProvider? = null

    override fun getLayout(): Any = R.layout.fragment_record_voice

    /**
     * The speech client and the VoiceApi service must exist before initViews wires listeners,
     * because those listeners fetch tokens and create recognizers through them.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {

        client = NlsClient()
        aliVoiceApi = ApiClient.getInstance().createService(VoiceApi::class.java)
        initViews()

    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        // Focus and keyboard listeners are removed while the views still exist, and the cache is
        // cleared afterwards so a recreated view never gets old views.
        unbindFocusViews()
        keyboardProvider?.unregister()
        super.onDestroyView()
        clearViewCache()
    }

    fun initViews() {
        recordBtnView = findCachedView(R.id.recordVoiceBtn) as RecordingVoiceView
        tipsView = findCachedView(R.id.tvTips) as AppCompatTextView
        initListener()
    }

    private fun initListener() {

        // Keeps the host activity from hiding the keyboard on outside touches, since tapping the
        // panels here must not close it by itself.
        activity?.let {
            if (it is GoActivity<*>) {
                it.setHideKeyboardOnTouch(false)
            }
        }

        (findCachedView(R.id.flKeyBoard) as FrameLayout).onClick {

            // Brings the keyboard back only if the last focused view is one of the bound fields,
            // so the keyboard tab does nothing before bindFocusViews has run.
            focusViews?.let { views ->
                if (views.contains(focusView)) {
                    showSoftKeyBoard(focusView)
                }
            }
        }

        (findCachedView(R.id.flVoice) as FrameLayout).onClick {
            // voiceShown is only raised after the microphone permission is granted; the
            // keyboard-hidden callback then reads it to open the voice panel instead of the
            // keyboard one.
            askPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), doSuccess = {
                hideSoftKeyBoard()
                voiceShown = true

            })
        }


        (findCachedView(R.id.ivCloseRecordVoice) as AppCompatImageView).onClick {
            // Closing the recorder returns to the keyboard tab and hides both the voice row and
            // the recording content.
            val flKeyBoard = findCachedView(R.id.flKeyBoard) as FrameLayout
            selectTab(flKeyBoard)
            (findCachedView(R.id.llRecordVoice) as LinearLayoutCompat).hide()
            (findCachedView(R.id.llRecordContent) as LinearLayoutCompat).hide()

        }
        // Holding the button records and releasing it stops; the tip text follows the same press
        // and release.
        recordBtnView.setTouchListeners(onDown = {
            startRecognizer(it)
            tipsView.text = getString(R.string.tips_in_parsing)
        }, onUp = {
            stopRecognizer(it)
            tipsView.text = getString(R.string.tips_press_to_say)
        })
        keyboardProvider = KeyboardHeightProvider.register(getHostActivity(), object : OnSoftKeyBoardChangeListener {
            // The 300 ms delay lets the keyboard finish closing before the layout changes.
            // voiceShown is cleared after each use, so a later keyboard hide that did not come
            // from the voice tab falls back to the keyboard tab.
            override fun onKeyboardHidden(height: Int) {
                keyboardVisible = false
                // let the keyboard finish closing before switching panels
                Observable.timer(300, TimeUnit.MILLISECONDS).ioMain().subscribeBy(onNext = {
                    if (voiceShown) {
                        val flVoice = findCachedView(R.id.flVoice) as FrameLayout
                        selectTab(flVoice)
                        (findCachedView(R.id.llRecordVoice) as LinearLayoutCompat).show()
                        (findCachedView(R.id.llRecordContent) as LinearLayoutCompat).show()
                    } else {
                        val flKeyBoard = findCachedView(R.id.flKeyBoard) as FrameLayout
                        selectTab(flKeyBoard)
                        (findCachedView(R.id.llRecordVoice) as LinearLayoutCompat).hide()
                        (findCachedView(R.id.llRecordContent) as LinearLayoutCompat).hide()
                    }
                    voiceShown = false
                }, onError = {
                    Logger.e(it.toString())
                })
            }

            override fun onKeyboardShown(height: Int) {
                keyboardVisible = true
                // Prefetches the recognizer token while the user types, so a later press of the
                // record button is likely to find a cached, unexpired token.
                lifecycleScope.launch {
                    getAliVoiceAsync {
                        aliVoice = it
                    }
                }
                // Remembers the focused view as the target for recognized text; results and
                // scripts are sent to this view.
                focusView = getHostActivity().currentFocus

                val views = focusViews
                // For a bound field only the voice row is shown, not the recording content; for
                // any other focused view both are hidden.
                if (views != null && views.contains(focusView)) {
                    val flKeyBoard = findCachedView(R.id.flKeyBoard) as FrameLayout
                    selectTab(flKeyBoard)
                    (findCachedView(R.id.llRecordVoice) as LinearLayoutCompat?)?.show()
                    (findCachedView(R.id.llRecordContent) as LinearLayoutCompat?)?.hide()
                } else {
                    (findCachedView(R.id.llRecordVoice) as LinearLayoutCompat?)?.hide()
                    (findCachedView(R.id.llRecordContent) as LinearLayoutCompat?)?.hide()
                }

                voiceShown = false
            }
        })
    }

    /**
     * Lazily created map from view id to view, filled by findCachedView and emptied when the view
     * is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var client: NlsClient
    private var recognizer: SpeechRecognizerWithRecorder? = null
    private lateinit var aliVoiceApi: VoiceApi
    private var aliVoice: AliVoice? = null
    private var voiceShown = false
    /**
     * Text of the EditText captured when recording starts; each result is appended to this
     * snapshot, so later partial results replace earlier ones instead of piling up.
     */
    private lateinit var etOldContent: String
    private lateinit var recordBtnView: RecordingVoiceView
    private lateinit var tipsView: AppCompatTextView

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Fields that may receive dictation; null until bindFocusViews is called and again after
     * unbindFocusViews.
     */
    private var focusViews: Array<out View?>? = null

    private var focusView: View? = null

    /**
     * Removes the focus listeners set by bindFocusViews so they no longer touch this fragment's
     * views once it is gone.
     */
    fun unbindFocusViews() {

        focusViews?.let { views ->
            for (view in views) {
                view?.onFocusChangeListener = null
            }
        }
        focusViews = null
    }



    /**
     * Replaces any previous set of fields; views passed as null are kept in the array but get no
     * listener.
     */
    fun bindFocusViews(vararg views: View?) {

        focusViews = views

        views.forEach {
            it?.let {
                // Gaining focus while the keyboard is up shows only the voice row; gaining it with
                // the keyboard down opens the full voice panel.
                it.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        focusView = v
                        if (keyboardVisible) {
                            (findCachedView(R.id.llRecordVoice) as LinearLayoutCompat).show()
                            (findCachedView(R.id.llRecordContent) as LinearLayoutCompat).hide()

                        } else {
                            showVoicePanel()
                        }
                    } else {
                        // The 300 ms delay lets focus settle, so moving from one bound field to
                        // another does not close the panels. The check is skipped after the view
                        // is destroyed.
                        Handler().postDelayed({
                            if (getView() == null || focusViews?.any { f -> f?.hasFocus() == true } == true) {
                                return@postDelayed
                            }
                            showKeyboardPanel()
                            val flKeyBoard = findCachedView(R.id.flKeyBoard) as FrameLayout
                            selectTab(flKeyBoard)
                        }, 300)
                    }
                }
            }
        }
    }

    fun showKeyboardPanel() {
        (findCachedView(R.id.llRecordVoice) as LinearLayoutCompat).hide()
        (findCachedView(R.id.llRecordContent) as LinearLayoutCompat).hide()
    }

    fun showVoicePanel() {
        (findCachedView(R.id.llRecordVoice) as LinearLayoutCompat).show()
        (findCachedView(R.id.llRecordContent) as LinearLayoutCompat).show()
    }

    /**
     * Both tabs are first reset to the unselected look and then the one equal to view is
     * highlighted; any other view leaves both unselected.
     */
    private fun selectTab(view: View) {
        (findCachedView(R.id.flKeyBoard) as FrameLayout).setBackgroundColor(0)
        (findCachedView(R.id.tvKeyBoard) as AppCompatTextView).setTextColor(getHostActivity().getColorRes(R.color.color_70707a))
        (findCachedView(R.id.tvKeyBoard) as AppCompatTextView).setDrawable(right = R.drawable.ic_input_keyboard)
        (findCachedView(R.id.flVoice) as FrameLayout).setBackgroundColor(0)
        (findCachedView(R.id.tvVoice) as AppCompatTextView).setTextColor(getHostActivity().getColorRes(R.color.color_70707a))
        (findCachedView(R.id.tvVoice) as AppCompatTextView).setDrawable(right = R.drawable.ic_input_voice)
        if (findCachedView(R.id.flKeyBoard) as FrameLayout == view) {
            (findCachedView(R.id.flKeyBoard) as FrameLayout).setBackgroundColor(getHostActivity().getColorRes(R.color.color_e9f2ff))
            (findCachedView(R.id.tvKeyBoard) as AppCompatTextView).setTextColor(getHostActivity().getColorRes(R.color.color_4393ca))
            (findCachedView(R.id.tvKeyBoard) as AppCompatTextView).setDrawable(right = R.drawable.ic_input_keyboard_checked)
        } else if (findCachedView(R.id.flVoice) as FrameLayout == view) {
            (findCachedView(R.id.flVoice) as FrameLayout).setBackgroundColor(getHostActivity().getColorRes(R.color.color_e9f2ff))
            (findCachedView(R.id.tvVoice) as AppCompatTextView).setTextColor(getHostActivity().getColorRes(R.color.color_4285f4))
            (findCachedView(R.id.tvVoice) as AppCompatTextView).setDrawable(right = R.drawable.ic_input_voice_checked)
        }
    }

    /**
     * Looks up a view once and then serves it from the cache. A missing view is stored as null and
     * looked up again on the next call, and with no root view the result is null without touching
     * the cache.
     */
    override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Turns recognizer callbacks into Messages for FragmentHandler: what 17 carries the volume as
     * an Int, 51 marks failure or closing, 34 marks the start with no payload, and text results
     * carry the String with what left at 0.
     */
    private class RecognizerCallback(private val handler: Handler) : SpeechRecognizerWithRecorderCallback {
        override fun onChannelClosed(msg: String, code: Int) {
            Logger.d("OnChannelClosed $msg: $code")
            handler.sendEmptyMessage(51)
        }

        override fun onRecognizedCompleted(msg: String, code: Int) {
            Logger.d("OnRecognizedCompleted $msg: $code")
            val message = Message()
            message.obj = msg
            handler.sendMessage(message)
        }

        /**
         * Raw audio is not used; only volume and text reach the handler.
         */
        override fun onVoiceData(bytes: ByteArray, length: Int) {
        }

        override fun onRecognizedResultChanged(msg: String, code: Int) {
            Logger.d("OnRecognizedResultChanged $msg: $code")
            val message = Message()
            message.obj = msg
            handler.sendMessage(message)
        }

        override fun onRecognizedStarted(msg: String, code: Int) {
            Logger.d("OnRecognizedStarted $msg: $code")
            handler.sendEmptyMessage(34)
        }

        override fun onTaskFailed(msg: String, code: Int) {
            Logger.d("OnTaskFailed $msg: $code")
            handler.sendEmptyMessage(51)
        }

        override fun onVoiceVolume(volume: Int) {
            val message = Message()
            message.obj = volume
            message.what = 17
            handler.sendMessage(message)
        }
    }


    /**
     * Runs script in the focused WebView, or in a Tencent X5 WebView that is the parent of the
     * focused view. Below KitKat the script goes through loadUrl with its javascript: prefix. Any
     * other focused view gets nothing.
     */
    private fun sendScript(script: String) {
        val currentApiVersion: Int = Build.VERSION.SDK_INT
        val v = focusView

        if (v is WebView) {
            if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                v.evaluateJavascript(script, null)

            } else {
                v.loadUrl(script)
            }
        } else {
            val parent = v?.parent

            if (parent is com.tencent.smtt.sdk.WebView) {
                if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                    parent.evaluateJavascript(script, null)
                } else {
                    parent.loadUrl(script)
                }
            }
        }
    }


    /**
     * For an EditText the current text is saved as the base for results; for a web field the page
     * is told that recording has started.
     */
    private fun startRecognizer(view: View) {

        Logger.d("Button touching.")
        if (focusView is EditText) {
            val etContent = focusView as EditText
            Logger.d("${etContent.selectionStart} - ${etContent.selectionEnd}")
            etOldContent = (focusView as? EditText)?.text.toString()
        } else {
            sendScript("javascript:startRecognizer()")
        }

        // The Handler is created here on the thread that handles the touch, so messages from the
        // callback are processed on that thread.
        val handler = FragmentHandler(this)

        val callback = RecognizerCallback(handler)
        recognizer = client.createRecognizerWithRecorder(callback)
        lifecycleScope.launch {

            val cachedVoice = aliVoice
            // A token past its expireTime is dropped and requested again; the recognizer only
            // starts if aliVoice holds a token when this check runs.
            if (cachedVoice == null || cachedVoice.expireTime < System.currentTimeMillis()) {
                aliVoice = null
                getAliVoiceAsync {
                    aliVoice = it
                }
            }

            if (aliVoice?.token != null) {
                recognizer?.let {
                    it.setToken(aliVoice?.token);
                    it.setAppkey("YOUR_APP_KEY");
                    it.enableIntermediateResult(true);
                    it.enableVoiceDetection(true);
                    it.enableInverseTextNormalization(true);
                    it.enablePunctuationPrediction(true);

                    it.setMaxEndSilence(500)

                    it.setMaxStartSilence(2000)
                    it.start()
                }
            }
        }
    }

    /**
     * Holds the fragment weakly so pending recognizer messages do not keep a destroyed fragment
     * alive; messages arriving after it is collected are ignored.
     */
    private class FragmentHandler(fragment: RecordVoiceFragment) : Handler() {

        private val fragmentRef: WeakReference<RecordVoiceFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()

            if (fragment != null) {
                // Volume updates only drive the button animation and do not touch text.
                if (msg.what == 17) {
                    fragment.recordBtnView.setVoiceVolume(msg.obj as Int)
                    return
                }
                if (msg.what == 51) { //onTaskFailed || onChannelClosed
                    fragment.tipsView.text = fragment.getActivity()?.getString(R.string.tips_press_to_say)
                    fragment.recordBtnView.reset()

                    return
                }
                // Catches the start message (what 34), which has no payload.
                if (msg.obj == null) {
                    Logger.d("Empty message received.")
                    return
                }
                fragment.recordBtnView.reset()
                // Each text result resets the button, then is parsed as RecordVoiceResult and its
                // payload.result is used.
                val msgStr = msg.obj as? String
                if (msgStr.isNullOrEmpty()) {
                    return
                }
                Logger.d(msgStr)
                val result = JsonUtil.fromJson<RecordVoiceResult>(msgStr)
                fragment.focusView?.let { v ->
                    if (v is EditText) {
                        // For example, with "Hello " saved at start and a result of "world", the
                        // field becomes "Hello world".
                        var spannableString =
                            SpannableString(fragment.etOldContent + result.payload.result)
                        try {
                            // Looks up the emotion helper by name at runtime, so this works even
                            // where that class is absent; any lookup or call failure falls through
                            // to the catch.
                            val emotionUtilClass = Class.forName("com.hp.okr.widget.keyboard.util.EmotionUtil")
                            val typeClass = Class.forName("com.hp.okr.widget.keyboard.data.EmotionGroupType")
                            val method = emotionUtilClass.getMethod("getInputEmotionContent",
                                Context::class.java,
                                typeClass,
                                TextView::class.java,
                                String::class.java
                            )

                            val field = typeClass.getField("EMOTION_TYPE_CLASSIC")
                            val classicType = field[null]


                            spannableString = method.invoke(
                                null,
                                fragment.getActivity(),
                                classicType, v, spannableString.toString()
                            )as SpannableString
                        } catch (e: Exception) {
                            // emotion rendering is optional; keep the plain text
                        }
                        v.setText(spannableString)
                        // Puts the cursor at the end so typing continues after the dictated text.
                        v.setSelection(v.text.length)
                    } else {
                        // JSONObject.quote turns the result into a quoted, escaped JavaScript
                        // string literal before it is passed to appendHTML.
                        fragment.sendScript("javascript:appendHTML(" + JSONObject.quote(result.payload.result) + ")")
                    }
                }

            }
        }
    }

    /**
     * Stopping ends the recording; final results and channel closing still arrive through
     * RecognizerCallback.
     */
    private fun stopRecognizer(view: View) {
        recognizer?.stop()
        Logger.d("stopRecognizer")
    }


    /**
     * Reads the cached AliVoice from preferences on the IO dispatcher and reports it at once if it
     * has not expired. Otherwise it starts a VoiceApi request whose callbacks run later, so
     * onSuccess may fire after this function returns. A non-null response is stored and reported,
     * a failure reports null, and a null response reports nothing. Returns the preference store
     * that was used.
     */
    suspend fun getAliVoiceAsync(onSuccess: (AliVoice?) -> Unit): PreferenceStore =
        withContext(Dispatchers.IO) {
            val voicePreferences = PreferenceStore.create("sp_al_voice")
            val voice = voicePreferences.getObject("sp_al_params", AliVoice::class.java)

            if (voice != null && voice.expireTime >= System.currentTimeMillis()) {
                onSuccess(voice)
            } else {
                aliVoiceApi.getVoice().ioMain().requestWith({ res ->
                    if (res != null) {
                        voicePreferences.put("sp_al_params", res)
                        onSuccess(res)
                    }
                }, {
                    onSuccess(null)
                    Logger.d(it.toString())
                })
            }

            voicePreferences
        }
}
