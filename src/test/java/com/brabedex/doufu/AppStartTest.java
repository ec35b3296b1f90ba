package com.brabedex.doufu;

import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.brabedex.doufu.app.WeMediaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsFirst() {
        assertSame(RuntimeEnvironment.getApplication(), WeMediaApplication.applicationContext);
    }
}
