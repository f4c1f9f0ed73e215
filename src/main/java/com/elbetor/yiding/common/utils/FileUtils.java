/*
 * Writes bitmaps as JPEG files into a fixed folder on external storage, creating the folder when
 * needed.
 */
package com.elbetor.yiding.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description 图片文件保存
 *
 */
public class FileUtils {

    /** 拍照图片保存目录 */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/yiding/";

    /**
     * 把图片以JPEG保存为 SDPATH/picName.JPEG
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            // The mkdirs result is ignored. If the folder cannot be made, opening the file fails
            // and the error is only logged.
            dir.mkdirs();
        }
        try {
            // An existing file of the same name is overwritten, and the name always gets the .JPEG
            // suffix.
            FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
            // Quality 90 on a 0 to 100 scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            CCLog.e("FileUtils", e.getMessage());
        }
    }
}
