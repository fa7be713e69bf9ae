/*
 * Runs a two-phone Bluetooth RFCOMM link with three worker threads: an accept thread waits for an
 * incoming socket, a connect thread dials a chosen device, and a connected thread reads and writes
 * once either side succeeds. The workers report back through synchronized methods of the service,
 * which replace threads, keep the single state value and post each change to the handler. A worker
 * that finds it was replaced meanwhile closes its socket instead of reporting. Writes add a
 * trailing newline and the reader splits the incoming bytes at each newline, so message bytes must
 * not contain one.
 */
package i_it.game.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import i_it.game.bead12.GameBluetooth;
import i_it.game.bead12.R;

/**
 * The link between two phones: one listens (start), the other connects to it (connect); once
 * connected, both read and write messages. Every state change, read, write, the peer's name and
 * the failures go to the handler (GameBluetooth's MESSAGE_* codes). Each write is one message: it
 * is sent with a line end, and the reader hands the handler one MESSAGE_READ per message however
 * the bytes arrive.
 */
public class BluetoothChatService {
    private static final String TAG = "BluetoothChatService";
    /**
     * Service name published with the listening socket's record; both phones find each other by
     * the UUID below, which must be the same on each side.
     */
    private static final String NAME = "BluetoothGame";
    private static final UUID GAME_UUID = UUID.fromString("5d3e8a41-7c2b-4f6e-9a15-0b8c2d7e4f93");
    /**
     * Frame delimiter: appended by ConnectedThread.write and searched for by ConnectedThread.run.
     */
    private static final byte END_OF_MESSAGE = '\n';

    public static final int STATE_NONE = 0;       // not started
    public static final int STATE_LISTEN = 1;     // waiting for the peer to connect
    public static final int STATE_CONNECTING = 2; // connecting to the peer
    public static final int STATE_CONNECTED = 3;  // connected

    private final Context context;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private AcceptThread mAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Guarded by this object's lock, like the three thread fields; every change goes through
     * setState so the handler hears of it.
     */
    private int mState = STATE_NONE;

    public BluetoothChatService(Context context, Handler handler) {
        this.context = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = handler;
    }

