// Part of the back-office stand-in: the smart cash snapshot (ClientSmartCaseSnapshot.aspx on api.broker.example), computed
// from the user's smart cash account in data/smartcash.json (its money paid in and out, its stock transactions, the
// stocks' prices now and the dividends received) with average-cost books: Table the account, Table1 the holdings'
// totals, Table2 the holdings, Table3 the closed transactions' totals, Table4 the closed transactions (one a sale),
// Table5 the transaction history and Table6 the investment history. Dates are "MM/dd/yyyy hh:mm:ss a".
package backoffice;

import static backoffice.Reports.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class SmartCash {
    private static final JsonObject accounts = BackOffice.data("smartcash.json").getAsJsonObject();

    static void register() {
        BackOffice.on("api.broker.example", "/MobileApplicationAPI/ClientAPI/ClientSmartCaseSnapshot.aspx",
                "ClientSmartCaseSnapshotDetails", SmartCash::snapshot);
    }

    /** "MM/dd/yyyy" as the app reads back-office dates. */
    private static String date(JsonObject row) {
        return row.get("Date").getAsString() + " 12:00:00 AM";
    }

    /** For sorting: yyyyMMdd of "MM/dd/yyyy". */
    private static String sortable(JsonObject row) {
        String date = row.get("Date").getAsString();
        return date.substring(6) + date.substring(0, 5);
    }

    private static String snapshot(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        JsonObject answer = new JsonObject();
        String[] tables = {"Table", "Table1", "Table2", "Table3", "Table4", "Table5", "Table6"};
        for (String table : tables) {
            answer.add(table, new JsonArray());
        }
        JsonElement found = accounts.get(request.field("UserId").trim().toUpperCase());
        if (found == null) {
            return answer.toString();
        }
        JsonObject account = found.getAsJsonObject();
        List<JsonObject> transactions = new ArrayList<>();
        account.getAsJsonArray("transactions").forEach(row -> transactions.add(row.getAsJsonObject()));
        transactions.sort(Comparator.comparing(SmartCash::sortable));
        JsonObject prices = account.getAsJsonObject("prices");

        // average-cost books: a stock's quantity and cost; each sale closes part of it
        Map<String, double[]> books = new TreeMap<>();
        double bought = 0, sold = 0, brokerage = 0, costOfSold = 0, booked = 0;
        int sales = 0;
        for (JsonObject transaction : transactions) {
            String company = transaction.get("Company").getAsString();
            double qty = transaction.get("Qty").getAsDouble(), price = transaction.get("Price").getAsDouble();
            double charges = transaction.get("Brokerage").getAsDouble();
            double[] book = books.computeIfAbsent(company, key -> new double[3]);
            JsonObject history = new JsonObject();
            history.addProperty("Date", date(transaction));
            history.addProperty("Company", company);
            history.addProperty("TransactionType", transaction.get("Type").getAsString());
            history.addProperty("Qty", String.valueOf((long) qty));
            history.addProperty("Price", money(price));
            history.addProperty("TransactionValue", money(qty * price));
            brokerage += charges;
            if (transaction.get("Type").getAsString().equals("Buy")) {
                book[0] += qty;
                book[1] += qty * price;
                book[2] += charges;
                bought += qty * price;
                history.addProperty("GainLoss", money((prices.get(company).getAsDouble() - price) * qty));
            } else {
                double averagePrice = book[1] / book[0], buyCharges = book[2] * qty / book[0];
                double profit = (price - averagePrice) * qty - buyCharges - charges;
                JsonObject closed = new JsonObject();
                closed.addProperty("StockName", company);
                closed.addProperty("SellQty", String.valueOf((long) qty));
                closed.addProperty("BuyPrice", money(averagePrice));
                closed.addProperty("Brokerage", money(buyCharges));
                closed.addProperty("SellPrice", money(price));
                closed.addProperty("Brokerage1", money(charges));
                closed.addProperty("ProfitLoss", money(profit));
                answer.getAsJsonArray("Table4").add(closed);
                book[1] -= averagePrice * qty;
                book[2] -= buyCharges;
                book[0] -= qty;
                sold += qty * price;
                costOfSold += averagePrice * qty;
                booked += profit;
                sales++;
                history.addProperty("GainLoss", money(profit));
            }
            answer.getAsJsonArray("Table5").add(history);
        }

        double cost = 0, worth = 0;
        for (Map.Entry<String, double[]> book : books.entrySet()) {
            cost += book.getValue()[1];
            worth += book.getValue()[0] * prices.get(book.getKey()).getAsDouble();
        }
        int number = 0;
        for (Map.Entry<String, double[]> book : books.entrySet()) {
            double qty = book.getValue()[0], price = prices.get(book.getKey()).getAsDouble();
            if (qty == 0) {
                continue;
            }
            JsonObject holding = new JsonObject();
            holding.addProperty("Srno", String.valueOf(++number));
            holding.addProperty("Details", book.getKey());
            holding.addProperty("Qty", String.valueOf((long) qty));
            holding.addProperty("BoughtPrice", money(book.getValue()[1] / qty));
            holding.addProperty("BoughtValue", money(book.getValue()[1]));
            holding.addProperty("CurrentPrice", money(price));
            holding.addProperty("CurrentValue", money(qty * price));
            holding.addProperty("Allocation", money(qty * price * 100 / worth));
            answer.getAsJsonArray("Table2").add(holding);
        }

        double paidIn = 0, paidOut = 0, dividends = account.get("Dividends").getAsDouble();
        List<JsonObject> payments = new ArrayList<>();
        account.getAsJsonArray("payments").forEach(row -> payments.add(row.getAsJsonObject()));
        payments.sort(Comparator.comparing(SmartCash::sortable));
        for (JsonObject payment : payments) {
            boolean in = payment.get("Type").getAsString().equals("Investment");
            double amount = payment.get("Amount").getAsDouble();
            paidIn += in ? amount : 0;
            paidOut += in ? 0 : amount;
            // what was in the market by that day, and the rest of the money paid in
            double invested = 0;
            for (JsonObject transaction : transactions) {
                if (sortable(transaction).compareTo(sortable(payment)) <= 0) {
                    double value = transaction.get("Qty").getAsDouble() * transaction.get("Price").getAsDouble();
                    invested += transaction.get("Type").getAsString().equals("Buy") ? value : -value;
                }
            }
            JsonObject history = new JsonObject();
            history.addProperty("Date", date(payment));
            history.addProperty("TransactionType", payment.get("Type").getAsString());
            history.addProperty("InvestmentAmount", money(amount));
            history.addProperty("AmountInvested", money(invested));
            history.addProperty("PendingAmount", money(paidIn - paidOut - invested));
            answer.getAsJsonArray("Table6").add(history);
        }

        JsonObject summary = new JsonObject();
        summary.addProperty("CashRemaining", money(paidIn - paidOut - bought + sold - brokerage + dividends));
        summary.addProperty("InvestmentAmount", money(paidIn));
        summary.addProperty("Withdrawls", money(paidOut));
        summary.addProperty("StartDate", account.get("StartDate").getAsString() + " 12:00:00 AM");
        summary.addProperty("EndDate", account.get("EndDate").getAsString() + " 12:00:00 AM");
        for (String field : new String[]{"AccountType", "ClientCode", "ProductName"}) {
            summary.add(field, account.get(field));
        }
        answer.getAsJsonArray("Table").add(summary);

        JsonObject holdings = new JsonObject();
        holdings.addProperty("InvestmentAmount", money(cost));
        holdings.addProperty("CurrentPortfolioValue", money(worth));
        holdings.addProperty("TotalDivdntRcvd", money(dividends));
        holdings.addProperty("NiftyIRR", money(account.get("NiftyIRR").getAsDouble()));
        holdings.addProperty("portfolioIRR", money(cost == 0 ? 0 : (worth - cost) * 100 / cost));
        answer.getAsJsonArray("Table1").add(holdings);

        JsonObject closed = new JsonObject();
        closed.addProperty("NumberOfStocksTraded", String.valueOf(sales));
        closed.addProperty("TotalPurchaseValue", money(costOfSold));
        closed.addProperty("TotalSaleValue", money(sold));
        closed.addProperty("TotalProfitLossBooked", money(booked));
        closed.addProperty("DividendsReceivedFromStocks", money(dividends));
        answer.getAsJsonArray("Table3").add(closed);
        return answer.toString();
    }
}
