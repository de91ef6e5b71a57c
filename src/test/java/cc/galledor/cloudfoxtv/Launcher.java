/*
 * Runs the app as an interactive session. main passes the orientation in a system property and
 * hands this class to JUnitCore, whose one test builds a Host and reads standard input on a daemon
 * thread into a queue. The test polls that queue between looper pumps, so the app keeps running
 * while no command arrives, and sends each command to one Host call. screen also draws the top
 * activity and its dialogs into a numbered PNG. End of input becomes quit, which closes the host
 * and ends the test.
 */
package cc.galledor.cloudfoxtv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, as a TV's home screen would, in landscape (or
 * portrait with the argument "portrait"), and takes commands on standard input, one a line, as a
 * remote: screen | type ID TEXT | click ID-or-TEXT | key KEYCODE | wait SECONDS | boot | quit.
 * Started by build/start; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final String HELP = "commands: screen | type ID TEXT | click ID-or-TEXT | key KEYCODE | wait SECONDS | boot | quit";

    public static void main(String[] args) {
        // The orientation travels through a system property because JUnitCore builds the test
        // instance itself and passes it no arguments; run reads it back with Boolean.getBoolean.
        System.setProperty("launcher.portrait", String.valueOf(args.length > 0 && args[0].equals("portrait")));
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("crashed: " + failure.getTrace());
        }
        // The exit status is 0 only when the test finished without a failure, which is after quit.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Set before Host starts the app, so the first activity is laid out with these qualifiers;
        // the landscape default matches AppTest's.
        RuntimeEnvironment.setQualifiers(Boolean.getBoolean("launcher.portrait") ? "w540dp-h960dp-port" : "w960dp-h540dp-land");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Standard input is read on its own thread so a blocking readLine never holds up the main
        // looper, which only this test thread pumps.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // End of input, or a read error, queues quit so the session closes the host instead of
            // waiting forever.
            lines.add("quit");
        });
        // Daemon, so a reader still blocked on input does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();

        Host host = new Host().launch();
        System.out.println("started; " + HELP);
        int shots = 0;
        while (true) {
            host.pump();
            // The 20 ms poll bounds how long the looper goes unpumped, and pump then idles it for
            // the real time passed, so the app's timers fire about on schedule even between
            // commands.
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            // The split keeps at most three words, so a typed text keeps its spaces: "type
            // et_admin a b" gives the id et_admin and the text "a b". rest is everything after the
            // command word, so click can match a text with spaces.
            String[] words = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(words[0].length()).trim();
            switch (words[0]) {
                case "screen":
                    screen(host, ++shots);
                    break;
                case "type":
                    System.out.println(host.type(words[1], words.length > 2 ? words[2] : "") ? "typed" : "no such field");
                    break;
                case "click":
                    System.out.println(host.click(rest));
                    break;
                case "key":
                    // A number is taken as the key code itself; otherwise the name is prefixed, so
                    // "dpad_down" becomes KEYCODE_DPAD_DOWN, and a name keyCodeFromString does not
                    // know gives KEYCODE_UNKNOWN.
                    host.key(rest.matches("\\d+") ? Integer.parseInt(rest) : KeyEvent.keyCodeFromString("KEYCODE_" + rest.toUpperCase()));
                    break;
                case "wait":
                    // Seconds may be fractional: "wait 1.5" sleeps 1500 ms, pumping the looper
                    // throughout.
                    host.sleep((long) (Double.parseDouble(rest) * 1000));
                    break;
                case "boot":
                    host.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                    break;
                case "quit":
                    host.close();
                    return;
                default:
                    System.out.println(HELP);
            }
        }
    }

    /**
     * Prints the top activity, its shown texts and the latest toast, then saves a picture only
     * when an activity is on top.
     */
    private static void screen(Host host, int shot) throws Exception {
        System.out.println("activity: " + (host.top() == null ? "none (home screen)" : host.top().getClass().getName()));
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        // Toasts belong to no root that texts walks, so the latest one is reported on its own.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  latest toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (host.top() == null) {
            return;
        }
        View decor = host.top().getWindow().getDecorView();
        // Math.max keeps a decor that is not laid out yet, with a size of 0, from making
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : host.dialogs()) {
            View window = dialog.getWindow().getDecorView();
            // Each dialog dims everything drawn before it and is then centred, so with two dialogs
            // the lower one is dimmed twice.
            canvas.drawColor(0x99000000);
            canvas.save();
            // For a 1920x1080 bitmap and a 600x400 dialog the offset is (660, 340).
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // Numbered by shot so that each screen command keeps its own picture; the path is relative
        // to the working directory.
        File file = new File("target/screens/screen-" + shot + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getAbsolutePath());
    }
}