    /**
     * The handler receives MESSAGE_STATE_CHANGE with the new state in arg1 and -1 in arg2.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(GameBluetooth.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Listens for the peer; any attempt to connect or connection is dropped.
     */
    public synchronized void start() {
        // Drops any dial in progress and any live link first, so listening never runs beside an
        // open connection.
        cancelConnectThreads();
        // An existing accept thread is kept rather than restarted, so calling start twice leaves a
        // single server socket.
        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Connects to the device, which must be listening; the phone keeps listening meanwhile.
     */
    public synchronized void connect(BluetoothDevice device) {
        // Only connect and connected threads are cancelled; the accept thread stays, so the peer
        // may still dial in while this phone dials out.
        cancelConnectThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // Runs with the lock held, whether called by the accept or the connect thread, so no other
        // state change can interleave.
        cancelConnectThreads();
        // Closing the server socket makes the accept thread's blocked accept throw, which ends its
        // loop, so no second peer is accepted once linked.
        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        // The peer's name goes out before the STATE_CONNECTED message, so a handler processing
        // messages in order knows the name when it sees the new state.
        Message msg = mHandler.obtainMessage(GameBluetooth.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(GameBluetooth.DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        // Same teardown as connected, but ends in STATE_NONE with no thread left running.
        cancelConnectThreads();
        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * Not synchronized itself; every caller already holds the lock. Each thread is cancelled
     * before its field is cleared, and the thread's later connectionFailed or connectionLost then
     * sees a null or newer field and stays silent.
     */
    private void cancelConnectThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /**
     * Sends one message; nothing is sent unless connected.
     */
    public void write(byte[] out) {
        // The thread is taken under the lock but written to outside it, so a slow socket write
        // does not block state changes on other threads.
        ConnectedThread connectedThread;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            connectedThread = mConnectedThread;
        }
        connectedThread.write(out);
    }

    private void toast(String text) {
        Message msg = mHandler.obtainMessage(GameBluetooth.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(GameBluetooth.TOAST, text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * A failure of a thread that was cancelled meanwhile (stop, or a newer connect) is not reported.
     */
    private synchronized void connectionFailed(ConnectThread thread) {
        // Identity check against the current field: a thread cancelled by stop or replaced by a
        // newer connect returns here without a toast or restart.
        if (mConnectThread != thread) return;
        mConnectThread = null;
        toast("Unable to connect device");
        // After a failed dial the phone goes back to listening (STATE_LISTEN).
        start();
    }

    private synchronized void connectionLost(ConnectedThread thread) {
        // Same identity rule as connectionFailed: cancelConnectThreads clears the field before the
        // reader's exception arrives, so a deliberate close reports nothing.
        if (mConnectedThread != thread) return;
        mConnectedThread = null;
        toast(context.getString(R.string.connection_lost));
        start();
    }

    private class AcceptThread extends Thread {
        private BluetoothServerSocket mmServerSocket;

        AcceptThread() {
            try {
                // If listening cannot start, the field stays null and run exits at once without
                // any report to the handler.
                mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, GAME_UUID);
            } catch (IOException e) {
                Log.e(TAG, "listen failed", e);
            }
        }

        @Override
        public void run() {
            // Loops only to skip sockets refused while already connected; every other path breaks
            // out.
            while (mmServerSocket != null) {
                BluetoothSocket socket;
                try {
                    socket = mmServerSocket.accept();
                } catch (IOException e) {
                    // cancel closes the server socket, which is what makes accept throw here.
                    break; // closed by cancel
                }
                synchronized (BluetoothChatService.this) {
                    // This thread was replaced or cancelled while accept was returning, so the new
                    // socket is closed and the loop ends.
                    if (mAcceptThread != this) {
                        close(socket);
                        break;
                    }
                    // Already linked: the extra peer's socket is closed and listening continues.
                    if (mState == STATE_CONNECTED) {
                        close(socket);
                    } else {
                        // connected cancels this very thread's server socket; the break stops the
                        // loop before accept would be called on it.
                        connected(socket, socket.getRemoteDevice());
                        break;
                    }
                }
            }
        }

        void cancel() {
            try {
                if (mmServerSocket != null) mmServerSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close of server failed", e);
            }
        }
    }

    private static void close(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        /**
         * Volatile because cancel reads it from another thread while run assigns it.
         */
        private volatile BluetoothSocket mmSocket;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
        }

        @Override
        public void run() {
            // Discovery slows a connection down.
            mAdapter.cancelDiscovery();
            try {
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(GAME_UUID);
                mmSocket.connect();
            } catch (IOException e) {
                // The socket is null only when createRfcommSocketToServiceRecord itself threw.
                if (mmSocket != null) close(mmSocket);
                connectionFailed(this);
                return;
            }
            // Checked under the lock so a stop or new connect racing with a finished dial cannot
            // also see this thread as current.
            synchronized (BluetoothChatService.this) {
                if (mConnectThread != this) {
                    close(mmSocket);
                    return;
                }
                // Cleared before connected, which calls cancelConnectThreads; otherwise that call
                // would cancel this thread and close the socket just handed over.
                mConnectThread = null;
                connected(mmSocket, mmDevice);
            }
        }

        void cancel() {
            if (mmSocket != null) close(mmSocket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            try {
                mmInStream = socket.getInputStream();
                mmOutStream = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams not created", e);
            }
        }

        @Override
        public void run() {
            // A single read may hold part of a message, one message or several; bytes are kept in
            // message until a delimiter arrives.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            try {
                while (true) {
                    int bytes = mmInStream.read(buffer);
                    // read returns -1 when the peer closes, which is treated like a broken link.
                    if (bytes < 0) throw new IOException("end of stream");
                    for (int i = 0; i < bytes; i++) {
                        // Example: chunks "ab" then "c\nd" give one MESSAGE_READ carrying "abc",
                        // and "d" waits for the next newline.
                        if (buffer[i] != END_OF_MESSAGE) {
                            message.write(buffer[i]);
                            continue;
                        }
                        byte[] read = message.toByteArray();
                        // Reset after copying so the next message starts empty; the delimiter
                        // itself is never included.
                        message.reset();
                        // arg1 carries the payload length and obj the payload bytes; an empty line
                        // gives a zero-length message.
                        mHandler.obtainMessage(GameBluetooth.MESSAGE_READ, read.length, -1, read).sendToTarget();
                    }
                }
            } catch (IOException e) {
                // Any read failure, including the one caused by cancel closing the socket, ends
                // the thread through connectionLost.
                connectionLost(this);
            }
        }

        void write(byte[] buffer) {
            // copyOf pads the array with one extra zero byte, which is then overwritten: 3 payload
            // bytes become 4 bytes on the wire.
            byte[] framed = Arrays.copyOf(buffer, buffer.length + 1);
            framed[buffer.length] = END_OF_MESSAGE;
            try {
                mmOutStream.write(framed);
                mmOutStream.flush();
                // The handler gets the unframed payload, without the newline.
                mHandler.obtainMessage(GameBluetooth.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                // A failed write is only logged; the state stays as it was.
                Log.e(TAG, "write failed", e);
            }
        }

        void cancel() {
            // Closing the socket unblocks the pending read in run, which then throws.
            close(mmSocket);
        }
    }
}
