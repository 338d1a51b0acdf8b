package jp.co.telvezo.bizagent.storage;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Deletes by starting "rm -r" as a separate process.
 */
public class FileRemoveCommand {
	private final ShellCommand mCommand;
	
	public FileRemoveCommand() {
		mCommand = new ShellCommand();
	}
	

	public final boolean remove(final String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return remove(new File(path));
	}
	
	
	/**
	 * False for null or a nonexistent file, so a path that is already gone never counts as
	 * success.
	 */
	public final boolean remove(final File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		boolean result = false;
		if (file.isDirectory()) {
			result = forceRemoveDirectory(file);
		} else {
			result = forceRemove(file.getAbsolutePath());
		}
		return result;
	}
	
	private final boolean forceRemoveDirectory(final File file) {
		String path = file.getAbsolutePath();
		
		boolean result = forceRemove(path);
		// The directory itself and its contents are each tried. Anything still listed afterwards
		// is removed entry by entry through remove().
		result &= forceRemove(path + "/*");
		result &= forceRemove(path + "/.*");
		
		File dir = new File(path);
		if (dir.exists()) {
			File[] childFiles = dir.listFiles();
			if (childFiles != null) {
				for (File childFile : childFiles) {
					result &= remove(childFile);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns true once the process has started. The exit status of rm is never awaited, so true
	 * does not mean the file is gone.
	 */
	private final boolean forceRemove(final String path) {
		final String[] cmd = {"rm", "-r", path};
		try {
			mCommand.execute(cmd);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private static class ShellCommand {
		private Runtime mLocalRuntime;
		
		public ShellCommand() {
			this.mLocalRuntime = Runtime.getRuntime();
		}
		
		private synchronized final Process execute(final String[] cmdarray) 
				throws IOException {
			if (this.mLocalRuntime == null) {
				throw new IllegalStateException();
			}
			return this.mLocalRuntime.exec(cmdarray);
		}
	}
}
