package pro.xworld.app.utils;

import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Provides utility functions asynchronously communicate with the Drive API.
 */
public class DriveFileHelper {
    /**
     * A single thread runs Drive calls one at a time in the order they were submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final Drive drive;

    /**
     * Creates a {@code DriveFileHelper}.
     *
     * @param drive The Drive to manage
     */
    public DriveFileHelper(Drive drive) {
        this.drive = drive;
    }

    /**
     * Creates a text file in the user's My Drive folder and returns its file ID.
     */
    private String createFile() throws Exception{
        // The file is created in the root of My Drive with a fixed name, so repeated calls make
        // separate files with the same name.
        File metadata = new File()
                .setParents(Collections.singletonList("root"))
                .setMimeType("text/plain")
                .setName("Xworld file");

        // execute blocks on the network and is only reached through the executor.
        File googleFile = drive.files().create(metadata).execute();
        if (googleFile == null) {
            throw new IOException("Null result when requesting file creation.");
        }

        return googleFile.getId();
    }

    /**
     * Reads the content of the file with the given ID.
     *
     * @param fileId The ID of the file to read.
     * @return a pair of filename, content if successful.
     */
    private Pair readFile(String fileId)
            throws Exception{
        // Retrieve the metadata as a File object.
        File metadata = drive.files().get(fileId).execute();
        String name = metadata.getName();

        // Two requests are made: one for metadata and one for the media body.
        try (InputStream is = drive.files().get(fileId).executeMediaAsInputStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[8192];
            int count;

            // Reads raw characters so line breaks come back exactly as stored.
            while ((count = reader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, count);
            }
            String contents = stringBuilder.toString();

            return Pair.create(name, contents);
        }
    }

    /**
     * Updates the file identified by {@code fileId} with the given {@code name} and {@code content}.
     */
    private Void writeFileContent(String name, String content, String fileId) throws Exception{
        // Create a File containing any metadata changes.
        File metadata = new File().setName(name);

        // Convert content to an AbstractInputStreamContent instance.
        ByteArrayContent contentStream = ByteArrayContent.fromString("text/plain", content);

        // Update the metadata and contents.
        drive.files().update(fileId, metadata, contentStream).execute();
        // Returns null because Tasks.call needs a value for a Task of Void.
        return null;
    }
    public Task<String> createFileAsync() {
        // Exceptions thrown in the callable fail the returned Task rather than reaching the caller
        // directly.
        return Tasks.call(executor, () -> createFile());
    }

    public Task<Pair<String, String>> readFileAsync(String fileId) {
        return Tasks.call(executor, () -> readFile(fileId));
    }

    public Task<Void> updateFileAsync(String fileId, String name, String content) {
        return Tasks.call(executor, () -> writeFileContent(name, content, fileId));
    }

}
