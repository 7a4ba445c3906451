/*
 * STAND-IN (test scope): a vehicle module, the Bluetooth LE device that the app's Bluetooth SDK
 * (com.valberex.bluetooth.library) talks to. It lives in Robolectric's Bluetooth shadows, so the
 * SDK's own scanner, CMBTAccessImp and Nordic BLE manager run unchanged from the Android Bluetooth
 * API down:
 *  - advertises while not connected: every ADVERTISING_INTERVAL_MS it hands its advertising data
 *    (flags, complete local name, manufacturer data under company 0x020F = its serial bytes) to
 *    each legacy LE scan callback registered on the ShadowBluetoothAdapter;
 *  - refuseConnections(true): it keeps advertising but answers each connect attempt, after
 *    CONNECT_FAILURE_MS, as a phone reports a failed connect: onConnectionStateChange with
 *    GATT_ERROR (133) and disconnected. (Switched off it never answers, as before.)
 *  - accepts a GATT connection (ShadowBluetoothDevice connection interceptor) and offers the
 *    security service (private key, public key, security hash, auth), device information (0x2A26
 *    firmware version text) and the metrics service (register id, register, register notifier
 *    with its CCCD);
 *  - security: AUTH reads 0x01 only after the client wrote SHA-1(public key + private key);
 *  - registers: a write of a 2-byte id to REGISTER_ID selects a register, REGISTER then reads
 *    [id] + 8 value bytes: FCFC (STM version, firmware type, nRF bootloader, vehicle type, BLE
 *    module flag), FAFA (EXT1 and EXT2 versions), F0DC (whether data frames wait), any other id
 *    its stored value (zeros until set). A register write [id] + 8 bytes is kept; a write to a
 *    config's write register lands in its read register (the register map of the module config,
 *    the same BluetoothConfig JSON the stand-in server hands out). F000 sets the clock, F0CC
 *    takes a firmware checksum, F0DC drives the data-to-cloud transfer: each waiting frame goes
 *    out as F0CD + 8-byte chunks and an end marker F0DC 00 00 count(2) more 00 00 00; a confirm
 *    drops the frames sent;
 *  - notifies [id] + value on the notifier, once the client enabled notifications in the CCCD,
 *    whenever a register value changes (a client write or setRegister from the vehicle side);
 *  - firmware update: a Nordic Secure DFU target (service FE59, control point and packet) that
 *    Nordic's DFU library talks to unchanged. The module takes the update on the connection it
 *    has (a real one reboots into its bootloader first; the stand-in keeps one address). It
 *    answers select / create / packet receipts / checksum (CRC32) / execute as the Secure DFU
 *    protocol says; the init packet (the zip's .dat: type, component, version, size, crc32) must
 *    name the module's own type, and it refuses (operation not permitted) while the vehicle is
 *    moving (speed register 0121 not zero). Once the whole image is executed and its CRC32
 *    matches the init packet, it reboots: every connection drops and the component takes the
 *    version from the image's first line ("VBXFW <type> <component> <version>"). An STM or EXT
 *    image is then installed into its unit for INSTALL_MS, while FAFA reads FFFFFFFF for both
 *    EXT versions, as the real module does while it flashes.
 */
