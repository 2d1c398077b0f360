package com.ixraro.cyisdk;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.StandInServer;

/**
 * What the person at the screen does: sees the dialog on top, types, clicks, reads the code mailed
 * to them.
 */
public final class Player {
    private Player() {
    }

    /** The views of this type under root that are set visible, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static Dialog onTop() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** The visible text view of the dialog showing exactly this text (a button is one too). */
    public static TextView withText(Dialog dialog, String text) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Types the texts into the visible fields of the dialog, from the first. */
    public static void type(Dialog dialog, String... texts) {
        List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    public static void click(Dialog dialog, String text) {
        // Past the fast-click guard of the screens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        withText(dialog, text).performClick();
    }

    /** The last verification code the stand-in backend mailed to the email. */
    public static String codeSentTo(StandInServer server, String email) {
        String[] line = new String[1];
        TestSupport.waitUntil(() -> {
            for (String l : server.log()) {
                if (l.startsWith("verification code for " + email + " ")) {
                    line[0] = l;
                }
            }
            return line[0] != null;
        });
        return line[0].substring(line[0].length() - 6);
    }
}
