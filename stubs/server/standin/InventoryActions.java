/*
 * Part of the stand-in for the app's server (see StandInServer): the inventory actions (ZIAjaxActionID). The records
 * are data/inventory.json: "categories", storage "locations", vendor "items" (units of measure with their factor to
 * the reporting unit, unit and standard cost, opening count, and the deliveries, transfers, waste and menu sales of
 * the period, dated in days before the count) and the counts ("inventories": frequency, date, posted flag and
 * counts by item and unit). A seeded count gives "daysAgo" instead of a date. Variance follows the usual rule:
 * actual usage = opening (the count before, else the item's openCount) + deliveries + transfers in - transfers out
 * - closing count; theoretical usage is what the menu sales used; with no date given, the latest posted count of
 * the frequency is meant.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

class InventoryActions extends Actions {

    static void register(StandInServer server) {
        server.action("dashBoardData", (call, s) -> {
            JsonObject data = new JsonObject();
            JsonArray reports = new JsonArray();
            for (JsonElement freq : inv(s).getAsJsonArray("countFreqs")) {
                JsonObject count = count(s, freq.getAsString(), null);
                if (count == null) continue;
                JsonObject report = new JsonObject();
                report.addProperty("busiDate", count.get("busiDate").getAsString());
                report.addProperty("description", freq.getAsString());
                JsonArray categories = new JsonArray();
                double total = 0;
                for (JsonElement item : inv(s).getAsJsonArray("items")) {
                    total += usedDollars(s, count, item.getAsJsonObject());
                }
                for (JsonElement category : inv(s).getAsJsonArray("categories")) {
                    JsonObject row = category.getAsJsonObject().deepCopy();
                    double used = 0;
                    for (JsonObject item : items(s, "categoryPK", row.get("primaryKey").getAsLong())) {
                        used += usedDollars(s, count, item);
                    }
                    row.addProperty("actUsagePct", round(total == 0 ? 0 : used * 100 / total));
                    categories.add(row);
                }
                report.add("rptCategoryArray", categories);
                reports.add(report);
            }
            data.add("reportArray", reports);
            data.add("countFreqArray", inv(s).get("countFreqs"));
            return Reply.data(data);
        });
        server.action("createInventory", (call, s) -> {
            boolean exists = count(s, call) != null;
            if (!exists) {
                JsonObject count = new JsonObject();
                count.addProperty("countFreqID", call.str("countFreqID"));
                count.addProperty("busiDate", call.str("busiDate"));
                count.addProperty("isPosted", false);
                count.add("counts", new JsonObject());
                inv(s).getAsJsonArray("inventories").add(count);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isInvExist", exists);
            return Reply.data(data);
        });
        server.action("getInventoryList", (call, s) -> {
            String start = call.str("startBusiDate"), end = call.str("endBusiDate");
            JsonArray list = new JsonArray();
            for (JsonElement e : inv(s).getAsJsonArray("inventories")) {
                JsonObject count = e.getAsJsonObject();
                String date = count.get("busiDate").getAsString();
                if ((start != null && date.compareTo(start) < 0) || date.compareTo(end) > 0) continue;
                double value = 0, variance = 0, theoretical = 0;
                for (JsonElement item : inv(s).getAsJsonArray("items")) {
                    double[] u = usage(s, count, item.getAsJsonObject(), true);
                    value += u[3] * u[6];
                    variance += u[5];
                    theoretical += u[2] * u[6];
                }
                JsonObject row = new JsonObject();
                row.addProperty("countFreqID", count.get("countFreqID").getAsString());
                row.addProperty("busiDate", date);
                row.addProperty("inventoryDollar", money(value));
                row.addProperty("dollarVariance", money(variance));
                row.addProperty("percentVariance", round(theoretical == 0 ? 0 : variance * 100 / theoretical) + " %");
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("inventoryList", list);
            data.add("countFreqArray", inv(s).get("countFreqs"));
            return Reply.data(data);
        });
        server.action("storageLocations", (call, s) -> {
            JsonObject count = count(s, call);
            if (count == null) return Reply.error("There is no " + call.str("countFreqID") + " inventory for " + call.str("busiDate") + ".");
            JsonArray locations = new JsonArray();
            for (JsonElement e : inv(s).getAsJsonArray("locations")) {
                JsonObject location = e.getAsJsonObject().deepCopy();
                int counted = 0, total = 0;
                double value = 0;
                for (JsonObject item : items(s, "locationPK", location.get("primaryKey").getAsLong())) {
                    total++;
                    if (count.getAsJsonObject("counts").has(item.get("primaryKey").getAsString())) counted++;
                    double[] u = usage(s, count, item, true);
                    value += u[3] * u[6];
                }
                location.addProperty("itemCounted", counted);
                location.addProperty("totalItems", total);
                location.addProperty("actUsageDollars", money(value));
                locations.add(location);
            }
            JsonObject data = posting(s, count);
            data.addProperty("busiDate", count.get("busiDate").getAsString());
            data.add("storageLocationArray", locations);
            copy(inv(s).getAsJsonObject("rights"), data, "isAllowedToSave", "isAllowedToPost", "isAllowedToUnPost");
            return Reply.data(data);
        });
        server.action("vendorItems", (call, s) -> {
            JsonObject count = count(s, call);
            return count == null ? Reply.error("There is no such inventory.") : Reply.data(vendorItems(s, count, call.str("storageLocationText")));
        });
        server.action("saveVendorItems", (call, s) -> {
            JsonObject count = count(s, call);
            if (count == null) return Reply.error("There is no such inventory.");
            if (count.get("isPosted").getAsBoolean()) return Reply.error("A posted inventory can't be changed.");
            JsonArray changed = call.object().getAsJsonArray("vendorItemArr");
            for (JsonElement e : changed) {
                JsonObject item = e.getAsJsonObject();
                JsonObject counts = new JsonObject();
                for (JsonElement uom : item.getAsJsonArray("uomArray")) {
                    counts.add(uom.getAsJsonObject().get("uomID").getAsString(), uom.getAsJsonObject().get("count"));
                }
                count.getAsJsonObject("counts").add(item.get("primaryKey").getAsString(), counts);
            }
            return Reply.data(vendorItems(s, count, call.str("storageLocationText"))).with(changed.size() + " item counts saved.");
        });
        server.action("searchVendorItems", (call, s) -> {
            String text = call.str("searchText"), barCode = call.str("barCode");
            JsonArray results = new JsonArray();
            for (JsonElement e : inv(s).getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                boolean match = barCode != null ? barCode.equals(item.get("barCode").getAsString())
                        : text != null && (item.get("description").getAsString().toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US))
                        || text.equals(item.get("idenNo").getAsString()));
                if (!match) continue;
                JsonObject result = new JsonObject();
                result.addProperty("itemId", item.get("idenNo").getAsString());
                result.addProperty("vendorItemDesc", item.get("description").getAsString());
                result.addProperty("storageLocPK", item.get("locationPK").getAsLong());
                result.addProperty("storageLocDesc", location(s, item).get("description").getAsString());
                results.add(result);
            }
            return Reply.data(results);
        });
        server.action("postInventory", (call, s) -> {
            JsonObject count = count(s, call);
            if (count == null) return Reply.error("There is no such inventory.");
            count.addProperty("isPosted", Boolean.parseBoolean(call.str("isPosted")));
            return Reply.data(posting(s, count));
        });
        server.action("varianceItems", (call, s) -> {
            JsonObject count = count(s, call);
            boolean actual = !"false".equals(call.str("isActualData"));
            JsonObject data = new JsonObject();
            JsonArray rows = new JsonArray();
            for (JsonObject item : count == null ? new JsonObject[0] : items(s, "categoryPK", Long.parseLong(call.str("categoryPK")))) {
                double[] u = usage(s, count, item, actual);
                JsonObject row = new JsonObject();
                copy(item, row, "primaryKey", "description", "baseUnitDesc", "rptUnitDesc");
                row.addProperty("actUsage", round(u[4]));
                row.addProperty("theoraticalUsage", round(u[2]));
                row.addProperty("dollarVariance", round(u[5]));
                row.addProperty("percentVariance", u[7]);
                row.addProperty("isWarning", isWarning(s, u));
                rows.add(row);
            }
            data.add("vendorItemArr", rows);
            data.addProperty("isActualData", actual);
            return Reply.data(data);
        });
        server.action("varianceReport", (call, s) -> {
            JsonObject count = count(s, call);
            JsonObject item = find(inv(s).getAsJsonArray("items"), "primaryKey", call.str("vendorItemPK"));
            if (count == null) return Reply.error("There is no posted inventory.");
            double[] u = usage(s, count, item, !"false".equals(call.str("isActualData")));
            JsonObject report = new JsonObject();
            copy(item, report, "description", "baseUnitDesc", "rptUnitDesc");
            String[] figures = {"openInvCount", "totalDelvryCount", "theoUsageCount", "closingInvCount", "actUsageCount",
                    "dollarVariance", "unitCost", "percentVariance", "transferIn", "transferOut", "varinaceQty"};
            double[] values = {u[0], u[1], u[2], u[3], u[4], u[5], u[6], u[7], sum(item, "transfersIn"), sum(item, "transfersOut"), u[4] - u[2]};
            for (int i = 0; i < figures.length; i++) {
                report.addProperty(figures[i], round(values[i]));
            }
            LocalDate date = LocalDate.parse(count.get("busiDate").getAsString());
            report.add("vendorDeliveryData", section(item, "deliveries", "vendorDeliveryArr", "deliveryDate", "ttlQtyRecieved", date));
            report.add("theoUsageMenuData", section(item, "sales", "theoUsageMenuArr", "pMixDate", "ttlQtyRptUnit", date));
            report.add("transferInData", section(item, "transfersIn", "transferInArr", "transferDate", "ttlQtyRecieved", date));
            report.add("transferOutData", section(item, "transfersOut", "transferOutArr", "transferDate", "ttlQtyRecieved", date));
            report.add("wasteData", section(item, "waste", "wasteArr", "wasteDate", "ttlQtyWasted", date));
            report.addProperty("warning", isWarning(s, u));
            if (isWarning(s, u)) {
                report.addProperty("warningId", "VAR");
                report.addProperty("warningMsg", "Variance is over " + inv(s).get("warnPct").getAsInt() + "% of theoretical usage.");
            }
            return Reply.data(report);
        });
    }

    /** The records, with the dates of seeded counts worked out ("daysAgo" before today). */
    static JsonObject inv(StandInServer s) {
        JsonObject records = s.db.getAsJsonObject("inventory");
        for (JsonElement e : records.getAsJsonArray("inventories")) {
            JsonObject count = e.getAsJsonObject();
            if (count.has("daysAgo")) {
                count.addProperty("busiDate", LocalDate.now().minusDays(count.remove("daysAgo").getAsLong()).toString());
            }
        }
        return records;
    }

    /** The count of the call's countFreqID and busiDate. */
    static JsonObject count(StandInServer s, Call call) {
        return count(s, call.str("countFreqID"), call.str("busiDate"));
    }

    /** The count of this frequency and date; with no date, the latest posted count of the frequency. */
    static JsonObject count(StandInServer s, String freq, String busiDate) {
        JsonObject found = null;
        for (JsonElement e : inv(s).getAsJsonArray("inventories")) {
            JsonObject count = e.getAsJsonObject();
            if (!count.get("countFreqID").getAsString().equals(freq)) continue;
            String date = count.get("busiDate").getAsString();
            if (busiDate != null ? date.equals(busiDate)
                    : count.get("isPosted").getAsBoolean() && (found == null || date.compareTo(found.get("busiDate").getAsString()) > 0)) {
                found = count;
            }
        }
        return found;
    }

    static JsonObject[] items(StandInServer s, String key, long value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : inv(s).getAsJsonArray("items")) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) list.add(e.getAsJsonObject());
        }
        return list.toArray(new JsonObject[0]);
    }

    static JsonObject location(StandInServer s, JsonObject item) {
        return find(inv(s).getAsJsonArray("locations"), "primaryKey", item.get("locationPK").getAsLong());
    }

    /** The items of a location with their units' counts, counted amount and its value. */
    static JsonArray vendorItems(StandInServer s, JsonObject count, String locationText) {
        JsonArray list = new JsonArray();
        for (JsonElement e : inv(s).getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!location(s, item).get("description").getAsString().equals(locationText)) continue;
            JsonObject row = new JsonObject();
            copy(item, row, "primaryKey", "description", "idenNo", "baseUnitDesc", "rptUnitDesc");
            JsonObject counts = count.getAsJsonObject("counts").getAsJsonObject(item.get("primaryKey").getAsString());
            JsonArray uoms = new JsonArray();
            for (JsonElement u : item.getAsJsonArray("uoms")) {
                JsonObject uom = u.getAsJsonObject().deepCopy();
                uom.remove("factor");
                JsonElement counted = counts == null ? null : counts.get(uom.get("uomID").getAsString());
                uom.addProperty("count", counted == null ? 0 : counted.getAsDouble());
                uoms.add(uom);
            }
            row.add("uomArray", uoms);
            double[] u = usage(s, count, item, true);
            row.addProperty("actUsageCount", round(u[3]));
            row.addProperty("actUsageDollar", money(u[3] * u[6]));
            list.add(row);
        }
        return list;
    }

    /**
     * An item's figures for a count, in reporting units: {opening, delivered, theoretical usage, closing, actual
     * usage, dollar variance, unit cost, percent variance}.
     */
    static double[] usage(StandInServer s, JsonObject count, JsonObject item, boolean actualCost) {
        JsonObject before = null;
        for (JsonElement e : inv(s).getAsJsonArray("inventories")) {
            JsonObject other = e.getAsJsonObject();
            String date = other.get("busiDate").getAsString();
            if (other.get("countFreqID").equals(count.get("countFreqID")) && date.compareTo(count.get("busiDate").getAsString()) < 0
                    && (before == null || date.compareTo(before.get("busiDate").getAsString()) > 0)) {
                before = other;
            }
        }
        double opening = before == null ? item.get("openCount").getAsDouble() : closing(before, item);
        double delivered = sum(item, "deliveries"), theoretical = sum(item, "sales"), closing = closing(count, item);
        double actual = opening + delivered + sum(item, "transfersIn") - sum(item, "transfersOut") - closing;
        double cost = item.get(actualCost ? "unitCost" : "stdCost").getAsDouble();
        double pct = theoretical == 0 ? 0 : round((actual - theoretical) * 100 / theoretical);
        return new double[]{opening, delivered, theoretical, closing, actual, (actual - theoretical) * cost, cost, pct};
    }

    static double usedDollars(StandInServer s, JsonObject count, JsonObject item) {
        double[] u = usage(s, count, item, true);
        return u[4] * u[6];
    }

    static double closing(JsonObject count, JsonObject item) {
        JsonObject counts = count.getAsJsonObject("counts").getAsJsonObject(item.get("primaryKey").getAsString());
        double total = 0;
        for (JsonElement u : item.getAsJsonArray("uoms")) {
            JsonElement counted = counts == null ? null : counts.get(u.getAsJsonObject().get("uomID").getAsString());
            if (counted != null) total += counted.getAsDouble() * u.getAsJsonObject().get("factor").getAsDouble();
        }
        return total;
    }

    static double sum(JsonObject item, String list) {
        double total = 0;
        for (JsonElement e : item.getAsJsonArray(list)) {
            total += e.getAsJsonObject().get("qty").getAsDouble();
        }
        return total;
    }

    /** One section of the variance report: its rows, dated before the count, and their total. */
    static JsonObject section(JsonObject item, String list, String arrayKey, String dateKey, String qtyKey, LocalDate date) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : item.getAsJsonArray(list)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty(dateKey, date.minusDays(row.remove("daysBefore").getAsLong()).toString());
            double qty = row.remove("qty").getAsDouble();
            row.addProperty(qtyKey, round(qty));
            if (list.equals("sales")) row.addProperty("ttlQtyBaseUnit", round(qty * item.get("baseFactor").getAsDouble()));
            row.addProperty("itemId", item.get("idenNo").getAsString());
            rows.add(row);
        }
        JsonObject section = new JsonObject();
        section.add(arrayKey, rows);
        section.addProperty("grandTotal", String.valueOf(round(sum(item, list))));
        return section;
    }

    /** Posted state, with the number of items posted and how many of them carry a variance warning. */
    static JsonObject posting(StandInServer s, JsonObject count) {
        JsonObject data = new JsonObject();
        boolean posted = count.get("isPosted").getAsBoolean();
        data.addProperty("isPosted", posted);
        if (posted) {
            int items = 0, warned = 0;
            for (Map.Entry<String, JsonElement> e : count.getAsJsonObject("counts").entrySet()) {
                items++;
                if (isWarning(s, usage(s, count, find(inv(s).getAsJsonArray("items"), "primaryKey", e.getKey()), true))) warned++;
            }
            data.addProperty("noOfPosted", items);
            data.addProperty("postedWithWarnCount", warned);
        }
        return data;
    }

    static boolean isWarning(StandInServer s, double[] usage) {
        return Math.abs(usage[7]) > inv(s).get("warnPct").getAsDouble();
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
