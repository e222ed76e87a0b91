/*
 * Serves files from the app's assets for content URIs of the form MVideo.playVideo builds as its
 * last fallback. openAssetFile is the only method that does any work; the others return null, 0 or
 * false.
 */
package com.selmelia.mengine.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;

public class MVideoProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        Log.i("[MVideoProvider]", "open uri:" + uri);

        String path = uri.getPath();
        if (path == null || path.isEmpty())
            throw new FileNotFoundException();
        path = path.substring(1);
        AssetFileDescriptor afd = null;
        try {
            // openFd works only for assets stored uncompressed; any failure is logged and thrown
            // as not found.
            afd = getContext().getAssets().openFd(path);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FileNotFoundException(e.getMessage());
        }
        return afd;
    }
}
