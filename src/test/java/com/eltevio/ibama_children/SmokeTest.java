package com.eltevio.ibama_children;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
    @Test
    public void resources() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("ibama", a.getString(R.string.app_name));
    }
}
