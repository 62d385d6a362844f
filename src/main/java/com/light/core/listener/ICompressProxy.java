/*
 * BaseCompressProxy implements this and returns Bitmap.compress's success flag.
 */
package com.light.core.listener;

/**
 * @Description: 压缩代理，把来源按参数压缩成JPEG写到outPath
 */
public interface ICompressProxy {

    boolean compress(String outPath) throws Exception;
}
