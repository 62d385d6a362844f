/*
 * Event that carries a list of image info entries. The list is kept by reference and can be
 * replaced through the setter.
 */
package com.evvatec.musictraining.netease.event;

import com.evvatec.musictraining.netease.bean.EventBean;
import com.evvatec.musictraining.netease.common.bean.ImagesInfo;

import java.util.List;

public class LoadImagesEvent extends EventBean {

    /**
     * No null check is made here, so this is null if the event was built or set with null.
     */
    private List<ImagesInfo> datas;

    public LoadImagesEvent(List<ImagesInfo> datas) {
        this.datas = datas;
    }

    public List<ImagesInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<ImagesInfo> datas) {
        this.datas = datas;
    }
}
