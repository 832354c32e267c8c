/*
 * Checks that calling ZRouter.init a second time does not load the route tables again. After the
 * extra init every expected route name appears exactly once, and no name appears twice in the
 * whole list.
 */
package com.lannoria.zrouter_api;

import static org.junit.Assert.assertEquals;

import com.lannoria.annotation.RouteMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZRouterTest {

    @Test
    public void eachRouteTableIsLoadedOncePerProcess() {
        ZRouter router = ZRouter.getInstance();
        // ZGApp has already run init; a second call adds nothing
        router.init(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        // Iterates over a copy, so the loop reads a snapshot of the router's list.
        for (RouteMeta meta : new ArrayList<>(router.getRouteMetaList())) {
            names.add(meta.getName());
        }
        for (String name : new String[]{"GUEST_LOGIN", "Google_Play", "GMAIL_LOGIN", "FACEBOOK_LOGIN", "StandInPush"}) {
            assertEquals(name + " in " + names, 1, Collections.frequency(names, name));
        }
        // A set as large as the list means no name occurs twice, not just the five checked above.
        assertEquals(names.size(), new HashSet<>(names).size());
    }
}
