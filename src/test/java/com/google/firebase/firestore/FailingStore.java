/*
 * Swaps the shared FirebaseFirestore instance for a FailingStore that starts with a copy of the
 * current documents. It does this by setting the private static instance field through reflection,
 * so getInstance returns the new store from then on. Every get, set or delete on a reference from
 * document() spends one failure from a single shared count, whether it reads or writes. Once the
 * count is spent, those calls reach the copied documents as usual. Queries made with collection()
 * never fail.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.util.Map;

/** Test helper: the same documents, with the next reads and writes failing as when offline. */
public class FailingStore extends FirebaseFirestore {

    private int failures;

    public static void failNext(int failures) throws Exception {
        FailingStore store = new FailingStore();
        // Only the documents are copied; listeners added to the previous instance stay with it.
        store.documents.putAll(getInstance().documents);
        store.failures = failures;
        Field instance = FirebaseFirestore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, store);
    }

    /**
     * The count is compared before it is decreased. With failNext(2), the first two calls fail and
     * every later one passes while the count goes below zero.
     */
    private boolean fails() {
        return failures-- > 0;
    }

    private static <T> Task<T> offline() {
        return Tasks.forException(new FirebaseFirestoreException("The client is offline."));
    }

    @Override
    public DocumentReference document(String path) {
        return new DocumentReference(this, path) {
            @Override
            public Task<DocumentSnapshot> get() {
                return fails() ? FailingStore.<DocumentSnapshot>offline() : super.get();
            }

            @Override
            public Task<Void> set(Map<String, Object> data, SetOptions options) {
                return fails() ? FailingStore.<Void>offline() : super.set(data, options);
            }

            @Override
            public Task<Void> delete() {
                return fails() ? FailingStore.<Void>offline() : super.delete();
            }
        };
    }
}
