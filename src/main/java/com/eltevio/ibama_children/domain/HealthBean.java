/*
 * Holds a health data reply: a return message and code plus a list of Users, each carrying four
 * lists of readings: Weekbloodsugars, Weekweights, Weekheartrates and Weekpressures. The nesting
 * is three levels deep and every nested class is non-static, so a reading needs a Users instance
 * and a Users needs a HealthBean to be created. Each reading type has a long record_time and a
 * long windex next to its own value, with a no-argument constructor for setter-based filling and a
 * full constructor whose parameter order differs between types. toString on the outer bean walks
 * the whole tree through each list's element toString.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 获取一周的 血糖 体重 血压 心率Bean
 * */

public class HealthBean implements Serializable {

    private static final long serialVersionUID = 522430465L;
    /**
     * Null until set; nothing here puts an empty list in its place.
     */
    private List<Users> users;
    private String retMsg;
    private String retCode;

    public List<Users> getUsers() {
        return users;
    }

    public void setUsers(List<Users> users) {
        this.users = users;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public HealthBean() {
        super();
    }

    public HealthBean(List<Users> users, String retMsg, String retCode) {
        super();
        this.users = users;
        this.retMsg = retMsg;
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        return "HealthBean [users = " + users + ", retMsg = " + retMsg + ", retCode = " + retCode + "]";
    }

    /**
     * Inner class of HealthBean: outside code creates one as bean.new Users(), and Java
     * serialization of a Users also writes its enclosing HealthBean.
     */
    public  class Users implements Serializable {

        /**
         * Each nested class declares its own serialVersionUID, so changing one affects only the
         * streams of that class.
         */
        private static final long serialVersionUID = 624660598L;
        private String deviceid;
        /**
         * Primitive long, so an unset id reads 0 rather than null.
         */
        private long id;
        private String name;
        private List<Weekbloodsugars> weekbloodsugars;
        private List<Weekweights> weekweights;
        private List<Weekheartrates> weekheartrates;
        /**
         * The four reading lists are independent; nothing here requires them to have the same
         * length or matching windex values.
         */
        private List<Weekpressures> weekpressures;

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Weekbloodsugars> getWeekbloodsugars() {
            return weekbloodsugars;
        }

        public void setWeekbloodsugars(List<Weekbloodsugars> weekbloodsugars) {
            this.weekbloodsugars = weekbloodsugars;
        }

        public List<Weekweights> getWeekweights() {
            return weekweights;
        }

        public void setWeekweights(List<Weekweights> weekweights) {
            this.weekweights = weekweights;
        }

        public List<Weekheartrates> getWeekheartrates() {
            return weekheartrates;
        }

        public void setWeekheartrates(List<Weekheartrates> weekheartrates) {
            this.weekheartrates = weekheartrates;
        }

        public List<Weekpressures> getWeekpressures() {
            return weekpressures;
        }

        public void setWeekpressures(List<Weekpressures> weekpressures) {
            this.weekpressures = weekpressures;
        }

        public Users() {
            super();
        }

        /**
         * The four list parameters come in the order blood sugars, weights, heart rates,
         * pressures, which matches the field order; each list is stored as passed, so later
         * changes made through the caller's reference show up here.
         */
        public Users(String deviceid, long id, String name, List<Weekbloodsugars> weekbloodsugars, List<Weekweights> weekweights, List<Weekheartrates> weekheartrates, List<Weekpressures> weekpressures) {
            super();
            this.deviceid = deviceid;
            this.id = id;
            this.name = name;
            this.weekbloodsugars = weekbloodsugars;
            this.weekweights = weekweights;
            this.weekheartrates = weekheartrates;
            this.weekpressures = weekpressures;
        }
        /**
         * Builds the text through each list's toString, so printing a Users prints every reading
         * it holds; a null list prints as null.
         */
        @Override
        public String toString() {
            return "Users [deviceid = " + deviceid + ", id = " + id + ", name = " + name + ", weekbloodsugars = " + weekbloodsugars + ", weekweights = " + weekweights + ", weekheartrates = " + weekheartrates + ", weekpressures = " + weekpressures + "]";
        }
        /**
         * Inner class of Users, so creating one needs a Users instance, as in users.new
         * Weekbloodsugars(); serializing it also writes the enclosing Users and, through it, the
         * HealthBean.
         */
        public  class Weekbloodsugars implements Serializable {

            private static final long serialVersionUID = 154219297L;

            /**
             * record_time and windex are both longs and read 0 when never set.
             */
            private long record_time;
            private long windex;
            /**
             * Stored as a double, unlike the long rate kept in Weekheartrates.
             */
            private double sugar;

            public long getRecord_time() {
                return record_time;
            }

            public void setRecord_time(long record_time) {
                this.record_time = record_time;
            }

            public long getWindex() {
                return windex;
            }

            public void setWindex(long windex) {
                this.windex = windex;
            }

            public double getSugar() {
                return sugar;
            }

            public void setSugar(double sugar) {
                this.sugar = sugar;
            }

            public Weekbloodsugars() {
                super();
            }

            /**
             * The order is record_time, windex, sugar: the reading comes last, as in Weekweights.
             */
            public Weekbloodsugars(long record_time, long windex, double sugar) {
                super();
                this.record_time = record_time;
                this.windex = windex;
                this.sugar = sugar;
            }
            @Override
            public String toString() {
                return "Weekbloodsugars [record_time = " + record_time + ", windex = " + windex + ", sugar = " + sugar + "]";
            }
        }

        /**
         * Inner class of Users like its siblings; here the reading is a whole number held in a
         * long.
         */
        public  class Weekheartrates implements Serializable {

            private static final long serialVersionUID = 477462322L;

            private long record_time;
            private long rate;
            private long windex;

            public long getRecord_time() {
                return record_time;
            }

            public void setRecord_time(long record_time) {
                this.record_time = record_time;
            }

            public long getRate() {
                return rate;
            }

            public void setRate(long rate) {
                this.rate = rate;
            }

            public long getWindex() {
                return windex;
            }

            public void setWindex(long windex) {
                this.windex = windex;
            }

            public Weekheartrates() {
                super();
            }

            /**
             * The order is record_time, rate, windex, so windex comes last here, unlike
             * Weekbloodsugars and Weekweights where it is second; new Weekheartrates(t, 72, 3)
             * sets rate 72 and windex 3.
             */
            public Weekheartrates(long record_time, long rate, long windex) {
                super();
                this.record_time = record_time;
                this.rate = rate;
                this.windex = windex;
            }
            @Override
            public String toString() {
                return "Weekheartrates [record_time = " + record_time + ", rate = " + rate + ", windex = " + windex + "]";
            }

        }

        /**
         * Inner class of Users holding two double values alongside the shared record_time and
         * windex fields.
         */
        public  class Weekpressures implements Serializable {

            private static final long serialVersionUID = 1878044422L;
            private long record_time;
            private double diastolic_pressure;
            private long windex;
            private double systolic_pressure;

            public long getRecord_time() {
                return record_time;
            }

            public void setRecord_time(long record_time) {
                this.record_time = record_time;
            }

            public double getDiastolic_pressure() {
                return diastolic_pressure;
            }

            public void setDiastolic_pressure(double diastolic_pressure) {
                this.diastolic_pressure = diastolic_pressure;
            }

            public long getWindex() {
                return windex;
            }

            public void setWindex(long windex) {
                this.windex = windex;
            }

            public double getSystolic_pressure() {
                return systolic_pressure;
            }

            public void setSystolic_pressure(double systolic_pressure) {
                this.systolic_pressure = systolic_pressure;
            }

            public Weekpressures() {
                super();
            }

            /**
             * The order is record_time, diastolic_pressure, windex, systolic_pressure, with windex
             * between the two pressures; new Weekpressures(t, 80.0, 2, 120.0) stores diastolic
             * 80.0, windex 2 and systolic 120.0.
             */
            public Weekpressures(long record_time, double diastolic_pressure, long windex, double systolic_pressure) {
                super();
                this.record_time = record_time;
                this.diastolic_pressure = diastolic_pressure;
                this.windex = windex;
                this.systolic_pressure = systolic_pressure;
            }
            @Override
            public String toString() {
                return "Weekpressures [record_time = " + record_time + ", diastolic_pressure = " + diastolic_pressure + ", windex = " + windex + ", systolic_pressure = " + systolic_pressure + "]";
            }

        }

        /**
         * Inner class of Users with the same shape as Weekbloodsugars, holding a double weight in
         * place of sugar.
         */
        public  class Weekweights implements Serializable {

            private static final long serialVersionUID = 2008608100L;
            private long record_time;
            private long windex;
            private double weight;

            public long getRecord_time() {
                return record_time;
            }

            public void setRecord_time(long record_time) {
                this.record_time = record_time;
            }

            public long getWindex() {
                return windex;
            }

            public void setWindex(long windex) {
                this.windex = windex;
            }

            public double getWeight() {
                return weight;
            }

            public void setWeight(double weight) {
                this.weight = weight;
            }

            public Weekweights() {
                super();
            }

            /**
             * Same order as Weekbloodsugars: record_time, windex, then weight.
             */
            public Weekweights(long record_time, long windex, double weight) {
                super();
                this.record_time = record_time;
                this.windex = windex;
                this.weight = weight;
            }
            @Override
            public String toString() {
                return "Weekweights [record_time = " + record_time + ", windex = " + windex + ", weight = " + weight + "]";
            }
        }
    }
}
