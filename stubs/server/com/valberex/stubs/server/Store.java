/*
 * Stand-in backend server (test scope, not part of the app): the in-memory state of the server
 * (API keys, accounts, sessions, password recoveries, sent mails, modules, vehicles, trips,
 * messages, insurance policies and documents, terms agreements), loaded at start from the data
 * files in stubs/server/data and changed only by the requests the server is sent.
 */
package com.valberex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final class Account {
        long id;
        String email;
        String password;
        String name;
        String gender;
        long birthday;
        String facebookId;
        String stravaAthleteId;
        Vehicle vehicle;
        byte[] image;
        int imageVersion;
        String notificationKey;
        final Map<String, Boolean> termsAnswers = new LinkedHashMap<>();
    }

    static final class Vehicle {
        long id;
        Module module;
        String name;
        byte[] image;
        int imageVersion;
        Account owner;
    }

    static final class Module {
        String serial;
        String namespace;
        int fmType;
        int vehicleType;
        String model;
        String name;
        boolean hasLocation;
        double stateOfCharge;
        double lat;
        double lng;
        long locationTime;
        String heading;
        Vehicle vehicle;
        /** Versions the module last reported through the config or update calls. */
        final Map<String, Integer> reported = new LinkedHashMap<>();
        /** Data frames uploaded through module/{id}/data and dataBase64, decoded. */
        final List<byte[]> uploads = new ArrayList<>();

        String combinedType() {
            return vehicleType == 0 ? String.valueOf(fmType) : fmType + "." + vehicleType;
        }
    }

    static final class Session {
        String id;
        Account account;
        long expiresAt;
        String notificationKey;
    }

    static final class Recovery {
        String id;
        Account account;
        String pin;
        boolean pinVerified;
    }

    static final class Mail {
        final String to;
        final String subject;
        final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }

        @Override
        public String toString() {
            return "to " + to + ": " + subject + " - " + body;
        }
    }

    static final class Trip {
        long id;
        Account account;
        Vehicle vehicle;
        long timestamp;
        JsonObject recorded;
        double[] heights;
        double totalAscent;
        double totalDescent;
        double minAltitude;
        double maxAltitude;
    }

    static final class Message {
        long id;
        Account account;
        long timestamp;
        String title;
        String message;
        boolean read;
        String hyperlinkUrl;
        String hyperlinkLabel;
        String image;
    }

    static final class Document {
        long id;
        long userId;
        byte[] bytes;
        String ext;
    }

    static final class Policy {
        String id;
        long userId;
        String policyNumber;
        JsonObject fields = new JsonObject();
        final List<Long> documentIds = new ArrayList<>();
    }

    final String base;
    final JsonObject data;
    final JsonObject bluetoothConfig;
    final JsonArray addresses;
    final JsonObject elevation;
    final SecureRandom random = new SecureRandom();
    long sessionLifetimeMillis = 12L * 60 * 60 * 1000;

    final Map<String, String> apiKeyNamespaces = new LinkedHashMap<>();
    final List<String> mapboxTokens = new ArrayList<>();
    final Map<String, JsonObject> facebookUsers = new LinkedHashMap<>();
    final Map<String, JsonObject> stravaAthletes = new LinkedHashMap<>();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Recovery> recoveries = new HashMap<>();
    final List<Mail> mails = new ArrayList<>();
    final Map<String, Module> modules = new LinkedHashMap<>();
    final Map<Long, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<Long, Trip> trips = new LinkedHashMap<>();
    final Map<Long, Message> messages = new LinkedHashMap<>();
    final Map<Long, Document> documents = new LinkedHashMap<>();
    final Map<String, Policy> policies = new LinkedHashMap<>();
    private long nextId = 1000;

    Store(String base, Path dataDir) throws IOException {
        this.base = base;
        this.data = read(dataDir.resolve("server-data.json")).getAsJsonObject();
        this.bluetoothConfig = read(dataDir.resolve("bluetooth-config.json")).getAsJsonObject();
        this.addresses = read(dataDir.resolve("addresses.json")).getAsJsonArray();
        this.elevation = read(dataDir.resolve("elevation.json")).getAsJsonObject();

        for (JsonElement e : data.getAsJsonArray("apiKeys")) {
            JsonObject k = e.getAsJsonObject();
            apiKeyNamespaces.put(k.get("key").getAsString(), k.get("namespace").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("mapboxTokens")) mapboxTokens.add(e.getAsString());
        for (JsonElement e : data.getAsJsonArray("facebookUsers")) {
            facebookUsers.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("stravaAthletes")) {
            stravaAthletes.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("modules")) {
            JsonObject o = e.getAsJsonObject();
            Module m = new Module();
            m.serial = o.get("serial").getAsString().toLowerCase(Locale.ROOT);
            m.namespace = o.get("namespace").getAsString();
            m.fmType = o.get("fmType").getAsInt();
            m.vehicleType = o.get("vehicleType").getAsInt();
            m.model = o.get("model").getAsString();
            m.name = o.get("name").getAsString();
            m.hasLocation = o.get("hasLocation").getAsBoolean();
            m.stateOfCharge = o.get("stateOfCharge").getAsDouble();
            m.lat = o.get("lat").getAsDouble();
            m.lng = o.get("lng").getAsDouble();
            m.heading = "0";
            m.locationTime = System.currentTimeMillis();
            modules.put(m.serial, m);
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = newAccount();
            a.email = Http.str(o, "email");
            a.password = Http.str(o, "password");
            a.name = Http.str(o, "name");
            a.gender = Http.str(o, "gender");
            a.birthday = o.has("birthday") ? o.get("birthday").getAsLong() : 0;
            a.facebookId = Http.str(o, "facebookId");
            a.stravaAthleteId = Http.str(o, "stravaAthleteId");
            String serial = Http.str(o, "vehicle");
            if (serial != null) pair(a, modules.get(serial));
            welcome(a);
        }
    }

    private static JsonElement read(Path p) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    /** stubs/server/data, found from the system property standin.data, the working directory or this class's location. */
    static Path findDataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) return Paths.get(prop);
        Path cwd = Paths.get("stubs", "server", "data");
        if (Files.isDirectory(cwd)) return cwd;
        try {
            Path p = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; p != null; p = p.getParent()) {
                Path d = p.resolve("stubs").resolve("server").resolve("data");
                if (Files.isDirectory(d)) return d;
            }
        } catch (Exception ignored) {
            // fall through
        }
        throw new IllegalStateException("stand-in server data folder stubs/server/data not found; set -Dstandin.data");
    }

    synchronized long id() {
        return ++nextId;
    }

    String token() {
        return UUID.randomUUID().toString();
    }

    Account newAccount() {
        Account a = new Account();
        a.id = id();
        accounts.put(a.id, a);
        return a;
    }

    Account accountByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    Account accountByFacebook(String facebookId) {
        for (Account a : accounts.values()) {
            if (facebookId.equals(a.facebookId)) return a;
        }
        return null;
    }

    Account accountByStrava(String athleteId) {
        for (Account a : accounts.values()) {
            if (athleteId.equals(a.stravaAthleteId)) return a;
        }
        return null;
    }

    /** The Facebook user id a stand-in Facebook token stands for: "fbtoken-<id>" with a known id, else null. */
    String facebookIdOf(String token) {
        if (token == null || !token.startsWith("fbtoken-")) return null;
        String id = token.substring("fbtoken-".length());
        return facebookUsers.containsKey(id) ? id : null;
    }

    /** The Strava athlete id a stand-in Strava code stands for: "stravacode-<id>" with a known id, else null. */
    String stravaIdOf(String code) {
        if (code == null || !code.startsWith("stravacode-")) return null;
        String id = code.substring("stravacode-".length());
        return stravaAthletes.containsKey(id) ? id : null;
    }

    Module module(String serial) {
        return serial == null ? null : modules.get(serial.trim().toLowerCase(Locale.ROOT));
    }

    /** Pairs the account with the module: a new vehicle record; the account's earlier vehicle is dropped. */
    void pair(Account a, Module m) {
        if (a.vehicle != null && a.vehicle.module == m) return;
        unpair(a);
        Vehicle v = new Vehicle();
        v.id = id();
        v.module = m;
        v.name = m.name;
        v.owner = a;
        m.vehicle = v;
        a.vehicle = v;
        vehicles.put(v.id, v);
    }

    void unpair(Account a) {
        if (a.vehicle == null) return;
        vehicles.remove(a.vehicle.id);
        a.vehicle.module.vehicle = null;
        a.vehicle = null;
    }

    void deleteAccount(Account a) {
        unpair(a);
        accounts.remove(a.id);
        sessions.values().removeIf(s -> s.account == a);
        recoveries.values().removeIf(r -> r.account == a);
        trips.values().removeIf(t -> t.account == a);
        messages.values().removeIf(m -> m.account == a);
    }

    /** Every new account gets the maker's messages of the data file, newest first in its events. */
    void welcome(Account a) {
        long now = System.currentTimeMillis();
        int i = 0;
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message();
            m.id = id();
            m.account = a;
            m.timestamp = now - (++i) * 60_000L;
            m.title = Http.str(o, "title");
            m.message = Http.str(o, "message");
            JsonObject link = Http.obj(o, "hyperlink");
            if (link != null) {
                m.hyperlinkUrl = Http.str(link, "url").replace("{base}", base);
                m.hyperlinkLabel = Http.str(link, "label");
            }
            m.image = Http.str(o, "image");
            messages.put(m.id, m);
        }
    }

    Session newSession(Account a, String notificationKey) {
        Session s = new Session();
        s.id = token();
        s.account = a;
        s.expiresAt = System.currentTimeMillis() + sessionLifetimeMillis;
        s.notificationKey = notificationKey;
        a.notificationKey = notificationKey;
        sessions.put(s.id, s);
        return s;
    }

    void mail(String to, String subject, String body) {
        Mail m = new Mail(to, subject, body);
        mails.add(m);
        StandInServer.log("mail " + m);
    }

    String sixDigitPin() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }
}
