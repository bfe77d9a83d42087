// Part of the back-office stand-in: the report area. It answers the server-described reports (data/reports.json): the
// holdings, computed from the client's trades and paged by PageIndex, whose answer describes the drill-down to a scrip's
// trades, whose answer describes the drill-down to a contract's charges; the outstanding positions of the segment and
// scrip sent; and the demat holding statement of a user with a depository account (data/depository-accounts.json). It
// answers the receipts and payments and the ledger with its running balance between the dates sent (data/ledger.json);
// the list of files that the user's category may download and their bytes (data/downloads.json, data/downloads/); and
// the intraday registration (data/intraday.json), whose OTPs it makes, keeps and "sends" by adding them to
// target/backoffice-outbox.txt, where a test reads them as a phone would.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class Reports {
    private static final String API = "/MobileApplicationAPI/";
    static final String NO_DATA = "No Data Found !!!";
    static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final JsonObject reports = BackOffice.data("reports.json").getAsJsonObject();
    private static final JsonObject ledger = BackOffice.data("ledger.json").getAsJsonObject();
    private static final JsonArray downloads = BackOffice.data("downloads.json").getAsJsonArray();
    private static final JsonArray clients = BackOffice.data("intraday.json").getAsJsonArray();
    private static final Map<String, Boolean> registered = new ConcurrentHashMap<>();
    private static final Map<String, String> otps = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> verified = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        BackOffice.on("reports.example", API + "ReportAPI/ClientHoldings.aspx", "ClientHoldings", Reports::holdings);
        BackOffice.on("reports-host.example", API + "ReportAPI/ClientHoldingDetail.aspx", "ClientHoldingDetail", Reports::holdingDetail);
        BackOffice.on("reports.example", API + "ReportAPI/ClientContractDetail.aspx", "ClientContractDetail", Reports::contractDetail);
        BackOffice.on("reports.example", API + "ReportAPI/ClientOutstanding.aspx", "ClientOutstanding", Reports::outstanding);
        BackOffice.on("reports.example", API + "ReportAPI/DPHoldingStatement.aspx", "DPHoldingStatement", Reports::dpHoldings);
        BackOffice.on("portal.example", API + "ClientAPI/ClientReceiptPayment.aspx", "ViewReceiptPaymentRecords", request -> ledger(request, false));
        BackOffice.on("portal.example", API + "ClientAPI/ClientReceiptPayment.aspx", "ViewLedgerRecords", request -> ledger(request, true));
        String folder = API + "UtilityAPI/UserCategoryWiseAllowedFolderForDownload.aspx";
        BackOffice.on("backoffice.example", folder, "UserCategoryWiseAllowedFolderForDownload_List", Reports::downloadList);
        BackOffice.on("backoffice.example", folder, "UserCategoryWiseAllowedFolderForDownload_Download", Reports::download);
        for (String type : new String[]{"GetClientData", "IntradayRegistrationSendOTP", "IntradayRegistrationOTPVerification", "IntradayRegistrationSubmit"}) {
            BackOffice.on("backoffice.example", API + "ClientAPI/IntradayRegistration.aspx", type, Reports::intraday);
        }
    }

    static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The user's trades whose field has the value sent (all when field is null). */
    private static List<JsonObject> trades(JsonObject user, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement trade : reports.getAsJsonArray("trades")) {
            JsonObject t = trade.getAsJsonObject();
            if (SignIn.id(user).equals(t.get("UserId").getAsString()) && (field == null || t.get(field).getAsString().equals(value))) {
                found.add(t);
            }
        }
        return found;
    }

    /** A report's answer: its rows (Table1), when its data was updated (Table2) and the next level's description. */
    private static String table(JsonArray rows, String next) {
        if (rows.size() == 0) {
            return NO_DATA;
        }
        JsonObject answer = next == null ? new JsonObject() : reports.getAsJsonObject(next).deepCopy();
        answer.add("Table1", rows);
        JsonObject updated = new JsonObject();
        updated.add("LastUpdationDateTime", reports.get("updated"));
        answer.add("Table2", new JsonArray());
        answer.getAsJsonArray("Table2").add(updated);
        return answer.toString();
    }

    /** The net bought quantity of each scrip the user holds, by scrip. */
    private static Map<String, Integer> quantities(JsonObject user) {
        Map<String, Integer> quantities = new TreeMap<>();
        for (JsonObject trade : trades(user, null, null)) {
            int quantity = trade.get("Quantity").getAsInt();
            quantities.merge(trade.get("Scrip").getAsString(), trade.get("BuySell").getAsString().equals("Buy") ? quantity : -quantity, Integer::sum);
        }
        quantities.values().removeIf(quantity -> quantity <= 0);
        return quantities;
    }

    /** Page PageIndex of the user's holdings: the net bought quantity of each scrip, valued at its price. */
    private static String holdings(Request request) {
        JsonObject user = SignIn.signedIn(request);
        if (user == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        Map<String, Integer> quantities = quantities(user);
        List<String> scrips = new ArrayList<>(quantities.keySet());
        int size = reports.get("pageSize").getAsInt();
        JsonArray rows = new JsonArray();
        for (String scrip : BackOffice.page(scrips, request.field("PageIndex"), size)) {
            JsonObject row = new JsonObject();
            row.addProperty("Scrip", scrip);
            row.addProperty("Quantity", String.valueOf(quantities.get(scrip)));
            row.addProperty("Value", money(quantities.get(scrip) * reports.getAsJsonObject("prices").get(scrip).getAsDouble()));
            rows.add(row);
        }
        return table(rows, "holdingDetail");
    }

    /** The user's trades in the scrip sent. */
    private static String holdingDetail(Request request) {
        JsonObject user = SignIn.signedIn(request);
        if (user == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        JsonArray rows = new JsonArray();
        for (JsonObject trade : trades(user, "Scrip", request.field("Scrip"))) {
            JsonObject row = new JsonObject();
            for (String column : new String[]{"TradeDate", "BuySell", "Quantity", "ContractNo"}) {
                row.addProperty(column, trade.get(column).getAsString());
            }
            row.addProperty("Rate", money(trade.get("Rate").getAsDouble()));
            rows.add(row);
        }
        return table(rows, "contractDetail");
    }

    /** The charges of the user's contract sent, as a JSON array of rows. */
    private static String contractDetail(Request request) {
        JsonObject user = SignIn.signedIn(request);
        if (user == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        double value = 0;
        for (JsonObject trade : trades(user, "ContractNo", request.field("ContractNo"))) {
            value += trade.get("Quantity").getAsInt() * trade.get("Rate").getAsDouble();
        }
        if (value == 0) {
            return NO_DATA;
        }
        double brokerage = Double.parseDouble(money(value * reports.get("brokerage").getAsDouble()));
        double gst = Double.parseDouble(money(brokerage * reports.get("gst").getAsDouble()));
        JsonArray rows = new JsonArray();
        String[][] charges = {{"Trade value", money(value)}, {"Brokerage", money(brokerage)}, {"GST on brokerage", money(gst)},
                {"Total charges", money(brokerage + gst)}};
        for (String[] charge : charges) {
            JsonObject row = new JsonObject();
            row.addProperty("Particulars", charge[0]);
            row.addProperty("Amount", charge[1]);
            rows.add(row);
        }
        return rows.toString();
    }

    /** The user's outstanding positions in the segment sent whose scrip contains the text sent. */
    private static String outstanding(Request request) {
        JsonObject user = SignIn.signedIn(request);
        if (user == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement position : reports.getAsJsonArray("positions")) {
            JsonObject row = position.getAsJsonObject().deepCopy();
            if (SignIn.id(user).equals(row.remove("UserId").getAsString()) && row.get("Segment").getAsString().equals(request.field("Segment"))
                    && row.get("Scrip").getAsString().contains(request.field("Scrip").trim().toUpperCase())) {
                rows.add(row);
            }
        }
        return table(rows, null);
    }

    /** The holdings in the user's demat account: each scrip's ISIN and net quantity; none without a depository account. */
    private static String dpHoldings(Request request) {
        JsonObject user = SignIn.signedIn(request);
        if (user == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        JsonArray rows = new JsonArray();
        if (ReportsII.accounts.has(SignIn.id(user))) {
            for (Map.Entry<String, Integer> holding : quantities(user).entrySet()) {
                JsonObject row = new JsonObject();
                row.add("ISIN", reports.getAsJsonObject("isins").get(holding.getKey()));
                row.addProperty("Scrip", holding.getKey());
                row.addProperty("Quantity", String.valueOf(holding.getValue()));
                rows.add(row);
            }
        }
        return table(rows, null);
    }

    /** The day of a data entry whose "FY" counts financial years (April to March) from today's and whose "Date" is MM-dd. */
    static LocalDate date(JsonObject entry) {
        LocalDate today = LocalDate.now();
        int year = (today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1) + entry.get("FY").getAsInt();
        LocalDate date = LocalDate.parse(year + "-" + entry.get("Date").getAsString());
        return date.getMonthValue() < 4 ? date.plusYears(1) : date;
    }

    /** The ledger entries between FromDate and ToDate (MM-dd-yyyy), as the ledger with its balance or as receipts and payments. */
    private static String ledger(Request request, boolean all) {
        JsonObject user = SignIn.signedIn(request);
        if (user == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        LocalDate from = LocalDate.parse(request.field("FromDate"), SENT);
        LocalDate to = LocalDate.parse(request.field("ToDate"), SENT);
        List<JsonObject> entries = new ArrayList<>();
        JsonArray userEntries = ledger.getAsJsonArray(SignIn.id(user));
        for (JsonElement entry : userEntries == null ? new JsonArray() : userEntries) {
            JsonObject e = entry.getAsJsonObject().deepCopy();
            e.addProperty("Date", date(e).toString());
            entries.add(e);
        }
        entries.sort(Comparator.comparing(e -> e.get("Date").getAsString()));
        JsonArray rows = new JsonArray();
        BigDecimal balance = BigDecimal.ZERO;
        for (JsonObject entry : entries) {
            LocalDate date = LocalDate.parse(entry.get("Date").getAsString());
            BigDecimal amount = entry.get("Amount").getAsBigDecimal();
            balance = date.isAfter(to) ? balance : balance.add(amount);
            String voucher = entry.get("Voucher").getAsString();
            if (date.isBefore(from) || date.isAfter(to) || !all && !voucher.equals("Receipt") && !voucher.equals("Payment")) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("Date", date.format(SHOWN));
            row.addProperty("Narration", entry.get("Narration").getAsString());
            row.addProperty("Amount", money(amount.doubleValue()));
            if (all) {
                row.addProperty("balance", money(balance.doubleValue()));
            } else {
                row.addProperty("Receipt/Payment", voucher);
            }
            rows.add(row);
        }
        return rows.size() == 0 ? NO_DATA : rows.toString();
    }

    /** The files of data/downloads.json that the user's category may have (of that link, when link is not null). */
    private static List<JsonObject> allowed(JsonObject user, String link) {
        List<JsonObject> files = new ArrayList<>();
        for (JsonElement file : downloads) {
            JsonObject f = file.getAsJsonObject();
            if (f.getAsJsonArray("Categories").contains(user.get("MobileUserCategoryID"))
                    && (link == null || link.equals(f.get("DownloadLink").getAsString()))) {
                files.add(f);
            }
        }
        return files;
    }

    private static Path file(JsonObject file) {
        return Path.of("stubs/backoffice/data/downloads", file.get("DownloadLink").getAsString());
    }

    private static String downloadList(Request request) {
        JsonObject user = SignIn.signedIn(request);
        if (user == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        JsonArray list = new JsonArray();
        for (JsonObject file : allowed(user, null)) {
            JsonObject row = file.deepCopy();
            row.remove("Categories");
            String link = row.get("DownloadLink").getAsString();
            row.addProperty("Filetype", link.substring(link.lastIndexOf('.') + 1).toUpperCase());
            long size = file(file).toFile().length();
            row.addProperty("Filesize", size < 1024 ? size + " B" : String.format("%.1f KB", size / 1024.0));
            list.add(row);
        }
        return list.toString();
    }

    /** The bytes of the file sent, when the user's category may have it. */
    private static Object download(Request request) {
        JsonObject user = SignIn.signedIn(request);
        if (user == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        List<JsonObject> files = allowed(user, request.field("DownloadLink"));
        if (files.isEmpty()) {
            throw new IllegalArgumentException("Not a download of this user: " + request.field("DownloadLink"));
        }
        try {
            return Files.readAllBytes(file(files.get(0)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * One step of the intraday registration (the request carries the UserId alone): the client's details and whether it is
     * registered; an OTP sent to its mobile; the OTP checked; the registration, or its deactivation, once the OTP is verified.
     */
    private static synchronized String intraday(Request request) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"Branch", "TradingCode", "Name", "EmailID", "MobileNo", "RegisteredSegments", "Response", "OTPStatus", "ErrorMsg"}) {
            answer.addProperty(key, "");
        }
        answer.addProperty("Status", "false");
        JsonObject client = null;
        for (JsonElement c : clients) {
            if (c.getAsJsonObject().get("UserId").getAsString().equalsIgnoreCase(String.valueOf(request.field("UserId")).trim())) {
                client = c.getAsJsonObject();
            }
        }
        if (client == null) {
            answer.addProperty("ErrorMsg", "Intraday registration is for our trading clients only.");
        } else {
            String userId = SignIn.id(client);
            String mobile = client.get("MobileNo").getAsString();
            registered.putIfAbsent(userId, client.get("Registered").getAsBoolean());
            if (request.type.equals("IntradayRegistrationSendOTP")) {
                String otp = String.format("%06d", random.nextInt(1_000_000));
                otps.put(userId, otp);
                verified.remove(userId);
                try {
                    Files.writeString(Path.of("target/backoffice-outbox.txt"), "To " + mobile + ": " + otp + " is your OTP for intraday registration.\n",
                            StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                answer.addProperty("Response", "Success");
            } else if (request.type.equals("IntradayRegistrationOTPVerification")) {
                boolean right = otps.containsKey(userId) && otps.get(userId).equals(request.field("OTP"));
                if (right) {
                    otps.remove(userId);
                    verified.put(userId, true);
                }
                answer.addProperty("OTPStatus", right ? "V" : "N");
            } else if (request.type.equals("IntradayRegistrationSubmit")) {
                if (verified.remove(userId) != null) {
                    registered.put(userId, !registered.get(userId));
                    answer.addProperty("Response", "Success");
                } else {
                    answer.addProperty("ErrorMsg", "Verify the OTP sent to your mobile first.");
                }
            }
            for (String key : new String[]{"Branch", "TradingCode", "Name", "EmailID", "MobileNo", "RegisteredSegments"}) {
                answer.add(key, client.get(key));
            }
            answer.addProperty("Status", String.valueOf(registered.get(userId)));
        }
        JsonArray array = new JsonArray();
        array.add(answer);
        return array.toString();
    }
}
