/*
 * Stand-in for FirebaseUI's FirestoreRecyclerAdapter: while listening, each snapshot of the query
 * becomes the rows, each bound as a model object.
 */
package com.firebase.ui.firestore;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Collections;
import java.util.List;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements EventListener<QuerySnapshot> {

    private final FirestoreRecyclerOptions<T> options;
    private List<DocumentSnapshot> snapshots = Collections.emptyList();
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (registration == null) {
            registration = options.query.addSnapshotListener(this);
        }
    }

    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
    }

    @Override
    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {
        if (error != null) {
            onError(error);
            return;
        }
        snapshots = snapshot.getDocuments();
        // Each snapshot redraws every row here, whereas FirebaseUI's adapter reports each
        // inserted, changed, moved or removed row on its own.
        notifyDataSetChanged();
        onDataChanged();
    }

    public T getItem(int position) {
        return snapshots.get(position).toObject(options.modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    public void onDataChanged() {
    }

    public void onError(FirebaseFirestoreException e) {
    }
}
