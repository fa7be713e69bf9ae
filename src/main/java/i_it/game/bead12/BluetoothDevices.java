/*
 * Device rows come from two sources, both fed through addDevice: the bonded set read in onCreate
 * and the ACTION_FOUND broadcasts sent while discovery runs. devices and devicesAdapter grow in
 * step, so a list position picks the same device in both, and addDevice drops repeats by address.
 * The result is preset to cancelled, so any exit other than select reports no device. The receiver
 * is registered before startDiscovery, and onDestroy both stops discovery and unregisters it.
 */
package i_it.game.bead12;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The device picker of the Bluetooth game: lists the paired devices and every device discovery
 * finds. A tap returns RESULT_OK with the device's address and name; leaving returns
 * RESULT_CANCELED.
 */
public class BluetoothDevices extends Activity {

    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_DEVICE_NAME = "device_name";

    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter<String> devicesAdapter;
    /**
     * This list runs parallel to devicesAdapter's rows: entry i is the device shown in row i, and
     * the click listener relies on that.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private TextView txtTitle;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // The end of discovery only restores the title; every device found stays in the
                // list.
                txtTitle.setText(R.string.bt_select_device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_devices);
        // Set first so that back, or any other way out without a tap, returns RESULT_CANCELED with
        // no data.
        setResult(Activity.RESULT_CANCELED);

        txtTitle = findViewById(R.id.txt_devices_title);
        devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.list_devices);
        list.setEmptyView(findViewById(R.id.txt_no_devices));
        list.setAdapter(devicesAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> select(devices.get(position)));

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // From Android 13 a receiver registered at runtime must state whether it is exported.
        // These broadcasts come from the system, so it is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            addDevice(device);
        }
        txtTitle.setText(R.string.bt_scanning);
        // Discovery runs in the background, and each device it finds arrives later through
        // receiver.
        bluetoothAdapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        for (BluetoothDevice listed : devices) {
            // A bonded device that discovery finds again is skipped, so each address gets a single
            // row.
            if (listed.getAddress().equals(device.getAddress())) return;
        }
        devices.add(device);
        String name = device.getName();
        // A device without a name gets a row with only its address; otherwise the row shows the
        // name and the address on two lines.
        devicesAdapter.add((name == null ? "" : name + "\n") + device.getAddress());
    }

    private void select(BluetoothDevice device) {
        // The scan is stopped so no more results arrive once a device has been chosen.
        bluetoothAdapter.cancelDiscovery();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        // device.getName() can be null here, as addDevice allows, so the caller may receive no
        // name.
        intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a scan still running when leaving without a choice; unregistering the receiver
        // stops callbacks into a finished activity.
        bluetoothAdapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }
}
