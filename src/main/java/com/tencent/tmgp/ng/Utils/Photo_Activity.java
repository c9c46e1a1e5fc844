/*
 * Opens system pickers for audio, video and images for Unity and reports each result back through
 * UnitySendMessage to "SDKManager". onActivityResult tells results apart by request codes
 * 1001–1004. Audio and video send the picked item's file path. An image is either passed to a crop
 * activity, which writes to DCIM/x4/Cut_<name> before the result is copied as PNG into the app
 * files directory, or it is shrunk by ScalePng into that same file. On the image path, each
 * outcome sends SetPhoto with either the saved path or an empty payload. AssetTempImg, ImgW and
 * ImgH are set by PhotoUI, and ImgCut and ImgOrigin are set when cropping starts; the crop result
 * reads them back, so a crop result is only meaningful after that sequence.
 */
package com.tencent.tmgp.ng.Utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Photo_Activity extends SystemUI_Activity{
    /**
     * Name of the saved image under the app files directory; PhotoUI replaces it when given a
     * non-null name.
     */
    private String AssetTempImg = "temp.png";
    /**
     * Destination file of the crop activity, read again when the CutUI_ID result arrives.
     */
    private Uri ImgCut;
    /**
     * The uncropped picked image, which is scaled instead if the crop output cannot be opened.
     */
    private Uri ImgOrigin;
    /**
     * A value above zero selects cropping; it is also the crop outputX.
     */
    private int ImgW;
    /**
     * Crop outputY, and also the target width that ScalePng uses.
     */
    private int ImgH;
    /**
     * Each request code is unique, so onActivityResult can route every result to a single branch.
     */
    private int PhotoUI_ID = 1001;
    private int CutUI_ID = 1002;

    //=========================== 音频 ============================
    private int AudioUI_ID = 1003;
    private String AssetTempAudio = "temp.mp3";
    /**
     * Sends the picked audio's path, or an empty payload when there is no intent or no URI.
     * resultCode is not checked, so a cancel that still carries a URI sends a path.
     */
    private void SetAudio(Intent data){
        if(data == null) {
            UnityPlayer.UnitySendMessage("SDKManager", "SetAudio", "");
            return;
        }
        Uri uri = data.getData();
        if(uri == null){
            UnityPlayer.UnitySendMessage("SDKManager", "SetAudio", "");
            return;
        }
        String sPath = uri.getPath();
        // If the resolver returns a row with a DATA column, its path replaces uri.getPath().
        // Otherwise the raw URI path is sent.
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        // MediaStore.Images.Media.DATA is the shared "_data" column, so the lookup also works for
        // audio rows.
        if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
            sPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        UnityPlayer.UnitySendMessage("SDKManager", "SetAudio", sPath);
    }
    /**
     * The pick result arrives in onActivityResult under AudioUI_ID and is handled by SetAudio.
     */
    public void AudioUI(String _ImgName) {
        // 传入null则保留默认文件名
        if(_ImgName!=null) {
            AssetTempAudio = _ImgName;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
        startActivityForResult(intent, AudioUI_ID);
    }
    //=========================== 视频 ============================
    private int VideoUI_ID = 1004;
    private String AssetTempVideo = "temp.mp4";
    /**
     * Works like SetAudio but reports through the SetVideo method.
     */
    private void SetVideo(Intent data){
        if(data == null) {
            UnityPlayer.UnitySendMessage("SDKManager", "SetVideo", "");
            return;
        }
        Uri uri = data.getData();
        if(uri == null){
            UnityPlayer.UnitySendMessage("SDKManager", "SetVideo", "");
            return;
        }
        String sPath = uri.getPath();
        // The cursor lookup replaces the raw URI path with the DATA column value when the provider
        // has one.
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
            sPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        UnityPlayer.UnitySendMessage("SDKManager", "SetVideo", sPath);
    }
    /**
     * The pick result arrives under VideoUI_ID and is handled by SetVideo.
     */
    public void VideoUI(String _ImgName) {
        // 传入null则保留默认文件名
        if(_ImgName!=null) {
            AssetTempVideo = _ImgName;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, VideoUI_ID);
    }
    //=========================== 照片 ============================
    public void PhotoUI(String _ImgName,int _ImgW,int _ImgH) {
        // 传入null则保留默认文件名；_ImgW大于0时选图后先裁剪，否则直接按宽度压缩
        if(_ImgName!=null) {AssetTempImg = _ImgName;}
        // For example, PhotoUI("a.png", 256, 256) makes the crop produce a 256×256 square saved as
        // a.png.
        ImgW = _ImgW;
        ImgH = _ImgH;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, PhotoUI_ID);
    }
    /**
     * Decodes the image, re-encodes it as JPEG in memory, reads only its bounds, and picks a
     * sample size from the width ratio. It then decodes again at that size and writes a PNG to
     * filesDir/AssetTempImg. Success sends that path to Unity; any failure sends an empty payload.
     */
    void ScalePng(Uri uri){
        String sDirAssets = getApplicationContext().getFilesDir().getPath();
        String sPathSave = sDirAssets+"/"+AssetTempImg;
        // The target width comes from ImgH, not ImgW.
        int iWidthGoal = ImgH;
        try {
            InputStream input = this.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();

            File dir = new File(sDirAssets);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The output file is opened before the null check. A null bitmap writes nothing and
            // reports empty.
            FileOutputStream fileStream = new FileOutputStream(sPathSave);

            if (bitmap != null) {
                // 创建ByteArrayOutputStream对象
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // 将原始图像保存在ByteArrayOutputStream中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // 获取图像的字节流
                byte[] byt = bos.toByteArray();
                // 创建ByteArrayInputStream对象，读取图像的字节流
                ByteArrayInputStream in = new ByteArrayInputStream(byt);

                // 创建图像的选项信息，并对图像进行处理
                BitmapFactory.Options Options = new BitmapFactory.Options();
                Options.inJustDecodeBounds = true; // 设置只获取图像大小
                Bitmap tmpBitmap = BitmapFactory.decodeStream(in, null, Options); // 获取图像信息
                Options.inJustDecodeBounds = false; // 设置不只获取图像大小
                // Example: outWidth 1000 with ImgH 300 gives f = 3.33.
                float f = Options.outWidth * 1.0f / iWidthGoal; // 原始宽度与目标宽度之比

                int iInSampleSize = 1; // 默认不缩小
                // Only images wider than the target are shrunk. The cast floors 3.33 to 3, and
                // BitmapFactory rounds sample sizes down to a power of two, so the image decodes
                // at 1/2 scale.
                if (Options.outWidth > iWidthGoal) {
                    iInSampleSize = (int) (f); // 根据缩放比例设置缩小比例
                }
                Options.inSampleSize = iInSampleSize; // 设置缩小比例

                // 创建ByteArrayInputStream对象，读取原始图像的字节流
                in = new ByteArrayInputStream(bos.toByteArray());
                // A fresh stream is needed because the bounds-only decode consumed the previous
                // one.
                tmpBitmap = BitmapFactory.decodeStream(in, null, Options); // 根据缩小比例进行缩放
                // If this decode returns null, calling compress on it throws, and the catch below
                // reports an empty result.
                tmpBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileStream); // 保存图片
                fileStream.flush(); // 刷新输出流
                fileStream.close(); // 关闭输出流
            } else {
                fileStream.close();
                UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
            return;
        }
        UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", sPathSave);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent or a result other than RESULT_OK counts as a cancel and reports empty.
        if(requestCode == PhotoUI_ID) {
            if(data == null || resultCode != Activity.RESULT_OK) {
                UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                return;
            }
            Uri uri = data.getData();
            if(uri == null) {
                UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                return;
            }

            // With ImgW of zero or below, the image skips cropping and goes straight to ScalePng.
            boolean bCut = ImgW>0;
            if(bCut) {
                try {
                    String sDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    sDir = sDir+"/x4";
                    android.util.Log.d("", "Unity.Java.Photo_Activity.onActivityResult.sDir="+sDir);
                    File dir = new File(sDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // With the default name, the crop writes DCIM/x4/Cut_temp.png.
                    File fileCrop = new File(sDir, "Cut_" + AssetTempImg);
                    try {
                        // The file is deleted and recreated so the crop starts from an empty file;
                        // failures here are only printed.
                        if (fileCrop.exists()) {
                            fileCrop.delete();
                        }
                        fileCrop.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImgCut = Uri.fromFile(fileCrop);

                    android.util.Log.d("", "Unity.Java.Photo_Activity.onActivityResult.ImgCut="+ImgCut);
                    ImgOrigin = uri;
                    // If no activity handles this action, startActivityForResult throws, and the
                    // catch falls back to ScalePng.
                    Intent _intentCut = new Intent("com.android.camera.action.CROP");
                    _intentCut.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    _intentCut.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    //设置数据及类型
                    _intentCut.setDataAndType(uri, "image/*");
                    //允许裁剪
                    _intentCut.putExtra("crop", "true");
                    //裁剪框比例
                    _intentCut.putExtra("aspectX", 1);
                    _intentCut.putExtra("aspectY", 1);
                    //裁剪后输出图片的尺寸大小
                    _intentCut.putExtra("outputX", ImgW);
                    _intentCut.putExtra("outputY", ImgH);

                    _intentCut.putExtra("scale", true);// 去黑边
                    // The cropped image is written to ImgCut instead of being returned in the
                    // result intent.
                    _intentCut.putExtra("return-data", false);// 设置了true在onActivityResult中intent带data，没有false不带data
                    _intentCut.putExtra("noFaceDetection", true);// 头像识别 关闭
                    _intentCut.putExtra("circleCrop", false);// 圆形裁剪区域 关闭
                    //裁剪后输出图片的位置
                    _intentCut.putExtra("output", ImgCut);
                    // The crop result comes back under CutUI_ID, so SetPhoto is sent later from
                    // that branch.
                    startActivityForResult(_intentCut, CutUI_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    bCut = false;
                    android.util.Log.d("", "Unity.Java.Photo_Activity.onActivityResult.系统不让裁切则原图压缩");
                }
            }
            // This runs when cropping was not requested or could not be started.
            if(!bCut){
                ScalePng(uri);
            }
        } else if(requestCode == CutUI_ID) {
            // A single-pass block; every failure path returns from inside it.
            do {
                if(resultCode != Activity.RESULT_OK){
                    UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                    return;
                }
                String sDirAssets = getApplicationContext().getFilesDir().getPath();
                String sPathSave = sDirAssets+"/"+AssetTempImg;
                Bitmap bitmap = null;
                try {
                    // If ImgCut cannot be read, the original picked image is scaled instead.
                    InputStream input = this.getContentResolver().openInputStream(ImgCut);
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        android.util.Log.d("", "Unity.Java.Photo_Activity.onActivityResult.系统不让裁切则原图压缩");
                        ScalePng(ImgOrigin);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                    }
                    return;
                }
                try {
                    File dir = new File(sDirAssets);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The crop output is already sized to ImgW×ImgH, so it is copied as PNG
                    // without scaling.
                    FileOutputStream fos = new FileOutputStream(sPathSave);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } else {
                        fos.close();
                        UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                    return;
                }
                // 通知Unity图片已保存
                UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", sPathSave);
            } while(false);
            // Reached only after a successful save; returning here keeps super from being called
            // twice.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }else if(requestCode == AudioUI_ID){
            // SetAudio gets the intent whatever the resultCode is.
            SetAudio(data);
        }else if(requestCode == VideoUI_ID){
            SetVideo(data);
        }
        // Results from other request codes are passed on to the parent unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
