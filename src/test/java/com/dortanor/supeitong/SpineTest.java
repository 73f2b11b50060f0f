package com.dortanor.supeitong;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpineTest {
    private final AppHost host = new AppHost();

    @Before
    public void server() {
        Accounts.freshServer();
    }

    @Test
    public void loginReachesMain() {
        Accounts.registered("13800000001", "abc12345");
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
    }
}
