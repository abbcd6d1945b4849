/*
 * Panel with two buttons, take photo and pick picture, that forwards each tap to an
 * OnChatMediaListener along with the tapped view. Only the two-argument constructor, the one
 * Android uses when inflating from XML, inflates the layout and wires the buttons. Views made with
 * the other constructors have no children or listeners.
 */
package com.sysavan.zhantoefl.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;

public class ChatMediaView extends LinearLayout {
    /**
     * Set only by the two-argument constructor.
     */
    private Context context;
    private TextView checkPictureTv;
    private TextView takeCameraTv;
    private OnChatMediaListener chatMediaListener;

    public ChatMediaView(Context context) {
        super(context);
    }

    public ChatMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.chat_media_view_layout,this,true);
        initView();
    }

    public ChatMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        OnActionListener onActionListener=new OnActionListener();
        checkPictureTv = (TextView) findViewById(R.id.check_picture_tv);
        checkPictureTv.setOnClickListener(onActionListener);
        takeCameraTv = (TextView) findViewById(R.id.take_camera_tv);
        takeCameraTv.setOnClickListener(onActionListener);
    }

    /**
     * Must be called before either button is tapped, since clicks call the listener without
     * checking it for null.
     */
    public void setOnChatMediaListener(OnChatMediaListener chatMediaListener){
        this.chatMediaListener=chatMediaListener;
    }

    /**
     * One instance serves both buttons and tells them apart by view id; any other id is ignored.
     */
    private class OnActionListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.take_camera_tv://拍照
                    chatMediaListener.takeCamera(v);
                    break;
                case R.id.check_picture_tv://图片
                    chatMediaListener.checkPicture(v);
                    break;
                default:
                    break;
            }
        }
    }
}
