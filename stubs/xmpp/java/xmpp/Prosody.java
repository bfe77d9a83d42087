// Part of the XMPP stand-in: runs Debian's prosody (configured by stubs/xmpp/prosody.cfg.lua) as the app's chat server
// on 127.0.0.1:5222, its data, log and pid file in target/prosody. Surefire runs it as a JUnit listener beside
// backoffice.StartBackOffice (pom: "listener"), which starts prosody once per test JVM unless one already answers there
// (as when .ci/run started it); what it started ends with the JVM. Tests use stop() and start() to drop the server.
package xmpp;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class Prosody extends RunListener {
    private static final File DIR = new File("target/prosody").getAbsoluteFile();

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /** Starts prosody in the foreground of a process of its own, unless the port answers; waits until it answers. */
    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        new File(DIR, "data").mkdirs();
        new File(DIR, "certs").mkdirs();
        ProcessBuilder builder = new ProcessBuilder("prosody", "--config", "stubs/xmpp/prosody.cfg.lua", "-F")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(DIR, "console.log")));
        builder.environment().put("PROSODY_DIR", DIR.getPath());
        Process prosody = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
        waitFor(true);
    }

    /** Stops the running prosody (the one of the pid file) and waits until its port is closed. */
    public static void stop() throws Exception {
        long pid = Long.parseLong(Files.readString(Path.of(DIR.getPath(), "prosody.pid")).trim());
        ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
        waitFor(false);
    }

    private static void waitFor(boolean answering) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; answers() != answering; Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("prosody " + (answering ? "did not start" : "did not stop") + ", see " + DIR);
            }
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 5222), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
