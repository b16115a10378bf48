package com.melsadex.join.homed.mobile.ningxia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Messages (MyHomeActivity type 106) and offline downloads (type 103). */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Signed in, the message list opens as HomeFragment opens it (type 106) and lists the messages. */
    @Test
    public void openMessages() {
        Activity main = run.login();
        Activity my = run.start(new Intent(main, MyHomeActivity.class).putExtra("type", MyHomeActivity.Fragment_Message));
        ListView list = (ListView) my.findViewById(R.id.message_listview);
        List<String> texts = AppRun.texts(my.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("消息列表"));
        assertTrue(texts.toString(), list.getAdapter().getCount() == 4);
        assertTrue(texts.toString(), texts.contains("你已成功修改密码,请牢记"));
    }
}
