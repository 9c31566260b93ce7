/* Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(path, store.documents.get(path)));
    }

    public Task<Void> set(Map<String, Object> data) {
        return set(data, null);
    }

    /** With SetOptions.merge() the fields not given are kept; without it the document is replaced. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        Map<String, Object> old = store.documents.get(path);
        Map<String, Object> document = options != null && options.merge && old != null ? new HashMap<>(old) : new HashMap<String, Object>();
        document.putAll(data);
        store.documents.put(path, document);
        store.changed(path);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        store.documents.remove(path);
        store.changed(path);
        return Tasks.forResult(null);
    }
}
