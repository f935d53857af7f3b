/*
 * Part of the backend stand-in (see BackendStandIn): the health actions, answered from the readings
 * kept per account (Store.health): the trend statistics (bracelet/pstatdata), a day's heart rates
 * (bracelet/getRateByDate2), blood pressures and blood sugars (appPad/queryBloodPressuresByDate,
 * queryBloodSugarByDate), and for a watch's bracelets (Store.Device.bracelets) today's summary of each
 * (bracelet/pbraceletdata) and a bracelet's battery and signal (bracelet/getBaceletInfo).
 * Replies follow the app's beans: Weekdata, HeartRateHistoryBean, Breacelets, PowerBean.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.blank;
import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.number;
import static standin.BackendStandIn.ok;

class HealthActions {

    /** A point of a trend chart, as Weekdata reads it. */
    static class Stat {
        final double avgdata;
        final int mindex;

        Stat(double avgdata, int mindex) {
            this.avgdata = avgdata;
            this.mindex = mindex;
        }
    }

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 趋势图 (datatype 1 心率 2 睡眠 3 计步, accountid, datatime yyyy-MM-dd):
        // 所在周每天的值 (mindex 0 周一 .. 6 周日)，所在月第 1-4 周的日均 (第四周到月底)，所在年 1-12 月的日均
        b.onSigned("bracelet/pstatdata.action", new Action() {
            @Override
            public Object handle(Request req) throws ParseException {
                String type = req.get("datatype");
                Calendar day = day(req.get("datatime"));
                if (blank(req.get("accountid")) || day == null
                        || !("1".equals(type) || "2".equals(type) || "3".equals(type))) {
                    return fail("参数错误");
                }
                Map<String, Double> values = dayValues(store, req.get("accountid"), type);
                Calendar monday = (Calendar) day.clone();
                monday.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                List<Stat> week = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    Double v = values.get(key(monday));
                    if (v != null) {
                        week.add(new Stat(v, i));
                    }
                    monday.add(Calendar.DAY_OF_MONTH, 1);
                }
                Map<Integer, List<Double>> weeks = new TreeMap<>();
                Map<Integer, List<Double>> months = new TreeMap<>();
                String month = key(day).substring(0, 7);
                String year = key(day).substring(0, 4);
                for (Map.Entry<String, Double> e : values.entrySet()) {
                    if (e.getKey().startsWith(month)) {
                        int d = Integer.parseInt(e.getKey().substring(8));
                        add(weeks, Math.min(4, (d - 1) / 7 + 1), e.getValue());
                    }
                    if (e.getKey().startsWith(year)) {
                        add(months, Integer.parseInt(e.getKey().substring(5, 7)), e.getValue());
                    }
                }
                return ok("weekdata", week, "monthdata", averages(weeks), "yeardata", averages(months));
            }
        });

        // 某天的心率 (accountid, recordtime yyyy-MM-dd, start, end)：按时间先后，取第 start 到 end 条
        b.onSigned("bracelet/getRateByDate2.action", new Action() {
            @Override
            public Object handle(Request req) throws ParseException {
                Calendar day = day(req.get("recordtime"));
                if (blank(req.get("accountid")) || day == null) {
                    return fail("参数错误");
                }
                List<Store.Heart> out;
                synchronized (store) {
                    out = ofDay(store.health(req.get("accountid")).hearts, day);
                }
                int start = Math.max(0, Math.min(out.size(), number(req.get("start"), 0)));
                int end = Math.max(start, Math.min(out.size(), number(req.get("end"), out.size())));
                return ok("hearts", new ArrayList<>(out.subList(start, end)));
            }
        });

        // 某天的血压 (accountid, recordtime)，按时间先后
        b.onSigned("appPad/queryBloodPressuresByDate.action", new Action() {
            @Override
            public Object handle(Request req) throws ParseException {
                Calendar day = day(req.get("recordtime"));
                if (blank(req.get("accountid")) || day == null) {
                    return fail("参数错误");
                }
                synchronized (store) {
                    return ok("pressures", ofDay(store.health(req.get("accountid")).pressures, day));
                }
            }
        });

        // 某天的血糖 (accountid, recordtime)，按时间先后
        b.onSigned("appPad/queryBloodSugarByDate.action", new Action() {
            @Override
            public Object handle(Request req) throws ParseException {
                Calendar day = day(req.get("recordtime"));
                if (blank(req.get("accountid")) || day == null) {
                    return fail("参数错误");
                }
                synchronized (store) {
                    return ok("sugars", ofDay(store.health(req.get("accountid")).sugars, day));
                }
            }
        });
        // 设备上各手环今天的数据 (deviceid)：计步（最新一条）、心率（最低/平均/最高）、睡眠（今天醒来的那一觉），没有的为 {}
        b.onSigned("bracelet/pbraceletdata.action", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                if (blank(deviceid)) {
                    return fail("设备号不能为空");
                }
                List<Map<String, Object>> out = new ArrayList<>();
                Calendar today = Calendar.getInstance();
                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                synchronized (store) {
                    for (Store.Bracelet br : store.device(deviceid).bracelets) {
                        Store.Account account = store.account(br.accountid);
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("braceletid", br.braceletid);
                        m.put("nickname", blank(br.nickname) && account != null ? account.nickname : br.nickname);
                        m.put("accountid", br.accountid);
                        m.put("steps", br.steps);
                        m.put("sleeptime", br.sleeptime);
                        Store.Health h = store.health(br.accountid);
                        Store.Steps latest = null;
                        for (Store.Steps s : h.steps) {
                            if (inDay(s.recordtime, today) && (latest == null || latest.recordtime <= s.recordtime)) {
                                latest = s;
                            }
                        }
                        Map<String, Object> step = new LinkedHashMap<>();
                        if (latest != null) {
                            step.put("sumstep", latest.sumstep);
                            step.put("sumdistance", latest.sumdistance);
                            step.put("sumcalorie", latest.sumcalorie);
                            step.put("recordtime", time.format(new java.util.Date(latest.recordtime)));
                        }
                        m.put("step", step);
                        Map<String, Object> heart = new LinkedHashMap<>();
                        float min = Float.MAX_VALUE, max = 0, sum = 0;
                        int n = 0;
                        long last = 0;
                        for (Store.Heart r : h.hearts) {
                            if (inDay(r.recordtime, today)) {
                                min = Math.min(min, r.heartrate);
                                max = Math.max(max, r.heartrate);
                                sum += r.heartrate;
                                n++;
                                if (r.recordtime >= last) {
                                    last = r.recordtime;
                                    heart.put("lastHeart", Math.round(r.heartrate));
                                }
                            }
                        }
                        if (n > 0) {
                            heart.put("minhr", Math.round(min));
                            heart.put("avghr", Math.round(sum / n));
                            heart.put("maxhr", Math.round(max));
                            heart.put("recordtime", time.format(new java.util.Date(last)));
                        }
                        m.put("hreatrate", heart);
                        Map<String, Object> sleep = new LinkedHashMap<>();
                        for (Store.Sleep s : h.sleeps) {
                            if (inDay(s.recordtime, today)) {
                                sleep.put("avgts", s.total);
                                sleep.put("avgds", s.deep);
                                sleep.put("avgls", s.light);
                                sleep.put("insleeptime", s.insleeptime);
                                sleep.put("getuptime", s.getuptime);
                                sleep.put("recordtime", key(s.recordtime));
                            }
                        }
                        m.put("sleep", sleep);
                        out.add(m);
                    }
                }
                return ok("breacelets", out);
            }
        });

        // 手环的电量和信号 (braceletid, deviceid)
        b.onSigned("bracelet/getBaceletInfo.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.Bracelet br = blank(req.get("braceletid")) ? null : store.bracelet(req.get("braceletid"));
                if (br == null) {
                    return fail("手环不存在");
                }
                synchronized (store) {
                    return ok("braceletid", br.braceletid, "deviceid", req.get("deviceid"), "power", br.power,
                            "singal", br.singal);
                }
            }
        });
    }

    /** Each day's value for the chart type, by "yyyy-MM-dd": the mean heart rate, the sleep seconds, the last step count. */
    static Map<String, Double> dayValues(Store store, String accountid, String type) {
        Map<String, Double> out = new TreeMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        synchronized (store) {
            Store.Health h = store.health(accountid);
            if ("1".equals(type)) {
                for (Store.Heart r : h.hearts) {
                    String k = key(r.recordtime);
                    Double sum = out.get(k);
                    out.put(k, (sum == null ? 0 : sum) + r.heartrate);
                    counts.put(k, counts.containsKey(k) ? counts.get(k) + 1 : 1);
                }
                for (Map.Entry<String, Integer> c : counts.entrySet()) {
                    out.put(c.getKey(), out.get(c.getKey()) / c.getValue());
                }
            } else if ("2".equals(type)) {
                for (Store.Sleep s : h.sleeps) {
                    Double sum = out.get(key(s.recordtime));
                    out.put(key(s.recordtime), (sum == null ? 0 : sum) + s.total);
                }
            } else {
                Map<String, Long> latest = new LinkedHashMap<>();
                for (Store.Steps s : h.steps) {
                    String k = key(s.recordtime);
                    if (!latest.containsKey(k) || latest.get(k) <= s.recordtime) {
                        latest.put(k, s.recordtime);
                        out.put(k, (double) s.sumstep);
                    }
                }
            }
        }
        return out;
    }

    private static void add(Map<Integer, List<Double>> groups, int index, double value) {
        if (!groups.containsKey(index)) {
            groups.put(index, new ArrayList<Double>());
        }
        groups.get(index).add(value);
    }

    private static List<Stat> averages(Map<Integer, List<Double>> groups) {
        List<Stat> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Double>> g : groups.entrySet()) {
            double sum = 0;
            for (double v : g.getValue()) {
                sum += v;
            }
            out.add(new Stat(sum / g.getValue().size(), g.getKey()));
        }
        return out;
    }

    /** The day a "yyyy-MM-dd" names, at 00:00, or null. */
    static Calendar day(String s) throws ParseException {
        if (blank(s)) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(s.trim()));
        return c;
    }

    static boolean inDay(long time, Calendar day) {
        return key(time).equals(key(day));
    }

    static String key(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    static String key(Calendar c) {
        return key(c.getTimeInMillis());
    }

    private static long time(Object o) {
        if (o instanceof Store.Heart) {
            return ((Store.Heart) o).recordtime;
        }
        if (o instanceof Store.Pressure) {
            return ((Store.Pressure) o).record_time;
        }
        return ((Store.Sugar) o).record_time;
    }

    /** The readings (hearts, pressures or sugars) taken on the day, in time order. */
    private static <T> List<T> ofDay(List<T> readings, Calendar day) {
        List<T> out = new ArrayList<>();
        for (T r : readings) {
            if (inDay(time(r), day)) {
                out.add(r);
            }
        }
        out.sort(new java.util.Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Long.compare(time(a), time(b));
            }
        });
        return out;
    }
}
