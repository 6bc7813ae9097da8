package com.sk.weichat;

import com.sk.weichat.xmpp.XmppConnectionManager;

import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * Runs Debian's prosody (the chat server) on a free loopback port, with src/test/resources'
 * prosody.cfg.lua and a fresh data folder, and points the app (setting XMPP_PORT; the host and
 * domain come from the REST stand-in's config) and the REST stand-in, which opens the users' chat
 * accounts (system property xmpp.port), at it. Outside the REST stand-in's rule.
 */
public class XmppServerRule extends ExternalResource {
    private File dir;
    private Process prosody;

    @Override
    protected void before() throws Exception {
        dir = Files.createTempDirectory("prosody").toFile();
        int port;
        // The socket is closed at once so prosody can bind the port it found.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String config;
        try (InputStream in = getClass().getResourceAsStream("/prosody.cfg.lua")) {
            // "\A" as the delimiter makes next() return the whole file.
            config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        File file = new File(dir, "prosody.cfg.lua");
        // @DIR@ and @PORT@ in the bundled config are filled for this run.
        Files.write(file.toPath(), config.replace("@DIR@", dir.getPath()).replace("@PORT@", String.valueOf(port))
                .getBytes(StandardCharsets.UTF_8));
        prosody = new ProcessBuilder("prosody", "--config", file.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Ready once a connection is accepted; fails after ten seconds or if the process has
            // exited.
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end || !prosody.isAlive()) {
                    throw new IllegalStateException("prosody did not start: " + new String(
                            Files.readAllBytes(new File(dir, "out.txt").toPath()), StandardCharsets.UTF_8));
                }
                Thread.sleep(20);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(XmppConnectionManager.PORT_SETTING, port).apply();
        System.setProperty("xmpp.port", String.valueOf(port));
    }

    @Override
    protected void after() {
        System.clearProperty("xmpp.port");
        // waitFor makes sure the process has exited before its data folder is removed.
        prosody.destroy();
        try {
            prosody.waitFor();
        } catch (InterruptedException ignored) {
        }
        delete(dir);
    }

    /**
     * Children are removed first, because File.delete does not remove a folder that still has
     * entries.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
