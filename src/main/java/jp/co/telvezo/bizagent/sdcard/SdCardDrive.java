/*
 * Drives SD card volumes through Method handles that the constructor fetches once via
 * MethodInvoker, by name and parameter types, on the inherited mMount object. Each public
 * operation checks that mMount, its handle and the path are present before invoking, and skips the
 * call otherwise. mount and format turn a skipped call or a null result into -1, getState yields
 * null, and unmount falls back to a three-argument variant when the two-argument handle is
 * unavailable.
 */
package jp.co.telvezo.bizagent.sdcard;

import java.lang.reflect.Method;

import jp.co.telvezo.bizagent.util.MethodInvoker;

public class SdCardDrive extends AbsSdCardDrive{

	private Method mMountVolume = null;
	private Method mUnmountVolume = null;
	private Method mUnmountVolumeIcs = null;
	private Method mFormatVolume = null;
	private Method mGetVolumeState = null;

	public SdCardDrive()
	{
		super();
		// Each handle is checked for null before use, so an operation whose lookup left its handle
		// null is skipped rather than invoked.
		mMountVolume = MethodInvoker.getInstanceMethod(mMount, "mountVolume", String.class);
		mFormatVolume = MethodInvoker.getInstanceMethod(mMount, "formatVolume", String.class);
		mUnmountVolume = MethodInvoker.getInstanceMethod(mMount, "unmountVolume", String.class, boolean.class);
		// Same method name with an extra boolean parameter; only unmountForIcs uses it, when the
		// two-argument handle is null.
		mUnmountVolumeIcs = MethodInvoker.getInstanceMethod(mMount, "unmountVolume", String.class, boolean.class, boolean.class);
		mGetVolumeState = MethodInvoker.getInstanceMethod(mMount, "getVolumeState", String.class);
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.telvezo.bizagent.sdcard.AbsSdCardDrive#format(java.lang.String)
	 */
	@Override
	public int format(String mountPath) {
		Integer retFormat = null;

		if( mMount != null && mFormatVolume != null && mountPath != null )
		{
			retFormat = (Integer)MethodInvoker.invokeInstanceMethod( mMount, mFormatVolume, mountPath );
		}
		// Example: a missing handle leaves retFormat null, so the caller gets -1; otherwise the
		// invoked method's Integer result passes through unchanged.
		return ( retFormat == null ? -1 : retFormat.intValue() );
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.co.telvezo.bizagent.sdcard.AbsSdCardDrive#mount(java.lang.String)
	 */
	@Override
	public int mount(String mountPath) {
		Integer retMount = null;

		if( mMount != null && mMountVolume != null && mountPath != null )
		{
			retMount = (Integer)MethodInvoker.invokeInstanceMethod( mMount, mMountVolume, mountPath );
		}
		return ( retMount == null ? -1 : retMount.intValue() );
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.telvezo.bizagent.sdcard.AbsSdCardDrive#unmount(java.lang.String, boolean)
	 */
	@Override
	public void unmount(String mountPath, boolean force) {
		// The fallback runs whenever mMount or the two-argument handle is null; a null path with
		// the two-argument handle present does nothing.
		if( mMount != null && mUnmountVolume != null )
		{
			if( mountPath != null )
				MethodInvoker.invokeInstanceMethod( mMount, mUnmountVolume, mountPath, force );
		} else {
			// removeEncryption is always passed as false here.
			unmountForIcs( mountPath, force, false );
		}
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.telvezo.bizagent.sdcard.AbsSdCardDrive#getState(java.lang.String)
	 */
	@Override
	public String getState(String mountPath) {
		if( mMount != null && mGetVolumeState != null && mountPath != null )
			return (String)MethodInvoker.invokeInstanceMethod( mMount, mGetVolumeState, mountPath );
		else
			return null;
	}

	/*
	 * for ICS or later
	 */
	private void unmountForIcs(String mountPath, boolean force, boolean removeEncryption)
	{
		if( mMount != null && mUnmountVolumeIcs != null )
		{
			if( mountPath != null )
				MethodInvoker.invokeInstanceMethod( mMount, mUnmountVolumeIcs, mountPath, force, removeEncryption );
		}
	}
}
