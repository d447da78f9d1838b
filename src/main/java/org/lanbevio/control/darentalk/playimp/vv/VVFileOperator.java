/*
 * Manages one file named by VV_NAME inside a directory, to which record lines are appended and
 * from which the whole content is read back in one go, or removed. getInstance creates the only
 * instance from the first path it receives, and because vvFile is static, later calls with another
 * path keep the first file. Failures are logged and swallowed, so callers get "" or false instead
 * of an exception.
 */
package org.lanbevio.control.darentalk.playimp.vv;

import com.garveno.corelib.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class VVFileOperator {
    private static final String TAG = VVFileOperator.class.getSimpleName();
    
    private static VVFileOperator vvFileOperator;
    
    private static File vvFile;
    private static final String VV_NAME = "QIYI_VV_FAIL";
    private static final String SPLIT = "/";
    
    private static String abstractPath;
    
    private VVFileOperator(String path) {
	// Builds the file as path + "/" + VV_NAME.
	vvFile = new File(path + SPLIT + VV_NAME);
    }
    
    public static VVFileOperator getInstance(String path) {
	if (vvFileOperator == null) {
	    vvFileOperator = new VVFileOperator(path);
	}
	return vvFileOperator;
    }
    
    public String readVVFile() {
	FileInputStream in = null;
	String readContent = "";
	if (existsVVFile()) {
	    try {
		in = new FileInputStream(vvFile);
		// available() is used as the size of the whole file, which is decoded as UTF-8.
		int length = in.available();
		// An empty file gives "".
		if (length < 1) {
		    return "";
		} else {
		    byte[] buffer = new byte[length];
		    in.read(buffer);
		    in.close();
		    readContent = new String(buffer, "UTF-8");
		}
	    } catch (FileNotFoundException e) {
		DebugLog.log(TAG, e.toString());
	    } catch (UnsupportedEncodingException e) {
		DebugLog.log(TAG, e.toString());
	    } catch (IOException e) {
		DebugLog.log(TAG, e.toString());
	    } finally {
		if (in != null) {
		    try {
			in.close();
		    } catch (IOException e) {
			DebugLog.log(TAG, e.toString());
		    }
		}
	    }
	}
	// Still "" if the file is missing or any read step threw.
	return readContent;
    }
    
    public void creatVVFile(String content) {
	FileOutputStream fileOutputStream = null;
	try {
	    if (!existsVVFile()) {
		vvFile.createNewFile();
	    }
	    // Opened in append mode with a "\n" added, so each call adds one line after the existing
	    // ones.
	    fileOutputStream = new FileOutputStream(vvFile, true);
	    content = content + "\n";
	    fileOutputStream.write(content.getBytes());
	    fileOutputStream.close();
	} catch (Exception t) {
	    DebugLog.log(TAG + "create", t.getMessage());
	} finally {
	    if (fileOutputStream != null) {
		try {
		    fileOutputStream.close();
		} catch (IOException e) {
		    DebugLog.log(TAG, e.toString());
		}
	    }
	}
    }
    
    private boolean existsVVFile() {
	if (vvFile == null) {
	    vvFile = new File(abstractPath + SPLIT + VV_NAME);
	}
	return vvFile.exists();
    }
    
    public boolean deleteVVFile() {
	boolean deleteIsSuccess = false;
	if (existsVVFile()) {
	    // Returns false when the file does not exist.
	    deleteIsSuccess = vvFile.delete();
	}
	return deleteIsSuccess;
    }
    
}
