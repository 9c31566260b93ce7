/*
 * Routes the user by network state: if Wi-Fi or mobile reports CONNECTED, it opens login and
 * finishes itself; otherwise it shows a waiting layout and rebuilds itself every two seconds to
 * check again.
 */
package com.garnoro.quizmaster;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class Check_Connection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConnectivityManager myCM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // CONNECTED is tested first, so one connected type wins even while the other is
        // disconnected.
        if(myCM!=null&&(hasState(myCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI), NetworkInfo.State.CONNECTED) || hasState(myCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), NetworkInfo.State.CONNECTED))) {
            Intent intent = new Intent(this, login.class);
            startActivity(intent);
            // Finishing drops this screen from the back stack, so Back from login does not return
            // here.
            finish();
        }
        else {
            // Any other state, such as connecting, waits too.
            setContentView(R.layout.activity_check__connection);
            // Check the connection again after two seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Recreating reruns onCreate, repeating the whole check.
                    recreate();
                }
            },2000);
        }
    }

    // Devices without a given network type (e.g. no mobile radio) report no NetworkInfo for it
    private static boolean hasState(NetworkInfo info, NetworkInfo.State state) {
        return info != null && info.getState() == state;
    }
}
