// Stand-in for cn.finalteam.rxgalleryfinal (RxGalleryFinal), which no registry serves.
// Written from the app's callers: RxGalleryFinal.with(ctx).image().radio().cropMaxResultSize(w, h).crop()
// .imageLoader(type).subscribe(disposable).openGallery(), with RxGalleryListener told the cropped file.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.Logger;

/**
 * Picks one picture with the device's gallery (an ACTION_PICK activity started for result by a
 * headless fragment, so no manifest entry is needed). The pick goes to the subscriber as an
 * ImageRadioResultEvent; with crop() a copy bounded by cropMaxResultSize is written to the cache
 * and handed to RxGalleryListener's IRadioImageCheckedListener.cropAfter (null if it failed).
 * There is no crop frame to drag, so the crop keeps the whole picture and only bounds its size.
 */
public class RxGalleryFinal {

    private static final String FRAGMENT_TAG = "rxgalleryfinal.pick";
    private static final int REQUEST_PICK = 0x6a11;

    private final Context context;
    private String mimeType = "*/*";
    private boolean crop;
    private int maxWidth;
    private int maxHeight;
    private RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        mimeType = "image/*";
        return this;
    }

    /** Single choice, the only mode the device gallery offers here. */
    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal cropMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public RxGalleryFinal crop() {
        crop = true;
        return this;
    }

    /** The device gallery draws its own thumbnails, so the loader choice has nothing to drive. */
    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            Logger.d("openGallery needs an Activity context");
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        PickFragment fragment = new PickFragment();
        fragment.request = this;
        if (old != null) {
            fm.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);
        try {
            fragment.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Logger.d("no gallery app: " + e.getMessage());
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    void onPicked(Context context, Uri uri) {
        if (subscriber != null) {
            subscriber.onNext(new ImageRadioResultEvent(new ImageCropBean(pathOf(context, uri))));
        }
        if (crop) {
            File file = cropTo(context, uri);
            IRadioImageCheckedListener listener = RxGalleryListener.getInstance().getRadioImageCheckedListener();
            if (listener != null) {
                listener.cropAfter(file);
            }
        }
    }

    private static String pathOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Logger.d("no file path for " + uri + ": " + e.getMessage());
        }
        return uri.toString();
    }

    /** Decodes the picture, scales it down to fit maxWidth x maxHeight (if set) and saves a JPEG. */
    private File cropTo(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            float scale = 1f;
            if (maxWidth > 0 && maxHeight > 0) {
                scale = Math.min(1f, Math.min((float) maxWidth / bounds.outWidth, (float) maxHeight / bounds.outHeight));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (options.inSampleSize * 2 * scale <= 1f) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int w = Math.max(1, Math.round(bounds.outWidth * scale));
            int h = Math.max(1, Math.round(bounds.outHeight * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (Exception e) {
            Logger.d("crop failed for " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /** Starts the gallery for result and delivers the pick; it removes itself once the gallery returns. */
    public static class PickFragment extends Fragment {

        RxGalleryFinal request;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                request.onPicked(activity, data.getData());
            }
        }
    }
}
