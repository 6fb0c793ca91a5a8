/*
 * Hosts a rich text editor that runs in a WebView and returns the edited HTML to the caller as the
 * activity result. initData builds the views, then makes one toolbar button for each action the
 * menu config enables and adds an ActionBarFragment. Both routes reach the editor through
 * WebEditor. The bundled page reports format state through a JavaScript interface, which updates
 * the button with the matching tag and the fragment. A format panel trades places with the soft
 * keyboard by taking on its height, and picked images are uploaded, resolved to a URL and
 * inserted. Without a PARAMS_TYPE extra, the activity finishes before building anything.
 */
package com.zenletor.richeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.hp.common.api.GoFileManager;
import com.hp.common.model.entity.GoFile;
import com.hp.common.ui.RecordVoiceFragment;
import com.hp.common.ui.base.GoActivity;
import com.hp.core.imageengine.GlideImageEngine;
import com.hp.core.network.response.ErrorResponse;
import com.hp.core.network.response.HttpResponse;
import com.hp.core.util.ToastUtilsKt;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zenletor.richeditor.fragment.ActionBarFragment;
import com.zenletor.richeditor.fragment.LinkFragment;
import com.zenletor.richeditor.fragment.TableFragment;
import com.zenletor.richeditor.listener.ActionClickListener;
import com.zenletor.richeditor.keyboard.KeyboardHelper;
import com.zenletor.richeditor.keyboard.KeyboardListener;
import com.zenletor.richeditor.keyboard.SoftInputUtils;
import com.zenletor.richeditor.widget.ActionImageView;
import com.zenletor.richeditor.widget.ActionType;
import com.zenletor.richeditor.widget.EditorCallback;
import com.zenletor.richeditor.widget.WebEditor;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Activity that edits HTML in an embedded web page and hands the result back; it listens for
 * keyboard height changes and for clicks on its fixed toolbar buttons.
 */
@SuppressLint("SetJavaScriptEnabled")
public class RichEditorActivity extends GoActivity implements KeyboardListener, View.OnClickListener {

    /**
     * Serves as the extra key both ways: the caller passes initial HTML under it, and the result
     * intent carries the edited HTML back under it.
     */
    public static String RESULT_KEY = "RESULT_RICH_EDITOR";

    /**
     * Created in initViews and started after layout; onResume and onPause attach and detach this
     * activity as its listener.
     */
    private KeyboardHelper keyboardHelper;

    /**
     * Wraps the WebView; every editing command, undo/redo, insert and getHtml call goes through
     * it.
     */
    private WebEditor richEditor;

    // 是否拉起了键盘
    private boolean keyboardVisible;

    // 编辑器动作按钮
    private FrameLayout actionContainer;

    // 编辑方法容器
    private LinearLayout actionBarContainer;

    /**
     * Also receives state updates from EditorStateCallback; it stays null until initData adds it.
     */
    private ActionBarFragment actionFragment;
    /**
     * Holds the object registered with the page as "RichTextEditor"; it is also passed to getHtml
     * so the page can deliver the HTML through it.
     */
    private EditorCallback editorCallback;

    /**
     * Upload directory taken from the PARAMS_TYPE extra; it is used for GoFile.setDir and for the
     * file URL query.
     */
    private String dir = "";

    /**
     * Kept so onDestroy can cancel an upload that is still in flight.
     */
    private Disposable uploadDisposable;

    // 编辑器初始内容
    private String initialHtml = "";

    //可用动作
    private List<ActionType> actions = Arrays.asList(
            ActionType.BOLD,
            ActionType.ITALIC,
            ActionType.UNDERLINE,
            ActionType.STRIKETHROUGH,
            ActionType.SUBSCRIPT,
            ActionType.SUPERSCRIPT,
            ActionType.NORMAL,
            ActionType.H1,
            ActionType.H2,
            ActionType.H3,
            ActionType.H4,
            ActionType.H5,
            ActionType.H6,
            ActionType.INDENT,
            ActionType.OUTDENT,
            ActionType.JUSTIFY_LEFT,
            ActionType.JUSTIFY_CENTER,
            ActionType.JUSTIFY_RIGHT,
            ActionType.JUSTIFY_FULL,
            ActionType.ORDERED,
            ActionType.UNORDERED,
            ActionType.LINE,
            ActionType.BLOCK_CODE,
            ActionType.BLOCK_QUOTE,
            ActionType.CODE_VIEW
    );

