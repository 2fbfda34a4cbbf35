// Stand-in for the Facebook SDK's ShareDialog: there is no Facebook here. show() logs the content it is
// shown under the tag "FacebookShare" (link URL and quote, or photo count and bitmap sizes) and answers
// the registered callback's onSuccess.
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    static final String TAG = "FacebookShare";

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.i(TAG, "share link " + content.getContentUrl() + " quote " + content.getQuote());
        answer();
    }

    public void show(SharePhotoContent content) {
        StringBuilder sb = new StringBuilder("share photos " + content.getPhotos().size());
        for (SharePhoto photo : content.getPhotos()) {
            Bitmap b = photo.getBitmap();
            sb.append(b == null ? " (no bitmap)" : " " + b.getWidth() + "x" + b.getHeight());
        }
        Log.i(TAG, sb.toString());
        answer();
    }

    private void answer() {
        if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
