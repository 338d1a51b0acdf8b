/*
 * Deletes a file or a directory tree by running the external rm -r command. Both remove overloads
 * return false for empty, null or missing input. Directories go to forceRemoveDirectory, which
 * removes the directory itself, then its entries by pattern, then recurses into whatever is still
 * listed. finishProcess closes the child's input, drains its output, waits for it and destroys it.
 */
package jp.co.telvezo.bizagent.storage;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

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
		
		// The result is the AND of every step, so one failed launch anywhere in the tree makes the
		// whole call return false.
		boolean result = forceRemove(path);
		result &= forceRemove(path + "/*");
		result &= forceRemove(path + "/.*");
		
		// Entries still listed after the rm calls are removed one by one through remove, which
		// recurses into subdirectories.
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
	 * Returns true once the process has run. The exit status of rm is not checked, so true
	 * does not mean the file is gone.
	 */
	private final boolean forceRemove(final String path) {
		final String[] cmd = {"rm", "-r", path};
		try {
			finishProcess(mCommand.execute(cmd));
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
	
	/** Reads and drops the output, waits for the process to end and releases it. */
	private static void finishProcess(final Process process) {
		try {
			// With its input closed, rm cannot wait on input. Draining both output streams keeps
			// the child from blocking on a full pipe before waitFor returns.
			process.getOutputStream().close();
			drain(process.getErrorStream());
			drain(process.getInputStream());
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// The interrupt flag is restored for the caller; destroy still runs in the finally
			// block.
			Thread.currentThread().interrupt();
		} finally {
			process.destroy();
		}
	}
	
	private static void drain(final InputStream in) throws IOException {
		try {
			byte[] buf = new byte[1024];
			while (in.read(buf) != -1) {
				// dropped
			}
		} finally {
			in.close();
		}
	}
	
	/**
	 * execute throws IllegalStateException when no runtime is held, and forceRemove treats that as
	 * a failed removal.
	 */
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
