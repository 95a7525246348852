// Stands in for Sematext's Logsene Android client: each info or warn call becomes one JSON event
// (the default meta, its level and its message), shipped in order as one line each to a receiver
// file standing for Sematext's (system property logsene.receiver, default under java.io.tmpdir).
// While paused, events wait.
package com.sematext.logseneandroid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Logsene {
    private static final Logsene INSTANCE = new Logsene();
    private static JSONObject defaultMeta = new JSONObject();

    private final List<String> waiting = new ArrayList<>();
    private boolean paused;

    public static Logsene getInstance() {
        return INSTANCE;
    }

    public static synchronized void setDefaultMeta(JSONObject meta) {
        defaultMeta = meta;
    }

    public static String receiverPath() {
        return System.getProperty("logsene.receiver", System.getProperty("java.io.tmpdir") + "/logsene-receiver.jsonl");
    }

    public void info(String message) {
        log("info", message);
    }

    public void warn(String message) {
        log("warn", message);
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        ship();
    }

    private synchronized void log(String level, String message) {
        try {
            JSONObject event = new JSONObject();
            synchronized (Logsene.class) {
                for (Iterator<String> keys = defaultMeta.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, defaultMeta.get(key));
                }
            }
            event.put("level", level);
            event.put("message", message);
            waiting.add(event.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (!paused) {
            ship();
        }
    }

    private void ship() {
        try (FileWriter receiver = new FileWriter(receiverPath(), true)) {
            for (String event : waiting) {
                receiver.write(event + "\n");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        waiting.clear();
    }
}
