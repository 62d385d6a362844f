/*
 * Defines the result codes that NeteaseModule passes back through JS callbacks (0 for success, -1
 * for failure, -2 when NIMClient has no login), plus string keys and int codes for class and
 * upload events.
 */
package com.evvatec.musictraining.netease.module;

public class ModuleCode {
    public static int CODE_SUCCESS = 0;
    public static int CODE_FAIL = -1;
    public static int CODE_UNLOGIN = -2;

    public static final String TYPE_CHANNELID = "channelId";
    public static final String TYPE_DEVICETOKEN = "deviceToken";
    public static final String TYPE_BEGIN_CLASS = "beginClass";
    public static final String TYPE_AFTER_CLASS = "afterClass";
    public static final String TYPE_INTERRUPTBYTEACHER = "interruptByTeacher";//老师打断
    public static final String TYPE_INTERRUPTBYSTUDENT = "interruptByStudent";//学生打断
    public static final String TYPE_GOBACK = "goBack";
    public static final String TYPE_UPLOADMUSICSCORE = "uploadMusicScore";

    /**
     * Numeric codes 1 to 4, named after the beginClass, afterClass and the two interrupt string
     * keys above.
     */
    public static final int TYPE_BEGIN_CLASS_INT = 1;
    public static final int TYPE_AFTER_CLASS_INT = 2;
    public static final int TYPE_INTERRUPTBYTEACHER_INT = 3;
    public static final int TYPE_INTERRUPTBYSTUDENT_INT = 4;

}
