/*
 * Checks the FileInUse exit codes and the texts of its window. Each test makes an empty, uniquely
 * named bundle, optionally writes locale.properties into the temporary folder passed as the
 * directory argument, and starts a child JVM. The child runs FileInUse directly, or under
 * WindowDriver, which prints the window's contents. hold and release share the busy field: hold
 * opens the bundle's file f, and release runs in the After method before the file and bundle are
 * deleted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs FileInUse in a child JVM, since it ends with System.exit, against a bundle made under
 * /Applications (the tests run as root) and a file in it that a sleep process holds open.
 */
public class FileInUseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The nanoTime suffix gives each test instance its own bundle, so mkdirs does not fail because
     * an earlier run left one behind.
     */
    private final String name = "FileInUseTest" + System.nanoTime();
    private final File bundle = new File("/Applications/" + name + ".App");
    private Process busy;

    @Before
    public void makeBundle() throws IOException {
        // mkdirs returns false if the directory already exists or cannot be made, which fails the
        // test at once.
        assertTrue(bundle.mkdirs());
    }

    @After
    public void removeBundle() throws InterruptedException {
        // Ending the sleep process first means nothing has f open when it is deleted; waitFor
        // blocks until it has exited.
        release();
        new File(bundle, "f").delete();
        bundle.delete();
    }

    @Test
    public void silentCheckExitsZeroWhenFreeAndOneWhileBusy() throws Exception {
        // With "true" as the last argument no window is expected: the child exits 0 while nothing
        // holds f and 1 after hold opens it.
        assertEquals(0, status(start("FileInUse", name, dir(), "true")));
        hold();
        assertEquals(1, status(start("FileInUse", name, dir(), "true")));
    }

    @Test
    public void dialogShowsWhileBusyAndExitsZeroOnceFreed() throws Exception {
        locale("nl");
        hold();
        // Retry is clicked while f is still held, so the window is expected to close and then show
        // again; after release, the next check passes and the child exits 0.
        Process p = start("WindowDriver", "retry", "FileInUse", name, dir(), "false");
        assertEquals(Arrays.asList("title: " + name, "button: <html>Afsluiten<html>", "button: Opnieuw proberen",
                "list: " + name, "label: <html>De bestanden hieronder zijn momenteel in gebruik. De toepassing die het "
                + "bestand gebruikt staat naast de naam van het bestand. Sluit de toepassing en klik op Opnieuw "
                + "proberen. Door op Afsluiten te klikken wordt de installatie afgesloten.<html>",
                "closed", "shown again"), read(p));
        release();
        assertEquals(0, status(p));
    }

    @Test
    public void exitAndClosingTheWindowExitOne() throws Exception {
        hold();
        for (String action : new String[] {"exit", "close"}) {
            Process p = start("WindowDriver", action, "FileInUse", name, dir(), "false");
            read(p);
            assertEquals(action, 1, status(p));
        }
    }

    @Test
    public void languageCodesAndFallbackToEnglish() throws Exception {
        hold();
        // For null, locale deletes the file; for "", it writes an empty one.
        String[][] cases = { // locale.properties (null: none, "": empty), Exit, Retry, a word of the message
            {"nld", "Afsluiten", "Opnieuw proberen", "bestanden"},
            {"de", "Beenden", "Wiederholen", "aufgeführten"},
            {null, "Exit", "Retry", "Please close"},
            {"", "Exit", "Retry", "Please close"},
            {"xx", "Exit", "Retry", "Please close"}};
        for (String[] c : cases) {
            locale(c[0]);
            List<String> lines = read(start("WindowDriver", "exit", "FileInUse", name, dir(), "false"));
            // WindowDriver prints lines in content-pane order: 0 title, 1 Exit button, 2 Retry
            // button, 3 list, 4 label.
            assertEquals(c[0], "button: <html>" + c[1] + "<html>", lines.get(1));
            assertEquals(c[0], "button: " + c[2], lines.get(2));
            assertTrue(c[0], lines.get(4).contains(c[3]));
        }
    }

    @Test
    public void windowOwnMainShowsItsArgumentsAndRetryClosesIt() throws Exception {
        // This calls FilesInUse's own main with title, message, list, Exit and Retry texts; no
        // file is held and the bundle is not used.
        Process p = start("WindowDriver", "retry", "FilesInUse", "MyApp", "Please close MyApp", "MyApp", "Exit", "Retry");
        assertEquals(Arrays.asList("title: MyApp", "button: Exit", "button: Retry", "list: MyApp",
                "label: Please close MyApp", "closed"), read(p));
        assertEquals(0, status(p));
    }

    private String dir() {
        return folder.getRoot().getPath();
    }

    private void locale(String code) throws IOException {
        File file = new File(folder.getRoot(), "locale.properties");
        // Deleting first keeps a file from an earlier loop case out of the null case.
        file.delete();
        if (code != null) Files.write(file.toPath(), code.getBytes(StandardCharsets.UTF_8));
    }

    private void hold() throws IOException {
        File file = new File(bundle, "f");
        file.createNewFile();
        // sleep's stdin is redirected from f, which keeps f open for up to 600 seconds or until
        // release destroys the process.
        busy = new ProcessBuilder("sleep", "600").redirectInput(file).start();
    }

    private void release() throws InterruptedException {
        if (busy != null) busy.destroy();
        if (busy != null) busy.waitFor();
    }

    private static Process start(String... args) throws IOException {
        // This uses the same java binary and class path, so the child finds both the test and
        // program classes; UTF-8 matches how read decodes the output.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    /** The lines the child prints up to "ready" or its end. */
    private static List<String> read(Process p) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<String>();
        // Reading stops at "ready" even if the child keeps running, as it does after a retry, and
        // status then waits for it.
        for (String line; (line = reader.readLine()) != null && !line.equals("ready");) lines.add(line);
        return lines;
    }

    private static int status(Process p) throws InterruptedException {
        // If the child has not exited within 30 seconds, the test fails with "still running"
        // instead of hanging.
        assertTrue("still running", p.waitFor(30, TimeUnit.SECONDS));
        return p.exitValue();
    }
}
