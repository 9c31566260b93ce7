/* Stand-in for the SmileRating view: five faces in a row; a tap selects one (0 to 4, -1 for none). */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five text faces share the row equally; a tap stores the tapped face's child index and highlights
 * only that face in yellow.
 */
public class SmileRating extends LinearLayout implements View.OnClickListener {

    private static final String[] FACES = {":(", ":/", ":|", ":)", ":D"};
    private int selectedSmile = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String face : FACES) {
            TextView smile = new TextView(context);
            smile.setText(face);
            smile.setGravity(Gravity.CENTER);
            smile.setPadding(16, 16, 16, 16);
            smile.setOnClickListener(this);
            addView(smile, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public void onClick(View smile) {
        selectedSmile = indexOfChild(smile);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == selectedSmile ? Color.YELLOW : Color.TRANSPARENT);
        }
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }
}
