/*
 * Dialog offering to save a bundled image resource as a PNG file; the cancel button, or any click
 * not on the save button, only dismisses. Saving decodes the drawable on a worker thread and
 * writes it to a file from NofUtils.createFile. It then asks the media scanner to index the file,
 * and shows a toast and dismisses on the UI thread. onStart sizes the window to a share of the
 * screen depending on orientation.
 */
package com.teldetro.gamesdk.fragmentdialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NofWechatDiglogFragment extends DialogFragment implements View.OnClickListener{
	/**
	 * Both are set in onCreateView; onClick compares by identity, so any view other than mSavaImg
	 * counts as cancel.
	 */
	Button mSavaImg,mCancel;
	
	public NofWechatDiglogFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(NofUtils.addRInfo("layout", "jyw_wechat_fragment"), container);
		mSavaImg = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_wechat_saveimg"));
		mCancel = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_wechat_cancel"));
		mSavaImg.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog() is null when the fragment is not shown as a dialog, so sizing is skipped
		// then.
		if (getDialog() != null) {
			DisplayMetrics dMetrics = new DisplayMetrics();
		    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
			//动态设置大小
		    if(dMetrics.widthPixels>dMetrics.heightPixels){
		    	// Landscape 1920x1080 gives 1152x756; portrait 1080x1920 gives 972x768.
		    	getDialog().getWindow().setLayout((int) (dMetrics.widthPixels*0.6), (int) (dMetrics.heightPixels*0.7));
		    }else{
		    	getDialog().getWindow().setLayout((int) (dMetrics.widthPixels*0.9), (int) (dMetrics.heightPixels*0.4));
		    }
		}
	 }

	@Override
	public void onClick(View v) {
		if (v==mSavaImg) {
			saveImg();
		}else{
			dismiss();
		}
	}
	
	private void saveImg(){
		// Decoding and writing run off the UI thread. The toast and dismiss are posted back with
		// runOnUiThread. The activity is taken now: the fragment may be detached before the thread
		// ends.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				Bitmap bitmap=null;
				try {
					// The name is currentTimeMillis()/1000 plus .png, so milliseconds are dropped
					// and two saves in the same second get the same name. The folder comes from
					// the app name.
					file = NofUtils.createFile(activity,CommonFunctionUtils.getAppName(activity),
							System.currentTimeMillis()/1000+".png");
					// The bitmap is recycled in the finally block whether or not the write
					// succeeded.
					bitmap = BitmapFactory.decodeResource(activity.getResources(), NofUtils.addRInfo("drawable", "jyw_wechat_img"));
					writeBitmap(bitmap, file);
				} catch (IOException e) {
					e.printStackTrace();
					file = null;
				}finally{
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				// Null when creating or writing the file failed: no broadcast and no toast then.
				if (file == null) {
					return;
				}
				// Broadcasting a scan intent with the file Uri asks the media scanner to add the
				// new PNG so gallery apps can list it.
				final Uri uri = Uri.fromFile(file);  
		        final Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);  
		        activity.sendBroadcast(it); 
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "二维码已经保存到相册中", Toast.LENGTH_LONG).show();
						// A dialog that is already gone has nothing to dismiss.
						if (isAdded()) {
							dismiss();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * PNG is lossless, so the quality value of 100 has no effect on the output.
	 */
	private static void writeBitmap(Bitmap result, File file) throws IOException {
	    BufferedOutputStream os = null;
	    try {
	        os = new BufferedOutputStream(new FileOutputStream(file));
	        result.compress(Bitmap.CompressFormat.PNG, 100, os);
	        // Flushed here so a failed write reaches the caller; closeQuietly ignores errors.
	        os.flush();
	    } finally {
	        // Closing in finally releases the file even when compress or flush throws.
	        closeQuietly(os);
	    }
	}

	/**
	 * Does nothing for null, e.g. when the FileOutputStream constructor threw before os was
	 * assigned.
	 */
	private static void closeQuietly(Closeable closeable) {
	    if (closeable != null) {
	        try {
	            closeable.close();
	        } catch (final IOException ignored) { }
	    }
	}
}
