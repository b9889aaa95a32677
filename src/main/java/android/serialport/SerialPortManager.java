/*
 * Opens a serial device and starts a background thread that reads it in chunks of up to 64 bytes.
 * Each non-empty chunk goes to the registered listener, and the listener runs on that reader
 * thread. The listener is looked up again for every chunk, so it can be set before or after
 * opening. closeSerialPort stops the reader and closes the port.
 */
package android.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SerialPortManager {

    private OnDataReceivedListener mDataReceivedListener;

    private SerialPort mSerialPort;
    private InputStream mInputStream;
    private ReadThread mReadThread;

    public void setOnDataReceivedListener(OnDataReceivedListener dataReceivedListener) {
        this.mDataReceivedListener = dataReceivedListener;
    }

    public void openSerialPort(File device, int baudRate) throws IOException {
        mSerialPort = new SerialPort(device, baudRate, 0);
        mInputStream = mSerialPort.getInputStream();
        mReadThread = new ReadThread();
        mReadThread.start();
    }

    public void closeSerialPort() {
        if (mReadThread != null) {
            // The interrupt only sets the flag that the loop checks before each read. A read that
            // is already blocked ends only when it returns or throws.
            mReadThread.interrupt();
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            System.out.println("ReadThread-run");
            while (!isInterrupted()) {
                System.out.println("ReadThread-while");
                try {
                    // A new array is made on every pass, so a buffer the listener keeps is not
                    // overwritten by the next read.
                    byte[] buff = new byte[64];
                    if (mInputStream == null) {
                        return;
                    } else {
                        int size = mInputStream.read(buff);
                        // A result of 0 is not delivered, and the loop reads again. End of stream
                        // (-1), such as a detached device, ends the thread like a read error.
                        if (size < 0) {
                            break;
                        }
                        if (size > 0) {
                            if (mDataReceivedListener != null) {
                                // Only the first size bytes of buffer hold data. For example, a
                                // 10-byte read delivers size 10, and the other 54 bytes stay zero.
                                mDataReceivedListener.onDataReceived(buff, size);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("ReadThread-IOException");
                    break;
                }
            }
        }
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] buffer, int size);
    }
}
