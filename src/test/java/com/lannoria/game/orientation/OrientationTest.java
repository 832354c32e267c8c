/*
 * Feeds the orientation listener singleton a run of angles and checks that a registered listener
 * hears one bucket only, 2, once a reading has been held for five samples, while the shorter runs
 * before it report nothing.
 */
package com.lannoria.game.orientation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrientationTest {

    @Test
    public void onlyFiveSamplesOfOneBucketNameTheOrientation() {
        ZG_OrientationEventListener sensor = ZG_OrientationEventListener.getInstance();
        List<Integer> heard = new ArrayList<>();
        IScreenOrientationListener listener = heard::add;
        sensor.registListener(listener);
        try {
            // A turn through buckets 2, 2, 4, 1, 1, then held in bucket 2.
            for (int degrees : new int[]{120, 120, 300, 30, 30, 120, 120, 120, 120, 120}) {
                sensor.onOrientationChanged(degrees);
            }
            assertEquals(Collections.singletonList(2), heard);
        } finally {
            // Unregistered in finally, so the shared singleton keeps no listener from this test.
            sensor.unRegistListener(listener);
        }
    }
}
