/*
 * Carries classroom state plus an optional list of score-note images, and inherits the action,
 * lesson id and channel ids from its parent.
 */
package com.evvatec.musictraining.netease.common.bean;

import java.util.List;

public class AfterClassBean extends ClassroomState {
    /**
     * Neither constructor sets this, so it stays null until setMusicScoreNote is called.
     */
    private List<LocalImagesInfo> musicScoreNote;

    public AfterClassBean() {
    }

    public AfterClassBean(int action, int lessonId, InformationBean information) {
        super(action, lessonId, information);
    }

    public List<LocalImagesInfo> getMusicScoreNote() {
        return musicScoreNote;
    }

    public void setMusicScoreNote(List<LocalImagesInfo> musicScoreNote) {
        this.musicScoreNote = musicScoreNote;
    }
}
