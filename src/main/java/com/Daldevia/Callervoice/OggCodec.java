package com.Daldevia.Callervoice;

import android.content.Context;

import java.io.FileInputStream;

/**
 * Thin wrapper over an FTP client that turns every exception into a false result.
 */
public class OggCodec {
	public org.apache.commons.net.ftp.FTPClient ftpClient = null;
	/**
	 * ftpClient is null until connect runs. Before that, the call throws and is caught, giving
	 * false.
	 */
	public boolean disconnect() {
		try {
			ftpClient.logout();
			ftpClient.disconnect();
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Always returns false, even when the change succeeds.
	 */
	public boolean changeDirectory(String name) {
		try {
			ftpClient.changeWorkingDirectory(name); 
			} catch (Exception e) {
			
		}
		return false;
	}
	
	public boolean connect(String host,String user,String password,int port) {
		try {
        ftpClient = new org.apache.commons.net.ftp.FTPClient();
		ftpClient.connect(host, port);
		if (org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			boolean result = ftpClient.login(user,password);
			ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			return result;
			} 
		} catch (Exception e) {
			
		}
		return false;
	}
	/**
	 * Reuses the client connect set up (binary, passive mode). localName is opened from app-private storage through
	 * openFileInput.
	 */
	public boolean upload(String localName,String remoteName,String dir,Context context) {
		try (FileInputStream s = context.openFileInput(localName)) {
		boolean result = ftpClient.storeFile(remoteName, s);
		return result;
		} catch (Exception e) {
			
		}
		return false;
	}

}
