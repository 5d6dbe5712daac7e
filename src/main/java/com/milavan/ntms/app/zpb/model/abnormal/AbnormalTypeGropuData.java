/*
 * Groups exception types under one parent entry, with identity by code as in AbnormalTypeData.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import java.util.ArrayList;
import java.util.List;

/**
 * A second-level exception type (a group) with the third-level types hung under it.
 */
public class AbnormalTypeGropuData {

    private String code;
    private String name;
    private String level;
    /**
     * Created eagerly and handed out by the getter without a copy, so callers fill the group by
     * adding to the returned list. It is never null, and no setter can replace it.
     */
    private List<AbnormalTypeData> subTypeList = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<AbnormalTypeData> getSubTypeList() {
        return subTypeList;
    }

    /** Groups are the same group when their codes match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbnormalTypeGropuData)) return false;
        AbnormalTypeGropuData that = (AbnormalTypeGropuData) o;
        // Uses the same null-safe code comparison as AbnormalTypeData, so a set of groups keeps
        // one group per code.
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }
}
