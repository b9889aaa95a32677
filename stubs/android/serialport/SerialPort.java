package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the native serial port of the reader module. It opens the device file for reading
 * and writing and sets no line speed, so a pseudo-terminal or a FIFO can play the reader here. A
 * device that does not exist fails to open, as a serial port does; nothing is created.
 */
public class SerialPort {

    private final RandomAccessFile file;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        if (!device.exists()) {
            throw new FileNotFoundException(device.getPath() + " (No such file or directory)");
        }
        file = new RandomAccessFile(device, "rw");
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file.getFD());
    }

    public void close() {
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }
}
