/*
 * Empty serializable base that lets subclasses such as ClassroomState be serialized.
 */
package com.evvatec.musictraining.netease.common.bean;

import java.io.Serializable;

public class EntityBean implements Serializable {
}
