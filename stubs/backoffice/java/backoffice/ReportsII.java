// Part of the back-office stand-in: the client report area of the report jobs II, answered from data/trades.json (each
// user's trades), data/haircuts.json (the scrips' haircuts) and data/depository-accounts.json (the users' demat
// accounts): the segment list and sauda (trade) summary of a segment between two dates, the P&L of a financial year,
// the contract notes of a financial year (one a trading day and segment) and each note as an HTML page, the scrip
// haircuts searched by name, and the margin pledge's page address for the user. Lists come a page at a time.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

class ReportsII {
    private static final String CLIENT_API = "/MobileApplicationAPI/ClientAPI/";
    private static final DateTimeFormatter FILE_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final JsonObject trades = BackOffice.data("trades.json").getAsJsonObject();
    private static final JsonArray haircuts = BackOffice.data("haircuts.json").getAsJsonArray();
    static final JsonObject accounts = BackOffice.data("depository-accounts.json").getAsJsonObject();

    static void register() {
        BackOffice.on("backoffice.example", CLIENT_API + "ClientSegmentList.aspx", "", ReportsII::segments);
        BackOffice.on("backoffice.example", CLIENT_API + "ClientSaudaSummery.aspx", "", ReportsII::saudaSummary);
        BackOffice.on("backoffice.example", CLIENT_API + "ClientPnLFinancialYearReport.aspx", "", ReportsII::profitAndLoss);
        BackOffice.on("backoffice.example", CLIENT_API + "ClientCotractNote.aspx", "", ReportsII::contractNotes);
        BackOffice.on("backoffice.example", CLIENT_API + "DownloadContractNote.aspx", "", ReportsII::contractNote);
        BackOffice.on("backoffice.example", CLIENT_API + "ScripWiseHairCut.aspx", "", ReportsII::haircuts);
        BackOffice.on("portal.service.example", CLIENT_API + "ClientMarginPledge.aspx", "ClientMarginPledge", ReportsII::marginPledge);
    }

    /** The user's trades (Date yyyy-MM-dd, Segment, Symbol, Side B/S, Qty, Price) from..to, in a segment when one is given. */
    private static List<JsonObject> trades(String userId, String segment, LocalDate from, LocalDate to) {
        List<JsonObject> found = new ArrayList<>();
        JsonElement userTrades = trades.get(userId.trim().toUpperCase());
        for (JsonElement element : userTrades == null ? new JsonArray() : userTrades.getAsJsonArray()) {
            JsonObject trade = element.getAsJsonObject().deepCopy();
            LocalDate date = Reports.date(trade);
            trade.addProperty("Date", date.toString());
            if ((segment == null || segment.equals(trade.get("Segment").getAsString())) && !date.isBefore(from) && !date.isAfter(to)) {
                found.add(trade);
            }
        }
        found.sort(Comparator.comparing((JsonObject trade) -> trade.get("Date").getAsString())
                .thenComparing(trade -> trade.get("Symbol").getAsString()));
        return found;
    }

