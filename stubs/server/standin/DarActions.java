/*
 * Part of the stand-in for the app's server (see StandInServer): the DAR server. It signs in the token the login
 * issued (rest/security/authenticate), serves a store's quarter-hour figures of one day as CSV (hourlysalesdata)
 * from the records of data/dar.json, and writes a small PDF report of that day (download). Like the real one it
 * answers failures with bare codes (e.g. 301 for an expired token, 401 without a session).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

class DarActions extends Actions {

    static void register(StandInServer server) {
        server.action("rest/security/authenticate", DarActions::authenticate);
        server.get("/dar/", DarActions::get);
    }

    static JsonObject dar(StandInServer s) {
        return s.db.getAsJsonObject("dar");
    }

    static Reply code(int code) {
        return Reply.raw(String.valueOf(code), "text/plain");
    }

    static boolean expired(StandInServer s, String token) {
        return dar(s).getAsJsonArray("expiredTokens").contains(new JsonPrimitive(token));
    }

    /** Opens a DAR session for the email with the token its login issued. */
    static Reply authenticate(Call call, StandInServer s) {
        String token = call.header("authToken"), email = call.header("emailID");
        if (token == null || token.isEmpty()) {
            return code(402);
        }
        if (email == null || email.isEmpty()) {
            return code(404);
        }
        if (LoginActions.account(s, email) == null) {
            return code(302);
        }
        if (expired(s, token)) {
            return code(301);
        }
        if (!token.equals(str(LoginActions.session(s, email), "authenticationToken"))) {
            return code(303);
        }
        dar(s).getAsJsonObject("sessions").addProperty(email.toLowerCase(), token);
        return Reply.raw("{\"responseCode\":200}", "application/json");
    }

    /** [restInt|restClk/<schema>/]hourlysalesdata/<store>/<yyyyMMdd> or .../download/<report>/<store>/<yyyyMMdd>. */
    static Reply get(Call call, StandInServer s) throws Exception {
        String[] parts = call.path.substring("/dar/".length()).split("/");
        int at = parts[0].startsWith("rest") ? 2 : 0;
        if ("hourlysalesdata".equals(parts[at])) {
            return salesData(call, s, parts[at + 1], parts[at + 2]);
        }
        if ("download".equals(parts[at])) {
            return download(call, s, parts[at + 1], parts[at + 2], parts[at + 3]);
        }
        return null;
    }

    static List<String> rows(StandInServer s, String store, String date) {
        JsonObject days = dar(s).getAsJsonObject("stores").getAsJsonObject(store);
        List<String> rows = new ArrayList<>();
        if (days != null && days.has(date)) {
            for (JsonElement row : days.getAsJsonArray(date)) {
                rows.add(row.getAsString());
            }
        }
        return rows;
    }

    /** The header row of column ids, then one row per quarter hour from store open; a day without records has only the header. */
    static Reply salesData(Call call, StandInServer s, String store, String date) {
        String email = call.header("emailID");
        if (email == null || email.isEmpty()) {
            return code(404);
        }
        JsonElement token = dar(s).getAsJsonObject("sessions").get(email.toLowerCase());
        if (token == null) {
            return code(401);
        }
        if (expired(s, token.getAsString())) {
            return code(301);
        }
        if (!dar(s).getAsJsonObject("stores").has(store)) {
            return code(300);
        }
        StringBuilder csv = new StringBuilder(dar(s).get("columns").getAsString());
        for (String row : rows(s, store, date)) {
            csv.append('\n').append(row);
        }
        return Reply.raw(csv.toString(), "text/plain");
    }

    /** A one-page PDF of the report: its name, the store, day, organisation and contact asked for, and the day's total of each column. */
    static Reply download(Call call, StandInServer s, String reportId, String store, String date) throws Exception {
        JsonObject report = find(dar(s).getAsJsonObject("user").getAsJsonObject("laborDashboardSetup").getAsJsonArray("pdfReportsArray"),
                "id", reportId);
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : call.rawQuery == null ? new String[0] : call.rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if (report == null || !dar(s).getAsJsonObject("stores").has(store)) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        lines.add(str(report, "friendlyName") + ("true".equals(query.get("ishourly")) ? " (hourly)" : " (15 minutes)"));
        lines.add("Store " + store + ", business date " + date);
        lines.add(query.get("orgname") + ", " + query.get("contactname"));
        String[] columns = dar(s).get("columns").getAsString().split(",");
        double[] totals = new double[columns.length];
        for (String row : rows(s, store, date)) {
            String[] values = row.split(",");
            for (int i = 0; i < columns.length; i++) {
                totals[i] += Double.parseDouble(values[i]);
            }
        }
        for (int i = 0; i < columns.length; i++) {
            lines.add(String.format(Locale.ROOT, "%s: %.2f", columns[i], totals[i]));
        }
        return Reply.raw(pdf(lines), "application/pdf");
    }

    /** A minimal PDF 1.4 file showing the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 800 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
