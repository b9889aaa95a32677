/*
 * Checks that SerialPortManager's read thread passes a device's bytes to the listener and stops at
 * end of stream, reading from a temporary file instead of a serial device.
 */
package android.serialport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SerialPortManagerTest {

    @Test
    public void readerHandsOnTheDataAndEndsAtEndOfStream() throws Exception {
        File device = File.createTempFile("reader", ".dev");
        device.deleteOnExit();
        Files.write(device.toPath(), "IC IC0001\n".getBytes(StandardCharsets.UTF_8));
        // A StringBuffer is used because the listener runs on the read thread; join() below makes
        // its appends visible to this thread.
        StringBuffer received = new StringBuffer();
        SerialPortManager manager = new SerialPortManager();
        manager.setOnDataReceivedListener((buffer, size) -> received.append(new String(buffer, 0, size, StandardCharsets.UTF_8)));

        manager.openSerialPort(device, 9600);
        // mReadThread is private, so it is reached by reflection, and renaming that field breaks
        // this test.
        Field field = SerialPortManager.class.getDeclaredField("mReadThread");
        field.setAccessible(true);
        Thread reader = (Thread) field.get(manager);
        // Waits at most five seconds; a thread still alive after that fails the next assertion.
        reader.join(5000);

        assertFalse(reader.isAlive());
        assertEquals("IC IC0001\n", received.toString());
        manager.closeSerialPort();
    }
}
