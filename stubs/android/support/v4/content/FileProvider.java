/*
 * Stand-in for support-v4's FileProvider (android.support.v4.content, in the Support Library after r7, which
 * Maven Central does not serve): a content provider that shares the app's own files (its cache and files
 * folders) with other apps through content:// addresses, "content://authority/cache/path" or ".../files/path".
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    private static final String CACHE_ROOT = "cache";
    private static final String FILES_ROOT = "files";

    /**
     * @return the content address of a file of the app's cache or files folder
     * @throws IllegalArgumentException for a file elsewhere
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            String[][] roots = { { CACHE_ROOT, context.getCacheDir().getCanonicalPath() },
                    { FILES_ROOT, context.getFilesDir().getCanonicalPath() } };
            for (String[] root : roots) {
                if (path.startsWith(root[1] + File.separator)) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(root[0])
                            .appendEncodedPath(Uri.encode(path.substring(root[1].length() + 1), "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot resolve " + file, e);
        }
        throw new IllegalArgumentException("not a shared folder: " + file);
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        Context context = getContext();
        String root = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        File base = CACHE_ROOT.equals(root) ? context.getCacheDir() : FILES_ROOT.equals(root) ? context.getFilesDir() : null;
        if (base == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(base, uri.getPath().substring(root.length() + 2));
        try {
            if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                throw new FileNotFoundException(uri.toString());
            }
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileOf(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        cursor.addRow(new Object[] { file.getName(), file.length() });
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
