package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.ad.AdListener;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.result.Result;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 开启选择相册或相机的入口
 */
public class AlbumBuilder {
    /**
     * Holds only the most recently built instance. Every entry point clears it and replaces it.
     */
    private static AlbumBuilder f;
    private WeakReference<Activity> a_4;
    private WeakReference<Fragment> c;
    private WeakReference<androidx.fragment.app.Fragment> b;
    private WeakReference<AdListener> e;
    private b_2 d;

    /**
     * 选择相册入口
     *
     * @param fragment 基于fragment
     * @param camera   是否带相机
     */
    public static AlbumBuilder b(androidx.fragment.app.Fragment fragment, boolean camera,
                      ImageEngine engine) {
        if (Setting.imageEngine != engine) {
            Setting.imageEngine = engine;
        }
        if (camera) {
            return r(fragment, b_2.ALBUM_CAMERA);
        }
        return r(fragment, b_2.ALBUM);
    }

    /**
     * 选择相册入口
     *
     * @param activity 基于activity
     * @param camera   是否带相机
     */
    public static AlbumBuilder c(FragmentActivity activity, boolean camera,
                      ImageEngine engine) {
        if (Setting.imageEngine != engine) {
            Setting.imageEngine = engine;
        }
        if (camera) {
            return s(activity, b_2.ALBUM_CAMERA);
        }
        return s(activity, b_2.ALBUM);
    }

    /**
     * 使用相机入口
     *
     * @param fragment 基于fragment
     */
    public static AlbumBuilder d(androidx.fragment.app.Fragment fragment) {
        return r(fragment, b_2.CAMERA);
    }

    private AlbumBuilder(FragmentActivity activity, b_2 mode) {
        // Weak references keep the host alive no longer than it would be otherwise. If it has been
        // collected, e() launches nothing.
        this.a_4 = new WeakReference<>(activity);
        this.d = mode;
    }

    private AlbumBuilder(androidx.fragment.app.Fragment fragment, b_2 mode) {
        this.b = new WeakReference<>(fragment);
        this.d = mode;
    }

    private static AlbumBuilder r(androidx.fragment.app.Fragment fragment,
                       b_2 mode) {
        // The shared state is reset before the new instance is built, so settings from an earlier
        // selection do not carry over.
        a();
        f = new AlbumBuilder(fragment, mode);
        return f;
    }

    private static AlbumBuilder s(FragmentActivity activity, b_2 mode) {
        a();
        f = new AlbumBuilder(activity, mode);
        return f;
    }

    private static void a() {
        Result.clear();
        Setting.clear();
        f = null;
    }

    public AlbumBuilder g(boolean flagX) {
        Setting.showCleanMenu = flagX;
        return this;
    }

    public AlbumBuilder setCount(int totalCount) {
        Setting.count = totalCount;
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String storePath) {
        Setting.fileProviderAuthority = storePath;
        return this;
    }

    public AlbumBuilder setMinFileSize(long maxFileSize) {
        Setting.minSize = maxFileSize;
        return this;
    }

    public AlbumBuilder k(int minCount) {
        Setting.pictureCount = minCount;
        return this;
    }

    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        Setting.selectedPhotos.clear();
        if (selectedPhotos.isEmpty()) {
            return this;
        }
        Setting.selectedPhotos.addAll(selectedPhotos);
        // The original flag is taken from the first photo only.
        Setting.selectedOriginal = selectedPhotos.get(0).selectedOriginal;
        return this;
    }

    public AlbumBuilder n(boolean videoEnabled) {
        Setting.showVideo = videoEnabled;
        return this;
    }

    public AlbumBuilder o(int maxCount) {
        Setting.videoCount = maxCount;
        return this;
    }

    public AlbumBuilder p(int seconds) {
        // Converts to milliseconds, so 15 becomes 15000. Values above about 2,147,483 overflow
        // int.
        Setting.videoMaxSecond = seconds * 1000;
        return this;
    }

    /**
     * This does nothing if no instance exists or the mode is CAMERA, and it applies only to the
     * latest instance.
     */
    public static void f(AdListener adListener) {
        if (f == null) {
            return;
        }
        if (f.d == b_2.CAMERA) {
            return;
        }
        f.e = new WeakReference<>(adListener);
    }

    public void start(int requestCode) {
        // m() must run first so every flag is settled before the activity starts.
        m();
        e(requestCode);
    }

    private void m() {
        switch (d) {
            case CAMERA:
                Setting.onlyStartCamera = true;
                Setting.isShowCamera = true;
                break;
            case ALBUM:
                Setting.isShowCamera = false;
                break;
            case ALBUM_CAMERA:
                Setting.isShowCamera = true;
                break;
            default:
                break;
        }
        if (!Setting.filterTypes.isEmpty()) {
            if (Setting.isFilter("gif")) {
                Setting.showGif = true;
            }
            if (Setting.isFilter("video")) {
                Setting.showVideo = true;
            }
        }
        // This block runs after the gif and video checks, so it overrides what they set.
        if (Setting.isOnlyVideo()) {
            Setting.isShowCamera = false;
            Setting.showPuzzleMenu = false;
            Setting.showGif = false;
            Setting.showVideo = true;
        }

        // A value of -1 counts as unset. If either count is set, the total from setCount() is replaced by
        // their sum. With one side -1 the increment cancels it: 2 and -1 give 2 + -1 + 1 = 2.
        if (Setting.pictureCount != -1 || Setting.videoCount != -1) {
            Setting.count = Setting.pictureCount + Setting.videoCount;
            if (Setting.pictureCount == -1 || Setting.videoCount == -1) {
                Setting.count++;
            }
        }
    }

    /**
     * The first host reference still alive wins. If none is alive, nothing is launched.
     */
    private void e(int requestCode) {
        if (a_4 != null && a_4.get() != null) {
            EasyPhotosActivity.start(a_4.get(), requestCode);
            return;
        }

        if (c != null && c.get() != null) {
            EasyPhotosActivity.start(c.get(), requestCode);
            return;
        }

        if (b != null && b.get() != null) {
            EasyPhotosActivity.start(b.get(), requestCode);
        }
    }

    private enum b_2 {
        CAMERA, ALBUM, ALBUM_CAMERA
    }
}
