/*
 * Base for entities that hold a list of other entities; subclasses add items through
 * addToCollection, and getList returns that same mutable list.
 */
package com.velvatro.dotodo.essentials.entity.base;

import java.util.ArrayList;
import java.util.List;

public class BaseEntityCollection<T extends BaseEntity> extends BaseEntity {

    private List<T> list;

    public BaseEntityCollection() {
        this.list = new ArrayList<>();
    }

    protected void addToCollection(T baseEntity){
        list.add(baseEntity);
    }

    public List<T> getList() {
        return list;
    }
}
