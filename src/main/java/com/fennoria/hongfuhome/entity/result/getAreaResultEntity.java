/*
 * Extends BaseApiResultEntity with a list of items, each pairing an integer id with a name.
 */
package com.fennoria.hongfuhome.entity.result;

import com.fennoria.framework.api.entity.BaseApiResultEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class getAreaResultEntity extends BaseApiResultEntity {
    public getAreaResultEntity() {
        super();
    }

    public static class ListItemEntity implements Serializable {
        private Integer id;

        public void setID(Integer value) {
            this.id = value;
        }

        public Integer getID() {
            return this.id;
        }

        private String name;

        public void setName(String value) {
            this.name = value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Items made here start with id 0 and an empty name rather than null, so reads before any
         * setter return those defaults.
         */
        public ListItemEntity() {
            this.id = 0;
            this.name = "";
        }
    }

    /**
     * Starts as an empty list, but setList stores any reference it is given, including null.
     */
    private ArrayList<ListItemEntity> list = new ArrayList<ListItemEntity>();

    public void setList(ArrayList<ListItemEntity> value) {
        this.list = value;
    }

    public ArrayList<ListItemEntity> getList() {
        return this.list;
    }
}
