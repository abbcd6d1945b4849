/*
 * Records user actions such as sign-in, playback, orders and downloads as a list of events stored
 * in shared preferences as one JSON string. Every public recorder funnels into addEvent, which
 * reads the whole stored list, appends one Event and writes the list back. getEvents reads that
 * string and clearEvent empties it. All access goes through the lazily created singleton, which
 * takes the application context once when it is built.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.Event;
import com.sysavan.zhantoefl.bean.Events;

import java.util.ArrayList;

public class EventUtil {

    private Gson gson;

    /**
     * Type strings written into each Event; they are persisted, so changing one changes what
     * stored and later-read events contain.
     */
    private static final String signIn = "signin";
    private static final String signOut = "signout";
    private static final String paySucess = "paySucess";
    private static final String play = "play";
    /**
     * Joined with "free" in play_free to give the type "play_free".
     */
    private static final String playPrefix = "play_";
    private static final String playError = "playError";
    private static final String share = "share";
    private static final String createOrder = "createOrder";
    private static final String activeCourse = "activeCourse";
    private static final String signUp = "signup";
    private static final String returnPage = "return";
    private static final String returnPage_free = "return_free";
    private static final String stopPrefix = "stop";
    private static final String stop_free = "stop_free";
    private static final String downLoad = "download";
    private static final String playOffLine = "play_offline";
    private static final String pre_time = "pre_time";
    /**
     * Preference key under which the whole serialized event list lives.
     */
    private static final String EVENT_KEY = "EVENT";


    private static EventUtil eventUtil;
    private Context context;

    private EventUtil() {
        this.gson = new Gson();
        context = ZhanToeflApp.getContext();
    }

    /**
     * Created on first call and reused after that; the constructor needs ZhanToeflApp.getContext()
     * to be ready by then.
     */
    public static EventUtil getInstance() {
        if (null == eventUtil) {
            eventUtil = new EventUtil();
        }
        return eventUtil;
    }


    public void login(boolean thirdLogin) {
        this.addEvent(signIn, "", "", "");
    }

    public void login(boolean thirdLogin, String platform) {
        // The detail field holds "third" for a third-party sign-in and "" otherwise, and the
        // platform goes into the name field.
        this.addEvent(signIn, thirdLogin ? "third" : "", platform, "");
    }

    public void play(String id, String courseName) {
        this.addEvent(play, id, courseName, "");
    }

    public void playError(String url) {
        this.addEvent(playError, url, "", "");
    }

    public void play_free(String id, String courseName) {
        this.addEvent(playPrefix + "free", id, courseName, "");
    }

    public void closeVideo(String id, String courseName) {
        this.addEvent(returnPage, id, courseName, "");
    }

    public void closeVideo_free(String id, String courseName) {
        this.addEvent(returnPage_free, id, courseName, "");
    }

    public void activeCourse(String key) {
        this.addEvent(activeCourse, key, "", "");
    }


    /**
     * Order and payment events fill all three text fields, with the amount in the price slot.
     */
    public void createOrder(String orderId, String productName, String amount) {
        this.addEvent(createOrder, orderId, productName, amount);
    }

    public void paySucess(String orderId, String productName, String amount) {
        this.addEvent(paySucess, orderId, productName, amount);
    }

    public void share(String productName) {
        this.addEvent(share, productName, "", "");
    }

    public void stop(String id, String courseName) {
        this.addEvent(stopPrefix, id, courseName, "");
    }


    public void stop_free(String id, String courseName) {
        this.addEvent(stop_free, id, courseName, "");
    }

    public void downLoad(String id, String courseName) {
        this.addEvent(downLoad, id, courseName, "");
    }

    public void playOffLine(String id, String courseName) {
        this.addEvent(playOffLine, id, courseName, "");
    }

    public void preTime(String id, String courseName) {
        this.addEvent(pre_time, id, courseName, "");
    }


    public void logout(boolean thirdLogin) {
        this.addEvent(signOut, thirdLogin ? "third" : "", "", "");
    }


    public void signUp() {
        this.addEvent(signUp, "", "", "");
    }

    /**
     * Read-modify-write of the full list: when nothing is stored, or after clearEvent, getEvents
     * gives null and a fresh list is started. For example, two stored events plus this call save a
     * three-element JSON list.
     */
    private void addEvent(String type, String detail, String name, String price) {
        Events events = this.getEvents();
        if (null == events) {
            events = new Events();
            events.setEvents(new ArrayList<>());
        }
        events.getEvents().add(new Event(type, detail, name, price));
        PreferenceUtils.setPrefString(context, EVENT_KEY, gson.toJson(events));
    }


    public Events getEvents() {
        String eventsStr = PreferenceUtils.getPrefString(ZhanToeflApp.getContext(), EVENT_KEY, "");
        // Gson returns null for the empty default string, which is how callers see that there are
        // no events yet.
        Events events = gson.fromJson(eventsStr, Events.class);
        return events;
    }


    /**
     * Writing "" rather than removing the key makes the next getEvents return null.
     */
    public void clearEvent() {
        PreferenceUtils.setPrefString(context, EVENT_KEY, "");
    }

}
