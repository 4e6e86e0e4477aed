/*
 * Builds intents for taking, picking and cropping an avatar image, and loads the chosen picture as
 * a bitmap. createCaptureIntent creates a temp file in the cache directory and remembers its
 * content URI; resolveResultUri falls back to that URI when the returned intent carries none.
 * createCropIntent writes the crop into a second temp file. Files are exposed through a
 * FileProvider authority built from the package name, with read and write grants on each intent.
 * BitmapLoadTask decodes and optionally crops off the main thread and reports to an
 * AvatarCallback, and deleteTempFiles removes both temp files afterwards.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.yahoo.mobile.client.share.util.Util;

import java.io.File;

class AvatarPicker {
    /**
     * The max allowed size for the avatar.
     */
    int maxSize;
    /**
     * The authority to access {@link FileProvider}.
     */
    private String authority;
    /**
     * The cache directory for temp files.
     */
    private File cacheDir;
    /**
     * The temp file to copy the newly taken picture.
     */
    File captureFile;
    /**
     * The temp file to copy the cropped image.
     */
    File cropFile;
    /**
     * The Uri of the captured avatar file
     */
    private Uri avatarUri;

    AvatarPicker(@NonNull final Context context) {
        authority = context.getPackageName() + ".account.file.provider";
        // Prefers the external cache and falls back to internal cache when external storage is
        // unavailable. The FileProvider configuration must cover whichever directory is used, or
        // getUriForFile throws.
        cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        Resources res = context.getResources();
        maxSize = res.getInteger(R.integer.phoenix_account_user_avatar_max_size);
    }

    /**
     * Crop activities read these extras: a square 1:1 aspect, output written to the EXTRA_OUTPUT
     * URI instead of being returned in the intent, and scaling allowed.
     */
    private void applyCropExtras(@NonNull Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
    }

    /**
     * The URI is also set as ClipData because URI grant flags apply to an intent's data and
     * ClipData, not to its extras.
     */
    private void attachOutputUri(@NonNull Intent intent, Uri output) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
    }

    private Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * Delete all temp files created in the process of taking or cropping the picture.
     */
    void deleteTempFiles() {
        if (captureFile != null && captureFile.exists()) {
            captureFile.delete();
        }

        if (cropFile != null && cropFile.exists()) {
            cropFile.delete();
        }
    }

    /**
     * A non-empty action string overrides the data URI. When both are empty, it returns the
     * capture URI if one was created, else null; for example, a null data intent gives avatarUri
     * after createCaptureIntent has run.
     */
    @Nullable
    Uri resolveResultUri(Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (data != null && !Util.isEmpty(data.getAction())) {
            uri = Uri.parse(data.getAction());
        }

        return Util.isEmpty(uri) && !Util.isEmpty(avatarUri)
                ? avatarUri : uri;
    }

    /**
     * Each call creates a new timestamp-named file and replaces captureFile and avatarUri, so
     * deleteTempFiles only removes the latest capture file.
     */
    Intent createCaptureIntent(Context context) {
        captureFile = new File(cacheDir, "tmp_avatar_" + System.currentTimeMillis() + ".jpg");
        avatarUri = getUriForFile(context, captureFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        attachOutputUri(cameraIntent, avatarUri);
        return cameraIntent;
    }

    /**
     * The source image is set as data with an image MIME type. Output goes to a new crop file
     * whose URI is granted to the crop app, and each call replaces cropFile.
     */
    Intent createCropIntent(Context context, Uri uri) {
        cropFile = new File(cacheDir, "tmp_crop_avatar_" + System.currentTimeMillis() + ".jpg");
        Uri cropUri = getUriForFile(context, cropFile);

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        attachOutputUri(cropIntent, cropUri);
        applyCropExtras(cropIntent);

        return cropIntent;
    }

    /**
     * Attaches whatever avatarUri holds from the last createCaptureIntent call as the output.
     */
    Intent createPickImageIntent() {
        Intent pickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickerIntent.setType("image/*");
        attachOutputUri(pickerIntent, avatarUri);
        return pickerIntent;
    }

    /**
     * Loads on a background thread and delivers the result to the callback on the main thread.
     */
    static class BitmapLoadTask extends AsyncTask<Context, Void, Bitmap> {
        AvatarCallback callback;
        boolean skipScale;
        Uri uri;
        int targetSize;

        BitmapLoadTask(final AvatarCallback callback,
                       boolean skipScale, Uri uri, int targetSize) {
            this.callback = callback;
            this.skipScale = skipScale;
            this.uri = uri;
            this.targetSize = targetSize;
        }

        /**
         * Any exception during loading or cropping is logged and yields null, which onPostExecute
         * turns into onFailure. With skipScale set, the bitmap is returned at its loaded size.
         */
        @Override
        protected Bitmap doInBackground(Context... contexts) {
            Context context = contexts[0];
            Bitmap bitmap = null;
            try {
                // Load the bitmap and scale it unless scaling is skipped
                bitmap = GlobalUtils.BitmapUtils.getBitmap(context, uri);
                if (bitmap != null && !skipScale) {
                    bitmap = GlobalUtils.BitmapUtils.cropImage(bitmap, targetSize);
                }
            } catch (Exception ex) {
                Log.e("AvatarManager", "IOException while extracting bitmap image." + ex.getLocalizedMessage());
            }
            return bitmap;
        }

        /**
         * With no callback set, the result is dropped.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (callback != null) {
                if (bitmap != null) {
                    callback.onImageLoaded(bitmap);
                } else {
                    callback.onFailure();
                }
            }
        }

        /**
         * AsyncTask calls onCancelled instead of onPostExecute once the task is cancelled, so this
         * is the only callback a cancelled task makes.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (callback != null) {
                callback.onCancelled();
            }
        }
    }

    /**
     * BitmapLoadTask itself never calls onStart.
     */
    interface AvatarCallback {
        void onStart();

        void onImageLoaded(Bitmap bitmap);

        void onFailure();

        void onCancelled();
    }

}
