package com.Daldevia.Callervoice;

import android.content.Context;

import java.io.FileInputStream;

/**
 * Thin wrapper over an FTP client that turns every exception into a false result.
 */
public class OggCodec {
	public org.apache.commons.net.ftp.FTPClient codec = null;
	/**
	 * codec is null until connect runs. Before that, the call throws and is caught, giving
	 * false.
	 */
	public boolean disconnect() {
		try {
			codec.logout();
			codec.disconnect();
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
			codec.changeWorkingDirectory(name); 
			} catch (Exception e) {
			
		}
		return false;
	}
	
	public boolean connect(String host,String user,String password,int port) {
		try {
        codec = new org.apache.commons.net.ftp.FTPClient();
		codec.connect(host, port);
		if (org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(codec.getReplyCode())) {
			boolean result = codec.login(user,password);
			codec.setFileType(2);
			codec.enterLocalPassiveMode();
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
		boolean result = codec.storeFile(remoteName, s);
		return result;
		} catch (Exception e) {
			
		}
		return false;
	}

}
