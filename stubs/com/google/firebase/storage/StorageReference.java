// Stand-in for the Firebase Storage reference: a path whose bytes are kept in the file
// <filesDir>/storage/<path> of the app; no server.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    /** Segments joined with "/", without leading or trailing "/"; empty at the root. */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * The path may hold "/"; empty segments are ignored.
     */
    public StorageReference child(String path) {
        StringBuilder joined = new StringBuilder(this.path);
        for (String segment : path.split("/")) {
            if (segment.isEmpty())
                continue;
            if (joined.length() > 0)
                joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(joined.toString());
    }

    /**
     * The path from the root, starting with "/".
     */
    public String getPath() {
        return "/" + path;
    }

    public Task<Void> putBytes(byte[] bytes) {
        File file = file();
        file.getParentFile().mkdirs();
        // Written before this returns; Firebase returns an UploadTask that completes later.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return Task.forResult(null);
        } catch (IOException e) {
            return Task.forException(e);
        }
    }

    /**
     * The file: Uri of the stored file, or a failure when nothing is stored here.
     */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile())
            return Task.forException(nothingStored());

        // Firebase gives an https download URL here, not a file: Uri.
        return Task.forResult(Uri.fromFile(file));
    }

    /**
     * The stored bytes, or a failure when nothing is stored here or there are more than maxSize.
     */
    public Task<byte[]> getBytes(long maxSize) {
        File file = file();
        if (!file.isFile())
            return Task.forException(nothingStored());
        if (file.length() > maxSize)
            return Task.forException(new IOException("The file at " + getPath() + " is larger than " + maxSize + " bytes"));

        try {
            return Task.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Task.forException(e);
        }
    }

    /**
     * Read at each call, so the context is the one most recently given to FirebaseApp.
     */
    private File file() {
        File filesDir = FirebaseApp.getInstance().getApplicationContext().getFilesDir();
        return new File(filesDir, "storage/" + path);
    }

    private Exception nothingStored() {
        return new FileNotFoundException("Nothing is stored at " + getPath());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && path.equals(((StorageReference) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
