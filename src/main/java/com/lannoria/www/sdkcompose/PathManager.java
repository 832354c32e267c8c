/*
 * Keeps the app's data directory and a Download folder inside it, created on init, and hands out
 * per-game download folders under it. init must run before any getter, or the getters return null.
 */
package com.lannoria.www.sdkcompose;

import android.content.Context;

import java.io.File;

/**
 * 存储路径管理
 */
public class PathManager {

    public static final String GAME = "game";

    public static final String ASSETS_ZIP = "assets.zip";

    private static final String DOWNLOAD = "Download";

    private static final String GAMES = "Games";

    private static PathManager sInstance;

    public static synchronized PathManager getInstance() {
        if (sInstance == null) {
            sInstance = new PathManager();
        }
        return sInstance;
    }

    private Context mContext;
    private File mAppDir;
    private File mAppDownloadDir;

    public void init(Context context) {
        mContext = context;
        // Context.getDataDir needs API level 24 or later.
        mAppDir = context.getDataDir();
        mAppDownloadDir = mkdirs(new File(mAppDir, DOWNLOAD));
    }

    /**
     * 下载保存目录
     */
    public File getDownloadDir(String gameId) {
        // The game folder is only named here, not created; callers must create it if needed.
        return new File(mAppDownloadDir, gameId);
    }

    private File mkdirs(String file) {
        return mkdirs(new File(file));
    }

    private File mkdirs(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public File getAppDir() {
        return mAppDir;
    }

    public File getAppDownloadDir() {
        return mAppDownloadDir;
    }

}
