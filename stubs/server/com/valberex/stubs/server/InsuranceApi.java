/*
 * Stand-in backend server (test scope, not part of the app): the user API at /userapi/v1 that the
 * app reaches with the apiKey query parameter and its usual headers: insurance (manufacturers,
 * pricing, the user's policies, a policy made from an application, documents upload / attach /
 * delete) and terms and conditions (latest not agreed, agree). The path's user must be the
 * session's user.
 *
 * An application is refused with 400 and one of the app's error codes:
 * 1054 holder's salutation or name missing, 1055 birth date invalid or holder under 18,
 * 1056 e-mail invalid, 1057 phone number invalid, 1058 address incomplete or postal code not
 * 5 digits, 1059 country not covered (DE only), 1060 IBAN invalid (bank transfer),
 * 1062 card number invalid (credit card), 1063 card expiry invalid or past, 1064 payment type
 * or billing interval unknown, 1065 product incomplete or manufacturer unknown, 1066 purchase
 * date invalid/future or price outside the priced ranges, 1067 tariff unknown or a required
 * consent missing, 1068 frame number already insured.
 * Field names of the application are read in both forms the app's code has (InsuranceApplication
 * data class: userId, category, documentIds, consent*TimestampSec, salutation, firstName,
 * birthDate, street, postal, type, cardNumber, expirationMonth/Year, interval, manufacturer,
 * model, dateOfPurchase, purchasePrice, tariff.type; or the call site's names: policyHolderId,
 * policyType, documents, consent*At, title, firstname, dob, streetAddress, zipCode, paymentType,
 * cccSerialNumber, expiresMonth/Year, billingCycle, name, type, purchaseDate, amount, tariff.name).
 */
package com.valberex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.YearMonth;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

final class InsuranceApi {
    private final Store s;
    private final Auth auth;
    private final Views v;

    InsuranceApi(Store s, Auth auth, Views v) {
        this.s = s;
        this.auth = auth;
        this.v = v;
    }

    boolean handle(Http h) throws IOException {
        if (!h.path.startsWith("/userapi/v1/user/")) return false;
        List<String> p = h.segments("/userapi/v1/user");
        auth.queryApiKey(h);
        if (p.size() < 2) throw new Http.Fail(404, "Not found");
        Store.Account a = auth.owner(h, p.get(0));
        String what = p.get(1);
        if (what.equals("terms-and-conditions")) {
            terms(h, a, p);
        } else if (what.equals("document") && p.size() == 2) {
            AccountApi.expect(h, "POST");
            upload(h, a);
        } else if (what.equals("insurance")) {
            insurance(h, a, p);
        } else {
            throw new Http.Fail(404, "Not found");
        }
        return true;
    }

    // ---- terms ----------------------------------------------------------------------------

