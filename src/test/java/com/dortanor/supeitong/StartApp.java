/*
 * Starts the server, launches SplashActivity through AppHost, prints the settled screen's class
 * and texts, then renders its decor view into a PNG file.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.StandInServer;

/**
 * The README's start command (mvn test -Dtest=StartApp): the server stand-in, then the launcher
 * under Robolectric until the app settles; prints the screen's texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + StandInServer.start().baseUrl());
        Activity screen = new AppHost().launch(SplashActivity.class);
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : AppHost.texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // side is zero, so the view must have been measured by then.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // NATIVE graphics mode makes draw produce real pixels; PNG is lossless, so the quality
            // argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }
}
