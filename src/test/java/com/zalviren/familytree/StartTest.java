package com.zalviren.familytree;

import static org.junit.Assert.assertEquals;

import com.zalviren.familytree.activities.SplashActivity;
import com.zalviren.familytree.login.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void freshInstallGoesFromTheLauncherToLogin() {
        SplashActivity splash = launch(launcherIntent());
        assertEquals(SplashActivity.class, splash.getClass());
        follow(splash, LoginActivity.class);
    }
}