    private JsonObject latestTerms() {
        JsonArray all = s.data.getAsJsonArray("terms");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** GET .../latest-not-agreed: {url, version} of the latest terms the user has not answered with yes, else {}. POST .../{version}/agree {value}. */
    private void terms(Http h, Store.Account a, List<String> p) throws IOException {
        JsonObject latest = latestTerms();
        String version = Http.str(latest, "version");
        if (p.size() == 3 && p.get(2).equals("latest-not-agreed")) {
            AccountApi.expect(h, "GET");
            JsonObject o = new JsonObject();
            if (!Boolean.TRUE.equals(a.termsAnswers.get(version))) {
                o.addProperty("url", v.file("/terms/" + version + ".html"));
                o.addProperty("version", version);
            }
            h.json(200, o);
            return;
        }
        if (p.size() != 4 || !p.get(3).equals("agree")) throw new Http.Fail(404, "Not found");
        AccountApi.expect(h, "POST");
        boolean known = false;
        for (JsonElement e : s.data.getAsJsonArray("terms")) {
            known |= p.get(2).equals(Http.str(e.getAsJsonObject(), "version"));
        }
        if (!known) throw new Http.Fail(404, "No terms version " + p.get(2));
        JsonObject b = h.json();
        JsonElement value = b.get("value");
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new Http.Fail(400, "value must be true or false");
        }
        a.termsAnswers.put(p.get(2), value.getAsBoolean());
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id());
        o.addProperty("termsAgreed", value.getAsBoolean());
        o.addProperty("termsAndConditions", p.get(2));
        o.addProperty("timeStamp", System.currentTimeMillis());
        o.addProperty("userId", a.id);
        h.json(200, o);
    }

    // ---- insurance --------------------------------------------------------------------------

    private void insurance(Http h, Store.Account a, List<String> p) throws IOException {
        if (p.size() == 2) {
            if (h.method.equals("GET")) {
                JsonArray out = new JsonArray();
                for (Store.Policy pol : s.policies.values()) {
                    if (pol.userId == a.id) out.add(policyView(pol));
                }
                h.json(200, out);
            } else {
                AccountApi.expect(h, "POST");
                h.json(200, policyView(create(a, h.json())));
            }
            return;
        }
        if (p.size() == 3 && p.get(2).equals("manufacturer")) {
            AccountApi.expect(h, "GET");
            h.json(200, s.data.getAsJsonObject("insurance").getAsJsonArray("manufacturers"));
            return;
        }
        if (p.size() == 3 && p.get(2).equals("pricing")) {
            AccountApi.expect(h, "GET");
            h.json(200, s.data.getAsJsonObject("insurance").getAsJsonArray("pricing"));
            return;
        }
        if (p.size() == 5 && p.get(3).equals("file")) {
            Store.Policy pol = s.policies.get(p.get(2));
            if (pol == null || pol.userId != a.id) throw new Http.Fail(404, "No such policy");
            long docId = parseId(p.get(4));
            Store.Document d = s.documents.get(docId);
            if (d == null || d.userId != a.id) throw new Http.Fail(404, "No such document");
            if (h.method.equals("DELETE")) {
                if (!pol.documentIds.remove(docId)) throw new Http.Fail(404, "Document not attached");
                h.noContent();
                return;
            }
            AccountApi.expect(h, "POST");
            JsonElement body = h.jsonElement();
            if (body == null || !body.isJsonPrimitive() || !body.getAsString().equals(String.valueOf(docId))) {
                throw new Http.Fail(400, "Body must be the document id");
            }
            if (!pol.documentIds.contains(docId)) pol.documentIds.add(docId);
            h.json(200, policyView(pol));
            return;
        }
        throw new Http.Fail(404, "Not found");
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Http.Fail(404, "No such document");
        }
    }

    /** {base64content}: a PNG or JPEG photo; answers the Document {id, url}. */
    private void upload(Http h, Store.Account a) throws IOException {
        String b64 = Http.str(h.json(), "base64content", "base64Content");
        if (b64 == null) throw new Http.Fail(400, "base64content missing");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new Http.Fail(400, "base64content is not Base64");
        }
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P';
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        if (!png && !jpeg) throw new Http.Fail(400, "Document is not a PNG or JPEG image");
        Store.Document d = new Store.Document();
        d.id = s.id();
        d.userId = a.id;
        d.bytes = bytes;
        d.ext = png ? "png" : "jpg";
        s.documents.put(d.id, d);
        h.json(200, documentView(d));
    }

    private JsonObject documentView(Store.Document d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("url", v.file("/documents/" + d.id + "." + d.ext));
        return o;
    }

    private JsonObject policyView(Store.Policy pol) {
        JsonObject o = pol.fields.deepCopy();
        JsonArray docs = new JsonArray();
        JsonObject pdf = new JsonObject();
        pdf.addProperty("id", 0);
        pdf.addProperty("url", v.file("/policies/" + pol.id + ".pdf"));
        docs.add(pdf);
        for (Long id : pol.documentIds) {
            Store.Document d = s.documents.get(id);
            if (d != null) docs.add(documentView(d));
        }
        o.add("documents", docs);
        return o;
    }

    private static Http.Fail refuse(int code, String message) {
        return new Http.Fail(400, message, code);
    }

    private static String need(JsonObject o, int code, String what, String... names) {
        String v = Http.str(o, names);
        if (v == null || v.trim().isEmpty()) throw refuse(code, what + " missing");
        return v.trim();
    }

    private static LocalDate date(String iso, int code, String what) {
        String[] parts = iso.trim().split("[-T]");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw refuse(code, what + " is not a date");
        }
    }

    private String tariff(String raw) {
        String t = raw == null ? "" : raw.toLowerCase(Locale.ROOT);
        switch (t) {
            case "diebstahl":
            case "diebestahl":
                t = "theft";
                break;
            case "diepasthal/kasko":
            case "diebsthal/kasko":
                t = "theft_kasko";
                break;
            default:
                break;
        }
        for (JsonElement e : s.data.getAsJsonObject("insurance").getAsJsonArray("pricing")) {
            if (t.equals(Http.str(e.getAsJsonObject(), "name"))) return t;
        }
        return null;
    }

    private Store.Policy create(Store.Account a, JsonObject app) {
        Double userId = Http.num(app, "userId", "policyHolderId");
        if (userId == null || userId.longValue() != a.id) throw new Http.Fail(403, "Application is for another user");
        String category = Http.str(app, "category", "policyType");
        if (!"pedelec-ebike".equals(category)) throw refuse(1065, "Only pedelec-ebike policies are offered");

        JsonObject holder = Http.obj(app, "policyHolder");
        if (holder == null) throw refuse(1054, "policyHolder missing");
        String salutation = need(holder, 1054, "salutation", "salutation", "title");
        String first = need(holder, 1054, "first name", "firstName", "firstname");
        String last = need(holder, 1054, "last name", "lastName", "lastname");
        LocalDate born = date(need(holder, 1055, "birth date", "birthDate", "dob"), 1055, "birth date");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        if (born.plusYears(18).isAfter(today)) throw refuse(1055, "Policy holder must be 18 or older");
        String email = need(holder, 1056, "e-mail", "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw refuse(1056, "E-mail invalid");
        String phone = need(holder, 1057, "phone number", "phoneNumber");
        if (!phone.matches("\\+?[0-9 ()/-]{6,20}") || phone.replaceAll("\\D", "").length() < 6) throw refuse(1057, "Phone number invalid");
        JsonObject address = Http.obj(holder, "address");
        if (address == null) throw refuse(1058, "address missing");
        String street = need(address, 1058, "street", "street", "streetAddress");
        String postal = need(address, 1058, "postal code", "postal", "zipCode");
        String city = need(address, 1058, "city", "city");
        String country = need(address, 1059, "country", "country");
        if (!postal.matches("\\d{5}")) throw refuse(1058, "Postal code must have 5 digits");
        String cc = country.toUpperCase(Locale.ROOT);
        if (!cc.equals("DE") && !cc.equals("DEU") && !cc.equals("GERMANY") && !cc.equals("DEUTSCHLAND")) {
            throw refuse(1059, "Only addresses in Germany can be insured");
        }

        JsonObject payment = Http.obj(app, "payment");
        if (payment == null) throw refuse(1064, "payment missing");
        String type = Http.str(payment, "paymentType", "type");
        String interval = Http.str(payment, "billingCycle", "interval");
        if (interval != null) interval = interval.toLowerCase(Locale.ROOT);
        if ("1".equals(interval) || "monthly".equals(interval)) interval = "month";
        if ("12".equals(interval) || "yearly".equals(interval)) interval = "year";
        if (!"month".equals(interval) && !"year".equals(interval)) throw refuse(1064, "Billing interval must be month or year");
        need(payment, 1054, "account holder first name", "firstName");
        need(payment, 1054, "account holder last name", "lastName");
        if ("bank_transfer".equals(type)) {
            if (!ibanValid(Http.str(payment, "iban"))) throw refuse(1060, "IBAN invalid");
        } else if ("credit_card".equals(type)) {
            if (!luhn(Http.str(payment, "cardNumber", "cccSerialNumber"))) throw refuse(1062, "Card number invalid");
            try {
                int month = Integer.parseInt(need(payment, 1063, "expiry month", "expirationMonth", "expiresMonth"));
                int year = Integer.parseInt(need(payment, 1063, "expiry year", "expirationYear", "expiresYear"));
                if (year < 100) year += 2000;
                if (YearMonth.of(year, month).isBefore(YearMonth.now(ZoneOffset.UTC))) throw refuse(1063, "Card expired");
            } catch (NumberFormatException | java.time.DateTimeException e) {
                throw refuse(1063, "Card expiry invalid");
            }
        } else {
            throw refuse(1064, "Payment type must be credit_card or bank_transfer");
        }

        JsonObject product = Http.obj(app, "product");
        if (product == null) throw refuse(1065, "product missing");
        String manufacturer = need(product, 1065, "manufacturer", "manufacturer", "name");
        boolean knownMaker = false;
        for (JsonElement e : s.data.getAsJsonObject("insurance").getAsJsonArray("manufacturers")) {
            knownMaker |= e.getAsString().equalsIgnoreCase(manufacturer);
        }
        if (!knownMaker) throw refuse(1065, "Unknown manufacturer " + manufacturer);
        String model = need(product, 1065, "model", "model", "type");
        String frame = need(product, 1065, "frame number", "serialNumber");
        String battery = need(product, 1065, "battery serial number", "batterySerialNumber");
        LocalDate bought = date(need(product, 1066, "purchase date", "dateOfPurchase", "purchaseDate"), 1066, "purchase date");
        if (bought.isAfter(today)) throw refuse(1066, "Purchase date is in the future");
        Double price = Http.num(product, "purchasePrice", "amount");
        String bracket = null;
        if (price != null && price > 0) {
            for (double r : new double[]{1500, 3000, 5000, 7500, 10000}) {
                if (price <= r) {
                    bracket = String.valueOf((int) r);
                    break;
                }
            }
        }
        if (bracket == null) throw refuse(1066, "Purchase price outside the insured ranges");

        JsonObject tariffObj = Http.obj(app, "tariff");
        String tariff = tariff(Http.str(tariffObj, "type", "name"));
        if (tariff == null) throw refuse(1067, "Unknown tariff");
        String start = Http.str(tariffObj, "insuranceStartDate", "startDate");
        LocalDate startDate = start == null ? today : date(start, 1067, "start date");
        for (String[] consent : new String[][]{{"consentMaxSpeedTimestampSec", "consentMyProductUpToSpeedAt"},
                {"consentVehicleUndamagedTimestampSec", "consentMyProductUndamagedAt"},
                {"consentTCAndPPTimestampSec", "tcAndPPConsentAt"},
                {"consentFilledFormMyselfTimestampSec", "filledFormMyselfAt"}}) {
            Double at = Http.num(app, consent);
            if (at == null || at <= 0) throw refuse(1067, consent[0] + " missing");
        }
        if ("bank_transfer".equals(type)) {
            Double at = Http.num(app, "consentPaymentMandateTimestampSec", "paymentMandateConsentAt");
            if (at == null || at <= 0) throw refuse(1067, "Payment mandate consent missing");
        }
        for (Store.Policy other : s.policies.values()) {
            if (frame.equalsIgnoreCase(Http.str(other.fields, "bikeFrameNumber"))) throw refuse(1068, "Frame number already insured");
        }
        JsonElement docs = app.has("documentIds") ? app.get("documentIds") : app.get("documents");

        Store.Policy pol = new Store.Policy();
        pol.id = s.token();
        pol.userId = a.id;
        pol.policyNumber = String.format(Locale.ROOT, "VBX%05dD", s.id() % 100000);
        if (docs != null && docs.isJsonArray()) {
            for (JsonElement e : docs.getAsJsonArray()) {
                long id = e.getAsLong();
                Store.Document d = s.documents.get(id);
                if (d == null || d.userId != a.id) throw new Http.Fail(400, "Unknown document " + id);
                pol.documentIds.add(id);
            }
        }
        JsonObject f = pol.fields;
        f.addProperty("active", true);
        JsonObject addr = new JsonObject();
        addr.addProperty("address", street + ", " + postal + " " + city);
        JsonObject parts = new JsonObject();
        parts.addProperty("city", city);
        parts.addProperty("countryCode", "DE");
        String number = street.replaceAll("^.*?\\s(\\d+\\s*[a-zA-Z]?)$", "$1");
        parts.addProperty("route", number.equals(street) ? street : street.substring(0, street.length() - number.length()).trim());
        parts.addProperty("streetNumber", number.equals(street) ? "" : number);
        addr.add("addressParts", parts);
        f.add("address", addr);
        f.addProperty("bikeBatteryId", battery);
        f.addProperty("bikeFrameNumber", frame);
        f.addProperty("bikeManufacturer", manufacturer);
        f.addProperty("bikeModel", model);
        f.addProperty("bikePurchaseDate", bought.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        f.addProperty("bikePurchasePrice", price);
        f.addProperty("firstName", first);
        f.addProperty("id", pol.id);
        f.addProperty("insuranceHolderEmail", email);
        f.addProperty("insuranceStartDate", startDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        f.addProperty("lastName", last);
        f.addProperty("salutation", salutation);
        f.addProperty("paymentInterval", interval);
        f.addProperty("phoneNumber", phone);
        f.addProperty("policyId", pol.id);
        f.addProperty("policyNumber", pol.policyNumber);
        f.addProperty("policyUrl", v.file("/policies/" + pol.id + ".pdf"));
        f.addProperty("priceBracket", bracket);
        f.addProperty("tariffName", tariff);
        f.addProperty("tariffType", tariff);
        f.addProperty("userId", String.valueOf(a.id));
        s.policies.put(pol.id, pol);
        StandInServer.log("policy " + pol.policyNumber + " for account " + a.id);
        return pol;
    }

    static boolean luhn(String number) {
        if (number == null) return false;
        String d = number.replaceAll("[ -]", "");
        if (!d.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < d.length(); i++) {
            int n = d.charAt(d.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                n *= 2;
                if (n > 9) n -= 9;
            }
            sum += n;
        }
        return sum % 10 == 0;
    }

    static boolean ibanValid(String iban) {
        if (iban == null) return false;
        String x = iban.replace(" ", "").toUpperCase(Locale.ROOT);
        if (!x.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}")) return false;
        String moved = x.substring(4) + x.substring(0, 4);
        int mod = 0;
        for (char c : moved.toCharArray()) {
            String part = Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10);
            for (char p : part.toCharArray()) mod = (mod * 10 + (p - '0')) % 97;
        }
        return mod == 1;
    }
}
