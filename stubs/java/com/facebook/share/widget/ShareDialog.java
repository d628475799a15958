/*
 * Stand-in for the Facebook Android SDK 4.x (sign-in/social service), written from the app's
 * calls: only the members the app uses. See README.md for why the served AARs are not used.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Hands the photos to the Facebook app (package com.facebook.katana) as an ACTION_SEND_MULTIPLE
 * of PNG files in the cache, started for a result from the fragment or activity given. The
 * result comes back through the screen's onActivityResult to the CallbackManager: OK is a
 * success (extra "postId"), CANCELED a cancel, anything else an error.
 */
public class ShareDialog {

    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final int REQUEST_CODE = 0xface;

    private final Fragment fragment;
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public ShareDialog(Activity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Share failed with result " + resultCode));
                }
            }
        });
    }

    public void show(SharePhotoContent content, Mode mode) {
        Context context = fragment != null ? fragment.getActivity() : activity;
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            File dir = new File(context.getCacheDir(), "facebook_share");
            dir.mkdirs();
            for (int i = 0; i < content.getPhotos().size(); i++) {
                SharePhoto photo = content.getPhotos().get(i);
                File file = new File(dir, "photo_" + System.currentTimeMillis() + "_" + i + ".png");
                FileOutputStream out = new FileOutputStream(file);
                photo.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                uris.add(Uri.fromFile(file));
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setPackage(FACEBOOK_PACKAGE);
            intent.setType("image/png");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(new FacebookException(e));
            }
        }
    }
}
