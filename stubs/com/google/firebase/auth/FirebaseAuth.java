/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt): holds one signed-in user in
 * memory. signIn stands for the provider's sign-in flow; the same name gives the same uid.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<FirebaseUser> signIn(String displayName) {
        String name = displayName.trim();
        currentUser = new FirebaseUser(name.toLowerCase(Locale.ROOT).replaceAll("\\s+", "-"), name);
        return Tasks.forResult(currentUser);
    }

    public void signOut() {
        currentUser = null;
    }
}
