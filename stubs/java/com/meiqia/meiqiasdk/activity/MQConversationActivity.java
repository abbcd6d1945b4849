// Stand-in for the Meiqia SDK's chat screen: a title bar in MQConfig.ui's colours over the client's name.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQConfig;

import java.util.Map;

public class MQConversationActivity extends Activity {

    public static final String CLIENT_INFO = "clientInfo";

    /**
     * Shows only a title and the client's name, unlike the Meiqia SDK's chat screen, which holds
     * the conversation itself with its message list and input box.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setGravity(Gravity.CENTER);
        if (MQConfig.ui.titleBackgroundResId != 0) {
            title.setBackgroundResource(MQConfig.ui.titleBackgroundResId);
        }
        if (MQConfig.ui.titleTextColorResId != 0) {
            title.setTextColor(getResources().getColor(MQConfig.ui.titleTextColorResId));
        }
        root.addView(title);
        Map<?, ?> info = (Map<?, ?>) getIntent().getSerializableExtra(CLIENT_INFO);
        TextView client = new TextView(this);
        client.setText(info != null && info.get("name") != null ? String.valueOf(info.get("name")) : "访客");
        root.addView(client);
        setContentView(root);
    }
}
