/*
 * Starts a system gallery or camera pick, turns its result into LocalMedia copies in the app's
 * cache, and opens a picture in the system viewer. PictureSelectionModel.forResult writes the
 * pick's settings into the static pending fields before startForResult launches the intent.
 * obtainMultipleResult reads them back later, so they are shared by every instance, and each
 * forResult replaces the previous pick's settings.
 */
package com.pridadex.dorvafen.base.frame.pic_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures through the system gallery or camera and shows them full screen. Picked pictures are copied to
 * the app's cache (and compressed when the pick asked for it) so callers get plain file paths.
 */
public class PictureSelector {

    /**
     * Size limit in KB that copies are compressed down to; 0, which forResult sets when compress
     * is off, leaves copies as they are.
     */
    static int pendingCompressKb;
    static int pendingMax = 1;
    /**
     * LocalMedia entries here come first in the result, and elements of any other type are
     * skipped.
     */
    static List<?> pendingSelected = new ArrayList<>();

    private final Context context;
    private final Fragment fragment;

    private PictureSelector(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static PictureSelector create(Context context) {
        return new PictureSelector(context, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    /**
     * A fragment is tried first so the result reaches its own onActivityResult. A non-Activity
     * context can only start the intent in a new task, and then no result comes back.
     */
    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Shows the picture at position of a list of pictures (LocalMedia or paths/URLs) in the system viewer. */
    public void externalPicturePreview(int position, List<?> pictures, boolean deletable) {
        if (pictures == null || position < 0 || position >= pictures.size()) {
            return;
        }
        Object item = pictures.get(position);
        String path = item instanceof LocalMedia ? ((LocalMedia) item).getPath() : String.valueOf(item);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Web and content URIs are used as they are. Any other path is treated as a local file and
        // shared through the FileProvider authority, which is why the read grant is added.
        Uri uri = path.startsWith("http") || path.startsWith("content:") ? Uri.parse(path)
                : FileProvider.getUriForFile(context, "com.pridadex.dorvafen.fileProvider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A negative request code makes an Activity start the viewer without waiting for a
            // result; a missing viewer throws a RuntimeException, which is caught.
            startForResult(intent, -1);
        } catch (RuntimeException ignored) {
            // no viewer for it
        }
    }

    public void externalPicturePreview(int position, List<?> pictures) {
        externalPicturePreview(position, pictures, false);
    }

    /** The pictures already chosen for the pick, then those a gallery or camera result carries, as files in the app's cache. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        for (Object chosen : pendingSelected) {
            if (chosen instanceof LocalMedia) {
                result.add((LocalMedia) chosen);
            }
        }
        if (data == null) {
            return result;
        }
        Context context = AppConfig.getContext();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Takes at most the room left under pendingMax, but never fewer than one. With
            // pendingMax 3 and one picture already chosen, two of five clip items are kept; with
            // nothing left, one is still kept. result.size() stays fixed inside this loop because
            // only uris grows.
            for (int i = 0; i < clip.getItemCount() && i < Math.max(pendingMax - result.size(), 1); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // An I/O or permission failure stops the copying, and the pictures gathered so far, the
        // earlier chosen ones included, are returned.
        try {
            for (Uri uri : uris) {
                File file = newCacheFile(context);
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) {
                        continue;
                    }
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                result.add(media(context, file));
            }
            // A camera started without an output file returns only a small Bitmap under "data"; it
            // is saved as a JPEG only when no URI came back.
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (uris.isEmpty() && thumbnail instanceof Bitmap) {
                File file = newCacheFile(context);
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                result.add(media(context, file));
            }
        } catch (IOException | SecurityException e) {
            // what was copied so far
        }
        return result;
    }

    private static File newCacheFile(Context context) {
        // Names come from System.nanoTime() so successive copies get distinct names, and the
        // extension is .jpg whatever the source.
        return new File(context.getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
    }

    private static LocalMedia media(Context context, File file) throws IOException {
        LocalMedia media = new LocalMedia(file.getAbsolutePath());
        int limitKb = pendingCompressKb;
        // Compression runs only when a limit is set and the copy exceeds it. With a 100 KB limit,
        // a 250000-byte file is over 102400 bytes and is compressed, while a 90000-byte file is
        // kept as it is.
        if (limitKb > 0 && file.length() > limitKb * 1024L) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                int quality = 90;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                // Quality drops by 10 from 90 while the output is too big, so at most nine encodes
                // run. The quality-10 output is written even if it is still over the limit.
                while (out.size() > limitKb * 1024L && quality > 10) {
                    quality -= 10;
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                File compressed = newCacheFile(context);
                try (OutputStream fileOut = new FileOutputStream(compressed)) {
                    out.writeTo(fileOut);
                }
                // The uncompressed copy stays as the path. If the file can't be decoded, no
                // compressed path is set.
                media.setCompressPath(compressed.getAbsolutePath());
            }
        }
        return media;
    }
}
