// Part of the back-office stand-in: the JUnit listener that surefire runs (pom: the "listener" property) to start the
// server once per test JVM, outside Robolectric's sandbox class loaders; the app and the tests reach it over the network.
package backoffice;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartBackOffice extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        BackOffice.start();
    }
}
