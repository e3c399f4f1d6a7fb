/*
 * The README's start: the host's part of running the app, not a test. It starts the stand-in server
 * (stubs/server) on 127.0.0.1:8080, the address the app's own settings name (R.string.imgServerUrl and the
 * SSO config asset), launches the app from its launcher activity under Robolectric as a first start, follows
 * each screen the app opens until it settles, then prints the screen it reached and saves a picture of it.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.foundation.FNApplicationHelper;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(8080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity screen = AppTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Follow the app: each activity it starts is started as Android would, until none is started for 5 s.
            long quietUntil = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < quietUntil) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    System.out.println("Opening " + next.getComponent().getClassName());
                    screen = AppTest.start(next);
                    quietUntil = System.currentTimeMillis() + 5000;
                }
                Thread.sleep(20);
            }
            AppTest.shot(screen.getWindow().getDecorView(), "start");
            for (StandInServer.Call call : server.calls) {
                System.out.println("Stand-in server got: " + call.method + " " + call.path + (call.actionId == null ? "" : " " + call.actionId));
            }
            System.out.println("Environment: " + FNApplicationHelper.application().appConfigObj().ssoUrl);
            System.out.println("Reached screen: " + screen.getClass().getSimpleName() + "; picture: " + new File("target/shots/start.png").getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
