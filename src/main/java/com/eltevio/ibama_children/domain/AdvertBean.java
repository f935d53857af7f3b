/*
 * Holds an advertisement response: a return message and code plus a list of picture entries, each
 * with a path, link, description and type. Both the outer bean and its entries are Serializable
 * and expose plain getters and setters with no checks.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

public class AdvertBean implements Serializable
{

    /**
     * Fixes the version of the serialized form; changing it makes previously serialized AdvertBean
     * data fail to deserialize.
     */
    private static final long serialVersionUID = 683045407L;
    private String retMsg;
    private String retCode;
    /**
     * This field is public and is also reachable through getAdvs and setAdvs, so callers may read
     * or replace the list either way.
     */
    public List< Advs> advs;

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

    public List<Advs> getAdvs() {
        return advs;
    }

    public void setAdvs(List<Advs> advs) {
        this.advs = advs;
    }

    public AdvertBean() {
    }

    public AdvertBean(String retMsg, String retCode, List<Advs> advs) {
        this.retMsg = retMsg;
        this.retCode = retCode;
        this.advs = advs;
    }

    @Override
    public String toString() {
        // Concatenating the list calls each Advs entry's toString, so the output nests every
        // entry's fields.
        return "AdvertBean [retMsg = " + retMsg + ", retCode = " + retCode + ", advs = " + advs + "]";
    }

    /**
     * A non-static inner class, so each Advs holds a reference to an enclosing AdvertBean and must
     * be created from one. Serializing an Advs also serializes that enclosing bean.
     */
    public class Advs implements Serializable
    {
        private static final long serialVersionUID=1353173057L;
        private String pic_path;
        private String pic_href;
        private String pic_desc;
        private String pic_type;

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }

        public String getPic_href() {
            return pic_href;
        }

        public void setPic_href(String pic_href) {
            this.pic_href = pic_href;
        }

        public String getPic_desc() {
            return pic_desc;
        }

        public void setPic_desc(String pic_desc) {
            this.pic_desc = pic_desc;
        }

        public String getPic_type() {
            return pic_type;
        }

        public void setPic_type(String pic_type) {
            this.pic_type = pic_type;
        }

        public Advs() {
        }

        public Advs(String pic_path, String pic_href, String pic_desc, String pic_type) {
            this.pic_path = pic_path;
            this.pic_href = pic_href;
            this.pic_desc = pic_desc;
            this.pic_type = pic_type;
        }

        @Override
        public String toString() {
            return "Advs [pic_path = " + pic_path + ", pic_href = " + pic_href + ", pic_desc = " + pic_desc + ", pic_type = " + pic_type + "]";
        }


    }






}
