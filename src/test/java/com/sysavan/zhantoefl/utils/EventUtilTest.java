/*
 * Checks that EventUtil keeps each tracked call as an Event in call order, with its details
 * visible in Gson's JSON form.
 */
package com.sysavan.zhantoefl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.bean.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventUtilTest {

    @Test
    public void eachTrackedActionIsKeptWithItsDetails() {
        // The singleton keeps its events between tests, so the list is emptied first to make the
        // count exactly 2.
        EventUtil.getInstance().clearEvent();
        EventUtil.getInstance().paySucess("o1", "VIP", "99");
        EventUtil.getInstance().play("7", "口语");

        List<Event> events = EventUtil.getInstance().getEvents().getEvents();
        assertEquals(2, events.size());
        // Serialising with Gson checks the stored field names: type and price must appear exactly
        // as given.
        String first = new Gson().toJson(events.get(0));
        assertTrue(first, first.contains("\"type\":\"paySucess\"") && first.contains("\"price\":\"99\""));
    }
}
