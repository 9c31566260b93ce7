/*
 * Shows the current contest's leaderboard and the signed-in user's rank in it. onCreate looks up
 * views, schedules a spotlight tour and calls fetchLeaderboard, which first reads the contest end
 * date and then builds one points-descending query on that contest's collection. The same query
 * feeds two consumers: a snapshot listener that, on each change, fetches the results once more to
 * find the user's position, and a FirestoreRecyclerAdapter that renders the rows. The adapter
 * exists only after the date read succeeds, so the lifecycle methods check it for null, while the
 * rank listener stays registered until onDestroy.
 */
package com.garnoro.quizmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.wooplr.spotlight.utils.SpotlightSequence;

import java.util.ArrayList;

public class Leaderboard extends AppCompatActivity {

    /**
     * Ids from the latest rank fetch, in the query's points order; the list is reused across
     * snapshots.
     */
    ArrayList<String> serverIDFETCH;
    /**
     * Array copy of the ids whose index gives the rank.
     */
    String[] serverIDFETCHARRAY;
    RecyclerView recycler;
    FirestoreRecyclerAdapter adapter;
    /**
     * Uid of the signed-in user, matched against each document's id field to find the rank.
     */
    String id;
    TextView myrank, contestTime;
    String contestDateFectched;
    ProgressBar progressBarLeaderboard;
    LinearLayout loading_layout_leaderboard, date2Layout;
    ImageView nodataimg;
    TextView nodatatxt;
    /**
     * Handle for the rank snapshot listener, removed only in onDestroy.
     */
    ListenerRegistration rankListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        initializeVariable();

        // Must follow initializeVariable, because the tour targets myrank, contestTime and
        // recycler, which are null until they are looked up.
        showCase();

