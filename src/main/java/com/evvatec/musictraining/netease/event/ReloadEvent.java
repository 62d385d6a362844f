/*
 * Event that carries a single classroom bean. The constructor stores the bean, and the setter can
 * replace it later.
 */
package com.evvatec.musictraining.netease.event;

import com.evvatec.musictraining.netease.bean.EventBean;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;

public class ReloadEvent extends EventBean {
    /**
     * No null check is made here, so this holds whatever bean was last passed to the constructor
     * or setter, including null.
     */
    private ClassroomBean classroomBean;

    public ReloadEvent(ClassroomBean classroomBean) {
        this.classroomBean = classroomBean;
    }

    public ClassroomBean getClassroomBean() {
        return classroomBean;
    }

    public void setClassroomBean(ClassroomBean classroomBean) {
        this.classroomBean = classroomBean;
    }
}
