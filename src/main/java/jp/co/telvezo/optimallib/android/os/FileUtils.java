package jp.co.telvezo.optimallib.android.os;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.optimallib.common.io.IOStreamHelper;

/**
 * ファイルに関連したユーティリティメソッドを集めたクラス。
 */
public class FileUtils {

	/** rwxr-xr-x */
	public static final int PERMISSION_MODE_755 = 0755;

	//======================================================================
	/**
	 * デフォルトコンストラクタ。<br/>
	 * 本クラスのインスタンスの外部からの生成を禁止するため、
	 * 当該コンストラクタは<code>private</code>です。
	 */
	private FileUtils() {
	}

	//------------------------------------------------------------
	/**
	 * ファイルやディレクトリの存在を測ります。
	 * @param fileName 当該のファイル名またはディレクトリ名
	 * @return 当該のファイルまたはディレクトリが存在する場合はtrue、
	 *         それ以外の場合はfalse
	 */
	static public final boolean exists(String fileName) {
		// A null name counts as not existing instead of throwing.
		return fileName != null ? new File(fileName).exists() : false;
	}

	/**
	 * ファイル拡張子を除いたファイル名を取得します。
	 *
	 * @param fileName
	 *            当該のファイル名
	 * @return ファイル拡張子を取り除いたファイル名。拡張子が存在しない場合はnull。
	 */
	static public final String trimExtension(String fileName) {
		// Only the last dot counts: "a.tar.gz" gives "a.tar", and ".rc" gives an empty string. A
		// name with no dot gives null, not the name itself. A dot in a directory part does not
		// count, so "dir.d/file" gives null.
		String result = null;
		if ( fileName != null ) {
			int index = fileName.lastIndexOf('.');
			if ( index > fileName.lastIndexOf(File.separatorChar) ) {
				result = fileName.substring(0, index);
			}
		}

		return result;
	}

	/**
	 * ファイル拡張子を取得します。
	 *
	 * @param fileName
	 *            当該のファイル名
	 * @return ファイル拡張子。拡張子が存在しない場合はnull。
	 */
	static public final String getExtension(String fileName) {
		// This returns the text after the last dot: "a.tar.gz" gives "gz", "a." gives an empty
		// string, and "dir.d/file" gives null. A name with no dot gives null.
		String result = null;
		if ( fileName != null ) {
			int index = fileName.lastIndexOf('.');
			if ( index > fileName.lastIndexOf(File.separatorChar) ) {
				result = fileName.substring(index + 1);
			}
		}

		return result;
	}

	//======================================================================
	/**
	 * ファイルサイズを取得します。
	 * @param fileName 当該のファイル名
	 * @return ファイルサイズ。ファイルが存在しない場合は0を返します
	 */
	static public final long getFileSize(String fileName) {
		// File.length() is also 0 for a missing file, so 0 can't tell an empty file from an absent
		// one.
		return fileName != null ? new File(fileName).length() : 0;
	}

	//======================================================================
	/**
	 * ファイルのパーミッションを変更します。
	 * @param fileName 当該のファイル名
	 * @param permissions パーミッション
	 * @return 成功した場合は0、それ以外の場合はエラーコード
	 */
	static public final int chmod(final String fileName, final int permissions) {
		// uid and gid are passed as -1. A -1 result is also what setPermissions returns when the
		// reflective call itself fails.
		return setPermissions(fileName, permissions, -1, -1);
	}

	//======================================================================
	/**
	 * ディレクトリを作成します。
	 * @param dir 作成されるディレクトリ情報
	 * @return ディレクトリの作成が正常に行われた場合はtrue、
	 *         エラーが発生した場合はfalse
	 */
	static public final boolean createDir(File dir) {
		// return
		return dir != null
			&& ( dir.exists() || dir.mkdirs() );
	}

