/*
 * An empty Serializable type with no fields or methods of its own.
 */
package com.evvatec.musictraining.netease.bean;

import java.io.Serializable;

public class EventBean implements Serializable {
}
