/* Stand-in for Firestore's Query over one collection of the in-memory store: orderBy, limit, get, listen. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private final FirebaseFirestore store;
    private final String collection;
    private final String orderField;
    private final Direction direction;
    private final int limit;

    Query(FirebaseFirestore store, String collection, String orderField, Direction direction, int limit) {
        this.store = store;
        this.collection = collection;
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
    }

    public Query orderBy(String field, Direction direction) {
        // A second orderBy replaces the first here, whereas Firestore adds it as a further order.
        return new Query(store, collection, field, direction, limit);
    }

    public Query limit(long limit) {
        return new Query(store, collection, orderField, direction, (int) Math.min(limit, Integer.MAX_VALUE));
    }

    boolean holds(String path) {
        return path.startsWith(collection + "/") && path.indexOf('/', collection.length() + 1) < 0;
    }

    QuerySnapshot snapshot() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : store.documents.entrySet()) {
            // Like Firestore, ordering by a field leaves out the documents without it.
            if (holds(entry.getKey()) && (orderField == null || entry.getValue().get(orderField) != null)) {
                documents.add(new DocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        if (orderField != null) {
            // The sort is stable, so equal values keep the store's insertion order; Firestore
            // orders such ties by document ID.
            Collections.sort(documents, new Comparator<DocumentSnapshot>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                    Object x = a.get(orderField), y = b.get(orderField);
                    // A number and a string are compared as text here, whereas Firestore puts
                    // every number before every string.
                    int order = x instanceof Number && y instanceof Number
                            ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                            : ((Comparable) x.toString()).compareTo(y.toString());
                    return direction == Direction.DESCENDING ? -order : order;
                }
            });
        }
        return new QuerySnapshot(documents.subList(0, Math.min(limit, documents.size())));
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    /** The listener hears the current documents at once, then again after each write to the collection. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final Listening listening = new Listening(this, listener);
        store.listeners.add(listening);
        store.post(listening);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                store.listeners.remove(listening);
            }
        };
    }

    static class Listening implements Runnable {
        final Query query;
        final EventListener<QuerySnapshot> listener;

        Listening(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (query.store.listeners.contains(this)) {
                listener.onEvent(query.snapshot(), null);
            }
        }
    }
}
