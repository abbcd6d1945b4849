/*
 * Turns each JPush custom message into a stored notice, a system notification and an in-app
 * broadcast. onReceive passes the message text to saveDB, which parses it as a GeTuiMsg. If that
 * parse throws, it parses the text as a RepliesPostBean and converts it with RepliesToGeTui. The
 * trimmed link then picks the tap target: "msg" opens NoticeActivity at pos 0, any other non-blank
 * link opens the web view, and a null or blank link opens NoticeActivity at pos 1. The record is
 * stamped with the time, saved as unread, shown, and announced with a "notice" broadcast, with any
 * exception swallowed.
 */
package com.sysavan.zhantoefl.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.ZhikeWebViewActivity;
import com.sysavan.zhantoefl.activity.community.NoticeActivity;
import com.sysavan.zhantoefl.bean.RepliesPostBean;
import com.sysavan.zhantoefl.dao.entity.GeTuiMsg;
import com.sysavan.zhantoefl.dao.manager.GeTuiDBManager;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only custom-message broadcasts are handled; the extras bundle is read only for this
        // action.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            saveDB(context, message);
        }
    }

    /**
     * Packs the reply fields into "###"-joined strings that saveDB later splits, and fixes the
     * link to "msg" so saveDB takes the reply branch.
     */
    GeTuiMsg RepliesToGeTui(RepliesPostBean repliesPostBean) {
        GeTuiMsg msg = new GeTuiMsg();
        msg.setTitle(repliesPostBean.getTitle());
        if (!TextUtils.isEmpty(repliesPostBean.getBody().getPostIntro())) {
            // Body is postId###postTitle###postIntro; with an empty intro a single space is kept
            // as the third field, because String.split drops trailing empty strings and would
            // otherwise return only two fields.
            msg.setBody(repliesPostBean.getBody().getPostId() + "###" + repliesPostBean.getBody().getPostTitle() + "###" + repliesPostBean.getBody().getPostIntro());
        } else {
            msg.setBody(repliesPostBean.getBody().getPostId() + "###" + repliesPostBean.getBody().getPostTitle() + "### ");
        }
        // Layout avatar###nickname###actionFormat; saveDB joins fields 1 and 2 as the notification
        // title.
        msg.setReplyUser(repliesPostBean.getReplyUser().getAvatar() + "###" + repliesPostBean.getReplyUser().getNickname() + "###" + repliesPostBean.getActionFormat());
        // Only the first audio attachment is kept; none gives an empty string.
        if (repliesPostBean.getAttachment().getAudios() != null && repliesPostBean.getAttachment().getAudios().size() != 0) {
            msg.setAttachmentstr(repliesPostBean.getAttachment().getAudios().get(0));
        } else {
            msg.setAttachmentstr("");
        }
        msg.setLink("msg");
        return msg;
    }

    /**
     * Parses the message, routes it into one of three branches that each set the time, the saved
     * fields, the PendingIntent, title and body, then saves and notifies. Any uncaught exception,
     * such as a second failed parse or a null title, drops the message without saving or
     * notifying.
     */
    void saveDB(Context context, String message) {
        try {
            PendingIntent resultPendingIntent;
            GeTuiMsg geTuiMsg;
            String title = "";
            String body = "";
            Gson json_object = new Gson();
            try {
                geTuiMsg = json_object.fromJson(message, GeTuiMsg.class);
            } catch (Exception e) {
                // A failure here is caught by the outer catch, so the message is neither saved nor
                // shown.
                RepliesPostBean repliesPostBean = json_object.fromJson(message, RepliesPostBean.class);
                geTuiMsg = RepliesToGeTui(repliesPostBean);
            }
            // A null link is treated like an empty one and goes to the notice list.
            if (!TextUtils.isEmpty(geTuiMsg.getLink()) && !TextUtils.isEmpty(geTuiMsg.getLink().trim())) {
                //如果link不为空
                if ("msg".equals(geTuiMsg.getLink().trim())) {
                    //回复消息跳到通知页
                    Intent resultIntent = new Intent(context, NoticeActivity.class);
                    // pos 0 here versus pos 1 in the blank-link branch selects what NoticeActivity
                    // opens with.
                    resultIntent.putExtra("pos", 0);
                    // NEW_TASK lets the activity start from outside an activity; CLEAR_TOP reuses
                    // an open NoticeActivity by clearing the screens above it.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Every reply notification opens the reply tab, so they share one PendingIntent
                    // (request code 0); the notice-list branch below uses request code 1.
                    resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Date curDate = new Date();//获取当前时间
                    // Month-day and hour:minute with no year; the string is stored as the record's
                    // time.
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                    String str = format.format(curDate);
                    geTuiMsg.setTime(str);
                    geTuiMsg.setLink("msg");
                    // A null attachment is stored as an empty string, which the body choice below
                    // also tests.
                    if (TextUtils.isEmpty(geTuiMsg.getAttachmentstr())) {
                        geTuiMsg.setTitle(geTuiMsg.getTitle());
                        geTuiMsg.setAttachmentstr("");
                    } else {
                        geTuiMsg.setTitle(geTuiMsg.getTitle());
                        geTuiMsg.setAttachmentstr(geTuiMsg.getAttachmentstr());
                    }
                    geTuiMsg.setBody(geTuiMsg.getBody());
                    geTuiMsg.setReplyUser(geTuiMsg.getReplyUser());
                    try {
                        // Title is nickname plus action text, e.g. "a###b###c" gives "bc". With
                        // fewer than three fields the index throws, the inner catch swallows it,
                        // and both title and body stay empty.
                        title = geTuiMsg.getReplyUser().split("###")[1] + geTuiMsg.getReplyUser().split("###")[2];
                        if (TextUtils.isEmpty(geTuiMsg.getAttachmentstr())) {
                            // Without audio, the body is the URL-decoded title; with audio, a
                            // fixed voice-reply text is shown.
                            body = URLDecoder.decode(geTuiMsg.getTitle().trim(), "UTF-8");
                        } else {
                            body = "您收到了一段语音回复";
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Date curDate = new Date();//获取当前时间
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                    String str = format.format(curDate);
                    geTuiMsg.setTime(str);
                    //如果不是msg跳到webview
                    if (TextUtils.isEmpty(geTuiMsg.getImgUrl())) {
                        geTuiMsg.setImgUrl("");
                    } else {
                        geTuiMsg.setImgUrl(geTuiMsg.getImgUrl());
                    }
                    geTuiMsg.setTitle(geTuiMsg.getTitle().trim());
                    geTuiMsg.setBody(geTuiMsg.getBody());
                    geTuiMsg.setAttachmentstr("");
                    geTuiMsg.setReplyUser("");
                    // The link is stored trimmed so the saved value matches the URL handed to the
                    // web view.
                    geTuiMsg.setLink(geTuiMsg.getLink().trim());
                    Intent resultIntent = new Intent(context, ZhikeWebViewActivity.class);
                    resultIntent.putExtra("URL_EXTRA", geTuiMsg.getLink().trim());
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The request code is the link's hash, so each distinct link gets its own
                    // PendingIntent. A repeated link reuses one and FLAG_UPDATE_CURRENT refreshes
                    // its extras.
                    resultPendingIntent = PendingIntent.getActivity(context, geTuiMsg.getLink().trim().hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        title = geTuiMsg.getTitle().trim();
                        // If decoding throws on a malformed escape, the title is already set and
                        // the body stays empty.
                        body = URLDecoder.decode(geTuiMsg.getBody().trim(), "UTF-8");
                    } catch (Exception e) {
                    }
                }
            } else {
                //如果link空，链接跳到通知列表
                Date curDate = new Date();//获取当前时间
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                String str = format.format(curDate);
                geTuiMsg.setTime(str);
                if (TextUtils.isEmpty(geTuiMsg.getImgUrl())) {
                    geTuiMsg.setImgUrl("");
                } else {
                    geTuiMsg.setImgUrl(geTuiMsg.getImgUrl());
                }
                geTuiMsg.setTitle(geTuiMsg.getTitle().trim());
                geTuiMsg.setBody(geTuiMsg.getBody());
                geTuiMsg.setAttachmentstr("");
                geTuiMsg.setReplyUser("");
                // Blank or null links are saved as "", so stored records hold no null link.
                geTuiMsg.setLink("");
                Intent resultIntent = new Intent(context, NoticeActivity.class);
                resultIntent.putExtra("pos", 1);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // A fixed request code 1 makes every blank-link notification share one
                // PendingIntent, separate from the reply branch's code 0.
                resultPendingIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    title = geTuiMsg.getTitle().trim();
                    body = URLDecoder.decode(geTuiMsg.getBody().trim(), "UTF-8");
                } catch (Exception e) {

                }
            }
                    // Every branch reaches here; the record is saved unread before the
                    // notification is posted, so a failed save means no notification.
                    geTuiMsg.setIsReaded(false);
                    GeTuiDBManager.getInstance().saveGeTuiInfo(geTuiMsg);
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = new Notification.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setTicker("斩托福")
                            .setContentTitle(title)
                            .setContentText(body)
                            .setContentIntent(resultPendingIntent)
                            .getNotification();
                    // Auto-cancel removes the notification once it is tapped.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Default sound and lights only; vibration is not requested.
                    notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
                    notification.ledOnMS = 3000;
                    // Current milliseconds cast to int keep only the low 32 bits. Each
                    // notification normally gets a fresh id, so earlier ones are not replaced.
                    int notifyId = (int) System.currentTimeMillis();
                    // 这个id是自定义的，每个id对应一个Notification
                    // 自定义的id要求，如果id相同，是覆盖的关系
                    mNotificationManager.notify(notifyId, notification);
                    //发送通知广播
                    Intent intent = new Intent("notice");
                    // Tells any receiver registered for the "notice" action that a new message was
                    // stored.
                    intent.putExtra("notice", "true");
                    context.sendBroadcast(intent);
        }catch(Exception e){
        }
    }
}
