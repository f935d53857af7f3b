/*
 * Part of the backend stand-in (see BackendStandIn): the state it keeps in memory, built up from what
 * the app posts. Every method is synchronized: the server answers on several threads.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Store {

    /** The address the app names for the backend; links the stand-in hands out point there (the proxy brings them back). */
    public static final String HOST = "http://203.0.113.10:80";

    /** An account. userid is the phone number the user registered with, as the app sends it back. */
    public static class User {
        public final String username;
        public String password;
        public final String userid;
        public final String uuid;
        public String nickname = "";
        public String avatar = "";
        public String isAdmin = "0";
        /** The user names of the user's friends (appUser/addFriend), in the order added. */
        public final transient List<String> friends = new ArrayList<>();

        User(String username, String password) {
            this.username = username;
            this.password = password;
            this.userid = username;
            this.uuid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** An advert as AdvertBean.Advs reads it (gson writes the fields by these names). */
    public static class Advert {
        public final String pic_path;
        public final String pic_href;
        public final String pic_desc;
        public final String pic_type;

        public Advert(String pic_path, String pic_href, String pic_desc, String pic_type) {
            this.pic_path = pic_path;
            this.pic_href = pic_href;
            this.pic_desc = pic_desc;
            this.pic_type = pic_type;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<Advert> adverts = new ArrayList<>();

    /** The newest app version the server offers. */
    public String appVersion = "1.2.3";

    public Store() {
        // 启动页广告：一张自己生成的图片，点开是一个自己提供的页面
        String pic = putFile("advert.png", advertPicture());
        String page = putFile("advert.html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>ibama</title></head>"
                + "<body><h1>ibama</h1><p>儿童手表、手环的家长助手</p></body></html>").getBytes(StandardCharsets.UTF_8));
        adverts.add(new Advert(pic, page, "ibama", "0"));
    }

    // ---- users ----

    /** The user registered under this phone number, or null. */
    public synchronized User user(String username) {
        return username == null ? null : users.get(username);
    }

    /** Every registered user, in the order registered. */
    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Registers a user (password as the app sends it, md5); null if the name is taken. */
    public synchronized User addUser(String username, String password) {
        if (users.containsKey(username)) {
            return null;
        }
        User u = new User(username, password);
        users.put(username, u);
        return u;
    }

    // ---- devices (watches) ----

    /** A watch as the device beans read it (gson writes the fields by these names). */
    public static class Device {
        public final String deviceid;
        public final String uuid;
        public String name = "";
        public String callname = "";
        public String avatar = "";
        public String hardvare_version = "1.0";
        public String app_version = "1.0";
        public String online = "1";
        public String qrcode_url = "";
        /** The phone numbers of the users who bound it. */
        public final transient List<String> owners = new ArrayList<>();
        /** The message board (appUser/getWords), oldest first. */
        public final transient List<Word> words = new ArrayList<>();
        /** The memos (appUser/getReminders), oldest first. */
        public final transient List<Reminder> reminders = new ArrayList<>();
        /** The phone (its uuid) that last asked the watch to update its software (appUser/sendUpdateMesg). */
        public transient String updateRequestedBy;
        /** Each user's call setup (appCommon/callSetup), by userid. */
        public final transient Map<String, Callsetup> callsetups = new LinkedHashMap<>();
        /** The slideshow setup (appCommon/photoSetup). */
        public transient PhotoSetup photoSetup;
        /** Files shared to the watch (photos, songs), in the order shared. */
        public final transient List<SharedFile> files = new ArrayList<>();
        /** The health users on the watch, each wearing a bracelet (appPad/getOnlyHealthUsers), in the order added. */
        public final transient List<Account> accounts = new ArrayList<>();
        /** The bracelets bound to the watch (bracelet/querybindbracelets), in the order bound. */
        public final transient List<Bracelet> bracelets = new ArrayList<>();

        Device(String deviceid) {
            this.deviceid = deviceid;
            this.uuid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** The newest software for the watch: a device with another app_version is offered the update. */
    public String deviceAppVersion = "1.0";

    /** Whether a user's calls are answered by the watch on its own, as CallsetupBean.Callsetup reads it ("1" on). */
    public static class Callsetup {
        public final String userid;
        public final String deviceid;
        public String voice_set = "0";
        public String video_set = "0";
        public String visit_set = "0";

        Callsetup(String userid, String deviceid) {
            this.userid = userid;
            this.deviceid = deviceid;
        }
    }

    /** The watch's photo slideshow, as PhotoSetupBean.PhotoSetup reads it: seconds per photo, effect 0-3. */
    public static class PhotoSetup {
        public String userid = "";
        public final String deviceid;
        public long step_width = 5;
        public String effect_type = "0";

        PhotoSetup(String deviceid) {
            this.deviceid = deviceid;
        }
    }

    /** A file shared to a watch: filetype "image" or "audio"; is_backgroup "1" for a background picture or the background music. */
    public static class SharedFile {
        public final long Id;
        public final String filetype;
        public String filename;
        public String url;
        public String is_backgroup = "0";
        /** The day it was shared (yyyy-MM-dd): the album groups photos by it. */
        public String put_date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        /** The description the sharer wrote (appShare/shareFiles text), or null. */
        public String text;
        /** "0" available, "1" deleted (kept, but no longer listed). */
        public String status = "0";

        SharedFile(long id, String filetype, String filename, String url) {
            this.Id = id;
            this.filetype = filetype;
            this.filename = filename;
            this.url = url;
        }
    }

    private long nextFileId = 1;

    /** Shares a file to the device and gives it its id. */
    public synchronized SharedFile shareFile(String deviceid, String filetype, String filename, String url) {
        SharedFile f = new SharedFile(nextFileId++, filetype, filename, url);
        device(deviceid).files.add(f);
        return f;
    }

    /** The device holding the shared file with this id, or null. */
    public synchronized Device deviceSharing(long fileId) {
        for (Device d : devices.values()) {
            for (SharedFile f : d.files) {
                if (f.Id == fileId) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The device's shared files of a type that are not deleted, in the order shared. */
    public synchronized List<SharedFile> sharedFiles(String deviceid, String filetype) {
        List<SharedFile> out = new ArrayList<>();
        for (SharedFile f : device(deviceid).files) {
            if (f.filetype.equals(filetype) && !"1".equals(f.status)) {
                out.add(f);
            }
        }
        return out;
    }

    /** The user's call setup for the device, all off until they set it. */
    public synchronized Callsetup callsetup(String deviceid, String userid) {
        Device d = device(deviceid);
        Callsetup c = d.callsetups.get(userid);
        if (c == null) {
            c = new Callsetup(userid, deviceid);
            d.callsetups.put(userid, c);
        }
        return c;
    }

    /** The device's slideshow setup, 5 s and fade until someone sets it. */
    public synchronized PhotoSetup photoSetup(String deviceid) {
        Device d = device(deviceid);
        if (d.photoSetup == null) {
            d.photoSetup = new PhotoSetup(deviceid);
        }
        return d.photoSetup;
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();

    /** The device with this id, made on first use (a watch exists before anyone binds it). */
    public synchronized Device device(String deviceid) {
        Device d = devices.get(deviceid);
        if (d == null) {
            d = new Device(deviceid);
            devices.put(deviceid, d);
        }
        return d;
    }

    /** Binds the device to the user; false if it was bound to them already. */
    public synchronized boolean bind(String username, String deviceid) {
        Device d = device(deviceid);
        if (d.owners.contains(username)) {
            return false;
        }
        d.owners.add(username);
        return true;
    }

    public synchronized boolean unbind(String username, String deviceid) {
        Device d = devices.get(deviceid);
        return d != null && d.owners.remove(username);
    }

    /** Whether the user has bound the device (never for a missing or empty id or name). */
    public synchronized boolean bound(String username, String deviceid) {
        return !BackendStandIn.empty(deviceid) && !BackendStandIn.empty(username) && device(deviceid).owners.contains(username);
    }

    /** The devices the user has bound, in the order bound. */
    public synchronized List<Device> devices(String username) {
        List<Device> out = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.owners.contains(username)) {
                out.add(d);
            }
        }
        return out;
    }

    // ---- message board and memos (kept on the device; ids are unique across devices) ----

    /** A message on a device's board as BoardsBean.Words reads it: text in content, or a voice file ("" content). */
    public static class Word {
        public int id;
        public String content;
        public String voice_url;
        public String voice_time;
        public String nickname;
        public String deviceid;
        public long record_time;
    }

    /** A memo as MemosBean.Reminders reads it (repeat_type "0".."3"). */
    public static class Reminder {
        public int id;
        public String name;
        public String userid;
        public String content;
        public String date;
        public String time;
        public String template_value;
        public String repeat_type;
        public long record_time;
    }

    private int nextWordId = 1;
    private int nextReminderId = 1;
    /** The memo templates the server offers (appUser/getReminderTemplates). */
    public final List<String> reminderTemplates = new ArrayList<>(java.util.Arrays.asList("按时吃药", "多喝水", "按时上学", "早点睡觉"));
    /** The key that signs upload tokens (appCommon/getQiniuToken) and checks them on upload. */
    final byte[] uploadSecret = new java.math.BigInteger(160, random).toByteArray();

    public synchronized Word addWord(Word w) {
        w.id = nextWordId++;
        w.record_time = System.currentTimeMillis();
        device(w.deviceid).words.add(w);
        return w;
    }

    public synchronized List<Word> words(String deviceid) {
        return new ArrayList<>(device(deviceid).words);
    }

    /** Removes the message with this id from whichever board holds it; false if none does. */
    public synchronized boolean deleteWord(int id) {
        for (Device d : devices.values()) {
            for (Word w : d.words) {
                if (w.id == id) {
                    return d.words.remove(w);
                }
            }
        }
        return false;
    }

    public synchronized Reminder addReminder(String deviceid, Reminder r) {
        r.id = nextReminderId++;
        r.record_time = System.currentTimeMillis();
        device(deviceid).reminders.add(r);
        return r;
    }

    public synchronized List<Reminder> reminders(String deviceid) {
        return new ArrayList<>(device(deviceid).reminders);
    }

    /** The memo with this id on any device, or null. */
    public synchronized Reminder reminder(int id) {
        for (Device d : devices.values()) {
            for (Reminder r : d.reminders) {
                if (r.id == id) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Changes the memo with r's id to r's content, date, time, template and repeat; false if there is none. */
    public synchronized boolean updateReminder(Reminder r) {
        Reminder kept = reminder(r.id);
        if (kept == null) {
            return false;
        }
        kept.content = r.content;
        kept.date = r.date;
        kept.time = r.time;
        kept.template_value = r.template_value;
        kept.repeat_type = r.repeat_type;
        kept.record_time = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean deleteReminder(int id) {
        Reminder r = reminder(id);
        for (Device d : devices.values()) {
            if (d.reminders.remove(r)) {
                return true;
            }
        }
        return false;
    }

    // ---- health users and their bracelets (kept on the device; reminder ids are unique across devices) ----

    /** A health user on a watch (the person who wears a bracelet), as AccountBean reads it. */
    public static class Account {
        public final int id;
        public final String accountid;
        public String nickname;
        public final String record_time;
        public final int sequancenum;
        public final String deviceid;
        /** The sit reminder for the account (bracelet/queryBraceletSit), null until set. */
        public transient Sit sit;

        Account(int id, String accountid, String nickname, int sequancenum, String deviceid) {
            this.id = id;
            this.accountid = accountid;
            this.nickname = nickname;
            this.record_time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            this.sequancenum = sequancenum;
            this.deviceid = deviceid;
        }
    }

    /** A bracelet as BraceletsBean.Bracelets reads it: the account wearing it, its step and sleep (s) targets. */
    public static class Bracelet {
        public final String braceletid;
        public String nickname = "";
        public long steps;
        public long sleeptime;
        public String accountid;
        /** Its battery (percent) and signal as the bracelet last reported them (bracelet/getBaceletInfo), null until then. */
        public transient String power;
        public transient String singal;
        /** Its medicine reminders (bracelet/queryMedicineRemind), in the order added. */
        public final transient List<MedicineRemind> reminds = new ArrayList<>();

        Bracelet(String braceletid, String accountid) {
            this.braceletid = braceletid;
            this.accountid = accountid;
        }
    }

    /** A medicine reminder as MedicineRemindBean.Reminds reads it: remindtime "yyyy-MM-dd HH:mm", statu "2" off. */
    public static class MedicineRemind {
        public final long Id;
        public final String braceletid;
        public String remindtime;
        public String remindtype;
        public String statu;
        public long recordtime;

        MedicineRemind(long id, String braceletid) {
            this.Id = id;
            this.braceletid = braceletid;
        }
    }

    /** A sit reminder as SitBean.Sit reads it: remind after sittime seconds of sitting, statu "2" off. */
    public static class Sit {
        public final long id;
        public String braceletid;
        public long sittime;
        public String statu;

        Sit(long id) {
            this.id = id;
        }
    }

    private int nextAccountId = 1;
    private long nextRemindId = 1;

    /** Adds a health user to the watch (the watch does this when someone is set up on it). */
    public synchronized Account addAccount(String deviceid, String nickname) {
        Device d = device(deviceid);
        int id = nextAccountId++;
        Account a = new Account(id, "acc" + id, nickname, d.accounts.size() + 1, deviceid);
        d.accounts.add(a);
        return a;
    }

    /** Binds a bracelet to the watch, worn by the account. */
    public synchronized Bracelet addBracelet(String deviceid, String braceletid, String accountid) {
        Bracelet b = new Bracelet(braceletid, accountid);
        device(deviceid).bracelets.add(b);
        return b;
    }

    /** The account with this id on any watch, or null. */
    public synchronized Account account(String accountid) {
        for (Device d : devices.values()) {
            for (Account a : d.accounts) {
                if (a.accountid.equals(accountid)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The bracelet with this id on any watch, or null. */
    public synchronized Bracelet bracelet(String braceletid) {
        for (Device d : devices.values()) {
            for (Bracelet b : d.bracelets) {
                if (b.braceletid.equals(braceletid)) {
                    return b;
                }
            }
        }
        return null;
    }

    public synchronized MedicineRemind addMedicineRemind(Bracelet b) {
        MedicineRemind r = new MedicineRemind(nextRemindId++, b.braceletid);
        b.reminds.add(r);
        return r;
    }

    /** The medicine reminder with this id on any bracelet, or null. */
    public synchronized MedicineRemind medicineRemind(long id) {
        for (Device d : devices.values()) {
            for (Bracelet b : d.bracelets) {
                for (MedicineRemind r : b.reminds) {
                    if (r.Id == id) {
                        return r;
                    }
                }
            }
        }
        return null;
    }

    public synchronized boolean deleteMedicineRemind(long id) {
        MedicineRemind r = medicineRemind(id);
        return r != null && bracelet(r.braceletid).reminds.remove(r);
    }

    /** The account's sit reminder, made (off, 0 s) on first set. */
    public synchronized Sit sit(Account a) {
        if (a.sit == null) {
            a.sit = new Sit(nextRemindId++);
        }
        return a.sit;
    }

    // ---- sms codes ----

    /** Makes a new random 6-digit code for the phone and keeps it (it replaces an earlier one). */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** The last code sent to the phone and not yet used, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Checks a code against the kept one; a matching code is used up. */
    public synchronized boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    // ---- Authorization tokens ----

    /** Issues a new Authorization token for a login (earlier tokens of the user stay valid). */
    public synchronized String issueToken(User u) {
        String token = new java.math.BigInteger(128, random).toString(16);
        tokens.put(token, u.username);
        return token;
    }

    /** The user a token was issued to, or null if the stand-in never issued it. */
    public synchronized User userForToken(String token) {
        String name = token == null ? null : tokens.get(token);
        return name == null ? null : users.get(name);
    }

    // ---- files served under HOST/ibama/files/ ----

    /** Keeps the bytes under the name and gives the address the app can load them from. */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data);
        return fileUrl(name);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    public static String fileUrl(String name) {
        return HOST + "/ibama/files/" + name;
    }

    // ---- feedback (appUser/addFeedBack) ----

    /** A user's feedback: the message and how to reach them (an email in link, or a phone). */
    public static class Feedback {
        public final String username;
        public final String link;
        public final String phone;
        public final String content;

        public Feedback(String username, String link, String phone, String content) {
            this.username = username;
            this.link = link;
            this.phone = phone;
            this.content = content;
        }
    }

    private final List<Feedback> feedbacks = new ArrayList<>();

    public synchronized void addFeedback(Feedback f) {
        feedbacks.add(f);
    }

    /** The feedback received, oldest first. */
    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---- friends and chat groups ----

    /** Makes the two users friends of each other; false if they are already. */
    public synchronized boolean befriend(User a, User b) {
        if (a.friends.contains(b.username)) {
            return false;
        }
        a.friends.add(b.username);
        b.friends.add(a.username);
        return true;
    }

    /** A chat group (appGroup/register, updateGroupName): its members' user names, the creator first. */
    public static class Group {
        public final String groupid;
        public String name;
        public final String owner;
        public final List<String> members = new ArrayList<>();

        Group(String groupid, String name, String owner) {
            this.groupid = groupid;
            this.name = name;
            this.owner = owner;
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private int nextGroupId = 1;

    public synchronized Group addGroup(String name, String owner) {
        Group g = new Group("group" + nextGroupId++, name, owner);
        g.members.add(owner);
        groups.put(g.groupid, g);
        return g;
    }

    public synchronized Group group(String groupid) {
        return groupid == null ? null : groups.get(groupid);
    }

    /** The groups the user is a member of, in the order made. */
    public synchronized List<Group> groupsOf(String username) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(username)) {
                out.add(g);
            }
        }
        return out;
    }

    // ---- adverts ----

    /** The adverts of a pic_type, in the order they were added. */
    public synchronized List<Advert> adverts(String picType) {
        List<Advert> out = new ArrayList<>();
        for (Advert a : adverts) {
            if (a.pic_type.equals(picType)) {
                out.add(a);
            }
        }
        return out;
    }

    // ---- health records, per account (what the bracelet or the watch's health user reports; times in ms) ----

    /** A heart-rate reading, as HeartRateHistoryBean.HeartData reads it. */
    public static class Heart {
        public final String braceletid;
        public final float heartrate;
        public final long recordtime;

        public Heart(String braceletid, float heartrate, long recordtime) {
            this.braceletid = braceletid;
            this.heartrate = heartrate;
            this.recordtime = recordtime;
        }
    }

    /** A blood-pressure reading, as PressureBean reads it (maibo: the pulse). */
    public static class Pressure {
        public final float systolic_pressure;
        public final float diastolic_pressure;
        public final float maibo;
        public final long record_time;

        public Pressure(float systolic, float diastolic, float maibo, long recordTime) {
            this.systolic_pressure = systolic;
            this.diastolic_pressure = diastolic;
            this.maibo = maibo;
            this.record_time = recordTime;
        }
    }

    /** A blood-sugar reading (mmol/L), as HeartRateHistoryBean.Sugars reads it. */
    public static class Sugar {
        public final float sugar;
        public final long record_time;

        public Sugar(float sugar, long recordTime) {
            this.sugar = sugar;
            this.record_time = recordTime;
        }
    }

    /** The day's step count so far as the bracelet last reported it, with distance (m) and calories (cal). */
    public static class Steps {
        public final long sumstep;
        public final double sumdistance;
        public final double sumcalorie;
        public final long recordtime;

        public Steps(long sumstep, double sumdistance, double sumcalorie, long recordtime) {
            this.sumstep = sumstep;
            this.sumdistance = sumdistance;
            this.sumcalorie = sumcalorie;
            this.recordtime = recordtime;
        }
    }

    /** A night's sleep, counted for the day of recordtime (the waking): total, deep and light seconds, times "HH:mm". */
    public static class Sleep {
        public final long total;
        public final long deep;
        public final long light;
        public final String insleeptime;
        public final String getuptime;
        public final long recordtime;

        public Sleep(long deep, long light, String insleeptime, String getuptime, long recordtime) {
            this.total = deep + light;
            this.deep = deep;
            this.light = light;
            this.insleeptime = insleeptime;
            this.getuptime = getuptime;
            this.recordtime = recordtime;
        }
    }

    /** One account's readings, each list in the order reported. */
    public static class Health {
        public final List<Heart> hearts = new ArrayList<>();
        public final List<Pressure> pressures = new ArrayList<>();
        public final List<Sugar> sugars = new ArrayList<>();
        public final List<Steps> steps = new ArrayList<>();
        public final List<Sleep> sleeps = new ArrayList<>();
    }

    private final Map<String, Health> health = new LinkedHashMap<>();

    /** The account's readings, made on first use; read and change them while holding the store's lock. */
    public synchronized Health health(String accountid) {
        Health h = health.get(accountid);
        if (h == null) {
            h = new Health();
            health.put(accountid, h);
        }
        return h;
    }

    private static byte[] advertPicture() {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x4FC3F7));
        g.fillRect(0, 0, 360, 640);
        g.setColor(new Color(0xFFB300));
        g.fillOval(80, 220, 200, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
