package com.pellanex.paimai.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.utils.Logger;

/**
 * 拍照并裁剪 (the camera path beside RxGalleryFinal's album path): takes a photo with the device's
 * camera app, crops its centre square down to at most 800 x 800 like the album path, and hands the
 * cropped file's Uri to the listener. The camera is started for result by a headless fragment, so
 * the calling activity does not have to forward onActivityResult.
 */
public class SimpleRxGalleryFinal {

    private static final String FRAGMENT_TAG = "SimpleRxGalleryFinal.camera";
    private static final int REQUEST_CAMERA = 0x5c01;
    private static final String KEY_OUTPUT = "output";
    /**
     * 裁剪后的最大边长, the same bound as cropMaxResultSize(800, 800) in the album path.
     */
    private static final int MAX_SIZE = 800;

    private static SimpleRxGalleryFinal instance;

    private RxGalleryFinalCropListener listener;

    private SimpleRxGalleryFinal() {
    }

    public static SimpleRxGalleryFinal get() {
        if (instance == null) {
            instance = new SimpleRxGalleryFinal();
        }
        return instance;
    }

    /**
     * Replaces the listener; the result of the next openCamera goes to this one.
     */
    public SimpleRxGalleryFinal init(RxGalleryFinalCropListener listener) {
        this.listener = listener;
        return this;
    }

    public void openCamera() {
        if (listener == null) {
            return;
        }
        Activity activity = listener.getSimpleActivity();
        if (activity == null || activity.isFinishing()) {
            listener.onCropError("页面已关闭");
            return;
        }
        // The photo is written into a new MediaStore entry, which the camera app may write to
        // without a file provider; it is removed again once the crop is made.
        Uri output;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "camera_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Logger.d("camera output not created: " + e.getMessage());
            output = null;
        }
        if (output == null) {
            listener.onCropError("无法保存照片");
            return;
        }

        FragmentManager fm = activity.getFragmentManager();
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            fm.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_OUTPUT, output);
        fragment.setArguments(args);
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            deleteQuietly(activity, output);
            listener.onCropError("没有可用的相机");
        }
    }

    private void onCameraResult(Context context, int resultCode, Uri output) {
        RxGalleryFinalCropListener l = listener;
        if (resultCode != Activity.RESULT_OK) {
            deleteQuietly(context, output);
            if (l != null) {
                l.onCropCancel();
            }
            return;
        }
        File file = cropCenter(context, output);
        deleteQuietly(context, output);
        if (l == null) {
            return;
        }
        if (file == null) {
            l.onCropError("图片处理失败");
        } else {
            l.onCropSuccess(Uri.fromFile(file));
        }
    }

    /**
     * Cuts the largest centred square out of the photo, scales it to at most MAX_SIZE and saves it
     * as a JPEG in the cache folder. Returns null when the photo cannot be read.
     */
    private static File cropCenter(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int side = Math.min(bounds.outWidth, bounds.outHeight);
            // Decodes at the largest power-of-two reduction that still keeps MAX_SIZE for the square.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int decodedSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - decodedSide) / 2,
                    (bitmap.getHeight() - decodedSide) / 2, decodedSide, decodedSide);
            int target = Math.min(decodedSide, MAX_SIZE);
            Bitmap result = Bitmap.createScaledBitmap(square, target, target, true);
            File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (Exception e) {
            Logger.d("camera crop failed: " + e.getMessage());
            return null;
        }
    }

    private static void deleteQuietly(Context context, Uri uri) {
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            Logger.d("camera output not removed: " + e.getMessage());
        }
    }

    /**
     * Starts the camera for result and passes the answer on; removes itself when the camera
     * returns. The output Uri lives in its arguments, so it survives the activity being rebuilt.
     */
    public static class CameraFragment extends Fragment {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CAMERA) {
                return;
            }
            Activity activity = getActivity();
            Uri output = getArguments() == null ? null : (Uri) getArguments().getParcelable(KEY_OUTPUT);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (activity != null && output != null) {
                get().onCameraResult(activity, resultCode, output);
            }
        }
    }

    public interface RxGalleryFinalCropListener {
        /**
         * The activity that starts the camera.
         */
        Activity getSimpleActivity();

        void onCropCancel();

        void onCropSuccess(Uri uri);

        void onCropError(String errorMsg);
    }
}
