/*
 * Stand-in for Cloud Firestore (not served by a registry here): a small in-memory document store.
 * It starts from the JSON file that the system property "firestore.data" names (default
 * data/firestore.json): one object whose keys are document paths and whose values are the fields.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    final List<Query.Listening> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.load(Paths.get(System.getProperty("firestore.data", "data/firestore.json")));
        }
        return instance;
    }

    private void load(Path file) {
        if (!Files.exists(file)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            for (Iterator<String> paths = data.keys(); paths.hasNext(); ) {
                String path = paths.next();
                JSONObject fields = data.getJSONObject(path);
                Map<String, Object> document = new HashMap<>();
                for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                    String name = names.next();
                    document.put(name, fields.get(name));
                }
                documents.put(path, document);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the data file " + file, e);
        }
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    public Query collection(String path) {
        return new Query(this, path, null, null, Integer.MAX_VALUE);
    }

    /** Tells each listener on the written document's collection, later on the main thread. */
    void changed(String path) {
        for (final Query.Listening listening : new ArrayList<>(listeners)) {
            if (listening.query.holds(path)) {
                mainThread.post(listening);
            }
        }
    }

    void post(Runnable runnable) {
        mainThread.post(runnable);
    }
}