    //可用动作图标
    private List<Integer> actionIcons = Arrays.asList(
            R.drawable.ic_format_bold,
            R.drawable.ic_format_italic,
            R.drawable.ic_format_underlined,
            R.drawable.ic_format_strikethrough,
            R.drawable.ic_format_subscript,
            R.drawable.ic_format_superscript,
            R.drawable.ic_format_para,
            R.drawable.ic_format_h1,
            R.drawable.ic_format_h2,
            R.drawable.ic_format_h3,
            R.drawable.ic_format_h4,
            R.drawable.ic_format_h5,
            R.drawable.ic_format_h6,
            R.drawable.ic_format_indent_increase,
            R.drawable.ic_format_indent_decrease,
            R.drawable.ic_format_align_left,
            R.drawable.ic_format_align_center,
            R.drawable.ic_format_align_right,
            R.drawable.ic_format_align_justify,
            R.drawable.ic_format_list_numbered,
            R.drawable.ic_format_list_bulleted,
            R.drawable.ic_line,
            R.drawable.ic_code_block,
            R.drawable.ic_format_quote,
            R.drawable.ic_code_review
    );

    /**
     * Shared end point for back press, the highlighted menu and the get-HTML button, so each of
     * them finishes with RESULT_OK and the current HTML. A null HTML is sent as an empty string.
     */
    private EditorCallback.HtmlCallback htmlCallback = new EditorCallback.HtmlCallback() {
        @Override
        public void onHtmlReceived(String html) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, html == null ? "" : html);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Receives format state from the page. The toolbar button is found by its ActionType tag, so
     * an action that has no enabled button only updates the fragment.
     */
    class EditorStateCallback extends EditorCallback {
        @Override
        public void onStateChanged(ActionType action, String stateValue) {
            ActionImageView actionImageView = actionBarContainer.findViewWithTag(action);
            if (actionImageView != null) {
                actionImageView.updateValue(action, stateValue);
            }
            if (actionFragment != null) {
                actionFragment.updateState(action, stateValue);
            }
        }
    }

