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
        addAdvert(new Advert(pic, page, "ibama", "0"));
    }

    // ---- users ----

    /** The user registered under this phone number, or null. */
    public synchronized User user(String username) {
        return username == null ? null : users.get(username);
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

    /** How many devices the user has bound (LoginBean.user.bindDeviceNum). */
    public synchronized int bindDeviceNum(String username) {
        return devices(username).size();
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

        Device(String deviceid) {
            this.deviceid = deviceid;
            this.uuid = UUID.randomUUID().toString().replace("-", "");
        }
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

    // ---- adverts ----

    public synchronized void addAdvert(Advert a) {
        adverts.add(a);
    }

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
