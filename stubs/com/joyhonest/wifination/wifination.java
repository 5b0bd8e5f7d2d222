// Stand-in for the endoscope's own SDK (com.joyhonest.wifination): a plain attached endoscope. Its
// camera draws a test picture (a colour gradient lit by the LED with a moving bar) ten times a
// second while the link is open, snaps it to an image file, records it to a video file (the frames
// as concatenated JPEGs) and answers every request through the SDK's events on the event bus.
package com.joyhonest.wifination;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class wifination {

    public static Context appContext;

    private static final String TAG = "wifination";
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;
    private static final int FRAME_MS = 100;

    // the device's own state
    private static boolean attached = true;
    private static int battery = 4;
    private static int ledMode = 0;
    private static int ledPwm = 50;
    private static boolean flip = false;
    private static int focusX, focusY, focusFrames;

    // the link: open between naInit and naStop, its answers and frames come from this thread
    private static HandlerThread linkThread;
    private static Handler link;
    private static boolean revBmp = false;
    private static int frameNo;
    private static Bitmap current;
    private static String recordPath;
    private static OutputStream record;

    private static final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            Bitmap frame;
            synchronized (wifination.class) {
                if (link == null || !attached) {
                    return;
                }
                current = drawFrame();
                if (record != null) {
                    try {
                        current.compress(Bitmap.CompressFormat.JPEG, 80, record);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "record frame", e);
                    }
                }
                frame = revBmp ? current : null;
                link.postDelayed(this, FRAME_MS);
            }
            if (frame != null) {
                EventBus.getDefault().post(frame, "ReviceBMP");
            }
        }
    };

    /** Opens the link to the endoscope, unflipped; it reports itself connected (status bit 0). */
    public static synchronized void naInit(String s) {
        flip = false;
        if (link == null || !linkThread.isAlive()) {
            linkThread = new HandlerThread("wifination");
            // a link the app never closes must not keep the process alive
            linkThread.setDaemon(true);
            linkThread.start();
            link = new Handler(linkThread.getLooper());
        }
        if (attached) {
            answer(1, "SDStatus_Changed");
            link.removeCallbacks(frameTask);
            link.post(frameTask);
        }
    }

    /** Whether each frame is also delivered to the app as a Bitmap ("ReviceBMP"). */
    public static synchronized void naSetRevBmp(boolean b) {
        revBmp = b;
    }

    /** Closes the link: stops the frames and any recording and ends the link's thread. */
    public static synchronized void naStop() {
        if (link == null) {
            return;
        }
        link.removeCallbacksAndMessages(null);
        naStopRecord_All();
        linkThread.quitSafely();
        link = null;
        linkThread = null;
        revBmp = false;
        current = null;
    }

    /** Battery level 0 (empty) to 4 (full), answered as "onGetBattery". */
    public static synchronized void naGetBattery() {
        if (connected()) {
            answer(battery, "onGetBattery");
        }
    }

    public static synchronized void naGetLedPWM() {
        if (connected()) {
            answer(ledPwm, "onGetLed");
        }
    }

    /** LED brightness 0-100, used while the LED mode is 0. */
    public static synchronized void naSetLedPWM(byte b) {
        ledPwm = b & 0xFF;
    }

    public static synchronized void naGetLedMode() {
        if (connected()) {
            answer(ledMode, "onGetLedMode");
        }
    }

    /** LED mode 0 lights the picture at the set brightness, mode 1 at full light. */
    public static synchronized void naSetLedMode(byte b) {
        ledMode = b;
    }

    /** Turns the picture upside down. */
    public static synchronized void naSetFlip(boolean b) {
        flip = b;
    }

    /** Focuses on the point (x, y) of the picture; the focus frame shows there for one second. */
    public static synchronized void naStartAdjFocus(int x, int y) {
        focusX = x;
        focusY = y;
        focusFrames = 1000 / FRAME_MS;
    }

    /**
     * Writes the current frame to path (PNG for a .png name, JPEG otherwise), then answers
     * "SavePhotoOK" with "00" and the path. Without a picture (no open link) nothing is written.
     * type is not used by the stand-in.
     */
    public static synchronized void naSnapPhoto(final String path, int type) {
        if (!connected()) {
            return;
        }
        link.post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame;
                synchronized (wifination.class) {
                    frame = current;
                }
                if (frame == null) {
                    return;
                }
                File file = new File(path);
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    frame.compress(path.toLowerCase().endsWith(".png")
                            ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Log.e(TAG, "snap " + path, e);
                    return;
                }
                EventBus.getDefault().post("00" + path, "SavePhotoOK");
            }
        });
    }

    /** Starts recording the frames to path; type is not used by the stand-in. */
    public static synchronized void naStartRecord(String path, int type) {
        if (record != null) {
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            record = new FileOutputStream(file);
            recordPath = path;
        } catch (IOException e) {
            Log.e(TAG, "record " + path, e);
        }
    }

    public static synchronized boolean isPhoneRecording() {
        return record != null;
    }

    /** Ends a running recording and answers "SavePhotoOK" with "01" and the video's path. */
    public static synchronized void naStopRecord_All() {
        if (record == null) {
            return;
        }
        try {
            record.close();
        } catch (IOException e) {
            Log.e(TAG, "record " + recordPath, e);
        }
        record = null;
        answer("01" + recordPath, "SavePhotoOK");
    }

    // ---- the device's physical side, which no SDK call reaches (for tests and the host) ----

    /** The endoscope's key with this code is pressed (1 photo, 2 video); answered as "GP4225_GetKey". */
    public static synchronized void simulateKey(int code) {
        if (connected()) {
            answer(new byte[]{0, (byte) code}, "GP4225_GetKey");
        }
    }

    /** The battery drains or is charged to level (0-4); the endoscope reports it at once. */
    public static synchronized void setBattery(int level) {
        battery = level;
        naGetBattery();
    }

    /** The endoscope is plugged in or out; over an open link it reports the change (status bit 0). */
    public static synchronized void setAttached(boolean b) {
        attached = b;
        if (link == null) {
            return;
        }
        answer(b ? 1 : 0, "SDStatus_Changed");
        link.removeCallbacks(frameTask);
        if (b) {
            link.post(frameTask);
        } else {
            current = null;
        }
    }

    private static boolean connected() {
        return link != null && attached;
    }

    // answers come from the link's thread, after the call that asked has returned
    private static void answer(final Object value, final String tag) {
        Runnable post = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(value, tag);
            }
        };
        if (link == null || !link.post(post)) {
            post.run();
        }
    }

    private static Bitmap drawFrame() {
        int[] pixels = new int[WIDTH * HEIGHT];
        float light = ledMode == 0 ? 0.2f + 0.8f * ledPwm / 100f : 1f;
        int bar = (frameNo++ * 8) % WIDTH;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int r = x * 255 / WIDTH;
                int g = y * 255 / HEIGHT;
                int b = 160;
                if (x >= bar && x < bar + 16) {
                    r = g = b = 240;
                }
                if (focusFrames > 0 && (Math.abs(x - focusX) == 20 && Math.abs(y - focusY) <= 20
                        || Math.abs(y - focusY) == 20 && Math.abs(x - focusX) <= 20)) {
                    r = 255;
                    g = 220;
                    b = 0;
                }
                int i = flip ? (HEIGHT - 1 - y) * WIDTH + (WIDTH - 1 - x) : y * WIDTH + x;
                pixels[i] = 0xFF000000 | (int) (r * light) << 16 | (int) (g * light) << 8 | (int) (b * light);
            }
        }
        if (focusFrames > 0) {
            focusFrames--;
        }
        return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    }
}
