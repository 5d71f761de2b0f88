/*
 * Stand-in for the wrist band (a device), on Robolectric's Bluetooth shadows. It is a bonded
 * device named "FT-WAV 01" (CommonDataArea.HOTWATCH_NAME_PREFIX) on the switched-on default
 * adapter. connectGatt to it connects and offers the GATT services of ble/HotWatchUUID:
 * HOT_SPP_SERVICE with HOT_SPP, HOT_BINARY_SERVICE with HOT_BINARY, HOT_BINARY_HEADER,
 * HOT_BINARY_END, HOT_BINARY_SPEED and HOT_CUR_BINARY_SPEED.
 *
 * It reassembles the app's 20-byte HOT_SPP writes into "\r\n" lines, records them and answers as
 * the band does: "31" (app ping) -> "31"; "35" -> "35 <version>"; "70" (file ready) -> "70 1",
 * then the next line (the firmware file header) -> "71 1"; "73" cancels that. A binary block
 * (HOT_BINARY_HEADER: 4-byte length + first 12 bytes, HOT_BINARY: the rest, HOT_BINARY_END: done)
 * is recorded and answered "72 NNN 1" (NNN: the block number at bytes 3-5), "72 NNN 0" when
 * incomplete. A HOT_BINARY_SPEED write sets the speed the app reads back from
 * HOT_CUR_BINARY_SPEED (1 = high). Everything it sends arrives on the main looper, in 20-byte
 * HOT_SPP characteristic changes.
 *
 * Public API (call on the test thread):
 *   Band.pair()          switch the default adapter on and bond a new band to it
 *   setVersion(v)        firmware version answered to "35" (default "01020")
 *   send(line)           send a line (without "\r\n") to the app, e.g. send("92 1200 10 850 45")
 *   waitFor(prefix)      idle the main looper until the app has written a line starting with prefix
 *                        (since the last clear()); returns it, AssertionError after about 10 s
 *   lines()              the lines the app wrote since the last clear(), without "\r\n"
 *   clear()              forget the recorded lines
 *   blocks()             the binary blocks the app transferred
 *   highSpeed()          whether the app switched the binary speed high
 *   setAnswer(code, line) from now on answer with line instead of the usual "31", "70", "71" or "72"
 *                        (code) reply, "NNN" in it standing for the block number; null: no answer
 *   disconnect()         drop the link, as when the band goes out of range
 *   device()             the band's BluetoothDevice
 */