        fetchLeaderboard();

    }


    private void initializeVariable(){

        serverIDFETCH = new ArrayList<>();
        myrank = findViewById(R.id.myrank);
        contestTime = findViewById(R.id.contestTime);
        loading_layout_leaderboard = findViewById(R.id.loading_leaderboard);
        progressBarLeaderboard = findViewById(R.id.progressBar_leaderboard);
        nodataimg = findViewById(R.id.nodataimg);
        nodatatxt = findViewById(R.id.nodatatxt);
        date2Layout = findViewById(R.id.date2Layout);

        // The loading overlay stays up until the first row binds or the result turns out empty.
        progressBarLeaderboard.setVisibility(View.VISIBLE);
        loading_layout_leaderboard.setBackgroundResource(R.color.transparent);

        // Requires a signed-in Firebase user; with none, getCurrentUser() returns null and this
        // line throws.
        id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        recycler = findViewById(R.id.recycle);
        recycler.setLayoutManager(new LinearLayoutManager(this));

    }

    private void showCase(){

        // A Handler made here posts to the main thread, so the tour starts on the UI thread 400 ms
        // after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                SpotlightSequence.getInstance(Leaderboard.this, null)
                        .addSpotlight(myrank, "Your Rank","Your rank will be displayed here, once you start answering question and earns some points.", "Rank_Leaderboarrd")
                        .addSpotlight(contestTime, "Contest Date", "Contest will end on midnight of the date displayed here as per IST & new contest will start as soon as this contest ends.", "contest_datte" )
                        .addSpotlight(recycler, "List", "List of all users in leaderboard as per their total points & prizes they might win.", "leaderboard_lisst" )
                        .startSequence();

            }
        },400);
    }

    public void fetchLeaderboard(){


        final FirebaseFirestore firestore = FirebaseFirestore.getInstance();


        // A single document whose "date" field names the running contest and picks the collection
        // to read.
        DocumentReference contestDateRef = firestore.document("ContestEndDate/contestDate");

        contestDateRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> contestDateTask) {

                if(contestDateTask.isSuccessful()) {

                    DocumentSnapshot contestDateDocument = contestDateTask.getResult();

                    // The string is shown as it is and appended to the collection path, so a value
                    // D reads from "Past Winners/Leaderboard History/Contest :D".
                    contestDateFectched = contestDateDocument.getString("date");

                    contestTime.setText(contestDateFectched);

                    final Query query = firestore.collection("Past Winners/Leaderboard History/Contest :" + contestDateFectched).orderBy("points", Query.Direction.DESCENDING);


                    // Fires once with the current results and again on every change to them.
                    rankListener = query.addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {

                            // On error the listener only shows a toast; the loading and no-data
                            // views stay as they are.
                            if(e != null){
                                Toast.makeText(Leaderboard.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();

                            }

                            else {

                                // With no rows, no bind will ever hide the overlay, so this branch
                                // hides it and shows the no-data image and text instead.
                                if (queryDocumentSnapshots.isEmpty()) {

                                    nodataimg.setVisibility(View.VISIBLE);
                                    nodatatxt.setVisibility(View.VISIBLE);
                                    progressBarLeaderboard.setVisibility(View.INVISIBLE);
                                    loading_layout_leaderboard.setBackgroundResource(R.color.fulltransparent);



                                }

                                // Emptied here so the array holds no ids from an earlier snapshot
                                // until the fetch below completes.
                                serverIDFETCHARRAY = new String[]{};

                                // A separate one-time get of the same query supplies the ids,
                                // rather than the snapshot just received.
                                query.get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    // Reset when refilling so snapshots close together
                                                    // don't append duplicate ids.
                                                    serverIDFETCH.clear();
                                                    for (DocumentSnapshot document : task.getResult()) {

                                                        // A document without an id field gives the text
                                                        // "null", which no uid matches.
                                                        serverIDFETCH.add(document.get("id") + "");

                                                    }

                                                    serverIDFETCHARRAY = serverIDFETCH.toArray(new String[serverIDFETCH.size()]);


                                                    // Rank is the index plus one in points-descending
                                                    // order: ids [x, y, uid] give rank 3. The match
                                                    // ignores case, and if the uid is absent myrank
                                                    // keeps its current text.
                                                    for (int j = 0; j < serverIDFETCHARRAY.length; j++) {

                                                        if (serverIDFETCHARRAY[j].equalsIgnoreCase(id)) {

                                                            myrank.setText((j + 1) + "");

                                                        }
                                                    }
                                                }
                                            }
                                        });
                            }

                        }
                    });

                    // The adapter uses the same query, so row positions and the computed rank
                    // follow the same order.
                    FirestoreRecyclerOptions<UserDe> options = new FirestoreRecyclerOptions.Builder<UserDe>().setQuery(query, UserDe.class).build();

                    adapter = new FirestoreRecyclerAdapter<UserDe, UserViewHolder>(options) {
                        @Override
                        protected void onBindViewHolder(UserViewHolder holder, int position, UserDe userDe) {

                            // The first bound row hides the loading overlay.
                            progressBarLeaderboard.setVisibility(View.INVISIBLE);
                            loading_layout_leaderboard.setBackgroundResource(R.color.fulltransparent);


                            // Rows are numbered from their adapter position, so the third row
                            // shows "3." and agrees with the rank found above.
                            holder.mrank.setText((position + 1) + ".");
                            holder.mname.setText(userDe.getName() + "");


                            holder.mpoints.setText(userDe.getPoints() + "");

                        }

                        @Override
                        public UserViewHolder onCreateViewHolder(final ViewGroup group, int i) {

                            View view = LayoutInflater.from(group.getContext())
                                    .inflate(R.layout.one_row_leaderboard, group, false);


                            return new UserViewHolder(view);

                        }

                        // Each time the adapter receives new data the rank text is cleared; the
                        // rank listener's fetch fills it in again.
                        @Override
                        public void onDataChanged() {

                            myrank.setText("");

                        }

                        @Override
                        public void onError(FirebaseFirestoreException e) {

                            // Adapter errors are only logged; nothing changes on screen.
                            Log.i("Tag", "ERROR :" + e.getMessage());

                        }
                    };

                    // Listening starts here because onStart has already run while the adapter was
                    // still null, before the date read finished.
                    adapter.notifyDataSetChanged();
                    recycler.setAdapter(adapter);
                    adapter.startListening();

                }else {

                    Toast.makeText(Leaderboard.this, "Check your Internet Connection!", Toast.LENGTH_SHORT).show();

                    // After the toast, the activity waits 3000 ms and then goes to Home through
                    // onBackPressed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Leaderboard.this.onBackPressed();

                        }
                    }, 3000);

                }
            }
        });

    }


    /**
     * Holds the rank, name and points text views of one one_row_leaderboard row.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView mrank, mname, mpoints;

        public UserViewHolder(View v) {
            super(v);

            mrank = v.findViewById(R.id.pointsRank);
            mname = v.findViewById(R.id.pointsName);
            mpoints = v.findViewById(R.id.pointsCard);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null until the contest date read succeeds; fetchLeaderboard starts the first listening
        // itself.
        if (adapter != null) {
            adapter.startListening();

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // Stops row updates while the screen is hidden; the rank snapshot listener keeps
            // running until onDestroy.
            adapter.stopListening();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rankListener != null) {
            rankListener.remove();
        }
    }

    @Override
    public void onBackPressed() {

        // Back always opens Home and finishes this activity instead of returning to the previous
        // screen.
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();

    }

}
