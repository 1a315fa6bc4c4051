/*
 * Tests JavaLauncher.main end to end, with stdout and stderr redirected into byte buffers so each
 * test can read what the launcher printed. The success test runs touch and polls for the files it
 * creates. Error paths go through errorLine, which expects the headless error dialog to throw
 * HeadlessException after the message reaches stderr. The version rule is called directly by
 * reflection on the static isJavaVersionSupported. capture runs before each test and restore after
 * it, and both use the saved original streams.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaLauncherTest
{
    static
    {
        // Headless before anything touches AWT: the error dialog then stops with HeadlessException
        // after the stderr line, instead of waiting for a click.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so files touched by
     * one test never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream oldOut;
    private PrintStream oldErr;

    @Before
    public void capture()
    {
        oldOut = System.out;
        oldErr = System.err;
        // Autoflush makes each println land in the buffer straight away, so the buffers can be
        // read with no explicit flush.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restore()
    {
        System.setOut(oldOut);
        System.setErr(oldErr);
    }

    // Runs an error path: it must print its line on stderr, then reach the dialog.
    private String errorLine(String... args)
    {
        try
        {
            JavaLauncher.main(args);
            // This line is reached only if main returns normally, which means no dialog was
            // attempted.
            fail("no error dialog for " + String.join("|", args));
        }
        catch(HeadlessException expected)
        {
        }
        return err.toString().trim();
    }

    @Test
    public void launchStartsTheCommandLine() throws Exception
    {
        File a = new File(tmp.getRoot(), "a");
        // A quoted path with a space in a folder's name stays one argument.
        File b = new File(tmp.newFolder("x y"), "b");
        JavaLauncher.main(new String[] {"touch " + a + " \"" + b + "\"", "Demo", "1.6"});
        // touch runs in a separate process, so this polls up to 50 times at 100 ms, about five
        // seconds, before asserting.
        for(int i = 0; i < 50 && !(a.exists() && b.exists()); i++)
            Thread.sleep(100);
        assertTrue(a.exists() && b.exists());
        assertEquals("", err.toString());
    }

    @Test
    public void tooOldRuntimeIsRefused()
    {
        File a = new File(tmp.getRoot(), "a");
        assertEquals("Error: Demo needs java runtime version 99 or newer to run.",
                errorLine("touch " + a, "Demo", "99"));
        // The version refusal happens before the command starts, so no file is created.
        assertFalse(a.exists());
    }

    @Test
    public void wrongArgumentCountShowsUsage()
    {
        assertEquals("Error: Incorrect JavaLauncher command line parameters.", errorLine("java -version"));
        assertTrue(out.toString().startsWith("JavaLauncher usage:"));
    }

    @Test
    public void commandThatCannotStartIsReported()
    {
        String line = errorLine("no-such-program-here arg", "Demo", "1.6");
        assertTrue(line, line.startsWith("Error: Failed to execute no-such-program-here arg. Reason:Cannot run program"));
        // Clearing the buffer makes the second errorLine return only its own message.
        err.reset();
        assertEquals("Error: Failed to execute . Reason:Empty command", errorLine("", "Demo", "1.6"));
    }

    @Test
    public void versionRule() throws Exception
    {
        Method supported = JavaLauncher.class.getDeclaredMethod("isJavaVersionSupported", String.class, String.class);
        supported.setAccessible(true);
        // The cases cover 1.x strings with update and build suffixes, the 9+ scheme with a build
        // number against "1.8", and exact equality.
        assertEquals(true, supported.invoke(null, "1.6.0_10-b01", "1.6"));
        assertEquals(false, supported.invoke(null, "1.6.0_10-b01", "1.7"));
        assertEquals(true, supported.invoke(null, "9+181", "1.8"));
        assertEquals(true, supported.invoke(null, "11.0.2", "11"));
        assertEquals(false, supported.invoke(null, "11.0.2", "12"));
        assertEquals(true, supported.invoke(null, "17", "17"));
    }
}
