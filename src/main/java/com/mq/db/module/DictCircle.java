/*
 * Serializable holder for a circle record's id, parent id, name, type and status. Its getters and
 * setters store and return values without any checks.
 */
package com.mq.db.module;

import java.io.Serializable;

public class DictCircle implements Serializable {

    /**
     * A fixed UID keeps serialized instances readable after compatible field changes. Changing the
     * UID makes old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7035170233998983570L;
    private String circleId;
    private String circleParentId;
    private String circleName;
    /**
     * Boxed, so it is null until set. Unboxing it to int while it is null throws
     * NullPointerException.
     */
    private Integer circleType;
    private String circleStatus;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleParentId() {
        return circleParentId;
    }

    public void setCircleParentId(String circleParentId) {
        this.circleParentId = circleParentId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public Integer getCircleType() {
        return circleType;
    }

    public void setCircleType(Integer circleType) {
        this.circleType = circleType;
    }

    public String getCircleStatus() {
        return circleStatus;
    }

    public void setCircleStatus(String circleStatus) {
        this.circleStatus = circleStatus;
    }

}