	/**
	 * ファイルを作成します。
	 * @param file 作成されるファイル情報
	 * @return ファイルの作成が正常に行われた場合はtrue、
	 *         エラーが発生した場合はfalse
	 */
	static public final boolean createFile(File file) {
		// An existing path counts as success, even if it is a directory. Missing parent
		// directories are created first, and an IOException yields false.
		boolean result = false;
		if ( file != null ) {
			// if file has not existed,
			if ( file.exists() == false ) {
				try {
					// if parent directory was able to create?
					if ( createDir(file.getParentFile()) ) {
						// create only file
						result = file.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return result;
				}
			} else {
				result = true;
			}
		}

		// return
		return result;
	}

	/**
	 * 簡略化されたファイルコピーメソッドです。
	 * @param src 当該ファイル
	 * @param dst コピー先
	 * @param force
	 *            true=上書き前提でコピー、false=dstが存在している場合はfalseを返す
	 * @return ファイルのコピーが正常に行われた場合はtrue、<br>
	 *         それ以外の場合はfalse
	 */
	static public final boolean copyFile(File src, File dst, boolean force) {
		// With force, the destination is deleted first, even if the source later turns out to be
		// missing. Without force, an existing destination makes the copy return false. Success
		// requires the value from executeAndClose to equal src.length().
		boolean result = false;
		if ( src != null && dst != null ) {
			try {
				if ( force ) {
					if ( dst.exists() ) {
						dst.delete();
					}
				}

				// if the destination has not existed,
				if ( force || dst.exists() == false ) {
					// if so, continue writing.
					if ( createFile(dst) ) {
						if ( IOStreamHelper.executeAndClose(
									new FileInputStream(src),
									new FileOutputStream(dst, false)
								) == src.length() ) {
							result = true;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// return of the facts
		return result;
	}

	/**
	 * 当該ファイルまたはディレクトリの名前変更を行います。
	 * @param file 当該のファイル情報
	 * @param newFileName 変更後のファイル名
	 * @return ファイルの作成が正常に行われた場合は変更後のファイル<code>java.io.File</code>オブジェクト、
	 *         エラーが発生した場合は<code>null</code>
	 */
	static public final File rename(File file, String newFileName) {
		// if the file is valid
		if ( file != null
			 && !TextUtils.isEmpty(newFileName) ) {
			// create new file
			File newFile = new File(newFileName);
			// An existing target is deleted so renameTo can take its place; otherwise missing
			// parent directories are created. Failure of either step shows only as a null result.
			File parentFile = newFile.getParentFile();

			if ( newFile.exists() ) {
				newFile.delete();
			} else {
				if ( parentFile != null && parentFile.exists() == false ) {
					parentFile.mkdirs();
				}
			}

			// rename and return the result
			boolean result = file.renameTo(newFile);
			if ( result ) {
				// return new file
				return new File(newFileName);
			} else {
				return null;
			}
		}

		// return
		return null;
	}

	/**
	 * ファイルまたはディレクトリを削除します。<br/>
	 * もしdirFileがディレクトリの場合は、本メソッド内において、ディレクトリ内に存在するすべてのファイルが削除されます。
	 * </p>
	 * 当該のファイルが存在しない場合は何も起こらず正常終了し、エラーも発生しません。
	 * @param dirFileName 当該のファイル名またはディレクトリ名
	 */
	static public final void delete(String dirFileName) {
		// Null or empty names return without touching the file system.
		if ( TextUtils.isEmpty(dirFileName) ) {
			return;
		}

		delete(new File(dirFileName));
	}

	/**
	 * ファイルまたはディレクトリを削除します。<br/>
	 * もしdirFileがディレクトリの場合は、本メソッド内において、ディレクトリ内に存在するすべてのファイルが削除されます。
	 * </p>
	 * 当該のファイルが存在しない場合は何も起こらず正常終了し、エラーも発生しません。
	 * @param dirFile 当該のファイル情報またはディレクトリ情報
	 */
	static public final void delete(File dirFile) {
		// This is depth-first: children are removed before their directory, since a non-empty
		// directory can't be deleted. listFiles returns null on an I/O error, leaving only the
		// final delete attempt. Failed deletes are not reported.
		if ( dirFile != null && dirFile.exists() ) {
			if ( dirFile.isDirectory() ) {
				// get the directory files.
				File[] arrayOfFile = dirFile.listFiles();
				if ( arrayOfFile != null ) {
					// delete files.
					for ( File file : arrayOfFile ) {
						delete(file);
					}
				}
			}

			// if the file has existed,
			if ( dirFile.exists() ) {
				// to delete.
				dirFile.delete();
			}
		}
	}

	//======================================================================
	/**
	 * Set permissions on path with given mode.
	 * @param fileName
	 * @param mode
	 * @param uid
	 * @param gid
	 * @return 0 on success, otherwise error code
	 */
	private static final int setPermissions(final String fileName, int mode,
											int uid, int gid) {
		// android.os.FileUtils is not public SDK API, so it is reached by reflection. A null
		// result from any failure maps to -1.
		Integer result = (Integer) invokeStatic(
				"android.os.FileUtils",
				"setPermissions",
				new Class[] { String.class, int.class, int.class, int.class },
				new Object[] { fileName, mode, uid, gid }
				);

		return result != null ? result.intValue() : -1;
	}

	/**
	 * Every caught reflective failure is printed and turned into null, so callers can't tell a
	 * missing method from one returning null. The cast to T is unchecked and can only fail where
	 * the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	private static final <T> T invokeStatic(
			final String className,
			final String name,
			final Class<?>[] argTypes,
			final Object[] args) {
		Object result = null;
		try {
			Method method = Class.forName(className).getMethod(name, argTypes);
			if ( method != null ) {
				result = method.invoke(null, args);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return (T) result;
	}
}
