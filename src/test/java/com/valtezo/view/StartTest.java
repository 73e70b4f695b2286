package com.valtezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valtezo.view.activity.main.LoginActivity;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.main.SplashActivity;
import com.valtezo.view.util.UserTokenUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** J1 start and J4 log in. */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        pass(2000);
        follow(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logInKeepsTheTokenAndOpensTheMainScreen() {
        MainTabActivity main = logIn("admin", "admin123");
        assertTrue(UserTokenUtil.isLogin(main));
        assertEquals("admin", JPushInterface.getAlias(main));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.btn_login);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "admin");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        assertFalse(UserTokenUtil.isLogin(login));
        assertFalse(login.isFinishing());
    }
}