    private static LocalDate date(Request request, String field) {
        return LocalDate.parse(request.field(field), Reports.SENT);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static int pages(int rows, int size) {
        return (rows + size - 1) / size;
    }

    /** [{"SegmentName"}] of the segments the user traded in. */
    private static String segments(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        TreeSet<String> names = new TreeSet<>();
        for (JsonObject trade : trades(request.field("UserId"), null, LocalDate.MIN, LocalDate.MAX)) {
            names.add(trade.get("Segment").getAsString());
        }
        JsonArray answer = new JsonArray();
        for (String name : names) {
            JsonObject segment = new JsonObject();
            segment.addProperty("SegmentName", name);
            answer.add(segment);
        }
        return answer.toString();
    }

    /** A row a trading day and scrip of the segment between FromDate and ToDate, ten a page. */
    private static String saudaSummary(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        Map<String, double[]> days = new TreeMap<>();
        for (JsonObject trade : trades(request.field("UserId"), request.field("SegmentName"), date(request, "FromDate"), date(request, "ToDate"))) {
            double[] sums = days.computeIfAbsent(trade.get("Date").getAsString() + " " + trade.get("Symbol").getAsString(), key -> new double[4]);
            int side = trade.get("Side").getAsString().equals("B") ? 0 : 2;
            sums[side] += trade.get("Qty").getAsInt();
            sums[side + 1] += trade.get("Qty").getAsInt() * trade.get("Price").getAsDouble();
        }
        JsonArray data = new JsonArray();
        List<Map.Entry<String, double[]>> rows = new ArrayList<>(days.entrySet());
        for (Map.Entry<String, double[]> row : BackOffice.page(rows, request.field("pageNumber"), 10)) {
            double[] sums = row.getValue();
            JsonObject summary = new JsonObject();
            summary.addProperty("ExcSymbol", row.getKey().substring(11));
            summary.addProperty("TrxDate", row.getKey().substring(0, 10) + "T00:00:00");
            summary.addProperty("BuyQty", (int) sums[0]);
            summary.addProperty("BuyAmt", round(sums[1]));
            summary.addProperty("SellQty", (int) sums[2]);
            summary.addProperty("SellAmt", round(sums[3]));
            summary.addProperty("AvrgBuyPrice", sums[0] == 0 ? 0 : round(sums[1] / sums[0]));
            summary.addProperty("AvrgSellPrice", sums[2] == 0 ? 0 : round(sums[3] / sums[2]));
            summary.addProperty("NetQty", sums[0] - sums[2]);
            data.add(summary);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("totalCount", rows.size());
        answer.addProperty("totalPages", pages(rows.size(), 10));
        answer.add("data", data);
        return answer.toString();
    }

    /**
     * A row a segment and scrip traded between FromDate and ToDate (the financial year): the year's buys and sales, the P&L
     * that its sales realised against the average cost of the shares held when each was made (earlier years' buys count),
     * and the quantity held at the year's end.
     */
    private static String profitAndLoss(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        LocalDate from = date(request, "FromDate");
        Map<String, double[]> scrips = new TreeMap<>();
        Map<String, double[]> holdings = new TreeMap<>();
        for (JsonObject trade : trades(request.field("UserId"), null, LocalDate.MIN, date(request, "ToDate"))) {
            String key = trade.get("Segment").getAsString() + "|" + trade.get("Symbol").getAsString();
            double[] holding = holdings.computeIfAbsent(key, k -> new double[2]);
            boolean buy = trade.get("Side").getAsString().equals("B");
            int quantity = trade.get("Qty").getAsInt();
            double value = quantity * trade.get("Price").getAsDouble();
            double closed = buy ? 0 : Math.max(0, Math.min(quantity, holding[0]));
            double cost = closed == 0 ? 0 : closed * holding[1] / holding[0];
            holding[0] += buy ? quantity : -quantity;
            holding[1] += buy ? value : -cost;
            if (!LocalDate.parse(trade.get("Date").getAsString()).isBefore(from)) {
                double[] sums = scrips.computeIfAbsent(key, k -> new double[5]);
                int side = buy ? 0 : 2;
                sums[side] += quantity;
                sums[side + 1] += value;
                sums[4] += closed == 0 ? 0 : closed * value / quantity - cost;
            }
        }
        if (scrips.isEmpty()) {
            return Reports.NO_DATA;
        }
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, double[]> scrip : scrips.entrySet()) {
            double[] sums = scrip.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("Segment", scrip.getKey().split("\\|")[0]);
            row.addProperty("Scrip", scrip.getKey().split("\\|")[1]);
            row.addProperty("BuyQty", (int) sums[0]);
            row.addProperty("BuyValue", round(sums[1]));
            row.addProperty("SellQty", (int) sums[2]);
            row.addProperty("SellValue", round(sums[3]));
            row.addProperty("RealisedPL", sums[4] == 0 ? 0 : round(sums[4]));
            row.addProperty("OpenQty", (int) holdings.get(scrip.getKey())[0]);
            answer.add(row);
        }
        return answer.toString();
    }

    /** A note a trading day and segment between FromDate and ToDate, ten a page: {totalPages, lstFiles[{HTMLFileName, FolderName}]}. */
    private static String contractNotes(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        TreeSet<String> notes = new TreeSet<>();
        for (JsonObject trade : trades(request.field("UserId"), null, date(request, "FromDate"), date(request, "ToDate"))) {
            notes.add(trade.get("Date").getAsString() + "|" + trade.get("Segment").getAsString());
        }
        JsonArray files = new JsonArray();
        for (String note : BackOffice.page(new ArrayList<>(notes), request.field("pageNumber"), 10)) {
            LocalDate date = LocalDate.parse(note.split("\\|")[0]);
            JsonObject file = new JsonObject();
            file.addProperty("HTMLFileName", "CN_" + request.field("UserId").trim().toUpperCase() + "_" + date.format(FILE_DATE) + ".html");
            file.addProperty("FolderName", note.split("\\|")[1] + " " + date.format(Reports.SHOWN));
            files.add(file);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalPages", pages(notes.size(), 10));
        answer.add("lstFiles", files);
        return answer.toString();
    }

    /** The note fileName (CN_<UserId>_<yyyyMMdd>.html) of folder ("<segment> <dd-MM-yyyy>") as an HTML page: the day's trades. */
    private static String contractNote(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        String fileName = String.valueOf(request.field("fileName"));
        String folder = String.valueOf(request.field("folder"));
        String prefix = "CN_" + request.field("UserId").trim().toUpperCase() + "_";
        if (!fileName.startsWith(prefix) || !fileName.endsWith(".html") || folder.lastIndexOf(' ') < 0) {
            return Reports.NO_DATA;
        }
        LocalDate date = LocalDate.parse(fileName.substring(prefix.length(), fileName.length() - 5), FILE_DATE);
        String segment = folder.substring(0, folder.lastIndexOf(' '));
        if (!folder.endsWith(" " + date.format(Reports.SHOWN))) {
            return Reports.NO_DATA;
        }
        StringBuilder rows = new StringBuilder();
        double net = 0;
        for (JsonObject trade : trades(request.field("UserId"), segment, date, date)) {
            double value = trade.get("Qty").getAsInt() * trade.get("Price").getAsDouble();
            boolean buy = trade.get("Side").getAsString().equals("B");
            net += buy ? -value : value;
            rows.append("<tr><td>").append(trade.get("Symbol").getAsString()).append("</td><td>").append(buy ? "Buy" : "Sell")
                    .append("</td><td>").append(trade.get("Qty").getAsInt()).append("</td><td>")
                    .append(String.format(Locale.US, "%.2f", trade.get("Price").getAsDouble())).append("</td><td>")
                    .append(String.format(Locale.US, "%.2f", value)).append("</td></tr>");
        }
        if (rows.length() == 0) {
            return Reports.NO_DATA;
        }
        return "<html><head><title>Contract Note</title></head><body><h2>Contract Note " + segment + " " + date.format(Reports.SHOWN)
                + "</h2><p>Client " + request.field("UserId").trim().toUpperCase() + "</p><table border=\"1\">"
                + "<tr><th>Scrip</th><th>Side</th><th>Qty</th><th>Price</th><th>Value</th></tr>" + rows
                + "</table><p>Net " + (net < 0 ? "payable" : "receivable") + ": " + String.format(Locale.US, "%.2f", Math.abs(net))
                + "</p></body></html>";
    }

    /** The scrips whose name holds ScriptName (and whose haircut is Hcut, when sent), sorted, twenty a page. */
    private static String haircuts(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        String name = String.valueOf(request.field("ScriptName")).trim().toLowerCase();
        String haircut = String.valueOf(request.field("Hcut")).trim();
        List<JsonObject> scrips = new ArrayList<>();
        for (JsonElement scrip : haircuts) {
            if (scrip.getAsJsonObject().get("ScripName").getAsString().toLowerCase().contains(name)
                    && (haircut.isEmpty() || haircut.equals("null") || haircut.equals(scrip.getAsJsonObject().get("Hcut").getAsString()))) {
                scrips.add(scrip.getAsJsonObject());
            }
        }
        Comparator<JsonObject> order = "Hcut".equalsIgnoreCase(request.field("SortColName"))
                ? Comparator.comparingDouble(scrip -> scrip.get("Hcut").getAsDouble())
                : Comparator.comparing(scrip -> scrip.get("ScripName").getAsString());
        scrips.sort("desc".equalsIgnoreCase(request.field("SortDiretion")) ? order.reversed() : order);
        JsonArray data = new JsonArray();
        BackOffice.page(scrips, request.field("pageNumber"), 20).forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("data", data);
        return answer.toString();
    }

    /** {Table1[{requestUrl, CallingType}], Table2[{LastUpdationDateTime}]}: the pledge page of the user's demat account, if any. */
    private static String marginPledge(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        JsonArray table1 = new JsonArray();
        JsonElement account = accounts.get(request.field("UserId").trim().toUpperCase());
        if (account != null) {
            String dpId = account.getAsJsonObject().get("DPId").getAsString();
            String boId = account.getAsJsonObject().get("BOId").getAsString();
            JsonObject pledge = new JsonObject();
            pledge.addProperty("requestUrl", "https://portal.service.example/MarginPledge/Pledge.aspx?DPId=" + dpId + "&BOId=" + boId
                    + "&Token=" + token(dpId + boId + request.field("ObjSec")));
            pledge.addProperty("CallingType", "GET");
            table1.add(pledge);
        }
        JsonObject updated = new JsonObject();
        updated.addProperty("LastUpdationDateTime", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date()));
        JsonArray table2 = new JsonArray();
        table2.add(updated);
        JsonObject answer = new JsonObject();
        answer.add("Table1", table1);
        answer.add("Table2", table2);
        return answer.toString();
    }

    /** A token the pledge page would check: the first 16 hex digits of the text's SHA-256. */
    private static String token(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest)).substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
