package com.pelvalio.classified;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Test support: runs the API server replacement (stubs/server/ApiServer.java) once per test JVM at the base URL that
 * the build gives the app (system property api.base.url), lets a test store records there, and waits for the app's
 * network answers while running the main looper.
 */
public final class TestServer {
    private static Process process;

    private TestServer() {
    }

    public static String baseUrl() {
        return System.getProperty("api.base.url", "http://127.0.0.1:8090/");
    }

    /** Starts the server if it is not answering yet. */
    public static synchronized void start() throws Exception {
        URL url = new URL(baseUrl());
        if (answers(url)) {
            return;
        }
        File source = new File("stubs/server/ApiServer.java");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, source.getPath(), String.valueOf(url.getPort()))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/api-server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
        long end = System.currentTimeMillis() + 30000;
        while (!answers(url)) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new IllegalStateException("API server did not start, see target/api-server.log");
            }
            Thread.sleep(100);
        }
    }

    private static boolean answers(URL url) {
        try (Socket socket = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends a JSON body to a path of the server (e.g. a test-only seed path) and returns the answer. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * A number no other call gives in this JVM or in another run against the same server (the
     * sandbox's clock restarts with each test, so time cannot tell calls apart).
     */
    public static synchronized long unique() {
        long n = Long.getLong("test.seq", 0) + 1;
        System.setProperty("test.seq", String.valueOf(n));
        return ProcessHandle.current().pid() % 100000 * 1000 + n;
    }

    /**
     * Stores a new account (password 123456) with those fields and returns it: a test that changes a user, or counts
     * what a user has, signs in with its own, since the seeded users are shared by all tests of the run.
     */
    public static JSONObject newUser(JSONObject fields) throws Exception {
        start();
        String mobile = String.format("137%08d", unique() % 100000000);
        JSONObject user = new JSONObject(fields.toString()).put("mobile", mobile).put("user_name", mobile).put("password", "123456");
        for (String[] field : new String[][]{{"nickname", "用户" + mobile.substring(7)}, {"avatar", ""}, {"invite_code", "I" + mobile}}) {
            if (!user.has(field[0])) user.put(field[0], field[1]);   // as the server gives a user it registers
        }
        return new JSONObject(post("test/seed?kind=user", user.toString())).getJSONArray("Data").getJSONObject(0);
    }

    /** A condition that may read the server. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds (network answers are posted to it), at most 40 s (a loaded machine is slow). */
    public static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
