/*
 * Reads an APK as a jar stream, finds the AndroidManifest.xml entry and decodes it into a
 * PackageInfo through AndroidManifests.decompressXML. The expected order is the constructor, then
 * parse, then getPackageInfo. The result is null before parse runs, when no manifest entry exists,
 * or when an IOException comes before decoding.
 */
package jp.co.telvezo.optimallib.android.content.apk;

import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

/**
 * apkの解析用
 */
public class ApkParser {

	/** AndroidManifest.xml のファイル名 */
	private static final String FILE_NAME_ANDROID_MANIFEST = "AndroidManifest.xml";

	/**
	 * Stays null if opening the jar throws, and parse then returns at once.
	 */
	private JarInputStream mJis = null;

	private PackageInfo mPackageInfo;

	/**
	 * コンストラクタ
	 *
	 * @param is
	 *            パースする対象のapkの {@link InputStream}
	 */
	public ApkParser(final InputStream is) {
		try {
			mJis = new JarInputStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * パースを実行する
	 */
	public void parse() {
		if (mJis == null) {
			return;
		}

		try {
			ZipEntry ze;
			while ((ze = mJis.getNextEntry()) != null) {
				if (!FILE_NAME_ANDROID_MANIFEST.equals(ze.getName())) {
					continue;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = mJis.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				byte[] xml = baos.toByteArray();
				// Tracing is on, so each decoded tag is logged. If several entries match the name,
				// the last one decoded wins.
				mPackageInfo = AndroidManifests.decompressXML(xml, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mJis != null) {
				try {
					// The stream is closed whatever happens, so a second parse call has no open
					// stream left to read.
					mJis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 抽出結果の {@link PackageInfo} を返す
	 *
	 * @return 抽出結果
	 */
	public PackageInfo getPackageInfo() {
		return mPackageInfo;
	}

}
