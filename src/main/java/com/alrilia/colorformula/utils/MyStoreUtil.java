/*
 * Keeps one string in a single file, MyColor/account_store under the app's files directory. write
 * replaces the file's contents, read joins its lines back into one string, and deleteAll empties
 * it. Each method rebuilds the path and creates the folder if it is missing, so the calls can come
 * in any order. Each method does nothing unless the external storage state reports mounted, even
 * though the file itself lives under getFilesDir.
 */
package com.alrilia.colorformula.utils;

import android.os.Environment;
import android.util.Log;

import com.alrilia.colorformula.ColorFormulaApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class MyStoreUtil {

	private static final String FOLDER_NAME = "MyColor";
	private static final String FILE_NAME = "account_store";
	private static final String TAG = MyStoreUtil.class.getName();
	
	/**
	 * Overwrites the whole file with strValue, because the append flag is false. On an IOException
	 * the stack trace is printed and the writer is closed, so the caller is never told that the
	 * write failed.
	 */
	public static void write(String strValue){
		FileWriter fileWrite = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 是否有SD卡
				// The accounts and their passwords stay in the app's own storage, out of other apps' reach.
				File first_folder = new File(ColorFormulaApp.getInstance().getFilesDir(), FOLDER_NAME); // 目录转化成文件夹
				if (!first_folder.exists()) {
					first_folder.mkdirs(); // 若没有就创建一个
				}
				File saveFile = new File(first_folder.getAbsolutePath()+File.separator+FILE_NAME);
				Log.e(TAG, "file path= "+ first_folder.getAbsolutePath()+File.separator+FILE_NAME);
				fileWrite = new FileWriter(saveFile, false);
				fileWrite.write(strValue);
				fileWrite.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(fileWrite != null){
				try {
					fileWrite.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Creates the file empty if it is missing, so a first read returns an empty string rather than
	 * null. Lines are appended without their line breaks, so a file holding "a" and "b" on two
	 * lines comes back as "ab". Returns null when storage is not mounted or an IOException occurs.
	 */
	public static String read(){
		FileInputStream fileInput = null;
		BufferedReader bufferedReader = null;
		String strReturn = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 是否有SD卡
				File first_folder = new File(ColorFormulaApp.getInstance().getFilesDir(), FOLDER_NAME); // 目录转化成文件夹
				if (!first_folder.exists()) {
					first_folder.mkdirs(); // 若没有就创建一个
				}
				File saveFile = new File(first_folder.getAbsolutePath()+File.separator+FILE_NAME);
				if (!saveFile.exists()) {
					// 创建文件
					saveFile.createNewFile();
				}
				String absFilePath = saveFile.getAbsolutePath();
				fileInput = new FileInputStream(absFilePath);
				bufferedReader = new BufferedReader(new InputStreamReader(fileInput));
				StringBuilder stringBuilder = new StringBuilder("");
				String line;
				while((line = bufferedReader.readLine()) != null){
					stringBuilder.append(line);
				}
				strReturn = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so both readers are released whichever path was
			// taken.
			try {
				if(fileInput != null){
					fileInput.close();
				}
				if(bufferedReader != null){
					bufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strReturn;
	}
	
	/**
	 * Truncates the file to zero length rather than deleting it, so a later read returns an empty
	 * string.
	 */
	public static void deleteAll(){
		FileWriter fileWrite = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 是否有SD卡
				File first_folder = new File(ColorFormulaApp.getInstance().getFilesDir(), FOLDER_NAME); // 目录转化成文件夹
				if (!first_folder.exists()) {
					first_folder.mkdirs(); // 若没有就创建一个
				}
				File saveFile = new File(first_folder.getAbsolutePath()+File.separator+FILE_NAME);
				Log.e(TAG, "file path= "+ first_folder.getAbsolutePath()+File.separator+FILE_NAME);
				fileWrite = new FileWriter(saveFile, false);
				fileWrite.write("");
				fileWrite.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(fileWrite != null){
				try {
					fileWrite.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
