/*
 * Stand-in for the Spotlight help library: each spotlight's title and text in a dialog, one after
 * another; a spotlight whose usage id was shown once is not shown again.
 */
package com.wooplr.spotlight.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Queue;

public class SpotlightSequence {

    private final Activity activity;
    private final Queue<String[]> spotlights = new ArrayDeque<>();

    private SpotlightSequence(Activity activity) {
        this.activity = activity;
    }

    /** The configuration, which the stand-in does not use, may be null. */
    public static SpotlightSequence getInstance(Activity activity, Object config) {
        return new SpotlightSequence(activity);
    }

    public SpotlightSequence addSpotlight(View target, String title, String subtitle, String usageId) {
        spotlights.add(new String[]{title, subtitle, usageId});
        return this;
    }

    public void startSequence() {
        final SharedPreferences shown = activity.getSharedPreferences("spotlights", Context.MODE_PRIVATE);
        String[] spotlight = spotlights.poll();
        while (spotlight != null && shown.getBoolean(spotlight[2], false)) {
            spotlight = spotlights.poll();
        }
        if (spotlight == null || activity.isFinishing()) {
            return;
        }
        shown.edit().putBoolean(spotlight[2], true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(spotlight[0])
                .setMessage(spotlight[1])
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSequence();
                    }
                })
                .show();
    }
}
