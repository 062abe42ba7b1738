/*
 * Stand-in for the device's external storage documents provider (com.android.externalstorage.documents: the
 * folders the system folder picker hands out as document trees), which Robolectric has none of. Used by the
 * start (StartApp.host) and the tests: DownloadWorker writes into a picked tree through DocumentFile when the
 * tree's plain path (/storage/emulated/0/...) can't be opened, which is always so on the host.
 * Document ids are "primary:PATH", PATH inside the primary volume, which is Robolectric's external storage
 * directory here (where a device has /storage/emulated/0). Only what the app calls is answered: make a
 * document in a folder, open it, list a folder.
 */
package standin.storage;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageDocumentsProvider extends DocumentsProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String PRIMARY = "primary:";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};

    /** Registers it as the system holds it: exported, granting URIs, guarded by MANAGE_DOCUMENTS. */
    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(StorageDocumentsProvider.class).create(info);
    }

    private static File file(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(PRIMARY)) throw new FileNotFoundException("no volume for " + documentId);
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(PRIMARY.length()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        throw new UnsupportedOperationException("the app asks for no roots");
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        addRow(cursor, documentId, file(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        File[] children = file(parentId).listFiles();
        if (children != null) {
            for (File child : children) addRow(cursor, parentId + "/" + child.getName(), child);
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) throws FileNotFoundException {
        if (!file.exists()) throw new FileNotFoundException(documentId);
        String mimeType = file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
        int flags = file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE;
        cursor.addRow(new Object[]{documentId, file.getName(), mimeType, file.length(), flags});
    }

    /** A new empty file of that name in the folder; a name already taken is refused. */
    @Override
    public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
        File folder = file(parentId);
        try {
            if (!folder.isDirectory() || !new File(folder, displayName).createNewFile()) {
                throw new FileNotFoundException("can't make " + displayName + " in " + parentId);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return parentId + "/" + displayName;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean isChildDocument(String parentId, String documentId) {
        return documentId.startsWith(parentId + "/");
    }
}
