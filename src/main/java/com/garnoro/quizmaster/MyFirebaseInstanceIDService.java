/*
 * Extends the Firebase instance-ID service; token refresh callbacks arrive and do nothing.
 */
package com.garnoro.quizmaster;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
    }
}