package stubs.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.sytero.gfit.ble.HotWatchUUID.HotWatchUuid;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Band {
    public static final String NAME = "FT-WAV 01";
    public static final String ADDRESS = "00:11:22:AA:BB:01";

    private final BluetoothDevice device;
    private final BluetoothGattService sppService = new BluetoothGattService(
            HotWatchUuid.HOT_SPP_SERVICE.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService binaryService = new BluetoothGattService(
            HotWatchUuid.HOT_BINARY_SERVICE.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic spp = characteristic(sppService, HotWatchUuid.HOT_SPP);
    private final BluetoothGattCharacteristic curSpeed = characteristic(binaryService, HotWatchUuid.HOT_CUR_BINARY_SPEED);
    private final Handler main = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final StringBuilder received = new StringBuilder();
    private final List<String> lines = new ArrayList<>();
    private final List<byte[]> blocks = new ArrayList<>();
    private ByteArrayOutputStream block = new ByteArrayOutputStream();
    private int blockLength;
    private boolean headerNext;
    private String version = "01020";
    private final Map<String, String> answers = new HashMap<>();

    private Band(BluetoothDevice device) {
        this.device = device;
        characteristic(binaryService, HotWatchUuid.HOT_BINARY);
        characteristic(binaryService, HotWatchUuid.HOT_BINARY_HEADER);
        characteristic(binaryService, HotWatchUuid.HOT_BINARY_END);
        characteristic(binaryService, HotWatchUuid.HOT_BINARY_SPEED);
        curSpeed.setValue(new byte[] {0});
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setGattConnectionInterceptor(this::connecting);
    }

    public static Band pair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Band band = new Band(adapter.getRemoteDevice(ADDRESS));
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(band.device);
        shadowOf(adapter).setBondedDevices(bonded);
        return band;
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, HotWatchUuid id) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(c);
        return c;
    }

    // connectGatt: take the app's callback, offer the services and connect a moment later.
    private void connecting(final BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        synchronized (this) {
            gatt = newGatt;
            app = shadow.getGattCallback();
        }
        shadow.setGattCallback(new Link(app));
        for (BluetoothGattService service : new BluetoothGattService[] {sppService, binaryService}) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                newGatt.connect();
            }
        });
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public BluetoothDevice device() {
        return device;
    }

    public void send(String line) {
        final byte[] bytes = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < bytes.length; i += 20) {
                    byte[] pack = new byte[Math.min(20, bytes.length - i)];
                    System.arraycopy(bytes, i, pack, 0, pack.length);
                    spp.setValue(pack);
                    app.onCharacteristicChanged(gatt, spp, pack);
                }
            }
        });
    }

    public void disconnect() {
        main.post(new Runnable() {
            @Override
            public void run() {
                gatt.disconnect();
            }
        });
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public synchronized void clear() {
        lines.clear();
    }

    public synchronized List<byte[]> blocks() {
        return new ArrayList<>(blocks);
    }

    public boolean highSpeed() {
        return curSpeed.getValue()[0] == 1;
    }

    public String waitFor(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (String line : lines()) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("band got no line \"" + prefix + "\"; got " + lines());
    }

    // A write of the app to one of the band's characteristics.
    private synchronized void written(BluetoothGattCharacteristic c) {
        byte[] value = c.getValue();
        if (c.getUuid().equals(HotWatchUuid.HOT_SPP.getUuid())) {
            received.append(new String(value, StandardCharsets.UTF_8));
            int end;
            while ((end = received.indexOf("\r\n")) >= 0) {
                String line = received.substring(0, end);
                received.delete(0, end + 2);
                lines.add(line);
                answer(line);
            }
        } else if (c.getUuid().equals(HotWatchUuid.HOT_BINARY_HEADER.getUuid())) {
            block = new ByteArrayOutputStream();
            blockLength = Integer.parseInt(new String(value, 0, 4, StandardCharsets.US_ASCII).trim());
            block.write(value, 4, value.length - 4);
        } else if (c.getUuid().equals(HotWatchUuid.HOT_BINARY.getUuid())) {
            block.write(value, 0, value.length);
        } else if (c.getUuid().equals(HotWatchUuid.HOT_BINARY_END.getUuid())) {
            byte[] data = block.toByteArray();
            blocks.add(data);
            String number = new String(data, 3, 3, StandardCharsets.US_ASCII);
            reply("72", "72 NNN" + (data.length == blockLength ? " 1" : " 0"), number);
        } else if (c.getUuid().equals(HotWatchUuid.HOT_BINARY_SPEED.getUuid())) {
            curSpeed.setValue(new byte[] {value[0]});
        }
    }

    private void answer(String line) {
        if (line.equals("73")) {
            headerNext = false;
        } else if (headerNext) {
            headerNext = false;
            reply("71", "71 1", null);
        } else if (line.equals("31")) {
            reply("31", "31", null);
        } else if (line.equals("35")) {
            send("35 " + version);
        } else if (line.equals("70")) {
            headerNext = true;
            reply("70", "70 1", null);
        }
    }

    public synchronized void setAnswer(String code, String line) {
        answers.put(code, line);
    }

    // Sends the usual reply to a ping or a firmware step, or the one setAnswer() set for it.
    private void reply(String code, String usual, String number) {
        String line = answers.containsKey(code) ? answers.get(code) : usual;
        if (line != null) {
            send(number == null ? line : line.replace("NNN", number));
        }
    }

    // Hands the GATT events to the app's callback; the app's writes reach the band first.
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback appCallback;

        Link(BluetoothGattCallback app) {
            this.appCallback = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            appCallback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            appCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            written(c);
            appCallback.onCharacteristicWrite(gatt, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            appCallback.onCharacteristicRead(gatt, c, value, status);
        }
    }
}
