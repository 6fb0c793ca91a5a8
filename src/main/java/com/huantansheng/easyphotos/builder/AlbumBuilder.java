/*
 * Entry point for opening the EasyPhotos picker. Static factories reset the shared Result and
 * Setting state, remember the host activity or fragment weakly together with a startup type, and
 * keep the new builder in a static instance. The chained setters write straight into static
 * Setting fields rather than into the builder, so their values last until the next factory call
 * clears them. start() then derives the final flags and counts from Setting and launches
 * EasyPhotosActivity from the host if it is still reachable. Calls go factory, setters, then
 * start.
 */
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
     * Holds the builder from the most recent factory call; setAdListener reads it.
     */
    private static AlbumBuilder instance;
    private WeakReference<Activity> mActivity;
    private WeakReference<Fragment> mFragment;
    private WeakReference<androidx.fragment.app.Fragment> mFragmentV;
    private WeakReference<AdListener> adListener;
    private StartupType startupType;

    /**
     * 选择相册入口
     *
     * @param fragment 基于fragment
     * @param camera   是否带相机
     */
    public static AlbumBuilder createAlbum(androidx.fragment.app.Fragment fragment, boolean camera,
                      ImageEngine engine) {
        if (Setting.imageEngine != engine) {
            Setting.imageEngine = engine;
        }
        // The camera flag only chooses the startup type; setSettingParams later turns ALBUM_CAMERA
        // into isShowCamera being true.
        if (camera) {
            return with(fragment, StartupType.ALBUM_CAMERA);
        }
        return with(fragment, StartupType.ALBUM);
    }

    /**
     * 选择相册入口
     *
     * @param activity 基于activity
     * @param camera   是否带相机
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean camera,
                      ImageEngine engine) {
        if (Setting.imageEngine != engine) {
            Setting.imageEngine = engine;
        }
        if (camera) {
            return with(activity, StartupType.ALBUM_CAMERA);
        }
        return with(activity, StartupType.ALBUM);
    }

    /**
     * 使用相机入口
     *
     * @param fragment 基于fragment
     */
    public static AlbumBuilder createCamera(androidx.fragment.app.Fragment fragment) {
        return with(fragment, StartupType.CAMERA);
    }

    private AlbumBuilder(FragmentActivity activity, StartupType mode) {
        // Weak references keep the host alive no longer than it would be otherwise. If it has been
        // collected, launchEasyPhotosActivity() launches nothing.
        this.mActivity = new WeakReference<>(activity);
        this.startupType = mode;
    }

    private AlbumBuilder(androidx.fragment.app.Fragment fragment, StartupType mode) {
        this.mFragmentV = new WeakReference<>(fragment);
        this.startupType = mode;
    }

    private static AlbumBuilder with(androidx.fragment.app.Fragment fragment,
                       StartupType mode) {
        // clear() runs before the new builder exists, so state from an earlier picker never
        // carries over. A setter called on an older builder afterwards still writes into the
        // shared Setting now used by this one.
        clear();
        instance = new AlbumBuilder(fragment, mode);
        return instance;
    }

    private static AlbumBuilder with(FragmentActivity activity, StartupType mode) {
        clear();
        instance = new AlbumBuilder(activity, mode);
        return instance;
    }

    private static void clear() {
        Result.clear();
        Setting.clear();
        instance = null;
    }

    public AlbumBuilder setCleanMenu(boolean shouldShow) {
        Setting.showCleanMenu = shouldShow;
        return this;
    }

    public AlbumBuilder setCount(int totalCount) {
        Setting.count = totalCount;
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        Setting.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public AlbumBuilder setMinFileSize(long minFileSize) {
        Setting.minSize = minFileSize;
        return this;
    }

    public AlbumBuilder setPictureCount(int maxCount) {
        Setting.pictureCount = maxCount;
        return this;
    }

    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        // Clearing first means an empty list removes earlier selections; a null list throws
        // NullPointerException at isEmpty().
        Setting.selectedPhotos.clear();
        if (selectedPhotos.isEmpty()) {
            return this;
        }
        Setting.selectedPhotos.addAll(selectedPhotos);
        // The original-quality flag of the first photo applies to the whole selection.
        Setting.selectedOriginal = selectedPhotos.get(0).selectedOriginal;
        return this;
    }

    public AlbumBuilder setVideo(boolean videoEnabled) {
        Setting.showVideo = videoEnabled;
        return this;
    }

    public AlbumBuilder setVideoCount(int maxCount) {
        Setting.videoCount = maxCount;
        return this;
    }

    public AlbumBuilder setVideoMaxSecond(int seconds) {
        // Setting holds milliseconds, so 15 seconds becomes 15000.
        Setting.videoMaxSecond = seconds * 1000;
        return this;
    }

    public static void setAdListener(AdListener adListener) {
        // Does nothing if no factory has run yet or if the current builder is camera-only; the
        // listener is then held only weakly.
        if (instance == null) {
            return;
        }
        if (instance.startupType == StartupType.CAMERA) {
            return;
        }
        instance.adListener = new WeakReference<>(adListener);
    }

    public void start(int requestCode) {
        // setSettingParams() must run first so every flag is settled before the activity starts.
        setSettingParams();
        launchEasyPhotosActivity(requestCode);
    }

    private void setSettingParams() {
        // The startup type is applied first, so the video-only check below can override
        // isShowCamera.
        switch (startupType) {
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
        // Filter types can only switch gif and video display on; they never switch it off.
        if (!Setting.filterTypes.isEmpty()) {
            if (Setting.isFilter("gif")) {
                Setting.showGif = true;
            }
            if (Setting.isFilter("video")) {
                Setting.showVideo = true;
            }
        }
        // Video-only wins over every earlier choice, including the camera flag set from the
        // startup type.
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

    private void launchEasyPhotosActivity(int requestCode) {
        // Hosts are tried in the order activity, platform fragment, androidx fragment; the first
        // one still reachable is used, and at most one launch happens.
        if (mActivity != null && mActivity.get() != null) {
            EasyPhotosActivity.start(mActivity.get(), requestCode);
            return;
        }

        if (mFragment != null && mFragment.get() != null) {
            EasyPhotosActivity.start(mFragment.get(), requestCode);
            return;
        }

        if (mFragmentV != null && mFragmentV.get() != null) {
            EasyPhotosActivity.start(mFragmentV.get(), requestCode);
        }
    }

    private enum StartupType {
        CAMERA, ALBUM, ALBUM_CAMERA
    }
}
