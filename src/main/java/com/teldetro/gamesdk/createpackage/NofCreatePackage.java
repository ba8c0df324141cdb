/*
 * Copies the bundled asset WXPayEntryActivity.txt into the app's private files directory as
 * WXPayEntryActivity.java. A lazily created singleton exposes createPackage, which hands off to
 * writeData. writeData opens the asset through getInputStr, streams it to the output file in 1 KB
 * chunks, and logs I/O failures instead of throwing them.
 */
package com.teldetro.gamesdk.createpackage;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NofCreatePackage {

    private final String TAG = "NofCreatePackage";

    private static NofCreatePackage mCreatePackage;
    /**
     * The method is synchronized, so two threads making the first call at once still create only
     * one instance.
     */
    public static synchronized NofCreatePackage getInstance(){
        if(mCreatePackage == null){
            mCreatePackage = new NofCreatePackage();
        }
        return mCreatePackage;
    }

    //把assets中的WXPayEntryActivity.txt写到应用files目录
    public void createPackage(Activity activity){
        writeData(activity);
    }

    //写入文件
    private void writeData(Activity activity){
        try {
            InputStream inputStream = getInputStr(activity);
            // getInputStr returns null when the asset can't be opened; nothing is written then.
            if (inputStream == null) {
                return;
            }
            // The path is the files directory plus a fixed name. FileOutputStream opens without
            // append, so an existing file of that name is overwritten.
            OutputStream outputStream = new FileOutputStream(activity.getFilesDir()+"/WXPayEntryActivity.java");
            byte[] buff = new byte[1024];

            int len = 0;
            // read returns how many bytes it filled, which can be fewer than 1024, and -1 at end
            // of stream. Writing only len bytes keeps stale bytes out of the last chunk; for
            // example, a 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while((len = inputStream.read(buff)) != -1 ){
                outputStream.write(buff,0,len);
            }
            outputStream.close();
            inputStream.close();
            Log.i(TAG,"写入完成！");

        }catch (FileNotFoundException e){
            Log.i(TAG,"IO异常！");
            e.printStackTrace();
        }catch (IOException e){
            Log.i(TAG,"IO异常！");
            e.printStackTrace();
        }
    }

    //获取inputStr，失败时返回null
    private InputStream getInputStr(Activity activity){
        AssetManager assetManager= activity.getAssets();//获得assets资源管理器
        InputStream inputStream = null;
        try {
            // AssetManager.open throws IOException when the asset cannot be opened. That is logged
            // here and null is returned, which writeData checks.
            inputStream = assetManager.open("WXPayEntryActivity.txt");//打开txt文件的输入流

        } catch (IOException e) {
            Log.i(TAG, "出异常了");
        }
        return inputStream;
    }

    //获取输出的路径文件
    private File getOutputFile(Activity activity){
        // The package name is turned into a relative path, for example com.a.b becomes
        // com/a/b/wxapii/.
        String desPath = activity.getPackageName().replace(".", "/") + "/wxapii/";
        File desFile = new File(desPath);
        Log.i(TAG,"desPath="+desPath);
        if(!desFile.exists()){
            desFile.mkdir();
        }
        File file = new File("");
        Log.i(TAG,"dirFile="+file.toString());
        return file;
    }
}
