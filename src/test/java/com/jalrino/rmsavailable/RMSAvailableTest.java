/*
 * Tests a MIDlet that reports free record-store space by booting it in a headless emulator with
 * file-backed record stores under target/home. Each test calls start(), which launches the
 * emulator and returns the running MIDlet once it shows a screen; the tests then check the form,
 * the static size method, or command handling. The tests share one store path on disk.
 */
package com.jalrino.rmsavailable;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

public class RMSAvailableTest {
    //The emulator keeps its record stores under user.home, here under target/
    private static final File HOME = new File("target/home").getAbsoluteFile();
    private static final File STORE = new File(HOME, ".microemulator/suite-null/temp.rs");

    //Starts the MIDlet as the host does, and waits for its screen
    private static RMSAvailable start() throws Exception {
        System.setProperty("user.home", HOME.getPath());
        Headless.main(new String[] { "--rms", "file", "--appclassloader", "system",
                RMSAvailable.class.getName() });
        RMSAvailable midlet = (RMSAvailable) MIDletBridge.getCurrentMIDlet();
        // Polls at most 100 times at 50 ms, about 5 s; on timeout start still returns and the test
        // fails later on the null screen.
        for (int i = 0; i < 100 && screen(midlet) == null; i++) {
            Thread.sleep(50);
        }
        return midlet;
    }

    private static Displayable screen(RMSAvailable midlet) {
        return Display.getDisplay(midlet).getCurrent();
    }

    @Test
    public void startShowsFreeSpaceForm() throws Exception {
        STORE.delete();
        RMSAvailable midlet = start();
        Form form = (Form) screen(midlet);
        StringItem item = (StringItem) form.get(0);
        assertEquals("Свободно постоянной памяти", item.getLabel());
        int size = RMSAvailable.getStoreSizeAvailable();
        assertTrue(size > 0);
        assertEquals(size + " байт", item.getText());
        // The store file exists after startup, so measuring free space creates it.
        assertTrue(STORE.isFile());

        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // Pausing and resuming must keep the same Form instance rather than build a new one.
        access.pauseApp();
        access.startApp();
        assertSame(form, screen(midlet));
    }

    @Test
    public void storeThatCannotBeOpenedGivesMinusOne() throws Exception {
        STORE.delete();
        // A directory at the store path makes opening the store fail.
        STORE.mkdirs();
        try {
            start();
            assertEquals(-1, RMSAvailable.getStoreSizeAvailable());
        } finally {
            // Removing the directory lets later tests create the store file again.
            STORE.delete();
        }
    }

    @Test
    public void exitEndsMIDletOnlyFromForm() throws Exception {
        RMSAvailable midlet = start();
        // Exit from a screen other than the form is ignored, so the MIDlet keeps its context.
        midlet.commandAction(midlet.get_exitCommand(), new Form("other"));
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        midlet.commandAction(midlet.get_exitCommand(), screen(midlet));
        // A null context means the MIDlet was destroyed.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
