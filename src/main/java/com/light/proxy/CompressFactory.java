/*
 * Turns a Compress kind and an untyped resource into the matching compression proxy. The resource
 * is cast to the type that kind expects, and args are applied to every builder.
 */
package com.light.proxy;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.light.body.CompressArgs;
import com.light.core.listener.ICompressProxy;

/**
 * @Description: 压缩代理工厂类
 */
public class CompressFactory {

    /**
     * Chooses which proxy builder handles the resource and how the resource is cast.
     */
    public enum Compress {
        Bitmap,//bitmap对象
        Bytes,//字节，byte[]
        File,//本地文件
        Resource,//资源对象
        Uri//相册中的文件
    }

    /**
     * The resource must match the kind: Uri takes an android Uri, File a String path, Bytes a byte
     * array, Bitmap a Bitmap, and Resource a Drawable or an Integer. A mismatch throws
     * ClassCastException at the cast, and a null compress throws when the switch reads it.
     */
    public static ICompressProxy createCompress(Compress compress, CompressArgs args, Object resource) {
        ICompressProxy compressProxy = null;
        switch (compress) {
            case Uri:
                compressProxy = new UriCompressProxy.Builder()
                        .compressArgs(args)
                        .uri((Uri) resource)
                        .build();
                break;
            case File:
                compressProxy = new FileCompressProxy.Builder()
                        .compressArgs(args)
                        .path((String) resource)
                        .build();
                break;
            case Bytes:
                compressProxy = new BytesCompressProxy.Builder()
                        .compressArgs(args)
                        .bytes((byte[]) resource)
                        .build();
                break;
            case Bitmap:
                compressProxy = new BitmapCompressProxy.Builder()
                        .compressArgs(args)
                        .bitmap((Bitmap) resource)
                        .build();
                break;
            case Resource:
                ResourcesCompressProxy.Builder builder = new ResourcesCompressProxy.Builder();
                // A Drawable is checked for first; any other resource is treated as an Integer
                // resource id.
                if (resource instanceof Drawable)
                    builder.drawable((Drawable) resource);
                else
                    builder.resource((Integer) resource);
                // For this kind the builder receives args after the resource, the reverse of the
                // other branches.
                compressProxy = builder.compressArgs(args)
                        .build();
                break;

        }
        return compressProxy;
    }
}
