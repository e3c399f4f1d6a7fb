package com.ralrotix.foundation.ui;

import android.app.Activity;
import android.content.Intent;
import com.ralrotix.zipinventory.AppTest;
import com.ralrotix.foundation.ui.activity.*;
import org.junit.Test;

public class P3ScratchTest extends AppTest {
    @Test
    public void explore() throws Exception {
        Activity splash = launch();
        settle(2000);
        shot(splash, "p3_splash");
        Activity login = next(ERSLoginActivity.class);
        settle(1000);
        shot(login, "p3_login");
        click(login.findViewById(com.ralrotix.foundation.R.id.slider_container));
        Activity help = next(ERSHelpActivity.class);
        settle(1000);
        shot(help, "p3_help");
    }
}
