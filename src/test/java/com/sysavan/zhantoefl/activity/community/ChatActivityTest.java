/*
 * Checks that the chat screen, opened with no extras and without starting the test server, lists
 * four messages and lays each row out by sender, left for the teacher and right for a student.
 */
package com.sysavan.zhantoefl.activity.community;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** C11: the private chat shows its messages, the teacher's on the left and the students' on the right. */
    @Test
    public void showsItsMessages() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerListView list = activity.findViewById(R.id.lv_chat);
        // The adapter is read right after setup with no wait, so the four messages must be present
        // once setup returns.
        assertEquals(4, list.getAdapter().getItemCount());
        // Rows 0 and 1 must already be laid out by setup, or findViewByPosition returns null.
        View teacher = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.rl_chat_left).getVisibility());
        assertEquals("我是张老师", ((TextView) teacher.findViewById(R.id.tv_content_left)).getText().toString());
        View student = list.getLayoutManager().findViewByPosition(1);
        // A student's row hides the left bubble entirely, GONE rather than INVISIBLE, and shows
        // the name on the right.
        assertEquals(View.GONE, student.findViewById(R.id.rl_chat_left).getVisibility());
        assertEquals("学生1", ((TextView) student.findViewById(R.id.tv_user_name_right)).getText().toString());
    }
}