package com.valberex.stubs.devices.vehicle;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class VehicleModule {
    private static final int MANUFACTURER_ID = 0x020F;
    private static final long ADVERTISING_INTERVAL_MS = 100;
    private static final long CONNECT_FAILURE_MS = 1000;
    private static final int GATT_ERROR = 133;

    static final UUID SECURITY_SERVICE = UUID.fromString("00002554-1212-efde-1523-785feabcd123");
    static final UUID PRIVATE_KEY = UUID.fromString("00002555-1212-efde-1523-785feabcd123");
    static final UUID PUBLIC_KEY = UUID.fromString("00002556-1212-efde-1523-785feabcd123");
    static final UUID SECURITY_HASH = UUID.fromString("00002557-1212-efde-1523-785feabcd123");
    static final UUID AUTH = UUID.fromString("00002558-1212-efde-1523-785feabcd123");
    static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    static final UUID METRICS_SERVICE = UUID.fromString("00001554-1212-efde-1523-785feabcd123");
    static final UUID REGISTER_ID = UUID.fromString("00001564-1212-efde-1523-785feabcd123");
    static final UUID REGISTER = UUID.fromString("0000155f-1212-efde-1523-785feabcd123");
    static final UUID REGISTER_NOTIFIER = UUID.fromString("0000155e-1212-efde-1523-785feabcd123");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID DFU_CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    /** How long an STM or EXT image takes to install into its unit after the reboot. */
    public static final long INSTALL_MS = 8000;
    private static final int DFU_MAX_COMMAND = 256;
    private static final int DFU_MAX_DATA = 4096;
    private static final byte DFU_SUCCESS = 0x01, DFU_INVALID_PARAMETER = 0x03, DFU_INSUFFICIENT_RESOURCES = 0x04,
            DFU_INVALID_OBJECT = 0x05, DFU_UNSUPPORTED_TYPE = 0x07, DFU_NOT_PERMITTED = 0x08;

    private final BluetoothDevice device;
    private final byte[] advertisingData;
    private final String serial;
    private final byte[] privateKey;
    private final byte[] publicKey = new byte[20];
    private final Map<String, String> readRegisterOfWrite;
    private final Map<String, byte[]> registers = new HashMap<>();
    private final Map<String, byte[]> lastWrites = new LinkedHashMap<>();
    private final List<byte[]> waitingFrames = new ArrayList<>();
    private final List<byte[]> uploadedFrames = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advertise = this::advertiseOnce;

    private final BluetoothGattService securityService;
    private final BluetoothGattService informationService;
    private final BluetoothGattService metricsService;
    private final Characteristic auth;
    private final Characteristic firmwareRevision;
    private final Characteristic register;
    private final Characteristic notifier;
    private final BluetoothGattDescriptor cccd;
    private final BluetoothGattService dfuService;
    private final Characteristic dfuControlPoint;
    private final BluetoothGattDescriptor dfuCccd;
    private final List<BluetoothGatt> connections = new ArrayList<>();

    // Secure DFU target state
    private int dfuPrn;
    private int dfuPacketsSinceReceipt;
    private int dfuObjectType;
    private long dfuObjectEnd;
    private final ByteArrayOutputStream dfuInit = new ByteArrayOutputStream();
    private final ByteArrayOutputStream dfuImage = new ByteArrayOutputStream();
    private JsonObject dfuInitPacket;

    private volatile BluetoothGatt gatt;
    private boolean powered;
    private boolean refuseConnections;
    private boolean authenticated;
    private int framesSent;
    private long clockSeconds = -1;

    private int stmVersion = 105;
    private int firmwareType = 3;
    private int nrfBootloaderVersion = 3;
    private int vehicleType = 0;
    private int bleVersion = 120;
    private int ext1Version = 0;
    private int ext2Version = 0;
    private long installedAt;

    /**
     * @param address    Bluetooth address, e.g. "C0:FF:EE:00:00:01"
     * @param name       the advertised local name
     * @param serial     the manufacturer data; the SDK takes its lower-case hex as the serial
     * @param privateKey the 20-byte key the security hash is checked with
     * @param config     the module config (BluetoothConfig JSON) whose register map it keeps
     */
    public VehicleModule(String address, String name, byte[] serial, byte[] privateKey, JsonObject config) {
        this.serial = hex(serial).toLowerCase(Locale.ROOT);
        this.privateKey = privateKey.clone();
        this.readRegisterOfWrite = registerMap(config);
        new Random(Arrays.hashCode(serial)).nextBytes(publicKey);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        advertisingData = advertisingData(name, serial);

        securityService = new BluetoothGattService(SECURITY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        securityService.addCharacteristic(new Characteristic(PRIVATE_KEY, BluetoothGattCharacteristic.PROPERTY_WRITE));
        Characteristic pub = new Characteristic(PUBLIC_KEY, BluetoothGattCharacteristic.PROPERTY_READ);
        pub.answer(publicKey);
        securityService.addCharacteristic(pub);
        securityService.addCharacteristic(new Characteristic(SECURITY_HASH, BluetoothGattCharacteristic.PROPERTY_WRITE));
        auth = new Characteristic(AUTH, BluetoothGattCharacteristic.PROPERTY_READ);
        securityService.addCharacteristic(auth);

        informationService = new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        firmwareRevision = new Characteristic(FIRMWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ);
        informationService.addCharacteristic(firmwareRevision);

        metricsService = new BluetoothGattService(METRICS_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        metricsService.addCharacteristic(new Characteristic(REGISTER_ID, BluetoothGattCharacteristic.PROPERTY_WRITE));
        register = new Characteristic(REGISTER, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        metricsService.addCharacteristic(register);
        notifier = new Characteristic(REGISTER_NOTIFIER, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        cccd = new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        notifier.addDescriptor(cccd);
        metricsService.addCharacteristic(notifier);

        dfuService = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dfuControlPoint = new Characteristic(DFU_CONTROL_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        dfuCccd = new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        dfuControlPoint.addDescriptor(dfuCccd);
        dfuService.addCharacteristic(dfuControlPoint);
        dfuService.addCharacteristic(new Characteristic(DFU_PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));

        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** The module config for a type ("3", "3.1", ...) from a BluetoothConfig file keyed by type. */
    public static JsonObject config(Path file, String type) throws IOException {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement config = all.get(type);
        if (config != null && config.isJsonPrimitive()) config = all.get(config.getAsString());
        if (config == null) throw new IOException("no config for type " + type + " in " + file);
        return config.getAsJsonObject();
    }

    /** The default key of the SDK: twenty 0xFF bytes. */
    public static byte[] defaultPrivateKey() {
        byte[] key = new byte[20];
        Arrays.fill(key, (byte) 0xFF);
        return key;
    }

    public String getSerial() {
        return serial;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** Switches the module on: it advertises until a client connects. */
    public void powerOn() {
        powered = true;
        handler.removeCallbacks(advertise);
        handler.post(advertise);
    }

    public void powerOff() {
        powered = false;
        handler.removeCallbacks(advertise);
        dropConnections();
    }

    /** While true, each connect attempt fails with GATT_ERROR after CONNECT_FAILURE_MS. */
    public void refuseConnections(boolean refuse) {
        refuseConnections = refuse;
    }

    /** Every open connection drops (power off, reboot). */
    private void dropConnections() {
        List<BluetoothGatt> open;
        synchronized (this) {
            open = new ArrayList<>(connections);
            connections.clear();
        }
        for (BluetoothGatt g : open) handler.post(() -> shadowOf(g).notifyDisconnection(device.getAddress()));
        gatt = null;
    }

    public synchronized void setVersions(int stmVersion, int firmwareType, int nrfBootloaderVersion, int vehicleType,
                                         int bleVersion, int ext1Version, int ext2Version) {
        this.stmVersion = stmVersion;
        this.firmwareType = firmwareType;
        this.nrfBootloaderVersion = nrfBootloaderVersion;
        this.vehicleType = vehicleType;
        this.bleVersion = bleVersion;
        this.ext1Version = ext1Version;
        this.ext2Version = ext2Version;
    }

    /** The 8 value bytes the module holds for a register (hex id, e.g. "0110"). */
    public synchronized byte[] register(String id) {
        byte[] v = registers.get(id.toUpperCase(Locale.ROOT));
        return v == null ? new byte[8] : v.clone();
    }

    /** A change on the vehicle side: the register takes the value and the change is notified. */
    public void setRegister(String id, byte[] value) {
        store(id.toUpperCase(Locale.ROOT), Arrays.copyOf(value, 8));
    }

    /** The last [id] + 8 bytes the client wrote to a register (F0AA, F0CC, a config's write register, ...). */
    public synchronized byte[] lastWrite(String id) {
        byte[] v = lastWrites.get(id.toUpperCase(Locale.ROOT));
        return v == null ? null : v.clone();
    }

    /** Unix seconds the client last set the clock to, or -1. */
    public synchronized long clockSeconds() {
        return clockSeconds;
    }

    /** A data frame the module collected and hands out on the next data-to-cloud transfer. */
    public synchronized void collectFrame(byte[] frame) {
        waitingFrames.add(frame.clone());
    }

    /** Frames the client confirmed as read, in order. */
    public synchronized List<byte[]> confirmedFrames() {
        return new ArrayList<>(uploadedFrames);
    }

    public synchronized boolean isAuthenticated() {
        return authenticated;
    }

    // ---- GATT ------------------------------------------------------------------------------

    private void onNewGattConnection(BluetoothGatt newGatt) {
        if (!powered) return;
        if (refuseConnections) {
            handler.postDelayed(() -> {
                if (!shadowOf(newGatt).isClosed()) {
                    shadowOf(newGatt).getGattCallback().onConnectionStateChange(newGatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                }
            }, CONNECT_FAILURE_MS);
            return;
        }
        synchronized (this) {
            authenticated = false;
            framesSent = 0;
        }
        auth.answer(new byte[] {0x00});
        firmwareRevision.answer(Integer.toString(bleVersion).getBytes(StandardCharsets.US_ASCII));
        cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        dfuCccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        shadowOf(newGatt).addDiscoverableService(securityService);
        shadowOf(newGatt).addDiscoverableService(informationService);
        shadowOf(newGatt).addDiscoverableService(metricsService);
        shadowOf(newGatt).addDiscoverableService(dfuService);
        shadowOf(newGatt).allowCharacteristicNotification(notifier);
        shadowOf(newGatt).allowCharacteristicNotification(dfuControlPoint);
        synchronized (this) {
            connections.add(newGatt);
        }
        gatt = newGatt;
        handler.post(() -> shadowOf(newGatt).notifyConnection(device.getAddress()));
    }

    private void onWrite(UUID uuid, byte[] value) {
        if (uuid.equals(SECURITY_HASH)) {
            boolean ok = Arrays.equals(value, sha1(publicKey, privateKey));
            synchronized (this) {
                authenticated = ok;
            }
            auth.answer(new byte[] {(byte) (ok ? 0x01 : 0x00)});
        } else if (uuid.equals(REGISTER_ID) && value.length >= 2) {
            String id = hex(Arrays.copyOf(value, 2));
            register.answer(concat(Arrays.copyOf(value, 2), readValue(id)));
        } else if (uuid.equals(REGISTER) && value.length >= 10) {
            writeRegister(hex(Arrays.copyOf(value, 2)), Arrays.copyOfRange(value, 2, 10));
        } else if (uuid.equals(DFU_CONTROL_POINT) && value.length > 0) {
            dfuCommand(value);
        } else if (uuid.equals(DFU_PACKET)) {
            dfuPacket(value);
        }
    }

    private synchronized byte[] readValue(String id) {
        switch (id) {
            case "FCFC":
                return new byte[] {
                        (byte) (stmVersion >> 16), (byte) (stmVersion >> 8), (byte) stmVersion,
                        (byte) firmwareType, firmwareType > 0xFF ? (byte) (firmwareType >> 8) : (byte) 0xFC,
                        (byte) nrfBootloaderVersion, (byte) vehicleType, 0x01};
            case "FAFA":
                if (System.currentTimeMillis() < installedAt) return new byte[] {-1, -1, -1, -1, -1, -1, -1, -1};
                return new byte[] {
                        (byte) (ext1Version >> 24), (byte) (ext1Version >> 16), (byte) (ext1Version >> 8), (byte) ext1Version,
                        (byte) (ext2Version >> 24), (byte) (ext2Version >> 16), (byte) (ext2Version >> 8), (byte) ext2Version};
            case "F0DC":
                return new byte[] {0, 0, (byte) (waitingFrames.isEmpty() ? 0 : 1), 0, 0, 0, 0, 0};
            default:
                return register(id);
        }
    }

    private void writeRegister(String id, byte[] value) {
        switch (id) {
            case "F000":
                synchronized (this) {
                    clockSeconds = ((value[0] & 0xFFL) << 24) | ((value[1] & 0xFFL) << 16) | ((value[2] & 0xFFL) << 8) | (value[3] & 0xFFL);
                }
                return;
            case "F0DC":
                dataToCloud(value[0], value[1]);
                return;
            default:
                if (id.startsWith("F")) {
                    synchronized (this) {
                        lastWrites.put(id, concat(hexBytes(id), value));
                    }
                    return;
                }
                synchronized (this) {
                    lastWrites.put(id, concat(hexBytes(id), value));
                }
                String target = readRegisterOfWrite.getOrDefault(id, id);
                store(target, value);
        }
    }

    private void store(String id, byte[] value) {
        synchronized (this) {
            byte[] old = registers.put(id, value.clone());
            if (Arrays.equals(old, value)) return;
        }
        notifyClient(concat(hexBytes(id), value));
    }

    /** 01 00: send the first waiting frame; 01 01: send the next; 00 01: the frames sent were read. */
    private void dataToCloud(byte request, byte which) {
        List<byte[]> out = new ArrayList<>();
        synchronized (this) {
            if (request == 0x01) {
                framesSent = which == 0x00 ? 0 : framesSent;
                byte[] frame = framesSent < waitingFrames.size() ? waitingFrames.get(framesSent) : new byte[0];
                if (framesSent < waitingFrames.size()) framesSent++;
                for (int i = 0; i < frame.length; i += 8) {
                    out.add(concat(new byte[] {(byte) 0xF0, (byte) 0xCD}, Arrays.copyOf(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 8)), 8)));
                }
                boolean more = framesSent < waitingFrames.size();
                out.add(new byte[] {(byte) 0xF0, (byte) 0xDC, 0, 0, (byte) (frame.length >> 8), (byte) frame.length, (byte) (more ? 1 : 0), 0, 0, 0});
            } else if (which == 0x01) {
                for (int i = 0; i < framesSent; i++) uploadedFrames.add(waitingFrames.remove(0));
                framesSent = 0;
            }
        }
        for (byte[] packet : out) notifyClient(packet);
    }

    private void notifyClient(byte[] packet) {
        handler.post(() -> {
            BluetoothGatt g = gatt;
            if (g == null || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
            notifier.answer(packet);
            shadowOf(g).getGattCallback().onCharacteristicChanged(g, notifier, packet.clone());
        });
    }

    // ---- Secure DFU target -------------------------------------------------------------------

    private void dfuCommand(byte[] v) {
        byte op = v[0];
        byte[] extra = new byte[0];
        byte status = DFU_SUCCESS;
        boolean reboot = false;
        synchronized (this) {
            switch (op) {
                case 0x02: // packet receipt notifications every n packets
                    dfuPrn = v.length >= 3 ? (v[1] & 0xFF) | (v[2] & 0xFF) << 8 : 0;
                    dfuPacketsSinceReceipt = 0;
                    break;
                case 0x06: // select object: max size, offset, crc
                    if (v.length < 2 || (v[1] != 1 && v[1] != 2)) {
                        status = DFU_UNSUPPORTED_TYPE;
                        break;
                    }
                    dfuObjectType = v[1];
                    ByteArrayOutputStream selected = v[1] == 1 ? dfuInit : dfuImage;
                    extra = concat(le32(v[1] == 1 ? DFU_MAX_COMMAND : DFU_MAX_DATA), concat(le32(selected.size()), le32(crc32(selected.toByteArray()))));
                    break;
                case 0x01: // create object of a size
                    long size = v.length >= 6 ? le32(v, 2) : -1;
                    if (v.length < 6 || (v[1] != 1 && v[1] != 2)) {
                        status = v.length < 6 ? DFU_INVALID_PARAMETER : DFU_UNSUPPORTED_TYPE;
                    } else if (size > (v[1] == 1 ? DFU_MAX_COMMAND : DFU_MAX_DATA)) {
                        status = DFU_INSUFFICIENT_RESOURCES;
                    } else if (v[1] == 1) {
                        dfuInit.reset();
                        dfuInitPacket = null;
                        dfuObjectType = 1;
                        dfuObjectEnd = size;
                    } else if (dfuInitPacket == null) {
                        status = DFU_NOT_PERMITTED;
                    } else {
                        dfuObjectType = 2;
                        dfuObjectEnd = dfuImage.size() + size;
                    }
                    dfuPacketsSinceReceipt = 0;
                    break;
                case 0x03: // calculate checksum of the selected object type
                    extra = receipt();
                    break;
                case 0x04: // execute
                    if (dfuObjectType == 1) {
                        status = validateInitPacket();
                    } else if (dfuObjectType == 2 && dfuInitPacket != null && dfuImage.size() == dfuObjectEnd) {
                        if (dfuImage.size() == dfuInitPacket.get("size").getAsInt()) {
                            if (crc32(dfuImage.toByteArray()) != dfuInitPacket.get("crc32").getAsLong()) {
                                status = DFU_INVALID_OBJECT;
                            } else {
                                reboot = true;
                            }
                        }
                    } else {
                        status = DFU_NOT_PERMITTED;
                    }
                    break;
                default:
                    status = 0x02; // op code not supported
            }
        }
        dfuNotify(concat(new byte[] {0x60, op, status}, status == DFU_SUCCESS ? extra : new byte[0]));
        if (reboot) install();
    }

    /** The init packet must name this module's type and a complete image; no update while the vehicle moves. */
    private byte validateInitPacket() {
        JsonObject init;
        try {
            init = JsonParser.parseString(new String(dfuInit.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return DFU_INVALID_OBJECT;
        }
        if (!init.has("type") || !init.has("component") || !init.has("size") || !init.has("crc32")) return DFU_INVALID_OBJECT;
        String ownType = vehicleType == 0 ? String.valueOf(firmwareType) : firmwareType + "." + vehicleType;
        if (!ownType.equals(init.get("type").getAsString())) return DFU_INVALID_OBJECT;
        byte[] speed = register("0121");
        if (speed[0] != 0 || speed[1] != 0) return DFU_NOT_PERMITTED;
        dfuInitPacket = init;
        dfuImage.reset();
        return DFU_SUCCESS;
    }

    private void dfuPacket(byte[] v) {
        byte[] out = null;
        synchronized (this) {
            ByteArrayOutputStream object = dfuObjectType == 1 ? dfuInit : dfuImage;
            long room = dfuObjectEnd - object.size();
            object.write(v, 0, (int) Math.max(0, Math.min(room, v.length)));
            if (dfuPrn > 0 && ++dfuPacketsSinceReceipt >= dfuPrn) {
                dfuPacketsSinceReceipt = 0;
                out = concat(new byte[] {0x60, 0x03, DFU_SUCCESS}, receipt());
            }
        }
        if (out != null) dfuNotify(out);
    }

    /** Offset and CRC32 of what the selected object type holds so far. */
    private byte[] receipt() {
        ByteArrayOutputStream object = dfuObjectType == 1 ? dfuInit : dfuImage;
        return concat(le32(object.size()), le32(crc32(object.toByteArray())));
    }

    /** The image is taken: the module reboots, the component takes the image's version. */
    private void install() {
        String[] head;
        synchronized (this) {
            byte[] image = dfuImage.toByteArray();
            int end = 0;
            while (end < image.length && image[end] != '\n') end++;
            head = new String(image, 0, end, StandardCharsets.US_ASCII).split(" ");
            dfuInit.reset();
            dfuImage.reset();
            dfuInitPacket = null;
            dfuObjectType = 0;
        }
        handler.post(() -> {
            dropConnections();
            synchronized (this) {
                int version = Integer.parseInt(head[3]);
                switch (head[2]) {
                    case "STM": stmVersion = version; break;
                    case "BLE": bleVersion = version; break;
                    case "NRFBL": nrfBootloaderVersion = version; break;
                    case "EXT1": ext1Version = version; break;
                    case "EXT2": ext2Version = version; break;
                    default: return;
                }
                if (head[2].equals("STM") || head[2].startsWith("EXT")) installedAt = System.currentTimeMillis() + INSTALL_MS;
            }
        });
    }

    private void dfuNotify(byte[] packet) {
        handler.post(() -> {
            BluetoothGatt g = gatt;
            if (g == null || !Arrays.equals(dfuCccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
            dfuControlPoint.answer(packet);
            shadowOf(g).getGattCallback().onCharacteristicChanged(g, dfuControlPoint, packet.clone());
        });
    }

    private void advertiseOnce() {
        if (!powered) return;
        BluetoothGatt g = gatt;
        if (g == null || !shadowOf(g).isConnected()) {
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                callback.onLeScan(device, -60, advertisingData.clone());
            }
        }
        handler.postDelayed(advertise, ADVERTISING_INTERVAL_MS);
    }

    /** A characteristic of the module: what the client writes reaches the module. */
    private final class Characteristic extends BluetoothGattCharacteristic {
        Characteristic(UUID uuid, int properties) {
            super(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        }

        @Override
        public boolean setValue(byte[] value) {
            boolean set = super.setValue(value);
            if (value != null) onWrite(getUuid(), value.clone());
            return set;
        }

        /** The value a read of this characteristic returns (or a notification carries). */
        void answer(byte[] value) {
            super.setValue(value);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** write register id -> read register id, for every config entry that has both. */
    private static Map<String, String> registerMap(JsonObject config) {
        Map<String, String> map = new HashMap<>();
        for (String group : new String[] {"characteristics", "metadata", "vehicleSettings", "diagnostics"}) {
            if (!config.has(group)) continue;
            for (JsonElement e : config.getAsJsonArray(group)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("readInfo") && o.has("writeInfo")) {
                    map.put(o.getAsJsonObject("writeInfo").get("registryId").getAsString().toUpperCase(Locale.ROOT),
                            o.getAsJsonObject("readInfo").get("registryId").getAsString().toUpperCase(Locale.ROOT));
                }
            }
        }
        return map;
    }

    private static byte[] advertisingData(String name, byte[] serial) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        out.write(serial.length + 3);
        out.write(0xFF);
        out.write(MANUFACTURER_ID & 0xFF);
        out.write(MANUFACTURER_ID >> 8);
        out.write(serial, 0, serial.length);
        return out.toByteArray();
    }

    private static byte[] sha1(byte[] a, byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(concat(a, b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        return s.toString();
    }

    private static byte[] le32(long v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static long le32(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }

    private static long crc32(byte[] bytes) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    private static byte[] hexBytes(String hex) {
        byte[] r = new byte[hex.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return r;
    }
}
