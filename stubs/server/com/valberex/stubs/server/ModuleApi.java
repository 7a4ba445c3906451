/*
 * Stand-in backend server (test scope, not part of the app): vehicle modules and vehicles.
 * Retrofit: GET v1/module/{id}/pairable. Hypermedia: GET vehicleconfig/{serial} (link image),
 * the user vehicle's self GET/PUT, update-image POST/DELETE, faq, data, location (the link only
 * for a vehicle with a location module; 204 with no body once it has none). Swagger
 * DefaultApi of the Bluetooth SDK (base: the server root): GET module/{id}/config?type&stmVersion&
 * bleVersion (BluetoothConfig from data/bluetooth-config.json for the module's type), POST
 * module/{id}/update (VehicleUpdateRequest in, update order + file URLs + CRC32 checksums out,
 * from the firmware table of data/server-data.json), POST module/{id}/data and dataBase64
 * (stored per module).
 */
package com.valberex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class ModuleApi {
    /** The components the update call knows, in the order they are updated. */
    static final String[] COMPONENTS = {"NRFBL", "BLE", "STM", "EXT1", "EXT2"};

    private final Store s;
    private final Auth auth;
    private final Views v;

    ModuleApi(Store s, Auth auth, Views v) {
        this.s = s;
        this.auth = auth;
        this.v = v;
    }

    boolean handle(Http h) throws IOException {
        if (h.path.startsWith("/module/")) {
            swagger(h, h.segments("/module"));
            return true;
        }
        if (!h.path.startsWith("/api/v1/")) return false;
        List<String> p = h.segments("/api/v1");
        switch (p.get(0)) {
            case "module":
                AccountApi.expect(h, "GET", p, 3);
                if (!p.get(2).equals("pairable")) throw new Http.Fail(404, "Not found");
                pairable(h, p.get(1));
                return true;
            case "vehicleconfig":
                AccountApi.expect(h, "GET", p, 2);
                auth.apiKey(h);
                Store.Module m = s.module(p.get(1));
                if (m == null) throw new Http.Fail(404, "Unknown module " + p.get(1));
                h.json(200, v.vehicleConfig(m));
                return true;
            case "vehicles":
                vehicles(h, p);
                return true;
            default:
                return false;
        }
    }

    /** canPair: known and not paired to another account; matchingNamespace: same namespace as the API key. */
    private void pairable(Http h, String serial) throws IOException {
        String ns = auth.apiKey(h);
        Store.Module m = s.module(serial);
        if (m == null) throw new Http.Fail(404, "Unknown module " + serial);
        JsonObject o = new JsonObject();
        o.addProperty("canPair", m.vehicle == null);
        o.addProperty("matchingNamespace", m.namespace.equals(ns));
        h.json(200, o);
    }

    private void vehicles(Http h, List<String> p) throws IOException {
        if (p.size() < 2 || p.size() > 3) throw new Http.Fail(404, "Not found");
        Store.Account a = auth.account(h);
        Store.Vehicle vh;
        try {
            vh = s.vehicles.get(Long.parseLong(p.get(1)));
        } catch (NumberFormatException e) {
            vh = null;
        }
        if (vh == null || vh.owner != a) throw new Http.Fail(404, "No such vehicle");
        String sub = p.size() == 3 ? p.get(2) : "";
        switch (sub) {
            case "":
                if (h.method.equals("PUT")) {
                    JsonObject b = h.json();
                    String serial = Http.str(b, "chipId", "serialNumber");
                    if (serial != null && s.module(serial) != vh.module) throw new Http.Fail(400, "chipId is not this vehicle's module");
                    String name = Http.str(b, "name");
                    if (name != null) {
                        if (name.trim().isEmpty()) throw new Http.Fail(400, "name empty");
                        vh.name = name.trim();
                    }
                } else {
                    AccountApi.expect(h, "GET");
                }
                h.json(200, v.vehicle(vh));
                return;
            case "image":
                if (h.method.equals("DELETE")) {
                    vh.image = null;
                } else {
                    AccountApi.expect(h, "POST");
                    vh.image = AccountApi.image(h);
                }
                vh.imageVersion++;
                h.json(200, v.vehicle(vh));
                return;
            case "faq":
                AccountApi.expect(h, "GET");
                List<JsonObject> faq = new ArrayList<>();
                for (JsonElement e : s.data.getAsJsonArray("faq")) {
                    JsonObject f = e.getAsJsonObject();
                    String model = Http.str(f, "model");
                    if (model != null && !model.equals(vh.module.model)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("groupName", Http.str(f, "groupName"));
                    o.addProperty("question", Http.str(f, "question"));
                    o.addProperty("answer", Http.str(f, "answer"));
                    faq.add(o);
                }
                h.json(200, v.collection(faq, null));
                return;
            case "data":
                AccountApi.expect(h, "GET");
                h.json(200, v.cloudData(vh.module));
                return;
            case "location":
                AccountApi.expect(h, "GET");
                if (vh.module.hasLocation) h.json(200, v.location(vh.module));
                else h.noContent();
                return;
            default:
                throw new Http.Fail(404, "Not found");
        }
    }

    // ---- swagger DefaultApi ---------------------------------------------------------------

    private void swagger(Http h, List<String> p) throws IOException {
        auth.apiKey(h);
        if (p.size() != 2) throw new Http.Fail(404, "Not found");
        Store.Module m = s.module(p.get(0));
        if (m == null) throw new Http.Fail(404, "Unknown module " + p.get(0));
        switch (p.get(1)) {
            case "config":
                AccountApi.expect(h, "GET");
                config(h, m);
                return;
            case "update":
                AccountApi.expect(h, "POST");
                update(h, m);
                return;
            case "data":
                AccountApi.expect(h, "POST");
                byte[] raw = h.body();
                if (raw.length == 0) throw new Http.Fail(400, "No data");
                m.uploads.add(raw);
                StandInServer.log("module " + m.serial + " uploaded " + raw.length + " bytes");
                h.noContent();
                return;
            case "dataBase64":
                AccountApi.expect(h, "POST");
                String text = h.bodyText().trim();
                // A Gson converter sends the String JSON-quoted.
                if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) text = text.substring(1, text.length() - 1);
                byte[] decoded;
                try {
                    decoded = Base64.getMimeDecoder().decode(text.replace("\\n", "").replace("\\/", "/"));
                } catch (IllegalArgumentException e) {
                    throw new Http.Fail(400, "Body is not Base64");
                }
                if (decoded.length == 0) throw new Http.Fail(400, "No data");
                m.uploads.add(decoded);
                StandInServer.log("module " + m.serial + " uploaded " + decoded.length + " bytes (Base64)");
                h.noContent();
                return;
            default:
                throw new Http.Fail(404, "Not found");
        }
    }

    private static int version(Http h, String name) {
        String value = h.param(name);
        if (value == null) throw new Http.Fail(400, name + " missing");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Http.Fail(400, name + " must be a number");
        }
    }

    /** The config for the module's own type; another type is a 404, as for an unknown module. */
    private void config(Http h, Store.Module m) throws IOException {
        String type = h.param("type");
        if (type == null) throw new Http.Fail(400, "type missing");
        int stm = version(h, "stmVersion");
        int ble = version(h, "bleVersion");
        if (!type.equals(m.combinedType())) throw new Http.Fail(404, "Module " + m.serial + " is not of type " + type);
        JsonElement config = s.bluetoothConfig.get(type);
        if (config != null && config.isJsonPrimitive()) config = s.bluetoothConfig.get(config.getAsString());
        if (config == null || !config.isJsonObject()) throw new Http.Fail(404, "No config for type " + type);
        m.reported.put("STM", stm);
        m.reported.put("BLE", ble);
        h.json(200, config.deepCopy());
    }

    /**
     * Every component whose latest version (firmware table for the module's type) is above the
     * version the module sent goes into updateOrder, with the URL of its file and, for STM and
     * EXT, the CRC32 of that file as 8 hex digits.
     */
    private void update(Http h, Store.Module m) throws IOException {
        JsonObject b = h.json();
        Double fmType = Http.num(b, "firmwareType");
        if (fmType == null) throw new Http.Fail(400, "firmwareType missing");
        if (fmType.intValue() != m.fmType) throw new Http.Fail(400, "firmwareType " + fmType.intValue() + " is not the module's");
        Map<String, String> fieldOf = Map.of("NRFBL", "nrfBlVersion", "BLE", "bleVersion", "STM", "stmVersion",
                "EXT1", "ext1Version", "EXT2", "ext2Version");
        JsonObject latest = firmwareTable(m);
        JsonObject out = b.deepCopy();
        JsonArray order = new JsonArray();
        for (String c : COMPONENTS) {
            Double reported = Http.num(b, fieldOf.get(c));
            if (reported == null) {
                if (c.startsWith("EXT")) continue;
                throw new Http.Fail(400, fieldOf.get(c) + " missing");
            }
            m.reported.put(c, reported.intValue());
            JsonElement l = latest.get(c);
            if (l == null || reported.intValue() < 0 || l.getAsInt() <= reported.intValue()) continue;
            if (c.startsWith("EXT") && reported.intValue() == 0) continue;
            order.add(c);
            String url = v.file("/firmware/" + m.combinedType() + "/" + c + "-" + l.getAsInt() + ".zip");
            String prefix = c.equals("NRFBL") ? "nrfBl" : c.toLowerCase();
            out.addProperty(prefix + "UpdateUrl", url);
            if (c.equals("STM") || c.startsWith("EXT")) {
                out.addProperty(prefix + "Checksum", Firmware.checksum(Firmware.file(m.combinedType(), c, l.getAsInt())));
            }
        }
        out.add("updateOrder", order);
        StandInServer.log("module " + m.serial + " update order " + order);
        h.json(200, out);
    }

    private JsonObject firmwareTable(Store.Module m) {
        JsonObject t = s.data.getAsJsonObject("firmware").getAsJsonObject(m.combinedType());
        if (t == null) throw new Http.Fail(404, "No firmware for type " + m.combinedType());
        return t;
    }

    /** Whether this version of the component is one the firmware table serves (its latest). */
    boolean serves(String type, String component, int version) {
        JsonObject t = s.data.getAsJsonObject("firmware").getAsJsonObject(type);
        if (t == null) return false;
        JsonElement l = t.get(component);
        return l instanceof JsonPrimitive && l.getAsInt() == version;
    }
}
