/*
 * Stand-in backend server (test scope, not part of the app): the plain files behind the links the
 * server hands out, fetched without headers (Volley ImageRequest, Picasso, the firmware
 * download, WebView): vehicle model pictures and the default avatar (PNGs drawn here), uploaded
 * user / vehicle pictures and insurance photos, firmware zips, the policy PDF, the terms page and
 * the trip share picture (SVG of the asked values).
 */
package com.valberex.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class FilesApi {
    private final Store s;
    private final ModuleApi modules;

    FilesApi(Store s, ModuleApi modules) {
        this.s = s;
        this.modules = modules;
    }

    boolean handle(Http h) throws IOException {
        if (!h.path.startsWith("/files/")) return false;
        AccountApi.expect(h, "GET");
        List<String> p = h.segments("/files");
        String first = p.get(0);
        if (p.size() == 1 && first.equals("avatar.png")) {
            h.send(200, "image/png", png(96, 96, 0x9e9e9e, 0xeeeeee));
        } else if (p.size() == 2 && first.equals("models") && p.get(1).endsWith(".png")) {
            String model = p.get(1).substring(0, p.get(1).length() - 4);
            JsonObject m = Http.obj(s.data.getAsJsonObject("models"), model);
            if (m == null) throw new Http.Fail(404, "No picture of model " + model);
            h.send(200, "image/png", png(320, 200, Integer.parseInt(Http.str(m, "color").substring(1), 16), 0xffffff));
        } else if (p.size() == 2 && first.equals("messages") && p.get(1).endsWith(".png")) {
            h.send(200, "image/png", png(320, 160, Math.abs(p.get(1).hashCode()) & 0xffffff, 0xffffff));
        } else if (p.size() == 3 && first.equals("users") && p.get(2).equals("image.png")) {
            Store.Account a = s.accounts.get(id(p.get(1)));
            if (a == null || a.image == null) throw new Http.Fail(404, "No picture");
            h.send(200, type(a.image), a.image);
        } else if (p.size() == 3 && first.equals("vehicles") && p.get(2).equals("image.png")) {
            Store.Vehicle v = s.vehicles.get(id(p.get(1)));
            if (v == null || v.image == null) throw new Http.Fail(404, "No picture");
            h.send(200, type(v.image), v.image);
        } else if (p.size() == 3 && first.equals("firmware") && p.get(2).endsWith(".zip")) {
            String name = p.get(2).substring(0, p.get(2).length() - 4);
            int dash = name.lastIndexOf('-');
            if (dash < 0) throw new Http.Fail(404, "No such firmware");
            String component = name.substring(0, dash);
            int version = (int) id(name.substring(dash + 1));
            if (!modules.serves(p.get(1), component, version)) throw new Http.Fail(404, "No such firmware");
            h.send(200, "application/zip", Firmware.file(p.get(1), component, version));
        } else if (p.size() == 2 && first.equals("documents")) {
            Store.Document d = s.documents.get(id(p.get(1).replaceAll("\\.\\w+$", "")));
            if (d == null || !p.get(1).endsWith("." + d.ext)) throw new Http.Fail(404, "No such document");
            h.send(200, type(d.bytes), d.bytes);
        } else if (p.size() == 2 && first.equals("policies") && p.get(1).endsWith(".pdf")) {
            Store.Policy pol = s.policies.get(p.get(1).substring(0, p.get(1).length() - 4));
            if (pol == null) throw new Http.Fail(404, "No such policy");
            h.send(200, "application/pdf", pdf("Insurance policy " + pol.policyNumber + " - "
                    + Http.str(pol.fields, "tariffName") + " - " + Http.str(pol.fields, "bikeManufacturer")
                    + " " + Http.str(pol.fields, "bikeModel")));
        } else if (p.size() == 2 && first.equals("terms") && p.get(1).endsWith(".html")) {
            String version = p.get(1).substring(0, p.get(1).length() - 5);
            for (JsonElement e : s.data.getAsJsonArray("terms")) {
                JsonObject t = e.getAsJsonObject();
                if (version.equals(Http.str(t, "version"))) {
                    String html = "<html><body><h1>Terms and conditions " + version + "</h1><p>"
                            + Http.str(t, "text") + "</p></body></html>";
                    h.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return true;
                }
            }
            throw new Http.Fail(404, "No such terms");
        } else if (p.size() == 3 && first.equals("trips") && p.get(2).equals("share.svg")) {
            Store.Trip t = s.trips.get(id(p.get(1)));
            if (t == null) throw new Http.Fail(404, "No such trip");
            h.send(200, "image/svg+xml", share(t, h).getBytes(StandardCharsets.UTF_8));
        } else {
            throw new Http.Fail(404, "Not found");
        }
        return true;
    }

    private static long id(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Http.Fail(404, "Not found");
        }
    }

    private static String type(byte[] image) {
        return (image[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
    }

    private static String share(Store.Trip t, Http h) {
        boolean imperial = "imperial".equals(h.param("units"));
        StringBuilder lines = new StringBuilder();
        int y = 60;
        for (String key : h.params("key")) {
            Double raw = Http.num(t.recorded, key);
            double value = raw == null ? 0 : raw;
            String text;
            switch (key) {
                case "distance":
                    text = imperial ? String.format(Locale.ROOT, "%.2f mi", value / 1609.344) : String.format(Locale.ROOT, "%.2f km", value / 1000);
                    break;
                case "duration":
                    long sec = (long) value / 1000;
                    text = String.format(Locale.ROOT, "%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
                    break;
                default:
                    text = imperial ? String.format(Locale.ROOT, "%.1f mph", value / 1.609344) : String.format(Locale.ROOT, "%.1f km/h", value);
                    break;
            }
            lines.append("<text x=\"20\" y=\"").append(y).append("\" font-size=\"20\">").append(key).append(": ")
                    .append(text).append("</text>");
            y += 30;
        }
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"" + (y + 10) + "\">"
                + "<rect width=\"100%\" height=\"100%\" fill=\"#ffffff\"/>"
                + "<text x=\"20\" y=\"30\" font-size=\"22\">Trip " + t.id + " (UTC" + h.param("tz") + ")</text>"
                + lines + "</svg>";
    }

    /** A PNG of the given size: a filled frame of one colour around a centre of another. */
    static byte[] png(int width, int height, int rgb, int inner) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    for (int x = 0; x < width; x++) {
                        boolean centre = x > width / 4 && x < width * 3 / 4 && y > height / 4 && y < height * 3 / 4;
                        int c = centre ? inner : rgb;
                        z.write(c >> 16 & 0xff);
                        z.write(c >> 8 & 0xff);
                        z.write(c & 0xff);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13);
            ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String safe = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 14 Tf 40 780 Td (" + safe + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
