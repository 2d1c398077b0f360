/*
 * Drives the SDK from a script the way a game would. It starts a backend server, brings a
 * HostActivity up through Robolectric, and registers it with GameBridge along with a listener that
 * counts and prints each result. It then plays the lines of the file named by the calls system
 * property. Each line is split into words, and run dispatches on the first word either to a UI
 * helper (type, click, picture) or to a reflective call on GameBridge, CYISDKPlatform or
 * CustomEntrance. The results counter is the shared state: the GameBridge listener and every
 * printing callback bump it, and settle watches it to decide when a line's work is done.
 */
package com.ixraro.cyisdk.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.cyisdk.Player;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.HostActivity;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.zenlanor.utils.CustomEntrance;

import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.StandInServer;

/**
 * The start: does Unity's part and no more. It starts the stand-in backend, a host activity and
 * GameBridge with a listener that prints each result, then runs the calls of the file named by
 * -Dcalls, one a line:
 * <pre>
 *   method arg ...                  a GameBridge method
 *   CYISDKPlatform.method arg ...   a public CYISDKPlatform method (Context: the host activity,
 *   CustomEntrance.method arg ...   a callback: one that prints, a Bundle: from a JSON argument)
 *   type 'hint' 'text'              type text into the field with that hint
 *   click 'text'                    click the view with that text
 *   picture file.png                write the picture of the window on top to a PNG
 *   # ...                           a comment
 * </pre>
 * Arguments are split at spaces; 'single quotes' keep one argument whole (JSON included).
 * Run: mvn -B -Pexample test -Dcalls=example/calls.txt
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    /**
     * Counts results from the GameBridge listener and from printing proxies; settle compares it
     * with the count taken before a line.
     */
    private final AtomicInteger results = new AtomicInteger();
    /**
     * Set once in run before any line is played; fill passes it for every Context parameter, and
     * top falls back to its window.
     */
    private Activity host;

    @Test
    public void run() throws Exception {
        // Stopped in the finally block, so a line that throws still ends the server.
        StandInServer server = StandInServer.start();
        try {
            ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
            host = controller.get();
            GameBridge.setActivity(host);
            GameBridge.setCallback(result -> {
                results.incrementAndGet();
                System.out.println("<- " + result);
            });
            // Lines are trimmed first, so an indented # line is still a comment; the others are
            // echoed with -> and played in file order, each finishing its settle before the next
            // starts.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("-> " + line);
                run(split(line));
            }
            // Reached only when every line succeeded; a throwing line skips the activity teardown
            // and goes straight to stopping the server.
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    private void run(List<String> words) throws Exception {
        String verb = words.get(0);
        List<String> args = words.subList(1, words.size());
        // Taken before the action, so settle only counts results this line caused.
        int before = results.get();
        switch (verb) {
            case "type":
                // The hint goes through String.valueOf, so a field without a hint matches the
                // argument null; the first shown match gets args.get(1) as its text.
                find(EditText.class, v -> args.get(0).equals(String.valueOf(v.getHint()))).setText(args.get(1));
                break;
            case "click":
                // Past the fast-click guard of the screens.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                find(TextView.class, v -> args.get(0).equals(String.valueOf(v.getText()))).performClick();
                break;
            case "picture":
                picture(args.get(0));
                break;
            default:
                // Any other verb is a method call; a non-null return value is printed here, while
                // callback results are printed by the listener or a proxy.
                Object value = call(verb, args);
                if (value != null) {
                    System.out.println("<- " + value);
                }
        }
        settle(before);
    }

    /**
     * Idles the main Looper until the results stop coming for half a second after the first, or
     * for two seconds where none comes, at most ten seconds.
     */
    private void settle(int before) throws InterruptedException {
        // Example: a first result at 300 ms and a second at 600 ms move lastChange to 600, so the
        // loop ends once 500 ms pass with no more, near 1100 ms; with no result it ends after 2000
        // ms, and a steady stream is cut at 10000 ms.
        long start = System.currentTimeMillis();
        long lastChange = start;
        int seen = before;
        while (true) {
            // Runs queued main-looper tasks, such as handler posts that show notices or close
            // dialogs, while the 20 ms sleep lets other threads deliver.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            if (results.get() != seen) {
                seen = results.get();
                lastChange = now;
            }
            boolean quiet = seen == before ? now - start > 2000 : now - lastChange > 500;
            if (quiet || now - start > 10000) {
                return;
            }
        }
    }

    /**
     * Without a dot the name is a GameBridge method; a name starting with a dot (dot 0) is not
     * split and is looked up whole on GameBridge.
     */
    private Object call(String name, List<String> args) throws Exception {
        Class<?> type = GameBridge.class;
        Object target = null;
        int dot = name.indexOf('.');
        if (dot > 0) {
            String cls = name.substring(0, dot);
            name = name.substring(dot + 1);
            if (cls.equals("CYISDKPlatform")) {
                type = CYISDKPlatform.class;
                // A non-null target limits the search to instance methods; GameBridge and
                // CustomEntrance keep target null and so match only static ones.
                target = CYISDKPlatform.getInstance();
            } else if (cls.equals("CustomEntrance")) {
                type = CustomEntrance.class;
            } else {
                throw new IllegalArgumentException("unknown class " + cls);
            }
        }
        // The first method with this name and the right static-ness whose parameters fill accepts
        // is invoked; overloads are tried in getMethods order, which Java leaves unspecified.
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || (target == null) != Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Object[] values = fill(m, args);
            if (values != null) {
                return m.invoke(target, values);
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + "." + name + " takes " + args.size() + " arguments");
    }

    /** The arguments for m, or null where the words don't fit its parameters. */
    private Object[] fill(Method m, List<String> words) throws Exception {
        // Example: for parameters (Context, String, an SDK callback interface) and the words
        // [abc], this yields [host, "abc", a printing proxy].
        Class<?>[] types = m.getParameterTypes();
        Object[] values = new Object[types.length];
        Iterator<String> it = words.iterator();
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t)) {
                values[i] = host;
            } else if (t.isInterface() && t.getName().startsWith("com.ixraro.cyisdk")) {
                values[i] = printing(t);
            } else if (m.isVarArgs() && i == types.length - 1) {
                List<String> rest = new ArrayList<>();
                it.forEachRemaining(rest::add);
                Object array = Array.newInstance(t.getComponentType(), rest.size());
                for (int j = 0; j < rest.size(); j++) {
                    Array.set(array, j, rest.get(j));
                }
                values[i] = array;
            } else if (!it.hasNext()) {
                return null;
            } else {
                values[i] = convert(t, it.next());
            }
        }
        // Leftover words mean another arity, so null sends call on to the next candidate.
        return it.hasNext() ? null : values;
    }

    /**
     * A parse error, such as Integer.parseInt on abc, throws out of call rather than trying
     * another overload.
     */
    private static Object convert(Class<?> t, String word) throws Exception {
        if (t == String.class) {
            return word;
        } else if (t == int.class || t == Integer.class) {
            return Integer.parseInt(word);
        } else if (t == long.class || t == Long.class) {
            return Long.parseLong(word);
        } else if (t == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (t == double.class) {
            return Double.parseDouble(word);
        } else if (t == float.class) {
            return Float.parseFloat(word);
        } else if (t == Bundle.class) {
            // Example: {"a":1,"b":"x","c":2.5} gives putInt a=1 and putString b=x and c=2.5;
            // nested objects and arrays go in as their JSON text.
            Bundle bundle = new Bundle();
            JSONObject json = new JSONObject(word);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = json.get(key);
                if (v instanceof Integer) {
                    bundle.putInt(key, (Integer) v);
                } else {
                    bundle.putString(key, String.valueOf(v));
                }
            }
            return bundle;
        } else if (word.equals("null")) {
            return null;
        }
        throw new IllegalArgumentException("can't make a " + t.getSimpleName() + " from " + word);
    }

    /** A callback that prints each call it gets. */
    private Object printing(Class<?> type) {
        // Object methods are answered here without counting a result, so the proxy can be compared
        // (by identity), hashed and printed.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == a[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "printing " + type.getSimpleName();
            }
            // Each other call counts as a result, so settle waits for it; the return is always
            // null.
            results.incrementAndGet();
            System.out.println("<- " + type.getSimpleName() + "." + method.getName() + " " + (a == null ? "" : Arrays.toString(a)));
            return null;
        });
    }

    private View top() {
        // The latest dialog wins only while showing; once dismissed, lookups and pictures fall
        // back to the host activity's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return host.getWindow().getDecorView();
    }

    /** The view of this type on the window on top that matches. */
    private <V extends View> V find(Class<V> type, Predicate<V> match) {
        // The first view in Player.views order that is shown and matches wins; hidden views are
        // skipped even when they match.
        for (V view : Player.views(top(), type)) {
            if (view.isShown() && match.test(view)) {
                return view;
            }
        }
        throw new IllegalArgumentException("no such view on the window on top");
    }

    private void picture(String file) throws Exception {
        View view = top();
        int width = 1080;
        int height = 1920;
        // Forces an exact 1080 by 1920 layout so the view fills the bitmap; the view keeps this
        // layout afterwards.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("<- picture written to " + file);
    }

    /** Splits at spaces; 'single quotes' keep one word whole. */
    private static List<String> split(String line) {
        // Example: type 'E-mail' 'a b' gives [type, E-mail, a b]. Quotes toggle quoting and are
        // dropped; runs of spaces give no empty words, but '' gives one empty word; an unclosed
        // quote keeps the rest of the line as one word.
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) {
                    words.add(word.toString());
                }
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) {
            words.add(word.toString());
        }
        return words;
    }
}
