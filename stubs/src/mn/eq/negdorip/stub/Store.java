// Stand-in for the app's backend server, which cannot be had: its in-memory state (users, categories,
// suppliers, goods, baskets, orders, payments, messages, returns) and every mobileApi call computed from it.
// JSON: org.json from the classpath (Android's android-all jar).
package mn.eq.negdorip.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A refused call: the server answers with this HTTP status and an empty body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status) { super(null, null, false, false); this.status = status; }
    }

    final JSONArray users, orgs, cats, goods, orders, messages, returns = new JSONArray();
    final Map<Integer, JSONArray> baskets = new LinkedHashMap<Integer, JSONArray>();
    final Set<String> images = new HashSet<String>();
    int nextBasket = 1, nextOrder = 1, nextDetail = 1, nextMessage = 1, nextReturn = 1;

    Store(String text) throws JSONException {
        JSONObject d = new JSONObject(text);
        users = d.getJSONArray("users");
        orgs = d.getJSONArray("suppliers");
        cats = d.getJSONArray("categories");
        goods = d.getJSONArray("goods");
        orders = d.getJSONArray("orders");
        messages = d.getJSONArray("messages");
        for (JSONObject g : list(goods)) {
            g.put("imagepath", "images/g" + g.getInt("id") + ".png");
            images.add("/" + g.getString("imagepath"));
        }
        for (JSONObject o : list(orgs)) images.add("/" + o.getString("logo"));
        for (JSONObject m : list(messages)) {
            m.put("time", stamp(m));
            nextMessage = Math.max(nextMessage, m.getInt("id") + 1);
        }
        for (JSONObject o : list(orders)) {
            o.put("date", stamp(o));
            nextOrder = Math.max(nextOrder, o.getInt("id") + 1);
            for (JSONObject l : list(o.getJSONArray("lines"))) nextDetail = Math.max(nextDetail, l.getInt("id") + 1);
        }
    }

    private static String stamp(JSONObject o) throws JSONException {
        return LocalDate.now().minusDays(o.getInt("daysago")).format(DAY) + " " + o.getString("clock");
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) r.add(a.getJSONObject(i));
        return r;
    }

    static JSONObject byId(JSONArray a, int id) throws JSONException {
        for (JSONObject o : list(a)) if (o.getInt("id") == id) return o;
        return null;
    }

    JSONObject user(String name, String password) throws JSONException {
        for (JSONObject u : list(users))
            if (u.getString("username").equals(name) && u.getString("password").equals(password)) return u;
        return null;
    }

    // ---- goods ----
    static int type(JSONObject g) throws JSONException {
        int p = g.getInt("price"), p2 = g.getInt("price2"), l = g.getInt("pricelevel");
        if (p2 == 0 && l == 1) return 1;
        if (p2 > p && l == 1) return 2;
        if (p2 > p && l == 2) return 3;
        if (p > p2 && l == 1) return 3;
        if (p > p2 && l == 2) return 2;
        return 4;
    }

    static int price(JSONObject g) throws JSONException {
        return g.getInt("pricelevel") == 1 ? g.getInt("price") : g.getInt("price2");
    }

    static int stock(JSONObject g) throws JSONException {
        return g.getInt("resource") * (g.getInt("isbox") == 1 ? g.getInt("count") : 1);
    }

    JSONObject org(JSONObject g) throws JSONException { return byId(orgs, g.getInt("inventorid")); }

    static boolean canOrder(JSONObject g) { return !g.isNull("payment") && !g.optString("payment").isEmpty(); }

    boolean orderable(JSONObject g) throws JSONException { return canOrder(g) && price(g) > 0 && stock(g) > 0; }

    /** filterkey as the client's MENU_CHOSEN: 1 and 3 all, 2 orderable, 4 loan days > 0. */
    boolean keep(JSONObject g, int filter) throws JSONException {
        if (filter == 1 || filter == 3) return true;
        if (filter == 2) return canOrder(g);
        return canOrder(g) && org(g).getInt("loandays") > 0;
    }

    JSONObject line(JSONObject user, int goodId) throws JSONException {
        for (JSONObject l : list(basket(user))) if (l.getInt("goodid") == goodId) return l;
        return null;
    }

    JSONArray basket(JSONObject user) throws JSONException {
        int id = user.getInt("id");
        if (!baskets.containsKey(id)) baskets.put(id, new JSONArray());
        return baskets.get(id);
    }

    JSONObject goodJson(JSONObject g, JSONObject user) throws JSONException {
        JSONObject o = org(g), r = new JSONObject();
        for (String k : new String[]{"id", "price", "price2", "pricelevel", "imagepath", "count", "isbox", "resource",
                "inventorid", "name", "size", "majorname", "description", "brandname", "country", "barcode", "savalgaa", "expire"})
            r.put(k, g.get(k));
        r.put("inventorname", o.getString("name"));
        r.put("deliverymincost", String.valueOf(o.getInt("deliverymincost")));
        r.put("days", o.getString("deliverydays"));
        r.put("catname", byId(cats, g.getInt("catid")).getString("name"));
        if (canOrder(g)) r.put("descriptiondaylimit", g.getString("payment") + "mpibeku" + o.getInt("loandays"));
        JSONObject l = line(user, g.getInt("id"));
        if (l != null) {
            r.put("basketcount", l.getInt("count"));
            r.put("basketid", l.getInt("basketid"));
        }
        return r;
    }

    JSONArray goodsWhere(JSONObject user, int filter, Predicate<JSONObject> p) throws JSONException {
        JSONArray r = new JSONArray();
        for (JSONObject g : list(goods)) if (p.test(g) && keep(g, filter)) r.put(goodJson(g, user));
        return r;
    }

    // ---- categories ----
    Set<Integer> subtree(int id) throws JSONException {
        Set<Integer> r = new HashSet<Integer>();
        r.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JSONObject c : list(cats)) if (r.contains(c.getInt("parentid")) && r.add(c.getInt("id"))) grew = true;
        }
        return r;
    }

    /** The category tree limited to categories whose subtree holds one of the given goods (null: all). */
    JSONArray tree(int parent, Set<Integer> goodIds) throws JSONException {
        JSONArray r = new JSONArray();
        for (JSONObject c : list(cats)) {
            if (c.getInt("parentid") != parent) continue;
            if (goodIds != null) {
                Set<Integer> sub = subtree(c.getInt("id"));
                boolean any = false;
                for (JSONObject g : list(goods)) any |= goodIds.contains(g.getInt("id")) && sub.contains(g.getInt("catid"));
                if (!any) continue;
            }
            JSONObject n = new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"));
            if (parent != 0) n.put("parentid", parent);
            JSONArray ch = tree(c.getInt("id"), goodIds);
            if (ch.length() > 0) n.put("childs", ch);
            r.put(n);
        }
        return r;
    }

    Set<Integer> basketGoods(JSONObject user) throws JSONException {
        Set<Integer> r = new HashSet<Integer>();
        for (JSONObject l : list(basket(user))) r.add(l.getInt("goodid"));
        return r;
    }

    Set<Integer> orderedGoods(JSONObject user) throws JSONException {
        Set<Integer> r = new HashSet<Integer>();
        for (JSONObject o : userOrders(user, null)) for (JSONObject l : list(o.getJSONArray("lines"))) r.add(l.getInt("goodid"));
        return r;
    }

    // ---- orders ----
    /** The user's orders, newest first, limited by searchtype or by mindate/maxdate when given. */
    List<JSONObject> userOrders(JSONObject user, Map<String, String> p) throws JSONException {
        List<JSONObject> r = new ArrayList<JSONObject>();
        LocalDate today = LocalDate.now(), from = LocalDate.MIN, to = LocalDate.MAX;
        if (p != null && p.containsKey("mindate")) {
            from = LocalDate.parse(p.get("mindate"));
            to = p.containsKey("maxdate") ? LocalDate.parse(p.get("maxdate")) : LocalDate.MAX;
        } else if (p != null && p.containsKey("searchtype")) {
            String t = p.get("searchtype");
            if (t.equals("byyear")) from = today.minusYears(1);
            else if (t.equals("bymonth")) from = today.minusMonths(1);
            else if (t.equals("byweek")) from = today.minusWeeks(1);
            else if (t.equals("byday")) from = today;
        }
        for (JSONObject o : list(orders)) {
            LocalDate d = LocalDate.parse(o.getString("date").substring(0, 10));
            if (o.getInt("userid") == user.getInt("id") && !d.isBefore(from) && !d.isAfter(to)) r.add(o);
        }
        Collections.sort(r, (x, y) -> x.optString("date").equals(y.optString("date"))
                ? y.optInt("id") - x.optInt("id") : y.optString("date").compareTo(x.optString("date")));
        return r;
    }

    static int total(JSONObject o) throws JSONException {
        int t = 0;
        for (JSONObject l : list(o.getJSONArray("lines"))) t += l.getInt("count") * l.getInt("price");
        return t;
    }

    int returned(int detailId) throws JSONException {
        int n = 0;
        for (JSONObject r : list(returns)) if (r.getInt("orderdetailid") == detailId) n += r.getInt("rcount");
        return n;
    }

    // ---- chat ----
    List<JSONObject> conversation(JSONObject user, Map<String, String> p) throws JSONException {
        List<JSONObject> r = new ArrayList<JSONObject>();
        int org = ip(p, "readOrganization", 0), type = ip(p, "type", 1), order = ip(p, "orderid", -1);
        for (JSONObject m : list(messages))
            if (m.getInt("userid") == user.getInt("id") && m.getInt("orgid") == org && m.getInt("type") == type && m.getInt("orderid") == order)
                r.add(m);
        Collections.reverse(r);
        return r;
    }

    JSONObject chatJson(JSONObject m) throws JSONException {
        return new JSONObject().put("id", m.getInt("id")).put("time", m.getString("time"))
                .put("iscustomer", m.getInt("iscustomer")).put("companyname", byId(orgs, m.getInt("orgid")).getString("name"))
                .put("message", m.getString("message"));
    }

    static int ip(Map<String, String> p, String k, int d) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() ? d : Integer.parseInt(v.trim());
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    // ---- the calls ----
    /** Answers one call: a JSONObject or JSONArray, or null for an unknown name. */
    Object call(String name, final JSONObject user, Map<String, String> p) throws JSONException {
        final int filter = ip(p, "filterkey", 1);
        if (name.equals("login")) {
            int[] n = new int[5];
            for (JSONObject g : list(goods)) n[type(g)]++;
            return new JSONObject().put("success", "true").put("newcount", n[1]).put("salecount", n[2])
                    .put("priceupcount", n[3]).put("uramshuulalcount", n[4])
                    .put("modifydate", Integer.toHexString(tree(0, null).toString().hashCode()));
        }
        if (name.equals("getcategory")) return tree(0, null);
        if (name.equals("getbasketcat")) return tree(0, basketGoods(user));
        if (name.equals("gethistorycat")) return tree(0, orderedGoods(user));
        if (name.equals("getproductsbycat")) {
            final Set<Integer> sub = subtree(ip(p, "catid", 0));
            return goodsWhere(user, filter, g -> sub.contains(g.optInt("catid")));
        }
        if (name.equals("getproductsbyprice")) {
            final int t = ip(p, "typeid", 1);
            return goodsWhere(user, filter, g -> { try { return type(g) == t; } catch (JSONException e) { return false; } });
        }
        if (name.equals("getbasketproductsbycat")) {
            final Set<Integer> sub = subtree(ip(p, "catid", 0)), in = basketGoods(user);
            return goodsWhere(user, filter, g -> sub.contains(g.optInt("catid")) && in.contains(g.optInt("id")));
        }
        if (name.equals("getfavouriteproducts")) {
            int cat = ip(p, "catid", 0);
            final Set<Integer> sub = cat == 0 ? null : subtree(cat), in = orderedGoods(user);
            JSONArray r = goodsWhere(user, filter, g -> (sub == null || sub.contains(g.optInt("catid"))) && in.contains(g.optInt("id")));
            // The usual-orders tree (type "default") offers each good not in the basket at its last ordered count.
            if ("default".equals(p.get("type")))
                for (JSONObject g : list(r))
                    for (JSONObject o : userOrders(user, null))
                        for (JSONObject l : list(o.getJSONArray("lines")))
                            if (l.getInt("goodid") == g.getInt("id") && !g.has("basketcount") && !g.has("orderedcount"))
                                g.put("orderedcount", l.getInt("count"));
            return r;
        }
        if (name.equals("getproductsbyinventor")) {
            final int inv = ip(p, "inventorid", 0);
            // One page holds all of a supplier's goods, so every later page is empty.
            if (ip(p, "pagevalue", 0) > 0) return new JSONArray();
            JSONArray r = goodsWhere(user, filter, g -> g.optInt("inventorid") == inv);
            JSONObject o = byId(orgs, inv);
            if (r.length() > 0 && o != null)
                r.getJSONObject(0).put("orgphone", o.getString("phone")).put("orgemail", o.getString("email"))
                        .put("orgaddress", o.getString("address")).put("companytype", o.getInt("type") == 1 ? "Худалдаа" : "Үйлдвэрлэл");
            return r;
        }
        if (name.equals("getsearchresult")) {
            final String q = p.containsKey("searchvalue") ? p.get("searchvalue").trim().toLowerCase() : "";
            if ("byinventor".equals(p.get("searchtype"))) {
                JSONArray r = new JSONArray();
                for (JSONObject o : list(orgs))
                    if (o.getString("name").toLowerCase().contains(q) && orgKeep(o, filter))
                        r.put(new JSONObject().put("id", o.getInt("id")).put("minrequirement", o.getInt("minrequirement"))
                                .put("name", o.getString("name")).put("description", o.getString("description"))
                                .put("orglogo", o.getString("logo")).put("address", o.getString("address"))
                                .put("phone", o.getString("phone")).put("email", o.getString("email")));
                return r;
            }
            return goodsWhere(user, filter, g -> (g.optString("name") + " " + g.optString("brandname")).toLowerCase().contains(q));
        }
        if (name.equals("getinventors")) {
            JSONArray r = new JSONArray();
            for (JSONObject o : list(orgs))
                if (orgKeep(o, filter))
                    r.put(new JSONArray().put(o.getInt("id")).put(o.getString("logo")).put(o.getString("name"))
                            .put(o.getString("description")).put(o.getInt("minrequirement")).put(o.getString("address"))
                            .put(o.getString("phone")).put(o.getString("email")).put(o.getInt("type"))
                            .put(o.getString("buyterm")).put(o.getString("deliverydate")).put(o.getInt("loandays")));
            return r;
        }
        if (name.equals("posttobasket")) {
            List<JSONObject> in = list(new JSONArray(p.get("goods")));
            for (JSONObject x : in) {
                JSONObject g = byId(goods, x.getInt("goodid"));
                if (g == null) return new JSONObject().put("error", "Бараа олдсонгүй");
                int c = x.getInt("goodcount");
                if (c > 0 && (!canOrder(g) || price(g) <= 0))
                    return new JSONObject().put("error", g.getString("name") + ": бараа захиалах боломжгүй");
                if (c > stock(g)) return new JSONObject().put("error", g.getString("name") + ": үлдэгдэл хүрэлцэхгүй байна");
            }
            JSONArray b = basket(user);
            for (JSONObject x : in) {
                int id = x.getInt("goodid"), c = x.getInt("goodcount");
                JSONObject l = line(user, id);
                if (c <= 0 && l != null) removeLine(b, l);
                else if (c > 0 && l != null) l.put("count", c);
                else if (c > 0) b.put(new JSONObject().put("basketid", nextBasket++).put("goodid", id).put("count", c));
            }
            return new JSONObject().put("success", "true").put("basketcount", b.length());
        }
        if (name.equals("getbasketproducts")) {
            final Set<Integer> in = basketGoods(user);
            return goodsWhere(user, 1, g -> in.contains(g.optInt("id")));
        }
        if (name.equals("deletebasket")) {
            JSONArray b = basket(user);
            for (JSONObject d : list(new JSONObject(p.get("deljson")).getJSONArray("dels")))
                for (JSONObject l : list(b)) if (l.getInt("basketid") == d.getInt("id")) removeLine(b, l);
            return new JSONObject().put("success", "true").put("basketcount", b.length());
        }
        if (name.equals("doOrder")) return doOrder(user, p);
        if (name.equals("deliverypayment")) {
            JSONArray r = new JSONArray();
            for (JSONObject o : userOrders(user, null)) {
                JSONObject org = byId(orgs, o.getInt("orgid"));
                LocalDate d = LocalDate.parse(o.getString("date").substring(0, 10));
                LocalDate pay = d.plusDays(org.getInt("loandays"));
                int unread = 0;
                for (JSONObject m : list(messages))
                    if (m.getInt("orderid") == o.getInt("id") && m.getInt("iscustomer") == 0) unread++;
                r.put(new JSONObject().put("name", org.getString("name")).put("amount", total(o))
                        .put("deliverydate", d.plusDays(o.getInt("ordertype") == 1 ? 0 : 1).format(DAY))
                        .put("isexpired", pay.isBefore(LocalDate.now()) ? 1 : 0).put("inserteddate", o.getString("date"))
                        .put("inventorid", org.getInt("id")).put("plug", o.getInt("plug")).put("messagecount", unread)
                        .put("orderid", o.getInt("id")).put("ordertype", o.getInt("ordertype")).put("isseen", 0)
                        .put("paymentdate", pay.format(DAY)));
            }
            return r;
        }
        if (name.equals("gethistoryresult")) {
            JSONArray r = new JSONArray();
            boolean lines = "historyproduct".equals(p.get("listtype"));
            JSONObject a = lines ? new JSONObject(p.get("aparams")) : null;
            for (JSONObject o : userOrders(user, p)) {
                JSONObject org = byId(orgs, o.getInt("orgid"));
                if (!lines) {
                    r.put(new JSONObject().put("orderid", o.getInt("id")).put("orgid", org.getInt("id"))
                            .put("totalprice", total(o)).put("datemore", o.getString("date")).put("name", org.getString("name")));
                    continue;
                }
                boolean parent = "parent".equals(a.getString("ptype"));
                if ((parent ? o.getInt("orgid") : o.getInt("id")) != a.getInt("pvalue")) continue;
                for (JSONObject l : list(o.getJSONArray("lines"))) {
                    JSONObject g = byId(goods, l.getInt("goodid"));
                    r.put(new JSONObject().put("bookcount", l.getInt("count")).put("datemore", o.getString("date"))
                            .put("orderprice", l.getInt("price")).put("orgid", org.getInt("id")).put("name", org.getString("name"))
                            .put("special", g.getString("description")).put("productname", g.getString("name"))
                            .put("catname", byId(cats, g.getInt("catid")).getString("name")).put("size", g.getString("size"))
                            .put("majorname", g.getString("majorname")).put("imagepath", g.getString("imagepath"))
                            .put("boxcount", g.getInt("count"))
                            .put("productid", g.getInt("id")));
                }
            }
            return r;
        }
        if (name.equals("mobileChatList")) {
            Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
            for (JSONObject m : list(messages))
                if (m.getInt("userid") == user.getInt("id")) last.put(m.getInt("orgid") + "/" + m.getInt("type") + "/" + m.getInt("orderid"), m);
            List<JSONObject> ms = new ArrayList<JSONObject>(last.values());
            Collections.sort(ms, (x, y) -> y.optInt("id") - x.optInt("id"));
            JSONArray r = new JSONArray();
            for (JSONObject m : ms) {
                JSONObject org = byId(orgs, m.getInt("orgid"));
                r.put(new JSONObject().put("companyid", org.getInt("id")).put("companyname", org.getString("name"))
                        .put("orglogo", org.getString("logo")).put("type", m.getInt("type")).put("orderid", m.getInt("orderid"))
                        .put("lastmessageid", m.getInt("id")).put("lastmessage", m.getString("message")).put("time", m.getString("time")));
            }
            return r;
        }
        if (name.equals("mobileChatPersonMessagesBefore") || name.equals("mobileChatPersonMessagesAfter")) {
            boolean before = name.endsWith("Before");
            int last = ip(p, "last_message", 0);
            JSONArray r = new JSONArray();
            for (JSONObject m : conversation(user, p)) {
                int id = m.getInt("id");
                if (before ? (last == 0 || id < last) && r.length() < 50 : id > last) r.put(chatJson(m));
            }
            return r;
        }
        if (name.equals("mobileChatNewMessage")) {
            if (byId(orgs, ip(p, "readOrganization", 0)) == null) throw new Fail(400);
            JSONObject m = new JSONObject().put("id", nextMessage++).put("userid", user.getInt("id"))
                    .put("orgid", ip(p, "readOrganization", 0)).put("type", ip(p, "type", 1)).put("orderid", ip(p, "orderid", -1))
                    .put("iscustomer", 1).put("message", p.containsKey("message") ? p.get("message") : "").put("time", now());
            messages.put(m);
            return new JSONObject().put("success", "true").put("id", m.getInt("id"));
        }
        if (name.equals("returnproducts")) {
            int goodId = ip(p, "detailid", 0);
            JSONArray r = new JSONArray();
            for (JSONObject o : userOrders(user, null))
                for (JSONObject l : list(o.getJSONArray("lines"))) {
                    int left = l.getInt("count") - returned(l.getInt("id"));
                    if (l.getInt("goodid") == goodId && left > 0)
                        r.put(new JSONObject().put("orderdetailid", l.getInt("id")).put("bookcount", left)
                                .put("datemore", o.getString("date")).put("orderprice", l.getInt("price"))
                                .put("orderid", o.getInt("id")).put("totalprice", left * l.getInt("price")));
                }
            return r;
        }
        if (name.equals("postreturnproducts")) {
            JSONObject x = new JSONObject(p.get("returnjson"));
            int detail = x.getInt("orderdetailid"), n = x.getInt("rcount"), type = x.optInt("type", 0);
            JSONObject found = null;
            for (JSONObject o : userOrders(user, null))
                for (JSONObject l : list(o.getJSONArray("lines"))) if (l.getInt("id") == detail) found = l;
            if (found == null) return new JSONObject().put("error", 1);
            if (n <= 0 || type < 1 || type > 3) return new JSONObject().put("error", 2);
            if (type == 3 && x.optString("text", "").trim().isEmpty()) return new JSONObject().put("error", 3);
            if (n > found.getInt("count") - returned(detail)) return new JSONObject().put("error", 6);
            returns.put(new JSONObject().put("id", nextReturn++).put("userid", user.getInt("id")).put("orderdetailid", detail)
                    .put("goodid", found.getInt("goodid")).put("rcount", n).put("type", type)
                    .put("text", x.optString("text", "")).put("date", now()));
            return new JSONObject().put("success", "true");
        }
        return null;
    }

    boolean orgKeep(JSONObject o, int filter) throws JSONException {
        if (filter == 1 || filter == 3) return true;
        if (filter != 2) return o.getInt("loandays") > 0;
        for (JSONObject g : list(goods)) if (g.getInt("inventorid") == o.getInt("id") && orderable(g)) return true;
        return false;
    }

    static void removeLine(JSONArray b, JSONObject l) {
        for (int i = 0; i < b.length(); i++) if (b.opt(i) == l) { b.remove(i); return; }
    }

    /** One order per supplier; a line stays in the basket (leftgoods) when it cannot be ordered. */
    JSONObject doOrder(JSONObject user, Map<String, String> p) throws JSONException {
        Map<Integer, List<JSONObject>> byOrg = new LinkedHashMap<Integer, List<JSONObject>>();
        JSONArray left = new JSONArray();
        for (JSONObject x : list(new JSONObject(p.get("orderjson")).getJSONArray("orders"))) {
            JSONObject g = byId(goods, x.getInt("id"));
            int c = x.getInt("count");
            if (g == null || !canOrder(g) || price(g) <= 0 || c <= 0 || c > stock(g)) {
                left.put(new JSONObject().put("id", x.getInt("id")));
                continue;
            }
            int org = g.getInt("inventorid");
            if (!byOrg.containsKey(org)) byOrg.put(org, new ArrayList<JSONObject>());
            byOrg.get(org).add(new JSONObject().put("goodid", g.getInt("id")).put("count", c).put("price", price(g)));
        }
        int made = 0;
        for (Map.Entry<Integer, List<JSONObject>> e : byOrg.entrySet()) {
            int sum = 0;
            for (JSONObject l : e.getValue()) sum += l.getInt("count") * l.getInt("price");
            if (sum <= byId(orgs, e.getKey()).getInt("deliverymincost")) {
                for (JSONObject l : e.getValue()) left.put(new JSONObject().put("id", l.getInt("goodid")));
                continue;
            }
            JSONArray lines = new JSONArray();
            for (JSONObject l : e.getValue()) {
                JSONObject g = byId(goods, l.getInt("goodid"));
                int units = stock(g) - l.getInt("count");
                g.put("resource", g.getInt("isbox") == 1 ? units / g.getInt("count") : units);
                JSONObject bl = line(user, g.getInt("id"));
                if (bl != null) removeLine(basket(user), bl);
                lines.put(l.put("id", nextDetail++));
            }
            orders.put(new JSONObject().put("id", nextOrder++).put("userid", user.getInt("id")).put("orgid", e.getKey())
                    .put("ordertype", ip(p, "ordertype", 0)).put("description", p.containsKey("orderdescription") ? p.get("orderdescription") : "")
                    .put("plug", 1).put("date", now()).put("lines", lines));
            made++;
        }
        return new JSONObject().put("myHashMap", new JSONObject().put("success", made > 0 ? "true" : "false")
                .put("leftgoods", new JSONObject().put("myArrayList", left)));
    }
}
