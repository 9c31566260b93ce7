/*
 * Runs one English quiz session. It reads how many questions each level holds, fetches a random
 * question for the current level from Firestore, shuffles its four options onto the buttons and
 * gives the player thirty seconds to lock an answer. A correct answer adds the level number to the
 * score and calls run() again for the next level. A wrong answer, a timeout, or finishing all
 * fifteen levels leads to checkforUpdatepoints, which shows an Appodeal ad. Sessions that got past
 * level seven then add the score to the player's record for the current contest.
 */
package com.garnoro.quizmaster;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * All game state lives in these fields for the life of one activity instance. Only onBackPressed
 * resets playing_level, and the lifeline counters are never reset, so each lifeline can be used
 * once per session.
 */
public class Play_page extends AppCompatActivity {
    /**
     * Holds the timer for the question on screen. startTimer replaces it with a new one, and
     * stopTimer cancels whichever one is stored here.
     */
    CountDownTimer countDownTimer;
    /**
     * Collection prefixes for levels 1 to 15, indexed by playing_level minus one. The random
     * question index is appended to a prefix, so level 4 with index 12 reads the document
     * "Englishlevel4/12".
     */
    String[] Firebaseurl_english = {"Englishlevel1/","Englishlevel2/","Englishlevel3/","Englishlevel4/","Englishlevel5/","Englishlevel6/","Englishlevel7/","Englishlevel8/","Englishlevel9/","Englishlevel10/","Englishlevel11/","Englishlevel12/","Englishlevel13/","Englishlevel14/","Englishlevel15/"};
    /**
     * Document whose string field "Size" gives the question count. That count is used as the
     * modulus for every level, so each level collection needs documents named 0 up to that count
     * minus one.
     */
    String questionSizePath = "Question Length/EnglishQuesSize";
    /**
     * playing_level is the level being asked and is one more than the number of correct answers so
     * far; 16 means all fifteen were answered. mypoints is the running score. The used_ counters
     * start at 0, and each lifeline checks that its counter is below 1 before acting.
     */
    int playing_level = 1,current_level = 16,MaxLengthQuestion,mypoints = 0,used_fifty,used_swap,used_Phonefriend,used_ExpertAdvice;
    /**
     * connectionLostToastCount starts at 1 and only ever increases, so the toast loop in run()
     * fires at most nine toasts over the whole session. expertAdviceAnswer is shared by both hint
     * lifelines and holds the letter image of the correct option.
     */
    int connectionLostToastCount = 1,expertAdviceAnswer;
    ImageButton fifty_fifty,question_swap,expert_advice,phoneafriend;
    Button question,option1,option2,option3,option4,lock;
    TextView timer_txt,totalPoints_txt,currentPointsTxt;
    ImageView correct_ans_img,congratulation_img,timeUp,volumeOn,VolumeOff;
    /**
     * opta to optd are read back from the buttons after shuffling, so they tie each button
     * position to an answer text. correct_ans and selected_Ans are compared with them
     * case-insensitively.
     */
    String correct_ans,selected_Ans,opta,optb,optc,optd;
    /**
     * fetching_Document_Url points at the current question. historyRecords and contestDate are set
     * during the score upload.
     */
    DocumentReference fetching_Document_Url,historyRecords,contestDate;
    LinearLayout loading_screen;
    ProgressBar progressBar;
    AlertDialog dialog;
    String contestEndDate;
    /**
     * A boxed Boolean that is unboxed in if tests, so it must be set by checkIfSoundEnabled before
     * any of those tests run.
     */
    Boolean soundStatus;
    RelativeLayout mainPlay,soundLayout;
    /**
     * mediaPlayer plays the ticking sound for the question. mediaPlayerWin and mediaPlayerLose are
     * created on each answer when sound is on.
     */
    MediaPlayer mediaPlayer,mediaPlayerWin,mediaPlayerLose;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound by initializeVariables before anything else, because every later
        // step touches them. The Firestore callback started by getRandomQuestionSize runs on the
        // main thread after onCreate returns. checkIfSoundEnabled therefore sets soundStatus
        // before run() can read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_page);
        initializeVariables();
        getRandomQuestionSize();
        checkIfSoundEnabled();
    }

    /**
     * Despite its name, this handler turns sound off. It swaps the icons, stores false under
     * "isEnabled" and stops and releases the ticking player.
     */
    public void SoundsOn(View view){
        volumeOn.setVisibility(View.GONE);
        VolumeOff.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("soundState",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isEnabled",false);
        editor.apply();
        soundStatus = false;
        // The player may be null or already released here. Whatever exception that causes is
        // swallowed so the toggle still completes.
        try{
            // The released player stays in the field. Later pause or seekTo calls on it throw, and
            // every such call in this class is wrapped in try/catch.
            mediaPlayer.stop();
            mediaPlayer.release();
        }catch (Exception e){}

    }
    /**
     * This handler turns sound on. It stores true and immediately creates and starts a fresh
     * ticking sound from its start, whatever time is left on the current question.
     */
    public void SoundsOff(View view){
        volumeOn.setVisibility(View.VISIBLE);
        VolumeOff.setVisibility(View.GONE);
        mediaPlayer = MediaPlayer.create(Play_page.this,R.raw.ticking_buzzer);
        SharedPreferences sharedPreferences = getSharedPreferences("soundState",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isEnabled",true);
        editor.apply();
        soundStatus = true;
        try{
            mediaPlayer.start();
        }catch (Exception e){}

    }

    /**
     * Reads the stored sound choice and sets the matching icon. A player is created only when
     * sound is on.
     */
    public void checkIfSoundEnabled(){
        SharedPreferences sharedPreferences = getSharedPreferences("soundState",MODE_PRIVATE);
        // Defaults to true when the preference has never been written, so sound starts enabled on
        // first launch.
        soundStatus = sharedPreferences.getBoolean("isEnabled",true);
        if(soundStatus == true){
            volumeOn.setVisibility(View.VISIBLE);
            VolumeOff.setVisibility(View.GONE);
            // Created but not started. run() releases this and creates a new one when a question
            // appears, so the ticking starts with the timer.
            mediaPlayer = MediaPlayer.create(Play_page.this,R.raw.ticking_buzzer);
        }else{
            volumeOn.setVisibility(View.GONE);
            VolumeOff.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the question count before the first question. This must finish first, because run()
     * divides by MaxLengthQuestion to pick an index.
     */
    public void getRandomQuestionSize(){
        // Inputs stay disabled and the progress bar and top banner stay visible until the first
        // question is drawn.
        clickDisabled();
        progressBar.setVisibility(View.VISIBLE);
        loading_screen.setBackgroundResource(R.color.transparent);
        Appodeal.show(Play_page.this,Appodeal.BANNER_TOP);
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        DocumentReference documentReference = firebaseFirestore.document(questionSizePath);
        documentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if(task.isSuccessful()){
                    DocumentSnapshot result = task.getResult();
                    String maxLength = result.getString("Size");
                    // "Size" is stored as a string. A missing or non-numeric value makes parseInt
                    // throw, and a value of 0 would make the modulus in run() throw.
                    MaxLengthQuestion = Integer.parseInt(maxLength);
                    // The first question is fetched only after the size is known.
                    run();
                }else{
                    // Retries straight away with no delay, posting one toast per failed attempt
                    // until a read succeeds.
                    getRandomQuestionSize();
                    Toast.makeText(Play_page.this, "Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Used when the session ended with playing_level above 12. If a rewarded video is ready it is
     * shown, and the upload or rating step waits for onRewardedVideoFinished. Otherwise that step
     * runs at once.
     */
    public void rewardedvideocallback(){
        if(Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(Play_page.this, Appodeal.REWARDED_VIDEO);
        }else{
            // playing_level above 7 means at least seven correct answers. For example, seven
            // correct gives playing_level 8, which uploads; six correct gives 7, which only opens
            // the rating dialog.
            if(playing_level>7){
                // This dialog cannot be cancelled and stays up while updateScoreOnLeaderboard runs
                // its Firestore reads and writes.
                final ProgressDialog progressDialog = new ProgressDialog(Play_page.this);
                progressDialog.setTitle("Loading...");
                progressDialog.setMessage("Please Wait! We are updating your score on our server...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                updateScoreOnLeaderboard();
            }else{
                RateMeDialog rateMeDialog = new RateMeDialog(Play_page.this);
                rateMeDialog.getRatings(Play_page.this);
            }
        }
        // The callbacks are registered after show is called. Only onRewardedVideoFinished acts, so
        // closing the video early without finishing it triggers neither the upload nor the rating
        // dialog.
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoFinished(double amount, String name) {
                // Same branch as the not-loaded path above: upload when more than seven were
                // correct, otherwise show the rating dialog.
                if(playing_level>7) {
                    final ProgressDialog progressDialog = new ProgressDialog(Play_page.this);
                    progressDialog.setTitle("Loading...");
                    progressDialog.setMessage("Please Wait! We are updating your score on our server...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    updateScoreOnLeaderboard();
                }else{
                    RateMeDialog rateMeDialog = new RateMeDialog(Play_page.this);
                    rateMeDialog.getRatings(Play_page.this);
                }
            }
            @Override
            public void onRewardedVideoLoaded(boolean b) {
            }
            @Override
            public void onRewardedVideoFailedToLoad() {
            }
            @Override
            public void onRewardedVideoShown() {
            }
            @Override
            public void onRewardedVideoClosed(boolean b) {
            }
        });
    }
    /**
     * Used for every ended session with playing_level 12 or lower, and after quitting. A loaded
     * interstitial is shown and onInterstitialClosed then runs the upload-or-rate branch. With no
     * ad loaded, that branch runs immediately.
     */
    public void intrestialcallback(){
        if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(Play_page.this, Appodeal.INTERSTITIAL);
        }else{
            // Same threshold as the rewarded path. After a quit, playing_level is 1, so this
            // always takes the rating branch.
            if(playing_level>7){
                final ProgressDialog progressDialog = new ProgressDialog(Play_page.this);
                progressDialog.setTitle("Loading...");
                progressDialog.setMessage("Please Wait! We are updating your score on our server...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                updateScoreOnLeaderboard();
            }else{
                RateMeDialog rateMeDialog = new RateMeDialog(Play_page.this);
                rateMeDialog.getRatings(Play_page.this);
            }
        }
        // Only the close event continues the flow; the other interstitial events are ignored.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {}

            @Override
            public void onInterstitialFailedToLoad() {}

            @Override
            public void onInterstitialShown() {}

            @Override
            public void onInterstitialClicked() {}

            @Override
            public void onInterstitialClosed() {
                // Runs after the ad is dismissed, using playing_level as it stood when the session
                // ended.
                if(playing_level>7) {
                    final ProgressDialog progressDialog = new ProgressDialog(Play_page.this);
                    progressDialog.setTitle("Loading...");
                    progressDialog.setMessage("Please Wait! We are updating your score on our server...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    updateScoreOnLeaderboard();
                }else{
                    RateMeDialog rateMeDialog = new RateMeDialog(Play_page.this);
                    rateMeDialog.getRatings(Play_page.this);
                }
            }
        });
    }

    /**
     * The maximum of 120 is the sum of the level values 1 through 15, since each correct answer
     * adds its level number.
     */
    private void updateTotalPoints(){
        totalPoints_txt.setText(mypoints+"/120");
    }

    /**
     * Each question gets 30000 ms, with a tick every 1000 ms to refresh the label.
     */
    private void startTimer(){
        countDownTimer = new CountDownTimer(30000,1000){
            @Override
            public void onTick(long l) {
                // Integer division truncates. A remaining time of 14500 ms shows "14 sec", and any
                // value under 1000 ms shows "0 sec".
                timer_txt.setText((l/1000)+" sec");
                // On the last tick, under one second left, the ticking sound is moved to its 29000
                // ms position and resumed. The try absorbs errors when the player is null or
                // released.
                if((l/1000) == 0){
                    try{
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(29000);
                        mediaPlayer.start();
                    }catch (Exception e){}
                }
            }
            @Override
            public void onFinish() {
                clickDisabled();
                currentPointsTxt.setVisibility(View.GONE);
                soundLayout.setVisibility(View.GONE);
                timeUp.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkforUpdatepoints();
                    }
                },3000);
            }
        }.start();
    }

    /**
     * Safe to call before any timer exists. Cancelling means neither onTick nor onFinish fires
     * again for this question.
     */
    private void stopTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Blanks two random wrong options. clickEnabled makes this button clickable again for every
     * question, so used_fifty is what limits it to one use.
     */
    public void fiftyfifty(View view){
        if(used_fifty<1){
            fifty_fifty.setClickable(false);
            fifty_fifty.setBackgroundResource(R.drawable.used_lifeline);
            fifty_fifty.setImageResource(R.drawable.f);
            // Branches on which button holds the correct answer, compared case-insensitively. Only
            // the other three positions are candidates for removal.
            if(correct_ans.equalsIgnoreCase(opta)){
                // Draws positions from the three wrong ones until two distinct ones are chosen.
                // With three distinct values this always ends, usually within a few draws.
                int[] options = {2,3,4};
                ArrayList<Integer> lines = new ArrayList<Integer>();
                while (lines.size() != 2) {
                    int randomIndex = new Random().nextInt(options.length);
                    if (!lines.contains(options[randomIndex])) {
                        lines.add(options[randomIndex]);
                    }
                }
                // A removed option gets a single-space label and stops taking clicks, so it can no
                // longer be selected.
                if(lines.contains(2)){
                    option2.setText(" ");
                    option2.setClickable(false);
                    option2.setBackgroundResource(R.drawable.play_page_btn);
                }
                if(lines.contains(3)){
                    option3.setText(" ");
                    option3.setClickable(false);
                    option3.setBackgroundResource(R.drawable.play_page_btn);
                }
                if(lines.contains(4)){
                    option4.setText(" ");
                    option4.setClickable(false);
                    option4.setBackgroundResource(R.drawable.play_page_btn);
                }
                fifty_fifty.setClickable(false);
            }else if(correct_ans.equalsIgnoreCase(optb)){
                int[] options = {1,3,4};
                ArrayList<Integer> lines = new ArrayList<Integer>();
                while (lines.size() != 2) {
                    int randomIndex = new Random().nextInt(options.length);
                    if (!lines.contains(options[randomIndex])) {
                        lines.add(options[randomIndex]);
                    }
                }
                if(lines.contains(1)){
                    option1.setText(" ");
                    option1.setClickable(false);
                    option1.setBackgroundResource(R.drawable.play_page_btn);
                }
                if(lines.contains(3)){
                    option3.setText(" ");
                    option3.setClickable(false);
                    option3.setBackgroundResource(R.drawable.play_page_btn);
                }
                if(lines.contains(4)){
                    option4.setText(" ");
                    option4.setClickable(false);
                    option4.setBackgroundResource(R.drawable.play_page_btn);
                }
                fifty_fifty.setClickable(false);
            }else if(correct_ans.equalsIgnoreCase(optc)){
                int[] options = {1,2,4};
                ArrayList<Integer> lines = new ArrayList<Integer>();
                while (lines.size() != 2) {
                    int randomIndex = new Random().nextInt(options.length);
                    if (!lines.contains(options[randomIndex])) {
                        lines.add(options[randomIndex]);
                    }
                }
                if(lines.contains(1)){
                    option1.setText(" ");
                    option1.setClickable(false);
                    option1.setBackgroundResource(R.drawable.play_page_btn);
                }
                if(lines.contains(2)){
                    option2.setText(" ");
                    option2.setClickable(false);
                    option2.setBackgroundResource(R.drawable.play_page_btn);
                }
                if(lines.contains(4)){
                    option4.setText(" ");
                    option4.setClickable(false);
                    option4.setBackgroundResource(R.drawable.play_page_btn);
                }
                fifty_fifty.setClickable(false);
            }else if(correct_ans.equalsIgnoreCase(optd)){
                int[] options = {1,2,3};
                ArrayList<Integer> lines = new ArrayList<Integer>();
                while (lines.size() != 2) {
                    int randomIndex = new Random().nextInt(options.length);
                    if (!lines.contains(options[randomIndex])) {
                        lines.add(options[randomIndex]);
                    }
                }
                if(lines.contains(1)){
                    option1.setText(" ");
                    option1.setClickable(false);
                    option1.setBackgroundResource(R.drawable.play_page_btn);
                }
                if(lines.contains(2)){
                    option2.setText(" ");
                    option2.setClickable(false);
                    option2.setBackgroundResource(R.drawable.play_page_btn);
                }
                if(lines.contains(3)){
                    option3.setText(" ");
                    option3.setClickable(false);
                    option3.setBackgroundResource(R.drawable.play_page_btn);
                }
                fifty_fifty.setClickable(false);
            }
            // Counts the use even if correct_ans matched no button, in which case nothing was
            // blanked.
            used_fifty++;
        }else{
            // Later presses only keep the button unclickable.
            fifty_fifty.setClickable(false);
        }
    }
    /**
     * Replaces the current question with another random one at the same level. No points change,
     * and playing_level stays the same.
     */
    public void swap_questions(View view){
        if(used_swap<1){
            question_swap.setClickable(false);
            question_swap.setImageResource(R.drawable.swap);
            question_swap.setBackgroundResource(R.drawable.used_lifeline);
            // Rewinds the ticking sound so the next question starts it fresh, and frees a leftover
            // win sound. The try covers players that are null or released.
            try{
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                mediaPlayerWin.stop();
                mediaPlayerWin.release();
            }catch (Exception e){}
            used_swap++;
            // Clears texts, resets button and lock styling and cancels the running timer.
            // Otherwise the old timer's onFinish could end the session during the new question.
            clearData();
            timer_txt.setText("");
            option1.setBackgroundResource(R.drawable.play_page_btn);
            option2.setBackgroundResource(R.drawable.play_page_btn);
            option3.setBackgroundResource(R.drawable.play_page_btn);
            option4.setBackgroundResource(R.drawable.play_page_btn);
            lock.setBackgroundResource(R.drawable.lock_btn);
            lock.setTextColor(getResources().getColor(R.color.lock_btn));
            stopTimer();
            // Fetches a new random index. Nothing stops it from picking the same index again.
            run();
        }else{
            question_swap.setClickable(false);
        }
    }
    
    /**
     * Reveals the correct option's letter by blinking it on this button.
     */
    public void expertAdvice(View view){
        if(used_ExpertAdvice<1){
            expert_advice.setClickable(false);
            used_ExpertAdvice++;
            // Maps the correct answer's button position to a letter image, with A to D matching
            // buttons one to four. If no position matches, expertAdviceAnswer keeps its previous
            // value.
            int[] optionimages = {R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d};
            if (correct_ans.equalsIgnoreCase(opta)) {
                expertAdviceAnswer = optionimages[0];
            } else if (correct_ans.equalsIgnoreCase(optb)) {
                expertAdviceAnswer = optionimages[1];
            } else if (correct_ans.equalsIgnoreCase(optc)) {
                expertAdviceAnswer = optionimages[2];
            } else if (correct_ans.equalsIgnoreCase(optd)) {
                expertAdviceAnswer = optionimages[3];
            }
            // Blink schedule: the letter appears after 100 ms, then the button switches between
            // the plain icon and the letter every 1200 ms. After 100 + 5 × 1200 = 6100 ms it
            // settles on the final icon with the used background.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expert_advice.setImageResource(expertAdviceAnswer);
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expert_advice.setImageResource(R.drawable.expert_advice1);
                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    expert_advice.setImageResource(expertAdviceAnswer);
                                    Handler handler3 = new Handler();
                                    handler3.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            expert_advice.setImageResource(R.drawable.expert_advice1);
                                            Handler handler4 = new Handler();
                                            handler4.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    expert_advice.setImageResource(expertAdviceAnswer);
                                                    Handler handler5 = new Handler();
                                                    handler5.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The final state marks the lifeline as spent. These
                                                            // posts are not cancelled if the question changes
                                                            // meanwhile.
                                                            expert_advice.setImageResource(R.drawable.expert_advice);
                                                            expert_advice.setBackgroundResource(R.drawable.used_lifeline);
                                                        }
                                                    },1200);
                                                }
                                            },1200);
                                        }
                                    },1200);
                                }
                            },1200);
                        }
                    },1200);
                }
            },100);
        }else{
            expert_advice.setClickable(false);
        }
    }
    /**
     * Same letter-blinking hint as expertAdvice, shown on this button with its own icons and
     * counter. It writes the same expertAdviceAnswer field, so each press recomputes it.
     */
    public void phonefriend(View view){
        if(used_Phonefriend<1){
            phoneafriend.setClickable(false);
            used_Phonefriend++;
            // Letter images map to button positions one to four, which follow the shuffled order
            // on screen.
            int[] optionimages = {R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d};
            if (correct_ans.equalsIgnoreCase(opta)) {
                expertAdviceAnswer = optionimages[0];
            } else if (correct_ans.equalsIgnoreCase(optb)) {
                expertAdviceAnswer = optionimages[1];
            } else if (correct_ans.equalsIgnoreCase(optc)) {
                expertAdviceAnswer = optionimages[2];
            } else if (correct_ans.equalsIgnoreCase(optd)) {
                expertAdviceAnswer = optionimages[3];
            }
            // Uses the same 100 ms start and five 1200 ms steps, finishing after 6100 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneafriend.setImageResource(expertAdviceAnswer);
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            phoneafriend.setImageResource(R.drawable.phone_call1);
                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    phoneafriend.setImageResource(expertAdviceAnswer);
                                    Handler handler3 = new Handler();
                                    handler3.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            phoneafriend.setImageResource(R.drawable.phone_call1);
                                            Handler handler4 = new Handler();
                                            handler4.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    phoneafriend.setImageResource(expertAdviceAnswer);
                                                    Handler handler5 = new Handler();
                                                    handler5.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Ends on the spent icon and the used background.
                                                            phoneafriend.setImageResource(R.drawable.phone_call);
                                                            phoneafriend.setBackgroundResource(R.drawable.used_lifeline);
                                                        }
                                                    },1200);
                                                }
                                            },1200);
                                        }
                                    },1200);
                                }
                            },1200);
                        }
                    },1200);
                }
            },100);
        }else{
            phoneafriend.setClickable(false);
        }
    }
    
    /**
     * Marks button one as chosen and turns on the lock. Only selecting an option makes the lock
     * clickable, because clickEnabled leaves it off.
     */
    public void optionA(View view){
        option1.setBackgroundResource(R.drawable.play_selection_btn);
        option2.setBackgroundResource(R.drawable.play_page_btn);
        option3.setBackgroundResource(R.drawable.play_page_btn);
        option4.setBackgroundResource(R.drawable.play_page_btn);
        lock.setBackgroundResource(R.drawable.lock_btn_activated);
        lock.setTextColor(getResources().getColor(R.color.white));
        lock.setClickable(true);
        // Stores the displayed text, not the position. lockOption maps it back to a button by
        // comparing against opta to optd.
        selected_Ans = option1.getText().toString();
    }
    /**
     * Same as optionA for button two; the other three buttons return to the normal style.
     */
    public void optionB(View view){
        option2.setBackgroundResource(R.drawable.play_selection_btn);
        option1.setBackgroundResource(R.drawable.play_page_btn);
        option3.setBackgroundResource(R.drawable.play_page_btn);
        option4.setBackgroundResource(R.drawable.play_page_btn);
        lock.setBackgroundResource(R.drawable.lock_btn_activated);
        lock.setTextColor(getResources().getColor(R.color.white));
        lock.setClickable(true);
        selected_Ans = option2.getText().toString();
    }
    /**
     * Same as optionA for button three.
     */
    public void optionC(View view){
        option3.setBackgroundResource(R.drawable.play_selection_btn);
        option1.setBackgroundResource(R.drawable.play_page_btn);
        option2.setBackgroundResource(R.drawable.play_page_btn);
        option4.setBackgroundResource(R.drawable.play_page_btn);
        lock.setBackgroundResource(R.drawable.lock_btn_activated);
        lock.setTextColor(getResources().getColor(R.color.white));
        lock.setClickable(true);
        selected_Ans = option3.getText().toString();
    }
    /**
     * Same as optionA for button four.
     */
    public void optionD(View view){
        option4.setBackgroundResource(R.drawable.play_selection_btn);
        option1.setBackgroundResource(R.drawable.play_page_btn);
        option2.setBackgroundResource(R.drawable.play_page_btn);
        option3.setBackgroundResource(R.drawable.play_page_btn);
        lock.setBackgroundResource(R.drawable.lock_btn_activated);
        lock.setTextColor(getResources().getColor(R.color.white));
        lock.setClickable(true);
        selected_Ans = option4.getText().toString();
    }
    
    /**
     * Shows the next question, or ends the game when all fifteen are done. It is called at start,
     * after each correct answer, after a swap and on a failed fetch.
     */
    public void run(){
        // Inputs stay locked until the options are on screen and the timer starts.
        clickDisabled();
        updateTotalPoints();
        current_level = 16;
        // The loader and banner appear after 100 ms, and only while questions remain.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(playing_level<16) {
                    progressBar.setVisibility(View.VISIBLE);
                    loading_screen.setBackgroundResource(R.color.transparent);
                    Appodeal.show(Play_page.this, Appodeal.BANNER_TOP);
                }
            }
        },100);
        // playing_level 1 to 15 asks a question; 16 means all fifteen were answered.
        if(playing_level<16){
            correct_ans_img.setVisibility(View.GONE);
            // xorshift over the current time picks a random question index
            long time = System.nanoTime();
            time = time ^ (time << 21);
            time = time ^ (time >>> 35);
            time = time ^ (time << 4);
            // The cast keeps the low 32 bits, which can be negative.
            int randomVlue = (int) time;
            // Java's remainder keeps the sign of the dividend, so the result lies between minus
            // (MaxLengthQuestion minus 1) and plus (MaxLengthQuestion minus 1). For example, with
            // a size of 5, -17 gives -2, which the next step turns into 2. The result always lands
            // in the range 0 to 4.
            randomVlue=randomVlue%MaxLengthQuestion;
            if(randomVlue<0)
                randomVlue *=  -1;
            // Each level sets the label and points the fetch at that level's collection, using the
            // prefix at index playing_level minus one.
            if(playing_level == 1){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[0]+randomVlue);
            }
            if(playing_level == 2){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[1]+randomVlue);
            }
            if(playing_level == 3){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[2]+randomVlue);
            }
            if(playing_level == 4){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[3]+randomVlue);
            }
            if(playing_level == 5){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[4]+randomVlue);
            }
            if(playing_level == 6){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[5]+randomVlue);
            }
            if(playing_level == 7){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[6]+randomVlue);
            }
            if(playing_level == 8){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[7]+randomVlue);
            }
            if(playing_level == 9){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[8]+randomVlue);
            }
            if(playing_level == 10){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[9]+randomVlue);
            }
            if(playing_level == 11){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[10]+randomVlue);
            }
            if(playing_level == 12){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[11]+randomVlue);
            }
            if(playing_level == 13){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[12]+randomVlue);
            }
            if(playing_level == 14){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[13]+randomVlue);
            }
            if(playing_level == 15){
                currentPointsTxt.setText("Playing for "+playing_level +" point");
                currentPointsTxt.setVisibility(View.VISIBLE);
                fetching_Document_Url = FirebaseFirestore.getInstance().document(Firebaseurl_english[14]+randomVlue);
            }
            // The sound toggle shows only while a question is active; lockOption and onFinish hide
            // it.
            soundLayout.setVisibility(View.VISIBLE);
            // Reads the chosen question document. The callback runs on the main thread, so it can
            // update views directly.
            fetching_Document_Url.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if(task.isSuccessful()){
                        final DocumentSnapshot result = task.getResult();
                        Handler handler = new Handler();
                        // Waits 1000 ms before showing the question text, then another 1500 ms
                        // before showing the options.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                loading_screen.setBackgroundResource(R.color.fulltransparent);
                                Appodeal.hide(Play_page.this,Appodeal.BANNER);
                                // Reads the fields "Question", "Answer" and "Option A" to "Option
                                // D". Answer must equal one option's text, ignoring case, for
                                // scoring and lifelines to find a button.
                                question.setText(result.getString("Question"));
                                correct_ans = result.getString("Answer");
                                String[] options = {result.getString("Option A"),result.getString("Option B"),result.getString("Option C"),result.getString("Option D")};
                                ArrayList<String> lines = new ArrayList<String>();
                                // Shuffles by repeated random draws until four distinct texts are
                                // collected. The four options must be distinct, or the list never
                                // reaches size four and the loop does not end.
                                while (lines.size() != 4) {
                                    int randomIndex = new Random().nextInt(options.length);
                                    if (!lines.contains(options[randomIndex])) {
                                        lines.add(options[randomIndex]);
                                    }
                                }
                                final String[] optn;
                                optn = lines.toArray(new String[lines.size()]);
                                Handler handler1 = new Handler();
                                handler1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        option1.setText(optn[0]);
                                        option2.setText(optn[1]);
                                        option3.setText(optn[2]);
                                        option4.setText(optn[3]);
                                        // Reading the texts back from the buttons records which
                                        // shuffled answer sits at each position.
                                        opta = option1.getText().toString();
                                        optb = option2.getText().toString();
                                        optc = option3.getText().toString();
                                        optd = option4.getText().toString();
                                        // The lock stays off until an option is picked, and the
                                        // lifeline buttons become clickable again here.
                                        clickEnabled();
                                        // The timer starts at the same moment inputs unlock, so
                                        // the full 30 s is available for answering.
                                        startTimer();
                                        if(soundStatus){
                                            // Any earlier ticking player is released before a new
                                            // one is made, so only one plays per question.
                                            if(mediaPlayer != null) mediaPlayer.release();
                                            mediaPlayer = MediaPlayer.create(Play_page.this,R.raw.ticking_buzzer);
                                            mediaPlayer.start();
                                        }
                                    }
                                },1500);
                            }
                        },1000);
                    }else{
                        // Because the counter is never reset, this loop posts nine toasts on the
                        // first failed fetch and none on later ones.
                        while (connectionLostToastCount < 10){
                            Toast.makeText(Play_page.this, "Internet Connection Lost!", Toast.LENGTH_SHORT).show();
                            connectionLostToastCount++;
                        }
                        // Retries with a new random index and no delay.
                        run();
                    }
                }
            });
        }else{
            // All fifteen answered: show the congratulation image. After 2500 ms, the
            // end-of-session flow runs with playing_level 16, which leads to the rewarded-video
            // path.
            stopTimer();
            correct_ans_img.setVisibility(View.GONE);
            congratulation_img.setVisibility(View.VISIBLE);
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkforUpdatepoints();
                }
            },2500);
        }
    }
    
    /**
     * Scores the locked-in choice. Inputs are locked at once so the answer cannot change or be
     * locked twice during the animations.
     */
    public void lockOption(View view){
        clickDisabled();
        // Stops the ticking by rewinding it. The try absorbs a null or released player.
        try{
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }catch (Exception e){}
        currentPointsTxt.setVisibility(View.GONE);
        soundLayout.setVisibility(View.GONE);
        // Compares text to text, ignoring case. selected_Ans is set because the lock only becomes
        // clickable after an option is chosen.
        if(correct_ans.equalsIgnoreCase(selected_Ans)){
            if(soundStatus){
                mediaPlayerWin = MediaPlayer.create(Play_page.this,R.raw.win);
                mediaPlayerWin.start();
            }
            // Adds the current level before it advances. Locking the right answer on level 3 adds
            // 3, so levels 1 to 3 together give 6.
            mypoints+=playing_level;
            correct_ans_img.setVisibility(View.VISIBLE);
            stopTimer();
            // The next run() call fetches from the following level.
            playing_level+=1;
            // Finds the chosen button by text; only the first match is animated.
            if(selected_Ans.equalsIgnoreCase(opta)){
                option1.setBackgroundResource(R.drawable.correct_ans_btn);
                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                Handler handler1 = new Handler();
                // The background flashes five times at 550 ms steps. After 2750 ms the styling
                // resets and the next question loads.
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainPlay.setBackgroundResource(R.drawable.main_background);
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                                Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPlay.setBackgroundResource(R.drawable.main_background);
                                        Handler handler4 = new Handler();
                                        handler4.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                                                Handler handler5 = new Handler();
                                                handler5.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mainPlay.setBackgroundResource(R.drawable.main_background);
                                                        option1.setBackgroundResource(R.drawable.play_page_btn);
                                                        lock.setBackgroundResource(R.drawable.lock_btn);
                                                        lock.setTextColor(getResources().getColor(R.color.lock_btn));
                                                        clearData();
                                                        timer_txt.setText("");
                                                        // Qualified with Play_page.this because, inside the
                                                        // Runnable, a bare run() would call the Runnable's
                                                        // own method.
                                                        Play_page.this.run();
                                                        try{
                                                            // The win sound is freed after the next question has
                                                            // been requested. The try covers sound being off,
                                                            // where this player is null.
                                                            mediaPlayerWin.stop();
                                                            mediaPlayerWin.release();
                                                        }catch (Exception e){}
                                                    }
                                                },550);
                                            }
                                        },550);
                                    }
                                },550);
                            }
                        },550);

                    }
                },550);
            }
            else if(selected_Ans.equalsIgnoreCase(optb)){
                option2.setBackgroundResource(R.drawable.correct_ans_btn);
                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainPlay.setBackgroundResource(R.drawable.main_background);
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                                Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPlay.setBackgroundResource(R.drawable.main_background);
                                        Handler handler4 = new Handler();
                                        handler4.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                                                Handler handler5 = new Handler();
                                                handler5.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mainPlay.setBackgroundResource(R.drawable.main_background);
                                                        option2.setBackgroundResource(R.drawable.play_page_btn);
                                                        lock.setBackgroundResource(R.drawable.lock_btn);
                                                        lock.setTextColor(getResources().getColor(R.color.lock_btn));
                                                        clearData();
                                                        timer_txt.setText("");
                                                        Play_page.this.run();
                                                        try{
                                                            mediaPlayerWin.stop();
                                                            mediaPlayerWin.release();
                                                        }catch (Exception e){}
                                                    }
                                                },550);
                                            }
                                        },550);
                                    }
                                },550);
                            }
                        },550);

                    }
                },550);
            }
            else if(selected_Ans.equalsIgnoreCase(optc)){
                option3.setBackgroundResource(R.drawable.correct_ans_btn);
                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainPlay.setBackgroundResource(R.drawable.main_background);
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                                Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPlay.setBackgroundResource(R.drawable.main_background);
                                        Handler handler4 = new Handler();
                                        handler4.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                                                Handler handler5 = new Handler();
                                                handler5.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mainPlay.setBackgroundResource(R.drawable.main_background);
                                                        option3.setBackgroundResource(R.drawable.play_page_btn);
                                                        lock.setBackgroundResource(R.drawable.lock_btn);
                                                        lock.setTextColor(getResources().getColor(R.color.lock_btn));
                                                        clearData();
                                                        timer_txt.setText("");
                                                        Play_page.this.run();
                                                        try{
                                                            mediaPlayerWin.stop();
                                                            mediaPlayerWin.release();
                                                        }catch (Exception e){}
                                                    }
                                                },550);
                                            }
                                        },550);
                                    }
                                },550);
                            }
                        },550);
                    }
                },550);

            }
            else if(selected_Ans.equalsIgnoreCase(optd)){
                option4.setBackgroundResource(R.drawable.correct_ans_btn);
                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainPlay.setBackgroundResource(R.drawable.main_background);
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                                Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPlay.setBackgroundResource(R.drawable.main_background);
                                        Handler handler4 = new Handler();
                                        handler4.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mainPlay.setBackgroundResource(R.drawable.correct_ans_bg);
                                                Handler handler5 = new Handler();
                                                handler5.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mainPlay.setBackgroundResource(R.drawable.main_background);
                                                        option4.setBackgroundResource(R.drawable.play_page_btn);
                                                        lock.setBackgroundResource(R.drawable.lock_btn);
                                                        lock.setTextColor(getResources().getColor(R.color.lock_btn));
                                                        clearData();
                                                        timer_txt.setText("");
                                                        Play_page.this.run();
                                                        try{
                                                            mediaPlayerWin.stop();
                                                            mediaPlayerWin.release();
                                                        }catch (Exception e){}
                                                    }
                                                },550);
                                            }
                                        },550);
                                    }
                                },550);
                            }
                        },550);
                    }
                },550);

            }
        }else{

            // A wrong answer ends the session. Play the losing sound if enabled, and show the
            // wrong-answer image.
            stopTimer();
            if(soundStatus){
                mediaPlayerLose = MediaPlayer.create(Play_page.this,R.raw.lose);
                mediaPlayerLose.start();
            }
            ImageView ic = findViewById(R.id.incorrectans_img);
            ic.setVisibility(View.VISIBLE);
            // Separate if blocks, not else-if. If two options share the same text, ignoring case,
            // more than one block runs.
            if (selected_Ans.equalsIgnoreCase(opta)) {
                option1.setBackgroundResource(R.drawable.wrong_ans_btn);
                // Resets this button and starts the end-of-session flow after 3750 ms, which is
                // later than the 2750 ms flash of the correct answer.
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        option1.setBackgroundResource(R.drawable.play_page_btn);
                        checkforUpdatepoints();
                    }
                }, 3750);
                // Highlights where the correct answer was while the chosen one shows as wrong.
                if (correct_ans.equalsIgnoreCase(opta)) {
                    wrong_choice_correct_ans_A();
                } else if (correct_ans.equalsIgnoreCase(optb)) {
                    wrong_choice_correct_ans_B();
                } else if (correct_ans.equalsIgnoreCase(optc)) {
                    wrong_choice_correct_ans_C();
                } else if (correct_ans.equalsIgnoreCase(optd)) {
                    wrong_choice_correct_ans_D();
                }
            }
            if (selected_Ans.equalsIgnoreCase(optb)) {
                option2.setBackgroundResource(R.drawable.wrong_ans_btn);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        option2.setBackgroundResource(R.drawable.play_page_btn);
                        checkforUpdatepoints();
                    }
                }, 3750);
                if (correct_ans.equalsIgnoreCase(opta)) {
                    wrong_choice_correct_ans_A();
                } else if (correct_ans.equalsIgnoreCase(optb)) {
                    wrong_choice_correct_ans_B();
                } else if (correct_ans.equalsIgnoreCase(optc)) {
                    wrong_choice_correct_ans_C();
                } else if (correct_ans.equalsIgnoreCase(optd)) {
                    wrong_choice_correct_ans_D();
                }
            }
            if (selected_Ans.equalsIgnoreCase(optc)) {
                option3.setBackgroundResource(R.drawable.wrong_ans_btn);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        option3.setBackgroundResource(R.drawable.play_page_btn);
                        checkforUpdatepoints();
                    }
                }, 3750);
                if (correct_ans.equalsIgnoreCase(opta)) {
                    wrong_choice_correct_ans_A();
                } else if (correct_ans.equalsIgnoreCase(optb)) {
                    wrong_choice_correct_ans_B();
                } else if (correct_ans.equalsIgnoreCase(optc)) {
                    wrong_choice_correct_ans_C();
                } else if (correct_ans.equalsIgnoreCase(optd)) {
                    wrong_choice_correct_ans_D();
                }
            }
            if (selected_Ans.equalsIgnoreCase(optd)) {
                option4.setBackgroundResource(R.drawable.wrong_ans_btn);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        option4.setBackgroundResource(R.drawable.play_page_btn);
                        checkforUpdatepoints();
                    }
                }, 3750);
                if (correct_ans.equalsIgnoreCase(opta)) {
                    wrong_choice_correct_ans_A();
                } else if (correct_ans.equalsIgnoreCase(optb)) {
                    wrong_choice_correct_ans_B();
                } else if (correct_ans.equalsIgnoreCase(optc)) {
                    wrong_choice_correct_ans_C();
                } else if (correct_ans.equalsIgnoreCase(optd)) {
                    wrong_choice_correct_ans_D();
                }
            }
        }
    }
    /**
     * Marks button one as the right answer and flashes the wrong-answer background five times at
     * 550 ms steps. After 2750 ms it resets the button, background and lock styling. It does not
     * load another question.
     */
    public void wrong_choice_correct_ans_A(){
        option1.setBackgroundResource(R.drawable.correct_ans_btn);
        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainPlay.setBackgroundResource(R.drawable.main_background);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainPlay.setBackgroundResource(R.drawable.main_background);
                                Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
                                        Handler handler4 = new Handler();
                                        handler4.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                option1.setBackgroundResource(R.drawable.play_page_btn);
                                                mainPlay.setBackgroundResource(R.drawable.main_background);
                                                lock.setBackgroundResource(R.drawable.lock_btn);
                                                lock.setTextColor(getResources().getColor(R.color.lock_btn));
                                            }
                                        },550);
                                    }
                                },550);
                            }
                        },550);
                    }
                },550);

            }
        },550);
    }
        /**
         * Same flash sequence as wrong_choice_correct_ans_A, for button two.
         */
        public void wrong_choice_correct_ans_B(){
        option2.setBackgroundResource(R.drawable.correct_ans_btn);
        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
        Handler handler5 = new Handler();
        handler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainPlay.setBackgroundResource(R.drawable.main_background);
                Handler handler11 = new Handler();
                handler11.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
                        Handler handler22 = new Handler();
                        handler22.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainPlay.setBackgroundResource(R.drawable.main_background);
                                Handler handler33 = new Handler();
                                handler33.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
                                        Handler handler44 = new Handler();
                                        handler44.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                option2.setBackgroundResource(R.drawable.play_page_btn);
                                                mainPlay.setBackgroundResource(R.drawable.main_background);
                                                lock.setBackgroundResource(R.drawable.lock_btn);
                                                lock.setTextColor(getResources().getColor(R.color.lock_btn));
                                            }
                                        },550);
                                    }
                                },550);
                            }
                        },550);
                    }
                },550);
            }
        },550);
    }

    /**
     * Same flash sequence as wrong_choice_correct_ans_A, for button three.
     */
    public void wrong_choice_correct_ans_C(){
        option3.setBackgroundResource(R.drawable.correct_ans_btn);
        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
        Handler handler5 = new Handler();
        handler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainPlay.setBackgroundResource(R.drawable.main_background);
                Handler handler11 = new Handler();
                handler11.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
                        Handler handler22 = new Handler();
                        handler22.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainPlay.setBackgroundResource(R.drawable.main_background);
                                Handler handler33 = new Handler();
                                handler33.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
                                        Handler handler44 = new Handler();
                                        handler44.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                option3.setBackgroundResource(R.drawable.play_page_btn);
                                                mainPlay.setBackgroundResource(R.drawable.main_background);
                                                lock.setBackgroundResource(R.drawable.lock_btn);
                                                lock.setTextColor(getResources().getColor(R.color.lock_btn));
                                            }
                                        },550);
                                    }
                                },550);
                            }
                        },550);
                    }
                },550);
            }
        },550);
    }
    /**
     * Same flash sequence as wrong_choice_correct_ans_A, for button four.
     */
    public void wrong_choice_correct_ans_D(){
        option4.setBackgroundResource(R.drawable.correct_ans_btn);
        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
        Handler handler5 = new Handler();
        handler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainPlay.setBackgroundResource(R.drawable.main_background);
                Handler handler11 = new Handler();
                handler11.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
                        Handler handler22 = new Handler();
                        handler22.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainPlay.setBackgroundResource(R.drawable.main_background);
                                Handler handler33 = new Handler();
                                handler33.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainPlay.setBackgroundResource(R.drawable.wrong_ans_bg);
                                        Handler handler44 = new Handler();
                                        handler44.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                option4.setBackgroundResource(R.drawable.play_page_btn);
                                                mainPlay.setBackgroundResource(R.drawable.main_background);
                                                lock.setBackgroundResource(R.drawable.lock_btn);
                                                lock.setTextColor(getResources().getColor(R.color.lock_btn));
                                            }
                                        },550);
                                    }
                                },550);
                            }
                        },550);
                    }
                },550);
            }
        },550);
    }
    
    /**
     * Picks the end-of-session dialog from playing_level. Above 12 (twelve or more correct), a
     * rewarded video gates the upload. Above 7 but at most 12 (seven to eleven correct), an
     * interstitial is shown before the upload. Otherwise the score is not uploaded.
     */
    private void checkforUpdatepoints(){
        if(playing_level>7){
            // For example, ending with playing_level 13 (twelve correct) takes the rewarded path,
            // and ending at 9 takes the interstitial path.
            if(playing_level>12){
                AlertDialog.Builder builder = new AlertDialog.Builder(Play_page.this);
                builder.setTitle("Loading...");
                builder.setMessage("In order to update your score on server you need to watch a video ad.\n\nPlease do not skip or close this video ad otherwise your score won't be updated.");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rewardedvideocallback();
                    }
                });
                // The dialog cannot be cancelled, so the player can only continue through its Ok
                // button.
                dialog = builder.create();
                dialog.show();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Play_page.this);
                builder.setTitle("Loading...");
                builder.setMessage("Your score will be updated on our server automatically once you close the ad.");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intrestialcallback();
                    }
                });
                dialog = builder.create();
                dialog.show();
            }
        }else{
            // Fewer than seven correct answers: the alert explains the rule, and Ok still leads to
            // an interstitial and then the rating dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(Play_page.this);
            builder.setTitle("Alert");
            builder.setMessage("Sorry, your score can't be added on our server. A minimum of 7 questions needs to be answered correctly each time before your score are added on server.\n\nYou can play any no of times to increase your score.");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    intrestialcallback();
                }
            });
            dialog = builder.create();
            dialog.show();
        }
    }
    
    /**
     * Adds mypoints to the player's record for the current contest. It first reads the contest end
     * date, then the per-user document, then writes.
     */
    public void updateScoreOnLeaderboard(){
        Log.i("TAGG", "UPLOAD SCORE FIRED!");
        // Expects a signed-in user. Its user id names the record, and its display name is stored
        // on first creation.
        final String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        final String mname = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        contestDate = FirebaseFirestore.getInstance().document("ContestEndDate/contestDate");
        contestDate.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed read is tried again by the failure listener below.
                if (!task.isSuccessful()) return;
                DocumentSnapshot result = task.getResult();
                contestEndDate = result.getString("date");
                // One document per user id inside a collection named from the contest's "date"
                // field, so each contest keeps separate totals.
                historyRecords = FirebaseFirestore.getInstance().document("Past Winners/Leaderboard History/Contest :"+contestEndDate+"/"+id);
                historyRecords.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (!task.isSuccessful()) return;
                        DocumentSnapshot result = task.getResult();
                        // An existing record is updated by reading the stored values and adding to
                        // them. For example, points 40 and playingCount 3 with mypoints 36 become
                        // 76 and 4.
                        if(result.exists()){
                            // Values are turned into text before parsing, so both fields must hold
                            // whole numbers, or parseInt throws.
                            String getPoints = ""+result.get("points");
                            String getcount = ""+result.get("playingCount");
                            int newpoints = Integer.parseInt(getPoints)+mypoints;
                            int newcount = Integer.parseInt(getcount)+1;
                            Map<String,Object> map = new HashMap<>();
                            map.put("points",newpoints);
                            map.put("playingCount",newcount);
                            // Merge leaves other fields in the document, such as name and
                            // referralPoints, unchanged.
                            historyRecords.set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    RateMeDialog rateMeDialog  = new RateMeDialog(Play_page.this);
                                    rateMeDialog.getRatings(Play_page.this);
                                    Toast.makeText(Play_page.this,"Your Score have been updated!", Toast.LENGTH_SHORT).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // A failed write restarts the whole sequence from the
                                    // contest-date read. The new total is then recomputed from
                                    // whatever is stored, with mypoints added once.
                                    updateScoreOnLeaderboard();
                                    Toast.makeText(Play_page.this,"Score not Updated!\nCheck your Internet Connection",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        else{
                            // First play in this contest creates the record: id, name, this
                            // session's points, a count of 1 and referralPoints 0.
                            Map<String,Object> map = new HashMap<>();
                            map.put("id",id);
                            map.put("name",mname);
                            map.put("points",mypoints);
                            map.put("playingCount",1);
                            map.put("referralPoints",0);
                            historyRecords.set(map,SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    RateMeDialog rateMeDialog  = new RateMeDialog(Play_page.this);
                                    rateMeDialog.getRatings(Play_page.this);
                                    Toast.makeText(Play_page.this,"Your Score have been updated!",Toast.LENGTH_SHORT).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    updateScoreOnLeaderboard();
                                    Toast.makeText(Play_page.this,"Score not Updated!\nCheck your Internet Connection",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    // A failed read of the user record restarts the whole upload, with a toast on
                    // each attempt.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        updateScoreOnLeaderboard();
                        Toast.makeText(Play_page.this, "Score not Updated!\nCheck your Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed read of the contest date also restarts the upload. Retries continue with no
            // limit or delay.
            @Override
            public void onFailure(@NonNull Exception e) {
                updateScoreOnLeaderboard();
                Toast.makeText(Play_page.this, "Score not Updated\nCheck Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    
    /**
     * Empties the question and option texts between questions. Styling is reset by the callers.
     */
    public void clearData(){
        option1.setText("");
        option2.setText("");
        option3.setText("");
        option4.setText("");
        question.setText("");
    }
    /**
     * Locks every option, the lock, all lifelines and both sound icons during loading and
     * animations.
     */
    private void clickDisabled(){
        option1.setClickable(false);
        option2.setClickable(false);
        option3.setClickable(false);
        option4.setClickable(false);
        lock.setClickable(false);
        fifty_fifty.setClickable(false);
        expert_advice.setClickable(false);
        phoneafriend.setClickable(false);
        question_swap.setClickable(false);
        volumeOn.setClickable(false);
        VolumeOff.setClickable(false);
    }
    /**
     * Unlocks everything except the lock button. Spent lifelines become clickable again, and their
     * used_ counters keep them from acting twice.
     */
    private void clickEnabled(){
        option1.setClickable(true);
        option2.setClickable(true);
        option3.setClickable(true);
        option4.setClickable(true);
        fifty_fifty.setClickable(true);
        expert_advice.setClickable(true);
        phoneafriend.setClickable(true);
        question_swap.setClickable(true);
        volumeOn.setClickable(true);
        VolumeOff.setClickable(true);
    }
    
    /**
     * Binds every view field used elsewhere. Any method that touches these views fails if called
     * before this.
     */
    private void initializeVariables(){
        fifty_fifty = findViewById(R.id.fiftyfifty_btn);
        question_swap = findViewById(R.id.swap_btn);
        expert_advice = findViewById(R.id.expertAdvice_btn);
        phoneafriend = findViewById(R.id.phoneafriend_btn);
        timer_txt = findViewById(R.id.timer_box);
        totalPoints_txt = findViewById(R.id.level_box);
        question = findViewById(R.id.question_btn);
        option1 = findViewById(R.id.ans_a);
        option2 = findViewById(R.id.ans_b);
        option3 = findViewById(R.id.ans_c);
        option4 = findViewById(R.id.ans_d);
        lock = findViewById(R.id.lock_btn);
        mainPlay = findViewById(R.id.main_play_bg);
        progressBar = findViewById(R.id.progressBar_play);
        loading_screen = findViewById(R.id.loading_Play);
        correct_ans_img = findViewById(R.id.correctans_img);
        congratulation_img = findViewById(R.id.congrats);
        currentPointsTxt = findViewById(R.id.currentPointsText);
        timeUp = findViewById(R.id.timesUp_english);
        volumeOn = findViewById(R.id.volumeOn);
        VolumeOff = findViewById(R.id.volumeOff);
        soundLayout = findViewById(R.id.soundLayout);
    }

    /**
     * Asks before quitting. Cancel leaves the game running, timer included.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setTitle("Confirm");
        mAlertDialog.setMessage("Are you sure you want to quit this game ?");
        mAlertDialog.setPositiveButton("Quit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the timer so onFinish cannot start a second end-of-session flow.
                        stopTimer();
                        // Setting playing_level to 1 makes the ad callback take the rating branch,
                        // so a quit session is never uploaded.
                        playing_level=1;
                        intrestialcallback();
                    }
                });
        mAlertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mAlertDialog.create().show();
    }

    /**
     * Reapplies sticky immersive full screen whenever the window regains focus, because dialogs
     * and system bars can clear it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Frees all three sound players when the activity is no longer visible and clears the fields.
     * The next run() call creates a new ticking player when sound is on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try{
            if(mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = null;
            if(mediaPlayerWin != null) mediaPlayerWin.release();
            if(mediaPlayerLose != null) mediaPlayerLose.release();
            mediaPlayerLose=null;
            mediaPlayerWin = null;
        }catch (Exception e){

        }
    }
}
