package com.ralvirex.premiumapp3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn test -Dtest=AppStart` boots the app as Android would (AppHost), runs it until the
 * screen settles, prints the screen's visible texts and writes its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.start();
        host.runUntil("the landing screen", () -> host.activity().getSupportFragmentManager()
                .findFragmentByTag("LandingPageFragment") != null, 30000);
        for (int i = 0; i < 40; i++) {
            host.step();
        }
        System.out.println("Screen: " + host.activity().getSupportFragmentManager().getFragments());
        System.out.println("Visible texts: " + host.visibleTexts());

        View root = host.activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }
}