    /**
     * Applies the initial HTML and raises the keyboard once the page reports full progress,
     * because the editor functions only exist after the page has loaded.
     */
    private class EditorChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                loadInitialHtml();
                SoftInputUtils.showSoftInput(RichEditorActivity.this);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //设置编辑区域占位提示语
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Calls the page's setPlaceholder function; evaluateJavascript is used from KitKat
                // on, and a javascript: URL is used on older versions.
                view.evaluateJavascript("javascript:setPlaceholder('请输入...')", null);
            } else {
                view.loadUrl("javascript:setPlaceholder('请输入...')");
            }
        }
    }


    /**
     * Dispatches actions chosen in ActionBarFragment. Simple formatting actions are replayed on
     * the matching toolbar button; dialogs, sizes and colours are handled here.
     */
    public class ActionHandler implements ActionClickListener {

        private WebEditor editor;

        public ActionHandler(WebEditor editor) {
            this.editor = editor;
        }

        @Override
        public void onAction(ActionType action, Object... value) {
            // Only the first extra value is read, and it is cast to String. SIZE and LINE_HEIGHT
            // need that value to be a numeric string, because Double.valueOf throws on null or
            // non-numeric text.
            if (editor == null) return;
            String val = null;
            if (value != null && value.length > 0) val = (String) value[0];
            switch (action) {
                case BOLD:
                case ITALIC:
                case UNDERLINE:
                case SUBSCRIPT:
                case SUPERSCRIPT:
                case STRIKETHROUGH:
                case JUSTIFY_LEFT:
                case JUSTIFY_CENTER:
                case JUSTIFY_RIGHT:
                case JUSTIFY_FULL:
                case CODE_VIEW:
                case ORDERED:
                case UNORDERED:
                case INDENT:
                case OUTDENT:
                case BLOCK_QUOTE:
                case BLOCK_CODE:
                case NORMAL:
                case H1:
                case H2:
                case H3:
                case H4:
                case H5:
                case H6:
                case LINE:
                    // Clicking the tagged button runs that button's performAction, so the fragment
                    // and the toolbar share one code path. If the action is not enabled in the
                    // menu config, no button exists and nothing happens.
                    ActionImageView actionImageView = actionBarContainer.findViewWithTag(action);
                    if (actionImageView != null) {
                        actionImageView.performClick();
                    }
                    break;
                case IMAGE:
                    openImagePicker();
                    break;
                case LINK:
                    openLinkDialog();
                    return;
                case TABLE:
                    openTableDialog();
                    return;
                case SIZE:
                    editor.setFontSize(Double.valueOf(val));
                    break;
                case LINE_HEIGHT:
                    editor.setLineHeight(Double.valueOf(val));
                    break;
                case FORE_COLOR:
                    editor.setTextColor(val);
                    break;
                case FAMILY:
                    editor.setFontFamily(val);
                    break;
                case BACK_COLOR:
                    editor.setTextBackColor(val);
                    break;
            }
        }
    }

    /**
     * Returns the text after the last dot. For example, "a.b.png" gives "png", while "README" and
     * an empty or null name give "". A trailing dot, as in "name.", gives "".
     */
    private String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        int i = fileName.lastIndexOf('.');
        if (i <= -1) {
            return "";
        }
        return fileName.substring(i + 1);
    }

    /**
     * Routes the fixed buttons from the layout to onClick on this activity.
     */
    private void bindActionButtons() {
        findViewById(R.id.iv_action).setOnClickListener(this);
        findViewById(R.id.iv_get_html).setOnClickListener(this);
        findViewById(R.id.iv_action_undo).setOnClickListener(this);
        findViewById(R.id.iv_action_redo).setOnClickListener(this);
        findViewById(R.id.iv_action_txt_color).setOnClickListener(this);
        findViewById(R.id.iv_action_txt_bg_color).setOnClickListener(this);
        findViewById(R.id.iv_action_line_height).setOnClickListener(this);
        findViewById(R.id.iv_action_insert_image).setOnClickListener(this);
        findViewById(R.id.iv_action_insert_link).setOnClickListener(this);
        findViewById(R.id.iv_action_table).setOnClickListener(this);
    }

    private void initViews() {
        WebView webView = findViewById(R.id.wv_container);
        actionContainer = findViewById(R.id.fl_action);
        actionBarContainer = findViewById(R.id.ll_action_bar_container);
        // Returning true stops the WebView from navigating on its own. Only bundled asset URLs
        // without ".." are loaded explicitly, so a link such as an http URL is dropped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("file:///android_asset/") && !url.contains("..")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new EditorChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The assignment stores the interface object in editorCallback, which getHtml needs later.
        webView.addJavascriptInterface(editorCallback = new EditorStateCallback(), "RichTextEditor");
        webView.loadUrl("file:///android_asset/richEditor.html");
        // WebEditor is created after loadUrl has started; editor calls only have an effect once
        // the page has loaded.
        richEditor = new WebEditor(webView);

        keyboardHelper = new KeyboardHelper(this);
        // Posting defers keyboardHelper.start to a later main-thread turn, after the container is
        // attached.
        findViewById(R.id.fl_container).post(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.start();
            }
        });

        RecordVoiceFragment recordVoiceFragment = (RecordVoiceFragment) getSupportFragmentManager().findFragmentById(R.id.recordVoiceFragment);
        if (recordVoiceFragment != null) {
            recordVoiceFragment.bindFocusViews(webView.getView());
        }
        bindActionButtons();
    }

    /**
     * Empty or null initial HTML leaves the page's default content and placeholder untouched. This
     * method runs from initData and again when page progress reaches 100.
     */
    private void loadInitialHtml() {
        if (!TextUtils.isEmpty(initialHtml)) {
            richEditor.setHtml(initialHtml);
        }
    }

    /**
     * Swaps the panel and the keyboard. If the keyboard is up at 800px, the panel is INVISIBLE at
     * 800px; a tap hides the keyboard and shows the panel. The later height-0 callback leaves the
     * VISIBLE panel alone, so the layout height does not jump.
     */
    private void toggleActionContainer() {
        if (actionContainer.getVisibility() == View.VISIBLE) {
            actionContainer.setVisibility(View.GONE);
            if (!keyboardVisible) SoftInputUtils.showSoftInput(this);
        } else {
            if (keyboardVisible) SoftInputUtils.hideSoftInput(this);
            actionContainer.setVisibility(View.VISIBLE);
        }
    }

    private void openImagePicker() {
        // Opens the album with a single selection and a minimum file size of 10240. Request code 0
        // must match the check in onActivityResult. The authority has to match the app's declared
        // FileProvider.
        com.huantansheng.easyphotos.builder.AlbumBuilder builder = com.huantansheng.easyphotos.EasyPhotos.createAlbum(this, true, GlideImageEngine.getSingleton());
        builder.setFileProviderAuthority(getPackageName() + ".fileprovider");
        builder.setMinFileSize(10240L);
        builder.setCount(1);
        builder.start(0);
        SoftInputUtils.hideSoftInput(this);
    }

    /**
     * Hides the keyboard, then overlays the link fragment on fl_container; the chosen link and
     * title are inserted at the editor's selection.
     */
    private void openLinkDialog() {
        SoftInputUtils.hideSoftInput(this);
        LinkFragment linkFragment = new LinkFragment();
        linkFragment.setOnHyperlinkListener(new LinkFragment.OnHyperlinkListener() {
            @Override
            public void onLinkSelected(String title, String link) {
                richEditor.insertLink(link, title);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_container, linkFragment, LinkFragment.class.getName());
        ft.commit();
    }

    /**
     * Same overlay pattern as the link dialog; the chosen row and column counts go to insertTable.
     */
    private void openTableDialog() {
        SoftInputUtils.hideSoftInput(this);
        TableFragment tableFragment = new TableFragment();
        tableFragment.setOnTableListener(new TableFragment.OnTableListener() {
            @Override
            public void onTableSelected(int rows, int columns) {
                richEditor.insertTable(rows, columns);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_container, tableFragment, LinkFragment.class.getName());
        ft.commit();
    }

    /**
     * Uploads the picked image, then asks the server for the file's URL and inserts it. Only the
     * first file is used, which fits the picker's count of 1.
     */
    private void uploadImage(ArrayList<GoFile> files) {
        uploadDisposable = GoFileManager.getInstance().uploadFiles(dir, files)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        onLoadingStarted();
                    }
                })
                .flatMap(new Function<HttpResponse<Object>, Observable<HttpResponse<String>>>() {
                    @Override
                    public Observable<HttpResponse<String>> apply(HttpResponse<Object> objectHttpResponse) throws Exception {
                        // Loading ends here once the upload response arrives; the error consumer
                        // ends it too, for chains that fail before this point.
                        onLoadingFinished();
                        if (objectHttpResponse.getCode() == HttpResponse.HTTP_SUCCESS) {
                            GoFile goFile = files.get(0);
                            // The stored name is the file key plus the original extension. For
                            // example, key "abc" and name "cat.png" give "abc.png"; a name without
                            // a dot gives "abc.".
                            String fileName = goFile.getFileKey() + "." + getFileExtension(goFile.getFileName());
                            String filePath = "http://files.example:31547/tools//oss/get/url?dir=" + dir + "&fileName=" + fileName;
                            return GoFileManager.getInstance().queryFile(filePath);
                        } else {
                            // A failed upload code becomes an error, so the chain skips the URL
                            // query and reaches the error consumer.
                            return Observable.error(new ErrorResponse(objectHttpResponse.getCode(), objectHttpResponse.getMessage()));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> stringHttpResponse) {
                        if (stringHttpResponse.getCode() == HttpResponse.HTTP_SUCCESS) {
                            // The returned data is used as the image source inserted into the
                            // editor.
                            richEditor.insertImage(stringHttpResponse.getData());
                        } else {
                            ToastUtilsKt.toast(RichEditorActivity.this, stringHttpResponse.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors with a null message end the loading state but show no toast.
                        onLoadingFinished();
                        if (throwable.getMessage() != null) {
                            ToastUtilsKt.toast(RichEditorActivity.this, throwable.getMessage());
                        }
                    }
                });
    }


    @Override
    protected void onHighlightMenuClicked(AppCompatTextView title) {
        // The highlighted title menu acts as "done": it fetches the HTML and finishes through
        // htmlCallback.
        richEditor.getHtml(editorCallback, htmlCallback);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // When the keyboard is up, the panel is kept INVISIBLE at the keyboard's height, so
        // showing it later fills the same space without reflowing the editor. When the height
        // returns to 0, the panel collapses to GONE unless the user made it VISIBLE.
        keyboardVisible = height > 0;
        if (height != 0) {
            actionContainer.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = actionContainer.getLayoutParams();
            params.height = height;
            actionContainer.setLayoutParams(params);
        } else {
            if (actionContainer.getVisibility() != View.VISIBLE)
                actionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object getLayoutContent() {
        return R.layout.activity_rich_editor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started with request code 0 is handled. Each upload gets a fresh random
        // UUID as its file key, so two uploads of the same photo do not share a name.
        if (RESULT_OK == resultCode && requestCode == 0) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && !resultPhotos.isEmpty()) {
                Photo photo = resultPhotos.get(0);
                ArrayList<GoFile> files = new ArrayList<>();
                GoFile goFile = new GoFile();
                goFile.setFilePath(photo.path);
                goFile.setDir(dir);
                goFile.setFileKey(UUID.randomUUID().toString());
                goFile.setFileName(photo.name);
                goFile.setFileSize(photo.size);
                files.add(goFile);
                uploadImage(files);
            }
        }
    }


    /**
     * Back does not close directly. It requests the HTML, and htmlCallback finishes with
     * RESULT_OK, so leaving the editor always returns the content.
     */
    @Override
    public void onBackPressed() {
        //点击了返回按钮
        richEditor.getHtml(editorCallback, htmlCallback);
    }


    /**
     * Text colour, background colour and line height use the fixed values "blue", "yellow" and 20.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_action) {
            toggleActionContainer();
        } else if (viewId == R.id.iv_get_html) {
            richEditor.getHtml(editorCallback, htmlCallback);
        } else if (viewId == R.id.iv_action_undo) {
            richEditor.undo();
        } else if (viewId == R.id.iv_action_redo) {
            richEditor.redo();
        } else if (viewId == R.id.iv_action_txt_color) {
            richEditor.setTextColor("blue");
        } else if (viewId == R.id.iv_action_txt_bg_color) {
            richEditor.setTextBackColor("yellow");
        } else if (viewId == R.id.iv_action_line_height) {
            richEditor.setLineHeight(20d);
        } else if (viewId == R.id.iv_action_insert_image) {
            openImagePicker();
        } else if (viewId == R.id.iv_action_insert_link) {
            openLinkDialog();
        } else if (viewId == R.id.iv_action_table) {
            openTableDialog();
        }
    }

    @Override
    public void onDestroy() {
        // 中断网络请求
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        super.onDestroy();
        if (keyboardHelper != null) {
            keyboardHelper.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is detached while paused. An INVISIBLE placeholder panel is collapsed so it
        // does not leave a keyboard-sized gap if the keyboard is gone on return.
        keyboardHelper.setKeyboardListener(null);
        if (actionContainer.getVisibility() == View.INVISIBLE) {
            actionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Height changes are delivered again from here; the panel's visibility is updated on the
        // next callback.
        keyboardHelper.setKeyboardListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the activity leaves the screen.
        SoftInputUtils.hideSoftInput(this);
    }

    @Override
    protected void applyImmersionBarToToolbar(Toolbar toolbar) {
        // Sets a white status bar with dark icons; where dark icons are not supported, an alpha of
        // 0.2 is applied instead of 0.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)
                .statusBarAlpha(ImmersionBar.isSupportStatusBarDarkFont() ? 0.0f : 0.2f)
                .navigationBarColor(R.color.grey)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The PARAMS_TYPE extra is required. It becomes the upload directory, and without it the
        // activity finishes at once.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("PARAMS_TYPE")) {
            initViews();

            String title = intent.getStringExtra("PARAMS_TITLE");
            setCenterTitle(title);

            dir = intent.getStringExtra("PARAMS_TYPE");

            initialHtml = intent.getStringExtra(RESULT_KEY);
            loadInitialHtml();

            // Converts 40dp and 9dp to pixels for the button size and padding; at a density of
            // 2.0, this gives 80px and 18px.
            int size = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics()));
            int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                    getResources().getDisplayMetrics()));
            List<String> enableMenuList = Arrays.asList(getResources().getStringArray(R.array.rich_editor_menu_config));
            int count = actions.size();
            // Icons are looked up by the same index as actions, so the two lists must stay in the
            // same order and have the same length. Only actions whose enum name appears in
            // rich_editor_menu_config get a button.
            for (int i = 0; i < count; i++) {
                final ActionType actionType = actions.get(i);
                if (enableMenuList.contains(actionType.name())) {
                    ActionImageView actionImageView = new ActionImageView(this);
                    actionImageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    actionImageView.setPadding(padding, padding, padding, padding);
                    actionImageView.setActionType(actionType);
                    // The ActionType tag is how EditorStateCallback and ActionHandler find this
                    // button.
                    actionImageView.setTag(actionType);
                    actionImageView.setActivatedColor(R.color.colorAccent);
                    actionImageView.setDeactivatedColor(R.color.tintColor);
                    actionImageView.setRichEditorAction(richEditor);
                    actionImageView.setBackgroundResource(R.drawable.btn_colored_material);
                    actionImageView.setImageResource(actionIcons.get(i));
                    actionImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionImageView.performAction();
                        }
                    });
                    actionBarContainer.addView(actionImageView);
                }
            }
            // The fragment fills the format panel; its clicks go to ActionHandler, which replays
            // them on the buttons made above.
            actionFragment = new ActionBarFragment();

            actionFragment.setActionClickListener(new ActionHandler(richEditor));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_action, actionFragment, ActionBarFragment.class.getName());
            ft.commit();
        } else {
            finish();
        }
    }

}
