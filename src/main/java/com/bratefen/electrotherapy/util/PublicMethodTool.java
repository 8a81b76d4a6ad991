/*
 * Utility methods shared across the app for custom toasts, dp/pixel conversion, view styling,
 * alert dialogs, APK installation, resource-name lookup, copying assets to disk, writing
 * SharedPreferences and computing past dates. Every method is static and takes the Context it
 * needs. The only shared state is the single MyToast instance: every toast overload ends in
 * showCustomMsgShowLong or in showCustomMsg(String, int, int, Context), and both of those create
 * the toast if needed and reposition it. The string-resource and error-code toast variants resolve
 * their text first and then delegate, so formatting happens before display.
 */
package com.bratefen.electrotherapy.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.widget.MyAlertDialog;
import com.bratefen.electrotherapy.widget.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PublicMethodTool {
	/**
	 * Created lazily from the Context of the first toast call and reused afterwards by every toast
	 * method, whatever Context later callers pass.
	 */
	private static MyToast mMyToast = null;
	
	/**
	 * 显示自定义Toast消息（长时间）
	 * @param msg
	 * @param mContext
	 */
	public static void showCustomMsgShowLong(String msg,int xoffset, int yoffset,Context mContext) {
		if(mMyToast == null){
			mMyToast = new MyToast(mContext);
		}
		// Gravity and offsets are set on the shared instance on each call, so each call overrides
		// the position left by the previous one.
		mMyToast.setGravity(Gravity.TOP, xoffset, yoffset);
		mMyToast.showLong(msg);
	}
	
	/**
	 * 显示自定义Toast消息，纵向偏移固定为屏幕高度的一半
	 * @param msg
	 * @param mContext
	 */
	public static void showCustomMsg(String msg,int xoffset, int yoffset,Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The caller's yoffset is replaced here, so every toast routed through this overload is
        // placed at half the display height from the top, including those that pass the 44dp
        // offset.
        yoffset = dm.heightPixels/2;
		if(mMyToast == null){
			mMyToast = new MyToast(mContext);
		}
		mMyToast.setGravity(Gravity.TOP, xoffset, yoffset);
		mMyToast.show(msg);
	}
	
	/**
	 * 显示自定义Toast消息
	 * @param msgId
	 * @param mContext
	 */
	public static void showCustomMsg(int msgId,int xoffset, int yoffset,Context mContext) {
		String msg = mContext.getString(msgId);
		showCustomMsg(msg, xoffset, yoffset, mContext);
	}
	
	/**
	 * 根据手机的分辨率dip转成为px(像素)
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5f makes the int cast round to nearest for positive values: 7dp at density 1.5
        // gives 10.5 + 0.5 = 11.0, so 11px.
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * 根据手机的分辨率 px(像素)转成为dip
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 11px at density 1.5 gives 7.33 + 0.5 = 7.83, truncated to 7dp.
        return (int) (pxValue / scale + 0.5f);
    }
	
	/**
	 * 显示自定义Toast消息
	 * @param msgId
	 * @param mContext
	 */
	public static void showCustomMsg(int msgId,Context mContext) {
		int yOffset = dip2px(mContext, 44.0f); 
		showCustomMsg(msgId, 0, yOffset, mContext);
	}
	
	/**
	 * 显示自定义Toast消息
	 * @param msg
	 * @param mContext
	 */
	public static void showCustomMsg(String msg,Context mContext) {
		int yOffset = dip2px(mContext, 44.0f); 
		showCustomMsg(msg, 0, yOffset, mContext);
	}
	
	/**
	 * 显示较长提示
	 * @param msgId
	 * @param mContext
	 */
	public static void showCustomMsgLong(int msgId,Context mContext){
		int yOffset = dip2px(mContext, 44.0f); 
		// This path goes through showCustomMsgShowLong, which keeps the 44dp offset rather than
		// switching to half the screen height.
		showCustomMsgShowLong(mContext.getString(msgId), 0, yOffset, mContext);
	}
	
	/**
	 * 显示带错误码的提示消息
	 * @param errorCode
	 * @param msgId
	 * @param mContext
	 */
	public static void showCustomMsg(int errorCode,int msgId,Context mContext){
		int yOffset = dip2px(mContext, 44.0f); 
		// The code is prefixed to the resolved text, for example error 12 with text "x" shows
		// "#12:x".
		showCustomMsg("#"+errorCode+":"+mContext.getString(msgId), 0, yOffset, mContext);
	}
	
	/**
	 * 显示带错误码的提示消息
	 * @param errorCode
	 * @param msg
	 * @param mContext
	 */	
	public static void showCustomMsg(int errorCode,String msg,Context mContext){
		int yOffset = dip2px(mContext, 44.0f);  
		showCustomMsg("#"+errorCode+":"+msg, 0, yOffset, mContext);
	}
	
	
	/**
	 * 如果有数值则设置皮肤的背景效果
	 * @param view
	 * @param sID
	 */
	public static void setSkinBackground(View view, int sID) { 
		// A negative id leaves the view unchanged, so callers can pass -1 for "no skin".
		if (sID > -1) {
			// RadioButton and CheckBox get their button drawable replaced, not their background;
			// any other view gets the resource as its background.
			if(view instanceof RadioButton) {
				( (RadioButton) view ).setButtonDrawable(sID);
			} else if(view instanceof CheckBox) {
				( (CheckBox) view ).setButtonDrawable(sID);
			} else {
				view.setBackgroundResource(sID);
			}
		}
    }
	
	/**
	 * 内容为空时获取焦点
	 * @param ed
	 */
	public static void getFocusWhenContentIsEmpty(EditText ed){
		String str = ed.getText().toString();
		// StringUtil.isEmpty trims, so text that is only spaces also counts as empty and takes
		// focus.
		if (StringUtil.isEmpty(str)) {
			// Both focusable flags are set before requestFocus because a view that is not
			// focusable does not accept focus.
			ed.setFocusable(true);
			ed.setFocusableInTouchMode(true);
			ed.requestFocus();
		}
	}
	
	/**
	 * 显示自定义弹出框
	 * @param mContext
	 * @param title
	 * @param msg
	 * @param positiveBtn
	 * @param negativeBtn
	 * @param listener
	 */
	public static void showMyAlertDialog(final Context mContext,String title,CharSequence msg, 
			String positiveBtn,String negativeBtn, DialogInterface.OnClickListener listener){
		// Any exception while building or showing the dialog is caught and dropped, so the caller
		// gets no signal and nothing is shown.
		try {
			new MyAlertDialog.Builder(mContext)
			.setTitle(title)
			.setIcon(R.drawable.warning)
			.setMessage(msg)
			.setPositiveButton(positiveBtn, listener)
			.setNegativeButton(negativeBtn, null)
			.create().show();
		}catch (Exception e) {
			
		}
	}

    /**                                 
     * 安装文件                               
     */
    public static void installApk(File apkFile, Context mContext) {
    	if(apkFile != null && apkFile.exists()){
    		String apkname = apkFile.getAbsolutePath();            
    		// A file without the ".apk" suffix is renamed on disk first, for example "/dir/update"
    		// becomes "/dir/update.apk".
    		if (!apkname.endsWith(".apk")) {                
    			apkname = apkname + ".apk";                   
    			File renamedFile = new File(apkname);
    			// If the rename fails, a toast is shown and no install intent is started.
    			if (!apkFile.renameTo(renamedFile)) {       
    				showCustomMsg("安装包文件名转换错误", mContext);
    				return;                    
    			}                           
    			apkFile = renamedFile;
    		}
    	}
        Intent intent = new Intent();                     
        intent.setAction("android.intent.action.VIEW");        
        // NEW_TASK lets the installer start even when the Context passed in is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");   
        // After launching the installer the Context is cast to Activity and finished, so callers
        // must pass an Activity.
        mContext.startActivity(intent);   
        ((Activity) mContext).finish();       
    } 
    
    /**
     * 根据给定的图片文件名称来获取对应图片资源的id值
     * @param fileName 图片文件的名称 
     * @param mContext
     * @return
     */
    public static int getDrawableResourceIntValue(String fileName,Context mContext) {
    	// Looks up a drawable by its entry name with no extension; getIdentifier returns 0 when no
    	// such drawable exists.
    	return mContext.getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());
    }
    
    /**
     * 获取图片资源数组,这些图片是通过在配置文件中所定义的
     * @param fileList
     * @param mContext
     * @return
     */
    public static int[] getDrawableIdArray(int fileList, Context mContext) {
    	int[] filesId = null;
    	// fileList is the id of a string-array resource; each entry is resolved in order, so the
    	// returned ids line up with the array and unknown names give 0.
    	String[] files = mContext.getResources().getStringArray(fileList);
    	int size = files.length;
    	filesId = new int[size];
    	for(int index = 0; index < size; index++) {
    		filesId[index] = getDrawableResourceIntValue(files[index], mContext);
    	}
    	return filesId;
    }
    
    /**
     * 复制资源文件到指定目录
     * @param mContext
     * @param oldPath
     * @param newPath
     */
	public static void copyFilesFromAssets(Context mContext, String oldPath, String newPath) {
	   try {       
		   // AssetManager.list returns child names for a directory and an empty array for a file,
		   // which is what chooses between the two branches.
		   String fileNames[] = mContext.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名      
		   if (fileNames.length > 0) {//如果是目录            
			   File file = new File(newPath);           
			   file.mkdirs();//递归创建目标目录            
			   for (String fileName : fileNames) {              
				   // Recurses with both paths extended by the same child name, so the asset tree
				   // is mirrored under newPath, and mkdirs above has already created the parent.
				   copyFilesFromAssets(mContext,oldPath + "/" + fileName,newPath+"/"+fileName);               
			   }          
		   } else{//如果是文件            
			   InputStream is = mContext.getAssets().open(oldPath);          
			   FileOutputStream fos = new FileOutputStream(new File(newPath));         
			   byte[] buffer = new byte[1024];          
			   int byteCount = 0;           
			   // Copies in 1024-byte chunks, writing only byteCount bytes of each read so that the
			   // last partial chunk is not padded.
			   while((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer 字节              
				   fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流             
			   }                  
			   fos.flush();//刷新缓冲区            
			   is.close();         
			   fos.close();        
		   }       
	   } catch (Exception e) {        
		   // Any I/O failure is printed and swallowed, so a copy can stop part way without the
		   // caller knowing.
		   e.printStackTrace();    
	   }
	}
    
    /**
	 * 保存到SharedPreferences
	 * @param context
	 * @param scName
	 * @param key
	 * @param value
	 */
	public static void saveSharedPreferencesStr(Context context,
			String scName, String key, String value) {
		// The file is opened in private mode, and commit writes synchronously; its boolean result
		// is not checked. The Int and Boolean variants below follow the same steps.
		SharedPreferences sc = context.getSharedPreferences(scName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sc.edit();
		editor.putString(key, value);
		editor.commit();


	}
	
	/**
	 * 保存到SharedPreferences
	 * @param context
	 * @param sName
	 * @param key
	 * @param value
	 */
	public static void saveSharedPreferencesInt(Context context,
			String sName, String key, int value) {
		SharedPreferences sc = context.getSharedPreferences(sName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sc.edit();
		editor.putInt(key, value);
		editor.commit();


	}
	
	/**
	 * 保存到SharedPreferences
	 * @param context
	 * @param sName
	 * @param key
	 * @param value
	 */
	public static void saveSharedPreferencesBoolean(Context context,
			String sName, String key, boolean value) {
		SharedPreferences sc = context.getSharedPreferences(sName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sc.edit();
		editor.putBoolean(key, value);
		editor.commit();


	}
	
	/**
	 * 取得当前日期多少天前的日期
	 * @param after
	 * @return
	 */
	public static String getOldDate(int after) {  
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");  
        Date today = new Date();  
        Calendar c = Calendar.getInstance();  
        c.setTime(today);  
        // Calendar is lenient, so the day may go to zero or below and roll back into the previous
        // month: day 3 minus 5 is day -2, two days before that month's last day. A negative
        // argument gives a future date.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - after);  
        Date afterDate = null;
        try {
        	// The format-then-parse round trip keeps only the calendar day, and the final format
        	// returns it as "yyyy-MM-dd".
        	afterDate = dft.parse(dft.format(c.getTime()));  
        } catch (ParseException e) {
        	e.printStackTrace();
        }
        return dft.format(afterDate);  
    } 
}
