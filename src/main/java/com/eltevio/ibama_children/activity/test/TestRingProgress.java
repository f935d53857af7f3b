/*
 * Shows a RingProgress widget with a grey background and square ends, and shows a short toast with
 * a ring's name when that ring is selected. Each press of the test button rebuilds a one-ring list
 * and passes it to the widget.
 */
package com.eltevio.ibama_children.activity.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.widget.RingProgress.OnSelectRing;
import com.eltevio.ibama_children.widget.RingProgress.Ring;
import com.eltevio.ibama_children.widget.RingProgress.RingProgress;

import java.util.ArrayList;
import java.util.List;

public class TestRingProgress extends Activity {

    private RingProgress mProgress;
    private Button mButton;
    /**
     * Reused on every press; setData clears it first, so repeated presses do not stack up more
     * rings.
     */
    List<Ring> mlistRing = new ArrayList<>();
    /**
     * Holds one entry, and setData uses data[0] as the ring's name.
     */
    private String[] data = {""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ringprogress);
        mProgress = (RingProgress) findViewById(R.id.lv_ringp);
        mProgress.setOnSelectRing(new OnSelectRing() {

            @Override
            public void Selected(Ring ring) {
                Toast.makeText(TestRingProgress.this, ring.getName(), Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // setData applies the same background again before each data update, so the setting is
        // renewed on every press.
        mProgress.setDrawBg(true, Color.rgb(168, 168, 168));
        mProgress.setCorner(false);
        mButton = (Button) findViewById(R.id.button_test);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
            }
        });
    }

    private void setData() {
        mlistRing.clear();
        mProgress.setDrawBg(true, Color.rgb(168, 168, 168));
        Ring r1 = new Ring();
        // Progress 75 goes with the display value "7500". The start and end colours are set to the
        // same RGB value.
        r1.setProgress(75);
        r1.setValue(String.valueOf(7500));
        r1.setName(data[0]);
        r1.setStartColor(Color.rgb(235, 79, 56));
        r1.setEndColor(Color.rgb(235, 79, 56));
        mlistRing.add(r1);
        // Passes the one-ring list to the widget together with the second argument 2000.
        mProgress.setData(mlistRing, 2000);
    }
}
