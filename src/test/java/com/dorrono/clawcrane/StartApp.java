package com.dorrono.clawcrane;

import static standin.server.TestApp.texts;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.server.TestApp;

/**
 * The start command (README), not one of the suite's tests: surefire runs it only when named. It
 * starts the stand-in server, the program and its launcher activity, prints the splash's texts,
 * waits for the Home tab's rooms, then prints the screen's texts (and those of a dialog over it)
 * and writes the screen's picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = TestApp.start().get();
        ViewGroup splash = activity.findViewById(R.id.main_splash_content);
        TestApp.idleUntil("the splash", () -> splash.getChildCount() > 0);
        System.out.println("== splash ==\n" + String.join("\n", texts(splash)));

        TestApp.idleFor(1000);
        ViewGroup content = activity.findViewById(R.id.main_content);
        TestApp.idleUntil("the Home tab's rooms", () -> splash.getChildCount() == 0 && texts(content).size() > 2);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== main screen ==\n" + String.join("\n", texts(screen)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==\n" + String.join("\n", texts(dialog.getWindow().getDecorView())));
        }

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }
}
